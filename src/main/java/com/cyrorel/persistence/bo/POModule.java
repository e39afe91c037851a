/*
 * Groups a parent POMap with a list of child POMaps, which addChildPO appends to and getChildPO
 * searches by class name.
 */
package com.cyrorel.persistence.bo;

import com.cyrorel.annotaion.IgnoreClass;
import lombok.Data;

import java.util.ArrayList;
import java.util.List;

/** po解析 */
@IgnoreClass
@Data
public class POModule {
	private POMap parentPO;
	private List<POMap> childPOList;

	/**
	 * Starts with an empty list so addChildPO works at once.
	 */
	public POModule(){
		childPOList = new ArrayList<POMap>();
	}

	public POModule(POMap parentPO, List<POMap> childPOList){
		this.parentPO = parentPO;
		this.childPOList = childPOList;
	}

	public void addChildPO(POMap oneChildPoMap){
		getChildPOList().add(oneChildPoMap);
	}

	/**
	 * Returns the first child whose class name matches, or null when className is null or nothing
	 * matches.
	 */
	public POMap getChildPO(String className){
		if (null != className) {
			for (POMap poMap : getChildPOList()) {
				if (className.equals(poMap.getClassName())) return poMap;
			}
		}
		return null;
	}

}
