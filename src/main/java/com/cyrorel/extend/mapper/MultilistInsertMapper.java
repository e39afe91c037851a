/*
 * Declares the two MyBatis insert statements whose SQL is built at call time by
 * MultilistInsertProvider. Each asks the JDBC driver for keys generated in the id column, and the
 * list form binds its argument under the name list.
 */
package com.cyrorel.extend.mapper;

import com.cyrorel.extend.provider.MultilistInsertProvider;

import java.util.List;

import org.apache.ibatis.annotations.InsertProvider;
import org.apache.ibatis.annotations.Options;
import org.apache.ibatis.annotations.Param;

public interface MultilistInsertMapper<T> {

    /**
     * 将对象持久化到数据库
     *
     * @param record 待持久化对象
     */
    @InsertProvider(type = MultilistInsertProvider.class, method = "insertSelectiveMultilist")
    @Options(useGeneratedKeys = true, keyColumn = "id")
    boolean insertSelectiveMultilist(T record);

    /**
     * 列表批量持久化到数据库
     *
     * @param recordList 待持久化对象列表
     */
    @InsertProvider(type = MultilistInsertProvider.class, method = "insertSelectiveListMultilist")
    @Options(useGeneratedKeys = true, keyColumn = "id")
    boolean insertSelectiveListMultilist(@Param("list") List<T> recordList);
}
