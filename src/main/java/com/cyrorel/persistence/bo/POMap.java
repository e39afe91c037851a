/*
 * Describes one parsed PO: its class name, instance, owning BO class, field name and child POMap
 * tree, with the PO class loaded by name on demand.
 */
package com.cyrorel.persistence.bo;

import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.annotaion.IgnoreClass;
import lombok.Data;

import java.util.List;

/** po解析 */
@IgnoreClass
@Data
public class POMap{
	private Class boClass;
	private Class poClass;
	private String fieldName;
	private List<POMap> childern;
	private String className;
	private Object po;
 	private Object bo;
 	public POMap(){
	}
	public POMap(String className, Object po){
		this.className = className;
		this.po = po;
	}
	public POMap(String className, Object po,Class boClass){
		this.className = className;
		this.po = po;
		this.boClass = boClass;
	}
	/**
	 * Loads className through boClass's class loader and caches it. On ClassNotFoundException it
	 * returns null without caching, so a later call tries again.
	 */
	public Class getPOClass() {
		if (ObjectUtils.isNull(poClass)) {
			try {
				poClass = boClass.getClassLoader().loadClass(this.className);
			} catch (ClassNotFoundException e) {
				return null;
			}
		}
		return poClass;
		
	}
	@Override
	public POMap clone(){
		POMap poMap = new POMap();
		poMap.setBoClass(this.boClass);
		poMap.setFieldName(this.fieldName);
		poMap.setClassName(this.className);
		poMap.setChildern(this.childern);
		return poMap;
	}

}
