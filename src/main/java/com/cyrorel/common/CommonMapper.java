package com.cyrorel.common;

import com.cyrorel.extend.mapper.MultilistDeleteMapper;
import com.cyrorel.extend.mapper.MultilistInsertMapper;
import com.cyrorel.extend.mapper.MultilistSelectMapper;
import com.cyrorel.extend.mapper.MultilistUpdateMapper;

import tk.mybatis.mapper.common.IdsMapper;
import tk.mybatis.mapper.common.Mapper;
import tk.mybatis.mapper.common.MySqlMapper;

/**
 * @Description: 公共mapper
 */
public interface CommonMapper<T, E> extends Mapper<T>, MySqlMapper<T>, IdsMapper<T>,
        MultilistSelectMapper<E>, MultilistInsertMapper<E>, MultilistDeleteMapper<E>, MultilistUpdateMapper<E> {


}
