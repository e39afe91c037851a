package com.cyrorel.persistence.biz.intf;

import java.util.List;

/**
 * 描述： BO属性持久化
 */
public interface BOPersistenceBiz {

	/**
	 * 通过bo/字段名/直接的属性值删除 字段名为空时用id
	 */
	boolean delete(Class boClass, Object value);

	/**
	 * 通过bo/字段名/直接的属性值集合批量删除 字段名为空时用id
	 */
	<T> boolean batchDelete(Class boClass,List<T> ts);

	/**
	 * 删除，按照BO非空属性作为条件
	 */
	<T> boolean selectDelete(T t);

	/**
	 * 插入BO对象，如果存在选择性插入
	 */
	Object insertSelective(Object bo);

	/**
	 * 查询lazy
	 */
	 <T> List<T> selectLazy(T bo);

	/**
	 * 模糊查询lazy
	 */
	<T> List<T> selectLikeLazy(T bo);

	/**
	 * 查询lazy
	 */
	<T> List<T> selectLazy(T bo,List<Class> lazies);

	/**
	 * 模糊查询lazy
	 */
	<T> List<T> selectLikeLazy(T bo,List<Class> lazies);
	/**
	 * 查询
	 */
	 <T> List<T> select(T bo);

	/**
	 * 查询
	 */
	 <T> int selectCount(T bo);

	 <T> int selectCountByParam(Class<T> tClass,String paramName,Object paramValue);

	/**
	 * 模糊查询
	 */
	 <T> List<T> selectLike(T bo);

	/**
	 * 查询List
	 */
	 <T> List<T> selectMultilist(T bo);

	/**
	 * 查询所有
	 */
	 <T> List<T> selectAll(Class<T> tClass);

	/**
	 * 通过id查询
	 */
	Object selectByPrimaryKey(Class boClass,Object primaryKey);

	/**
	 * 通过id查询
	 */
	<T,F>  List<T> selectByPrimaryKeyList(Class<T> tClass, List<F> primaryKeyList);

	/**
	 * 更新，cid混放
	 */
	Object updateByPrimaryKey(Object bo);

	/**
	 * 更新，cid混放，选择性
	 */
	Object updateByPrimaryKeySelective(Object bo);

	/**
	 * 批量更新，cid混放，选择性
	 */
	<T> List<T> batchUpdateByPrimaryKeySelective(List<T> boList);
}
