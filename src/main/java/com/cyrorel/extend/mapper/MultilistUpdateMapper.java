package com.cyrorel.extend.mapper;

import com.cyrorel.extend.provider.MultilistUpdateProvider;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.UpdateProvider;

/**
 * 更新接口类.
 */
public interface MultilistUpdateMapper<T> {

    /**
     * 单一更新操作
     */
    @UpdateProvider(type = MultilistUpdateProvider.class, method = "updateMultilist")
    boolean updateMultilist(T record);

    /**
     * 单一更新操作，允许更新空值
     */
    @UpdateProvider(type = MultilistUpdateProvider.class, method = "updateMultilistAllowNull")
    boolean updateMultilistAllowNull(T record);

    /**
     * 批量更新
     */
    @UpdateProvider(type = MultilistUpdateProvider.class, method = "batchUpdateMultilist")
    boolean batchUpdateMultilist(@Param("list") List<T> recordList);
}
