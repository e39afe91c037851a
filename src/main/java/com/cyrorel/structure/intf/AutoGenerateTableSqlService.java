package com.cyrorel.structure.intf;

import com.cyrorel.table.TableProperty;

/**
 * Splits producing the table-update SQL from running it, so statements can be generated and
 * executed separately.
 */
public interface AutoGenerateTableSqlService {

	/**
	 * 生成更新表结构的SQL语句
	 * @param tableProperty
	 * @return   返回更新表的SQL
	 */
	public String generateUpdateSql(TableProperty tableProperty);
	/**
	 * 执行SQL
	 * @param sql
	 */
	public void executeSql(String sql);
	
}
