/*
 * MyBatis mapper with two calls: running a SQL string passed as the sql parameter, and listing
 * FieldProperty rows for a named table in a named database.
 */
package com.cyrorel.mapper;

import com.cyrorel.table.FieldProperty;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface AutoGenerateTableMapper {

    /**
     *  执行SQL
     * @param sql
     */
    public void executeSql(@Param("sql")String sql);

    /**
     *  根据表名查询字段属性
     * @param databaseName
     * @param tableName
     * @return
     */
    public List<FieldProperty> queryTableFieldByTableName(@Param("databaseName")String databaseName, @Param("tableName")String tableName);
}
