package com.cyrorel.structure.intf;

import java.util.List;

/**
 * BO结构化扫描类
 *
 */
public interface BOStructureScanBiz {
	/**
	 * scan the package path and init the bo
	 * @param packagePath
	 * @return
	 */
	public boolean scanBOPath(String packagePath);
	/**
	 * scan the package path list and init the bo
	 * @param packagePathList
	 * @return
	 */
	public boolean scanBOPathList(List<String> packagePathList);
	
}
