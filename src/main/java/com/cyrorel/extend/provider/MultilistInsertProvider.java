/*
 * Builds INSERT SQL text for the insert mapper by joining a table part from
 * MultiSqlHelper.insertIntoOneTable with a values part from insertIntoOneValues. Both parts come
 * from one MultilistEntityTable resolved from the record's class. Input that fails the null or
 * list check raises a CyroRelException before any SQL is built.
 */
package com.cyrorel.extend.provider;

import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.exception.CyroRelErrorCode;
import com.cyrorel.exception.CyroRelException;
import com.cyrorel.extend.entity.MultilistEntityTable;
import com.cyrorel.helper.MultiSqlHelper;
import com.cyrorel.helper.MultilistEntityHelper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MultilistInsertProvider {

    @Autowired
    private SqlSessionFactory sqlSessionFactory;


    /**
     * 将对象持久化到数据库
     *
     * @param record 待持久化对象
     */
    public <T> String insertSelectiveMultilist(T record) {
        if (ObjectUtils.isNull(record)) {
            throw new CyroRelException(CyroRelErrorCode.INSERT_PAREMENT_ERROR);
        }

        StringBuilder sql = new StringBuilder();
        MultilistEntityTable entityTable = MultilistEntityHelper.getEntityTable(record.getClass());
        sql.append(MultiSqlHelper.insertIntoOneTable(entityTable));
        sql.append(MultiSqlHelper.insertIntoOneValues(record, entityTable));
        return sql.toString();
    }

    /**
     * 列表批量持久化到数据库
     *
     * @param recordList 待持久化对象列表
     */
    public <T> String insertSelectiveListMultilist(@Param("list") List<T> recordList) {
        if (!ObjectUtils.judgeList(recordList)) {
            throw new CyroRelException(CyroRelErrorCode.INSERT_LIST_PAREMENT_ERROR);
        }

        StringBuilder sql = new StringBuilder();
        // The table is taken from the class of the first element only, and every record in the
        // list is rendered against it. The check above must run first so that get(0) is not
        // reached for a list it rejects.
        MultilistEntityTable entityTable = MultilistEntityHelper.getEntityTable(recordList.get(0).getClass());
        sql.append(MultiSqlHelper.insertIntoOneTable(entityTable));
        sql.append(MultiSqlHelper.insertIntoOneValues(recordList, entityTable));
        return sql.toString();
    }
}
