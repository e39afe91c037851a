package com.cyrorel.extend.mapper;

import com.cyrorel.extend.provider.MultilistDeleteProvider;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.Param;

/**
 * 删除接口类.
 */
public interface MultilistDeleteMapper<T> {


    /**
     * 单一删除操作
     */
    @DeleteProvider(type = MultilistDeleteProvider.class, method = "deleteMultilist")
    boolean deleteMultilist(T record);

    /**
     * 批量删除
     */
    @DeleteProvider(type = MultilistDeleteProvider.class, method = "batchDeleteMultilist")
    boolean batchDeleteMultilist(@Param("list") List<T> recordList);
}
