package com.cyrorel.structure.intf;

/**
 * BO结构化操作类
 *
 */
public interface BOStructureBiz {
		
	/**
	 * 初始化PO对象
	 * @param boClass
	 * @return
	 */
	public boolean initPO(Class boClass);
}
