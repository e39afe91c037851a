/*
 * Builds UPDATE SQL text for the update mapper. Each method rejects a null record, or a list that
 * fails judgeList, with a CyroRelException. It then groups the record or records by table through
 * MultilistEntityHelper and passes that map to MultiSqlHelper, so one call can cover every table
 * the record spans.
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

public class MultilistUpdateProvider {
    @Autowired
    private SqlSessionFactory sqlSessionFactory;

    /**
     * 单一更新操作
     */
    public <T> String updateMultilist(T record) {
        if (ObjectUtils.isNull(record)) {
            throw new CyroRelException(CyroRelErrorCode.UPDATE_PAREMENT_ERROR);
        }

        StringBuilder sql = new StringBuilder();
        // 根据子类对象拿到所有的数据表对象
        Map<MultilistEntityTable, List<Object>> entityTableAndBOMap = MultilistEntityHelper.getEntityTableAndBOMap(record);
        sql.append(MultiSqlHelper.updateFromSql(entityTableAndBOMap));
        return sql.toString();
    }


    /**
     * 单一更新操作，允许更新空值
     */
    public <T> String updateMultilistAllowNull(T record) {
        if (ObjectUtils.isNull(record)) {
            throw new CyroRelException(CyroRelErrorCode.UPDATE_PAREMENT_ERROR);
        }

        StringBuilder sql = new StringBuilder();
        // 根据子类对象拿到所有的数据表对象
        Map<MultilistEntityTable, List<Object>> entityTableAndBOMap = MultilistEntityHelper.getEntityTableAndBOMap(record);
        // The only difference from updateMultilist is this builder, which the mapper documents as
        // also updating null values.
        sql.append(MultiSqlHelper.updateFromSqlAllowNull(entityTableAndBOMap));
        return sql.toString();
    }

    /**
     * 批量更新
     */
    public <T> String batchUpdateMultilist(@Param("list") List<T> recordList) {
        if (!ObjectUtils.judgeList(recordList)) {
            throw new CyroRelException(CyroRelErrorCode.UPDATE_PAREMENT_ERROR);
        }

        StringBuilder sql = new StringBuilder();
        Map<MultilistEntityTable, List<Object>> entityTableAndBOMap = MultilistEntityHelper.getEntityTableAndBOMapList(recordList);
        // The batch form uses updateFromSql, the same builder as the single form that does not
        // allow nulls, not the allow-null variant.
        sql.append(MultiSqlHelper.updateFromSql(entityTableAndBOMap));
        return sql.toString();
    }
}
