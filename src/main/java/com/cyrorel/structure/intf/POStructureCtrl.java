package com.cyrorel.structure.intf;

/**
 * BO结构化操作类
 *
 */
public interface POStructureCtrl {
	
	/**
	 * 初始化PO对象
	 * @param boClass:BO对象的Class对象
	 * @return:是否初始化成功
	 */
	public boolean initPO(Class boClass);

}
