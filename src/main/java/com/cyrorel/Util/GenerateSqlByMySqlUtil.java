/*
 * Builds MySQL DDL text from TableProperty objects. The create statement lists the primary key
 * column first, then the other columns, then a PRIMARY KEY clause. The update statement compares
 * column names between the entity and the live table, ignoring backticks and case, and emits ADD
 * COLUMN and DROP COLUMN clauses.
 */
package com.cyrorel.Util;

import com.cyrorel.table.FieldIdProperty;
import com.cyrorel.table.FieldProperty;
import com.cyrorel.table.TableProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 根据表属性生成MySQL建表、改表语句
 */
public class GenerateSqlByMySqlUtil {

    /** 带长度的类型，其余类型不写长度 */
    private static final List<String> LENGTH_TYPE = Arrays.asList("VARCHAR", "INTEGER", "BIGINT", "DECIMAL");

    /**
     * 生成建表语句
     * @param tableProperty
     * @return
     */
    public static String generationCreateSqlByMysql(TableProperty tableProperty) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS " + tableProperty.getTableName() + " (");
        FieldIdProperty fieldIdProperty = tableProperty.getFieldIdProperty();
        if (null != fieldIdProperty) {
            // The key column is always NOT NULL; AUTO_INCREMENT is added only when increase is
            // set.
            sql.append(getColumnSql(fieldIdProperty) + " NOT NULL" + (fieldIdProperty.isIncrease() ? " AUTO_INCREMENT" : "") + ", ");
        }
        for (FieldProperty one : tableProperty.getFieldPropertyList()) {
            sql.append(getColumnSql(one) + ", ");
        }
        if (null != fieldIdProperty) {
            sql.append("PRIMARY KEY (" + fieldIdProperty.getName() + "), ");
        }
        // Cuts the trailing ", " at the last comma. Example: "CREATE TABLE IF NOT EXISTS t (id
        // BIGINT NOT NULL, name VARCHAR(20), PRIMARY KEY (id), " becomes "... PRIMARY KEY (id))".
        // With no key and no columns there is no comma, lastIndexOf gives -1 and substring throws.
        return sql.substring(0, sql.lastIndexOf(",")) + ")";
    }

    /**
     * 生成更新表结构的语句：新增实体有而表没有的字段，删除表有而实体没有的字段（主键除外），一致时返回空字符串
     * @param entityProperty 实体的表属性
     * @param tableProperty  数据库中表的当前字段
     * @return
     */
    public static String generateUpdateSql(TableProperty entityProperty, TableProperty tableProperty) {
        List<String> entityNames = new ArrayList<>();
        List<String> tableNames = new ArrayList<>();
        // The entity's key name is counted as present, so a key column in the table is never
        // dropped. It is still never added, because the ADD loop walks only the non-key fields.
        if (null != entityProperty.getFieldIdProperty()) {
            entityNames.add(getPlainName(entityProperty.getFieldIdProperty()));
        }
        for (FieldProperty one : entityProperty.getFieldPropertyList()) {
            entityNames.add(getPlainName(one));
        }
        for (FieldProperty one : tableProperty.getFieldPropertyList()) {
            tableNames.add(getPlainName(one));
        }
        StringBuilder sql = new StringBuilder();
        for (FieldProperty one : entityProperty.getFieldPropertyList()) {
            if (!tableNames.contains(getPlainName(one))) {
                sql.append(" ADD COLUMN " + getColumnSql(one) + ",");
            }
        }
        for (FieldProperty one : tableProperty.getFieldPropertyList()) {
            if (!entityNames.contains(getPlainName(one))) {
                // The table's own column name is used as read, backticks and case included.
                sql.append(" DROP COLUMN " + one.getName() + ",");
            }
        }
        // Example: the entity has name and age, and the table has name and old_age. That gives
        // "ALTER TABLE t ADD COLUMN age VARCHAR(20), DROP COLUMN old_age", with the last comma
        // removed.
        return sql.length() == 0 ? "" : "ALTER TABLE " + entityProperty.getTableName() + sql.substring(0, sql.length() - 1);
    }

    /**
     * 字段定义，例如 name VARCHAR(255)
     */
    private static String getColumnSql(FieldProperty fieldProperty) {
        String type = fieldProperty.getType();
        // A length is written only for the four listed types and only when it is positive. VARCHAR
        // with length 0 gives "name VARCHAR", and TIMESTAMP with length 6 gives "created
        // TIMESTAMP".
        boolean hasLength = LENGTH_TYPE.contains(type) && fieldProperty.getLength() > 0;
        return fieldProperty.getName() + " " + type + (hasLength ? "(" + fieldProperty.getLength() + ")" : "");
    }

    /**
     * 去掉关键字的反引号并转小写，用于比较字段名
     */
    private static String getPlainName(FieldProperty fieldProperty) {
        // For example, "`Order`" and "order" both become "order", so they count as the same
        // column.
        return fieldProperty.getName().replace("`", "").toLowerCase();
    }
}
