/*
 * Generates SQL text from a MultilistEntityTable tree, where each node carries a table name,
 * property columns, primary and foreign keys, and child tables. The SELECT column list, the LEFT
 * JOINs and the WHERE conditions walk the tree recursively. The WHERE methods emit #{...}
 * placeholders whose paths follow the entity's fields, while INSERT, UPDATE and DELETE embed
 * literal values rendered by getValueByJavaType and toSqlLiteral. Fragments are built with
 * trailing separators that are then cut off by substring or by replacing patterns such as ", )".
 * Inserts are assembled as two maps keyed by record class, statement heads and value lists, which
 * insertIntoSql joins.
 */
package com.cyrorel.helper;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.extend.entity.MultilistEntityColumn;
import com.cyrorel.extend.entity.MultilistEntityTable;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiSqlHelper {


    /**
     * Match modes passed down the WHERE recursion: an equality test, or LIKE with percent signs
     * around the bound value.
     */
    private static final int MATCH_TYPE_EQUALS = 1;
    private static final int MATCH_TYPE_LIKE = 2;

    public static String selectAllColumns(MultilistEntityTable multilistEntityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(getAllColumns(multilistEntityTable));
        sql.append(" ");
        return sql.toString();
    }

    /**
     * Counts distinct values of the first primary key column only, so the primary key list must
     * have at least one entry.
     */
    public static String selectIdCount(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT COUNT(DISTINCT ");
        sql.append(entityTable.getTableName() + "." + entityTable.getPrimaryKeyList().get(0).getColumn());
        sql.append(") ");
        return sql.toString();
    }

    /**
     * Only the root table is named here; child tables enter through the LEFT JOINs from
     * leftJoinTable.
     */
    public static String fromTable(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append(" FROM ");
        sql.append(getDynamicTableName(entityTable));
        sql.append(" ");
        return sql.toString();
    }

    public static String leftJoinTable(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append(getMultilistColumns(entityTable));
        return sql.toString();
    }

    public static String whereAllIfColumns(Object entity, MultilistEntityTable entityTable, String pre) {
        StringBuilder sql = new StringBuilder();
        sql.append(getAllIfColumnsList(entity, entityTable, pre, MATCH_TYPE_EQUALS));
        return sql.toString();
    }

    public static String whereAllIfColumnsLike(Object entity, MultilistEntityTable entityTable, String pre) {
        StringBuilder sql = new StringBuilder();
        sql.append(getAllIfColumnsList(entity, entityTable, pre, MATCH_TYPE_LIKE));
        return sql.toString();
    }

    public static <T> Map<Class, String> insertIntoTable(Map<Class, MultilistEntityTable> entityTableMap) {
        Map<Class, String> insertIntoTableMap = new HashMap<>();
        for (Class key: entityTableMap.keySet()) {
            insertIntoTableMap.put(key, insertIntoOneTable(entityTableMap.get(key)));
        }
        return insertIntoTableMap;
    }

    public static <T> String insertIntoOneTable(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append("INSERT INTO `" + entityTable.getTableName() + "` ");
        sql.append(getInsertIntoColumns(entityTable));
        return sql.toString();
    }

    private static String getInsertIntoColumns(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append("(");
        for (MultilistEntityColumn one: entityTable.getPropertyList()) {
            // a keyword column is already back-quoted, so its quotes are not doubled
            sql.append("`" + one.getColumn().replace("`", "") + "` , ");
        }
        sql.append(") VALUES ");
        // Each column is written as "`col` , ", and the replace turns the final "` , )" into "`
        // )". Columns a and b give "(`a` , `b` ) VALUES ".
        return sql.toString().replace(", )", ")");
    }

    /**
     * Records are grouped by exact runtime class, so a subclass instance lands in its own group
     * and needs its own entry in entityTableMap. These keys must match those of insertIntoTable's
     * map for insertIntoSql to pair heads with values.
     */
    public static <T> Map<Class, StringBuilder> insertIntoValues(List<T> recordList, Map<Class, MultilistEntityTable> entityTableMap) {
        Map<Class, StringBuilder> insertIntoValuesMap = new HashMap<>();
        for (T one: recordList) {
            if (!insertIntoValuesMap.containsKey(one.getClass())) {
                insertIntoValuesMap.put(one.getClass(), new StringBuilder());
            } else {
                // records of one class share one INSERT, so their value tuples are comma separated
                insertIntoValuesMap.get(one.getClass()).append(" , ");
            }
            insertIntoValuesMap.get(one.getClass()).append(insertIntoOneValues(one, entityTableMap.get(one.getClass())));
        }
        return insertIntoValuesMap;
    }

    public static <T> String insertIntoOneValues(List<T> recordList, MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        for (T one: recordList) {
            sql.append(insertIntoOneValues(one, entityTable));
            sql.append(" , ");
        }
        // Each tuple is followed by " , ", and everything from the last comma on is dropped: "(1)
        // , (2) , " becomes "(1) , (2) ". An empty list has no comma, so substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        return sql.toString().substring(0, sql.toString().lastIndexOf(","));
    }

    public static <T> String insertIntoOneValues(T bo, MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append("(");
        for (MultilistEntityColumn one: entityTable.getPropertyList()) {
            // A null field yields a null string, which concatenation writes as the word null, that
            // is, SQL NULL.
            sql.append(getValueByJavaType(one.getJdbcType(), ClassUtil.getFieldValue(one.getProperty(), bo)) + " , ");
        }
        sql.append(")");
        // The trailing separator is removed the same way as in the column list: "(1 , 'a' , )"
        // becomes "(1 , 'a' )".
        return sql.toString().replace(", )", ")");
    }

    /**
     * Null stays null, VARCHAR values are quoted and escaped, TIMESTAMP values are formatted to
     * the second inside quotes, and everything else goes through toSqlLiteral.
     */
    private static String getValueByJavaType(String jdbcType, Object fieldValue) {
        if (ObjectUtils.isNull(fieldValue)) {
            return null;
        } else if ("VARCHAR".equals(jdbcType)) {
            return quoteString(String.valueOf(fieldValue));
        } else if ("TIMESTAMP".equals(jdbcType)) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // SimpleDateFormat.format accepts a Date or a Number and throws
            // IllegalArgumentException for any other value.
            return "'" + dateFormat.format(fieldValue) + "'";
        } else {
            return toSqlLiteral(fieldValue);
        }
    }

    private static String toSqlLiteral(Object value) {
        if (ObjectUtils.isNull(value)) {
            return null;
        }
        // Numbers and booleans are written bare, so 5 gives 5 and true gives true; anything else,
        // such as a character or an enum, is quoted as its string form.
        if (value instanceof Number || value instanceof Boolean) {
            return String.valueOf(value);
        }
        return quoteString(String.valueOf(value));
    }

    private static String quoteString(String value) {
        // escape backslashes and quotes so the value stays a single string literal
        return "'" + value.replace("\\", "\\\\").replace("'", "''") + "'";
    }

    public static String insertIntoSql(Map<Class, String> insertIntoTableMap, Map<Class, StringBuilder> insertIntoValuesMap) {
        StringBuilder sql = new StringBuilder();
        // Statements follow the key order of the heads map, which for a HashMap is unspecified.
        // Each class yields "INSERT INTO `t` (...) VALUES (...) , (...);".
        for (Class key: insertIntoTableMap.keySet()) {
            sql.append(insertIntoTableMap.get(key));
            sql.append(insertIntoValuesMap.get(key));
            sql.append(";");
        }
        return sql.toString();
    }

    public static String updateFromSqlAllowNull(Map<MultilistEntityTable, List<Object>> entityTableAndBOMap) {
        return updateFromSql(entityTableAndBOMap, true);
    }

    public static String updateFromSql(Map<MultilistEntityTable, List<Object>> entityTableAndBOMap) {
        return updateFromSql(entityTableAndBOMap, false);
    }

    /**
     * Produces one UPDATE statement per object, all concatenated. Tables whose list judgeList
     * rejects contribute nothing, and a null map gives an empty string.
     */
    public static String updateFromSql(Map<MultilistEntityTable, List<Object>> entityTableAndBOMap, boolean ifAllowNull) {
        StringBuilder sql = new StringBuilder();
        if (ObjectUtils.isNull(entityTableAndBOMap)) {
            return sql.toString();
        }
        for (MultilistEntityTable one: entityTableAndBOMap.keySet()) {
            List<Object> objectList = entityTableAndBOMap.get(one);
            if (ObjectUtils.judgeList(objectList)) {
                for (Object oneBO: objectList) {
                    sql.append(getOneUpdateSql(one, oneBO, ifAllowNull));
                }
            }
        }
        return sql.toString();
    }

    private static String getOneUpdateSql(MultilistEntityTable one, Object oneBO, boolean ifAllowNull) {
        StringBuilder sql = new StringBuilder();
        sql.append(" UPDATE " + one.getTableName() + " SET ");
        sql.append(getUpdateColumnsSql(one, oneBO, ifAllowNull));
        sql.append(getUpdateWhereIdSql(one, oneBO));
        sql.append(" ; ");
        // Each SET entry ends in " , " and the WHERE clause starts with a space, so the joint
        // reads ",  WHERE". Replacing it gives, for example, "b = 'x' WHERE t.id = 5".
        return sql.toString().replace(",  WHERE", "WHERE");
    }

    private static String getUpdateColumnsSql(MultilistEntityTable entityTable, Object oneBO, boolean ifAllowNull) {
        StringBuilder sql = new StringBuilder();
        if (ObjectUtils.judgeList(entityTable.getPropertyList())) {
            for (MultilistEntityColumn one: entityTable.getPropertyList()) {
                // Id columns are never set; the row is located by the first primary key in
                // getUpdateWhereIdSql.
                if (one.isId()) {
                    continue;
                }
                String value  = getValueByJavaType(one.getJdbcType(), ClassUtil.getFieldValue(one.getProperty(), oneBO));
                // With ifAllowNull, a null field writes "col = null"; without it the column is
                // left out, so only non-null fields change.
                if (ifAllowNull) {
                    sql.append(one.getColumn() + " = "  + value + " , ");
                } else if (ObjectUtils.isNotNull(value)) {
                    sql.append(one.getColumn() + " = "  + value + " , ");
                }
            }
        }
        return sql.toString();
    }

    private static String getUpdateWhereIdSql(MultilistEntityTable one, Object oneBO) {
        StringBuilder sql = new StringBuilder();
        Object id = ClassUtil.getFieldValue(one.getPrimaryKeyList().get(0).getProperty(), oneBO);
        sql.append(" WHERE " + one.getTableName() + "." + one.getPrimaryKeyList().get(0).getColumn() + " = " + toSqlLiteral(id));
        return sql.toString();
    }

    public static String deletFromSql(Map<MultilistEntityTable, List<Object>> entityTableAndBOMap) {
        StringBuilder sql = new StringBuilder();
        if (ObjectUtils.isNull(entityTableAndBOMap)) {
            return sql.toString();
        }
        for (MultilistEntityTable one: entityTableAndBOMap.keySet()) {
            if (ObjectUtils.judgeList(entityTableAndBOMap.get(one))) {
                // The key column comes from the first primary key, while the values come from
                // getObjID on each object.
                sql.append(" DELETE FROM " + one.getTableName() + " WHERE " + one.getTableName() + "." + one.getPrimaryKeyList().get(0).getColumn());
                sql.append(getDeleteIdSql(entityTableAndBOMap.get(one)));
                sql.append(" ; ");
            }
        }
        return sql.toString();
    }

    private static String getDeleteIdSql(List<Object> objectList) {
        StringBuilder sql = new StringBuilder();
        // One object gives " = 5". Several give " in ( 1,2, ) ", and replacing its ", )" leaves "
        // in ( 1,2 ) ".
        if (objectList.size() == 1) {
            sql.append(" = " + toSqlLiteral(CyroRelUtil.getObjID(objectList.get(0))));
        } else {
            sql.append(" in ( ");
            for (Object one: objectList) {
                sql.append(toSqlLiteral(CyroRelUtil.getObjID(one)) + ",");
            }
            sql.append(" ) ");
        }
        return sql.toString().replace(", )", " )");
    }

    private static String getAllIfColumnsList(Object entity, MultilistEntityTable entityTable, String pre, int matchType) {
        StringBuilder sql = new StringBuilder();
        sql.append(getAllIfColumnsListSub(entityTable, entity, pre, matchType));
        // Cleans the openers produced by the list branch: " AND ( OR ( AND t.a = #{x} ) )" becomes
        // " AND ( ( t.a = #{x} ) )". Each top-level condition still begins with AND.
        return sql.toString().replace("( OR", "(").replace("( AND", "(");
    }

    private static String getAllIfColumnsListSub(MultilistEntityTable entityTable, Object entity, String pre, int matchType) {
        if (ObjectUtils.isNull(entityTable, entity)) {
            return "";
        }
        StringBuilder sql = new StringBuilder();
        if (entity instanceof List) {
            List<Object> entityList = (List<Object>) entity;
            if (ObjectUtils.judgeList(entityList)) {
                sql.append(" AND (");
                for (int i = 0; i < entityList.size(); i++) {
                    String itemPre = pre;
                    // Every occurrence of the list's field name in the prefix gets the item index:
                    // with field name items, prefix order.items. becomes order.items[0]. for the
                    // first item and order.items[1]. for the second.
                    if ((null != entityTable.getFieldName()) && !"".equals(entityTable.getFieldName().trim())) {
                        itemPre = pre.replace(entityTable.getFieldName(), entityTable.getFieldName() + "[" + i + "]");
                    }
                    sql.append(" OR (" + getOneIfColumnsList(entityTable, entityList.get(i), itemPre, matchType) + " )");
                }
                sql.append(" )");
            }
        } else {
            sql.append(getOneIfColumnsList(entityTable, entity, pre, matchType));
        }
        return sql.toString();
    }

    private static String getOneIfColumnsList(MultilistEntityTable entityTable, Object entity, String pre, int matchType) {
        StringBuilder sql = new StringBuilder();
        for (MultilistEntityColumn one: entityTable.getPropertyList()) {
            Object value = ClassUtil.getFieldValue(one.getProperty(), entity);
            // Only non-null properties add conditions, and the value itself is bound through the
            // placeholder rather than written into the SQL.
            if (ObjectUtils.isNotNull(value)) {
                if (matchType == MATCH_TYPE_EQUALS) {
                    sql.append(" AND " + entityTable.getTableName() + "." + one.getColumn() + " = #{" + pre + one.getProperty() + "}");
                } else {
                    sql.append(" AND " + entityTable.getTableName() + "." + one.getColumn() + " LIKE \"%\"#{" + pre + one.getProperty() + "}\"%\" ");
                }
            }
        }
        if (ObjectUtils.judgeList(entityTable.getChildren())) {
            for (MultilistEntityTable one: entityTable.getChildren()) {
                // A child extends the placeholder path by its field name and reads its own object
                // from the parent entity. With an empty prefix, a child field address with
                // property city binds as #{address.city}.
                String tempPre = pre + one.getFieldName() + ".";
                Object oneObj = ClassUtil.getFieldValue(one.getFieldName(), entity);
                sql.append(getAllIfColumnsListSub(one, oneObj, tempPre, matchType));
            }
        }
        return sql.toString();
    }

    private static String getAllColumns(MultilistEntityTable multilistEntityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append(getAllColumnsSub(multilistEntityTable));
        // Every column is followed by ",  ", and the text from the last comma on is dropped. An
        // empty column list has no comma, so substring throws.
        return sql.substring(0, sql.lastIndexOf(","));
    }

    private static String getAllColumnsSub(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append(getAllColumnsByPropertyList(entityTable));
        // A table's own columns come first, then each child's, depth first.
        sql.append(getAllColumnsByChildren(entityTable));
        return sql.toString();
    }

    private static String getAllColumnsByChildren(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        if (ObjectUtils.judgeList(entityTable.getChildren())) {
            for (MultilistEntityTable one: entityTable.getChildren()) {
                sql.append(getAllColumnsSub(one));
            }
        }
        return sql.toString();
    }

    private static String getAllColumnsByPropertyList(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        if (ObjectUtils.judgeList(entityTable.getPropertyList())) {
            String tableName = entityTable.getTableName();
            for (MultilistEntityColumn one: entityTable.getPropertyList()) {
                String column = one.getColumn();
                if (one.isId()) {
                    // A key column named exactly id is aliased to the entity's simple class name
                    // plus Id, for example users.id as UserId. This is the same pattern
                    // BOResultMapHelper uses for id columns. Key columns never take the alias
                    // field.
                    column = ("id".equals(column)) ? column + " as " + entityTable.getEntityClass().getSimpleName() + "Id" : column;
                } else if ((null != one.getAlias()) && !"".equals(one.getAlias().trim())) {
                    column = column + " as " + one.getAlias();
                }
                sql.append(tableName + "." + column + ",  ");
            }
        }
        return sql.toString();
    }

    private static String getDynamicTableName(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append(getDynamicTableNameSub(entityTable));
        return sql.substring(0, sql.lastIndexOf(","));
    }

    private static String getDynamicTableNameSub(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        // The trailing comma added here is cut off in getDynamicTableName, so the FROM text is
        // just the root table name.
        sql.append(entityTable.getTableName() + ",");
        return sql.toString();
    }

    private static String getMultilistColumns(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        sql.append(getMultilistColumnsSub(entityTable));
        return sql.toString();
    }

    private static String getMultilistColumnsSub(MultilistEntityTable entityTable) {
        StringBuilder sql = new StringBuilder();
        if (ObjectUtils.judgeList(entityTable.getChildren())) {
            // The parent side of every join is the first entry of the property list, not of the
            // primary key list. It is matched against the child's first foreign key column.
            String id = entityTable.getTableName() + "." + entityTable.getPropertyList().get(0).getColumn();
            for (MultilistEntityTable one: entityTable.getChildren()) {
                sql.append(" LEFT JOIN " + one.getTableName() + " ON ");
                sql.append(id + " = " + one.getTableName() + "." + one.getForeignKeyList().get(0).getColumn());
            }
            // All joins of one level are written before descending. Root A with children B and C,
            // where B has child D, gives LEFT JOIN B, LEFT JOIN C, then LEFT JOIN D on B's first
            // column.
            for (MultilistEntityTable one: entityTable.getChildren()) {
                sql.append(getMultilistColumnsSub(one));
            }
        }
        return sql.toString();
    }



}
