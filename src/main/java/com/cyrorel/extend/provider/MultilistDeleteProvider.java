/*
 * Builds DELETE SQL text for the delete mapper: MyBatis calls these methods with the mapper's
 * arguments and runs the returned string. Both methods reject bad input with a CyroRelException
 * before building anything. They then group the records by table through MultilistEntityHelper and
 * hand that map to MultiSqlHelper.deletFromSql, so one call can produce SQL for several tables.
 */
package com.cyrorel.extend.provider;

import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.exception.CyroRelErrorCode;
import com.cyrorel.exception.CyroRelException;
import com.cyrorel.extend.entity.MultilistEntityTable;
import com.cyrorel.helper.MultiSqlHelper;
import com.cyrorel.helper.MultilistEntityHelper;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.session.SqlSessionFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class MultilistDeleteProvider {

    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    /**
     * 单一删除操作
     */
    public <T> String deleteMultilist(T record) {
        if (ObjectUtils.isNull(record)) {
            throw new CyroRelException(CyroRelErrorCode.DELETE_PAREMENT_ERROR);
        }
        StringBuilder sql = new StringBuilder();
        // 根据子类对象拿到所有的数据表对象
        Map<MultilistEntityTable, List<Object>> entityTableAndBOMap = MultilistEntityHelper.getEntityTableAndBOMap(record);
        sql.append(MultiSqlHelper.deletFromSql(entityTableAndBOMap));
        return sql.toString();
    }

    /**
     * 批量删除
     */
    public <T> String batchDeleteMultilist(@Param("list") List<T> recordList) {
        // The list form differs from the single form only in how the table-to-records map is
        // built, so both produce SQL of the same shape.
        if (!ObjectUtils.judgeList(recordList)) {
            throw new CyroRelException(CyroRelErrorCode.DELETE_PAREMENT_ERROR);
        }

        StringBuilder sql = new StringBuilder();
        Map<MultilistEntityTable, List<Object>> entityTableAndBOMap = MultilistEntityHelper.getEntityTableAndBOMapList(recordList);
        sql.append(MultiSqlHelper.deletFromSql(entityTableAndBOMap));
        return sql.toString();
    }
}
