package com.cyrorel.extend.mapper;

import com.cyrorel.extend.provider.MultilistUpdateProvider;

import java.util.List;

import org.apache.ibatis.annotations.DeleteProvider;
import org.apache.ibatis.annotations.Param;

/**
 * 更新接口类.
 */
public interface MultilistUpdateMapper<T> {

    /**
     * 单一更新操作
     */
    @DeleteProvider(type = MultilistUpdateProvider.class, method = "updateMultilist")
    boolean updateMultilist(T record);

    /**
     * 单一更新操作，允许更新空值
     */
    @DeleteProvider(type = MultilistUpdateProvider.class, method = "updateMultilistAllowNull")
    boolean updateMultilistAllowNull(T record);

    /**
     * 批量更新
     */
    @DeleteProvider(type = MultilistUpdateProvider.class, method = "batchUpdateMultilist")
    boolean batchUpdateMultilist(@Param("list") List<T> recordList);
}
