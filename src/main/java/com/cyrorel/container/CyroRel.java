package com.cyrorel.container;

import com.cyrorel.aop.AllowNull;
import com.cyrorel.persistence.biz.intf.BOPersistenceBiz;
import com.cyrorel.structure.intf.BOStructureBiz;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;

/**
 * @Description: 软件容器类，提供外部使用的方法
 */
@Controller
public class CyroRel {

    /**
     * Field injection means this class only works as a Spring-managed bean; instantiating it with
     * new leaves both delegates null.
     */
    @Autowired
    private BOPersistenceBiz boPersistenceBiz;

    @Autowired
    private BOStructureBiz boStructureBiz;

    /**
     * 初始化表，将一个BO映射成一个PO
     *
     * @param boClass 待映射的BO的类
     * @return 结果
     */
    public boolean initBO(Class boClass) {
        // Builds the table structure for a BO class, as opposed to the persistence delegate used
        // by every other method.
        return boStructureBiz.initPO(boClass);
    }

    /**
     * 新增，只有传值的字段才会被插入
     *
     * @param bo 待插入的BO
     *
     * @return 插入后的BO
     */
    public <T> T insertSelective(T bo) {
        // Unchecked cast; the delegate returns Object, so a mismatched return type fails only
        // where the caller assigns the result.
        return (T) boPersistenceBiz.insertSelective(bo);
    }

    /**
     * 删除，和一个传入的，id才会被删除
     *
     * @param boClass bo对象
     *
     * @param id 主键
     */
    public boolean delete(Class boClass, Object id) {
        // Delete by a single primary key value for the given BO class.
        return boPersistenceBiz.delete(boClass, id);
    }

    /**
     * 批量删除，和一个传入的，id才会被删除
     *
     * @param boClass T对象
     * @param idList id主键list
     * @return boolean
     */
    public <T> boolean batchDelete(Class boClass, List<T> idList) {
        // The id element type is not checked against the BO's key type here.
        return boPersistenceBiz.batchDelete(boClass, idList);
    }

    /**
     * 通过对象删除对象，只有传值的字段才会被删除
     *
     * @param bo 待删除的BO
     *
     * @return 删除结果
     */
    public <T> boolean selectDelete(T bo) {
        // Only fields that are set on the BO become delete conditions.
        return boPersistenceBiz.selectDelete(bo);
    }

    /**
     * 通过主键更新，返回新的BO对象
     *
     * @return 更新后的BO，bo
     */
    public <T> T updateByPrimaryKey(T bo) {
        // Unlike the selective variant, every field of the BO is written, including null ones.
        return (T) boPersistenceBiz.updateByPrimaryKey(bo);
    }

    /**
     * 通过主键更新，只有传入的field才会被更新，返回新的BO对象
     *
     * @return 更新后的BO，bo
     */
    public <T> T updateByPrimaryKeySelective(T bo) {
        // Fields left null keep their stored values.
        return (T) boPersistenceBiz.updateByPrimaryKeySelective(bo);
    }

    /**
     * 批量通过主键更新，只有传入的field才会被更新，返回新的BO对象列表
     *
     * @return 更新后的BO，bo
     */
    public <T> List<T> batchUpdateByPrimaryKeySelective(List<T> boList) {
        return boPersistenceBiz.batchUpdateByPrimaryKeySelective(boList);
    }

    /**
     * 根据主键查询BO对象
     * @param boClass bo对象类
     * @param id 主键
     * @param <T> 通过boClass反展而来
     * @return 查询后的BO对象
     */
    public <T> T selectByPrimaryKey(@AllowNull Class<T> boClass,
                                    @AllowNull Object id) {
        // Both arguments are marked @AllowNull, so a null class or id is passed on to the
        // delegate.
        return (T) boPersistenceBiz.selectByPrimaryKey(boClass, id);
    }

    /**
     * 根据主键查询结果集
     * @param boClass bo对象
     * @param idList id主键集合
     * @return 查询的BO结果
     */
    public <T, F> List<T> selectByPrimaryKeyList(Class<T> boClass, List<F> idList) {
        return boPersistenceBiz.selectByPrimaryKeyList(boClass, idList);
    }

    /**
     * 通过对象属性查询BO对象
     *
     * @param bo 待查询的BO
     *
     * @return 查询的BO结果
     */
    public <T> List<T> select(T bo) {
        // Matches on the non-null properties of the BO.
        return boPersistenceBiz.select(bo);
    }

    /**
     * 通过对象属性查询BO对象数量
     *
     * @param bo 待查询的BO
     * @return int 查询的BO结果数量
     */
    public <T> int selectCount(T bo) {
        return boPersistenceBiz.selectCount(bo);
    }

    /**
     * 根据入参查询条数
     *
     * @param boClass BO对象
     * @param paramName param入参
     * @param paramValue param值
     * @param <T> 反展的BO类
     * @return 查询条数
     */
    public <T> int selectCountByParam(Class<T> boClass, String paramName, Object paramValue) {
        // The column to match is named by paramName, not read from a BO instance.
        return boPersistenceBiz.selectCountByParam(boClass, paramName, paramValue);
    }

    /** 模糊查询selectLike，同时可以模糊@ForeignKey对象 */
    public <T> List<T> selectLike(T bo) {
        return boPersistenceBiz.selectLike(bo);
    }

    /** 多表查询，跟@ForeignKey关联，忽略Lazy属性 */
    public <T> List<T> selectLazy(T bo) {
        return boPersistenceBiz.selectLazy(bo);
    }

    /** 模糊查询+多表查询，跟@ForeignKey关联，忽略Lazy属性 */
    public <T> List<T> selectLikeLazy(T bo) {
        return boPersistenceBiz.selectLikeLazy(bo);
    }

    /** 多表查询，跟@ForeignKey关联，不忽略Lazy属性，有选择的显示 */
    public <T> List<T> selectLazy(T bo, List<Class> showBOClassList) {
        // showBOClassList picks which lazy @ForeignKey classes get loaded.
        return boPersistenceBiz.selectLazy(bo, showBOClassList);
    }
    /** 模糊查询+多表查询，跟@ForeignKey关联，不忽略Lazy属性，有选择的显示 */
    public <T> List<T> selectLikeLazy(T bo, List<Class> showBOClassList) {
        return boPersistenceBiz.selectLikeLazy(bo, showBOClassList);
    }

    /** 查询所有，返回表中所有数据 */
    public <T> List<T> selectAll(Class<T> boClass) {
        // No filter is applied, so cost grows with table size.
        return boPersistenceBiz.selectAll(boClass);
    }

}
