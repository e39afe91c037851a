package com.cyrorel.structure.intf;

/**
 * Contract for building or altering the database table that backs a given class.
 */
public interface AutoGenerateTableService {
	/**
	 * 创建表
	 * @param tableClass
	 */
	public void createDataBaseTable(Class<?> tableClass);
	/**
	 * 更新表
	 * @param tableClass
	 */
	public void updateTable(Class<?> tableClass);
}
