/*
 * Holds a BO, its parent BO and a foreign key, and works out the PO class for the BO's runtime
 * class on first use.
 */
package com.cyrorel.persistence.bo;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.annotaion.IgnoreClass;
import lombok.Data;

/** bo父类子 */
@IgnoreClass
@Data
public class BOForeignKeyModule {
	private Object bo;
	private Object parentBO;
	private Object foreignKey;
	private Class poClass;

	public BOForeignKeyModule(){
	}
	public BOForeignKeyModule(Object bo,Object parentBO){
		this.bo = bo;
		this.parentBO = parentBO;
	}

	/**
	 * The result is cached in poClass, so bo must be non-null on the first call.
	 */
	public Class getPOClass(){
		if (ObjectUtils.isNull(poClass)) {
			poClass = CyroRelUtil.getPOClass(bo.getClass());
		}
		return poClass;
	}

}
