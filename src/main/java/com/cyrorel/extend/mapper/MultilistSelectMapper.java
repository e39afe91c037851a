package com.cyrorel.extend.mapper;

import com.cyrorel.extend.provider.MultilistSelectProvider;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.ResultMap;
import org.apache.ibatis.annotations.SelectProvider;

/**
 * 查询接口类.
 */
public interface MultilistSelectMapper<T> {

    /**
     * 精确查询
     */
    @SelectProvider(type = MultilistSelectProvider.class, method = "selectMultilist")
    @ResultMap("BaseResultMap")
    List<T> selectMultilist(T entity);

    /**
     * 查询结果条数
     */
    @SelectProvider(type = MultilistSelectProvider.class, method = "selectCountMultilist")
    int selectCountMultilist(T entity);

    /**
     * 模糊查询
     */
    @SelectProvider(type = MultilistSelectProvider.class, method = "selectLikeMultilist")
    @ResultMap("BaseResultMap")
    List<T> selectLikeMultilist(T entity);


    /**
     * 查询全部结果
     */
    @SelectProvider(type = MultilistSelectProvider.class, method = "selectAllMultilist")
    @ResultMap("BaseResultMap")
    List<T> selectAllMultilist(Class<T> entityClass);


    /**
     * 根据父类对象，查询指定的子类对象
     *
     * @param entity          父类对象
     * @param showBOClassList 需要显示的子类对象Class
     */
    @SelectProvider(type = MultilistSelectProvider.class, method = "selectLazy")
    @ResultMap("BaseResultMap")
    List<T> selectLazy(@Param("entity") T entity, @Param("list") List<Class> showBOClassList);

    /**
     * 精确查询指定class的子类，模糊查询该class的值
     *
     * @param entity          父类对象
     * @param showBOClassList 需要显示的子类对象Class
     */
    @SelectProvider(type = MultilistSelectProvider.class, method = "selectLikeLazy")
    @ResultMap("BaseResultMap")
    List<T> selectLikeLazy(@Param("entity") T entity, @Param("list") List<Class> showBOClassList);

}
