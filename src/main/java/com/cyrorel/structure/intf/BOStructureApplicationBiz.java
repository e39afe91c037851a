package com.cyrorel.structure.intf;

/**
 * BO结构初始化
 *
 */
public interface BOStructureApplicationBiz {
	/**
	 * 初始化BOContainer核心
	 */
	public void initCyroRelApplication();
	
}
