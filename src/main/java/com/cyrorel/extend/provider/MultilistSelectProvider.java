/*
 * Builds SELECT SQL text for the select mapper from a MultilistEntityTable resolved from the
 * entity's class: the column list, FROM, the LEFT JOIN part, then an optional WHERE built from the
 * entity's values. Each method appends in the same order. The result is cleaned in two steps: a
 * doubled "WHERE  AND" is collapsed, then WHERE is dropped when no condition followed.
 */
package com.cyrorel.extend.provider;

import com.cyrorel.extend.entity.MultilistEntityTable;
import com.cyrorel.helper.MultiSqlHelper;
import com.cyrorel.helper.MultilistEntityHelper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MultilistSelectProvider {

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    /**
     * 精确查询
     */
    public <T> String selectMultilist(T entity) {
        // A null entity fails here with a NullPointerException, since no check precedes getClass.
        Class entityClass = entity.getClass();
        MultilistEntityTable entityTable = MultilistEntityHelper.getEntityTable(entityClass);

        StringBuilder sql = new StringBuilder();
        sql.append(MultiSqlHelper.selectAllColumns(entityTable));
        sql.append(MultiSqlHelper.fromTable(entityTable));
        sql.append(MultiSqlHelper.leftJoinTable(entityTable));
        sql.append(" WHERE ");
        sql.append(MultiSqlHelper.whereAllIfColumns(entity, entityTable, ""));
        // If the condition text opens with " AND", appending it after " WHERE " yields "WHERE
        // AND" with two spaces, so " WHERE  AND a = 1" becomes " WHERE  a = 1". An empty condition
        // leaves the text ending in WHERE, which the helper then removes.
        return parseWhereWithNullParamValue(sql.toString().replace("WHERE  AND", "WHERE "));
    }

    /**
     * 查询结果条数
     */
    public <T> String selectCountMultilist(T entity) {
        Class entityClass = entity.getClass();
        MultilistEntityTable entityTable = MultilistEntityHelper.getEntityTable(entityClass);

        StringBuilder sql = new StringBuilder();
        // Same as the exact query but selects a count from selectIdCount, so the mapper reads a
        // single int.
        sql.append(MultiSqlHelper.selectIdCount(entityTable));
        sql.append(MultiSqlHelper.fromTable(entityTable));
        sql.append(MultiSqlHelper.leftJoinTable(entityTable));
        sql.append(" WHERE ");
        sql.append(MultiSqlHelper.whereAllIfColumns(entity, entityTable, ""));
        return parseWhereWithNullParamValue(sql.toString().replace("WHERE  AND", "WHERE "));

    }

    /**
     * 模糊查询
     */
    public <T> String selectLikeMultilist(T entity) {
        Class entityClass = entity.getClass();
        MultilistEntityTable entityTable = MultilistEntityHelper.getEntityTable(entityClass);

        StringBuilder sql = new StringBuilder();
        sql.append(MultiSqlHelper.selectAllColumns(entityTable));
        sql.append(MultiSqlHelper.fromTable(entityTable));
        sql.append(MultiSqlHelper.leftJoinTable(entityTable));
        sql.append(" WHERE ");
        sql.append(MultiSqlHelper.whereAllIfColumnsLike(entity, entityTable, ""));
        return parseWhereWithNullParamValue(sql.toString().replace("WHERE  AND", "WHERE "));

    }


    /**
     * 查询全部结果
     */
    public <T> String selectAllMultilist(Class entityClass) {
        MultilistEntityTable entityTable = MultilistEntityHelper.getEntityTable(entityClass);

        StringBuilder sql = new StringBuilder();
        sql.append(MultiSqlHelper.selectAllColumns(entityTable));
        sql.append(MultiSqlHelper.fromTable(entityTable));
        sql.append(MultiSqlHelper.leftJoinTable(entityTable));
        // No WHERE is appended here, so the statement carries no condition taken from the caller.
        return parseWhereWithNullParamValue(sql.toString().replace("WHERE  AND", "WHERE "));
    }

    /**
     * 根据父类对象，查询指定的子类对象
     *
     * @param entity          父类对象
     * @param showBOClassList 需要显示的子类对象Class
     */
    public <T> String selectLazy(@Param("entity") T entity, @Param("list") List<Class> showBOClassList) {

        MultilistEntityTable entityTable = MultilistEntityHelper.getEntityTable(entity.getClass());
        // The parent's table description is replaced by one derived from showBOClassList, and
        // every later append uses that narrowed description.
        entityTable = MultilistEntityHelper.getChildrenEntityTableByClass(entityTable, showBOClassList);

        StringBuilder sql = new StringBuilder();
        sql.append(MultiSqlHelper.selectAllColumns(entityTable));
        sql.append(MultiSqlHelper.fromTable(entityTable));
        sql.append(MultiSqlHelper.leftJoinTable(entityTable));
        sql.append(" WHERE ");
        // The mapper binds two named parameters, entity and list, so the prefix "entity." is
        // passed to let the generated conditions address the entity's properties under that name.
        sql.append(MultiSqlHelper.whereAllIfColumns(entity, entityTable, "entity."));

        // Unlike the non-lazy methods, the replacement here is "WHERE" with no trailing space, so
        // " WHERE  AND a = 1" becomes " WHERE a = 1".
        return parseWhereWithNullParamValue(sql.toString().replace("WHERE  AND", "WHERE"));
    }

    /**
     * 精确查询指定class的子类，模糊查询该class的值
     *
     * @param entity          父类对象
     * @param showBOClassList 需要显示的子类对象Class
     */
    public <T> String selectLikeLazy(@Param("entity") T entity, @Param("list") List<Class> showBOClassList) {
        MultilistEntityTable entityTable = MultilistEntityHelper.getEntityTable(entity.getClass());
        entityTable = MultilistEntityHelper.getChildrenEntityTableByClass(entityTable, showBOClassList);

        StringBuilder sql = new StringBuilder();
        sql.append(MultiSqlHelper.selectAllColumns(entityTable));
        sql.append(MultiSqlHelper.fromTable(entityTable));
        sql.append(MultiSqlHelper.leftJoinTable(entityTable));
        sql.append(" WHERE ");
        sql.append(MultiSqlHelper.whereAllIfColumnsLike(entity, entityTable, "entity."));
        return parseWhereWithNullParamValue(sql.toString().replace("WHERE  AND", "WHERE"));
    }

    /**
     * 如果where后没有条件则去掉
     */
    private String parseWhereWithNullParamValue(String sql) {
        // String.replace removes every "WHERE " in the text, not only the trailing one. The match
        // needs the space that callers append after WHERE.
        if (sql.trim().endsWith("WHERE")) {
            return sql.replace("WHERE ", "");
        }
        return sql;
    }
}
