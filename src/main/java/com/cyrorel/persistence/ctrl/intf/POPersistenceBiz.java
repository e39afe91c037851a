/*
 * Declares the persistence operations that POPersistenceBizImpl carries out through MyBatis
 * mappers. These are single-table work on POs or by PO class with a primary or foreign key, and
 * Multilist, Lazy and count calls that start from a BO.
 */
package com.cyrorel.persistence.ctrl.intf;

import java.util.List;

public interface POPersistenceBiz {

    /**
     * The primary key is matched against the mapper of poClass, and true means at least one row
     * was deleted.
     */
    public boolean deleteByPrimaryKey(Class poClass, Object id) throws ClassNotFoundException;

    public Object deleteByPrimaryKeyReturn(Class poClass, Object id);

    public Object delete(Object po) throws ClassNotFoundException;

    public List<Object> deletReturn(Object po) throws ClassNotFoundException;

    public List<Object> deletForeignKeyReturn(Class poClass, Object foreignKey);

    public Object insert(Object po) throws ClassNotFoundException;

    public Object insertSelective(Object po);

    public List<Object> insertSelectiveList(List<Object> poList);

    /**
     * 多表插入
     */
    public Object insertSelectiveMultilist(Object bo);

    /**
     *  多表插入，针对List的批量插入
     */
    public List<Object> insertSelectiveListMultilist(List<Object> boList);

    /**
     * 多表删除
     */
    public boolean deleteMultilist(Object bo);
    /**
     * An empty or rejected list gives false, which is the same as a failed delete.
     */
    public boolean batchDeleteMultilist(List<Object> boList);


    public Object updateMultilist(Object bo);

    public Object updateMultilistAllowNull(Object bo);

    public List<Object> select(Object po);

    public List<Object> selectMultilist(Object bo);

    /**
     * The count is taken from the multi-table count query for the BO's fields.
     */
    public <T> int selectCount(T bo);

    public List<Object> selectLikeMultilist(Object bo);

    public List<Object> selectAll(Class poClass,Class boClass);

    public Object selectByPrimaryKey(Class poClass, Object id) throws ClassNotFoundException;

    public Object updateByPrimaryKeySelective(Object po);

    public <T> List<T> batchUpdateMultilist(List<T> boList);

    public List<Object> selectByForeignKey(Class poClass, Object foreignKey);

    <T> List<T> selectLazy(T bo, List<Class> showBOClassList);

    /**
     * showBOClassList is passed to the mapper unchanged, along with the BO used as criteria.
     */
    public <T> List<T> selectLikeLazy(T bo, List<Class> showBOClassList);
}
