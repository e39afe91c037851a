/*
 * Sends each persistence call to a MyBatis mapper chosen by the class of the argument, which is a
 * PO object, a PO class, or a BO whose PO class CyroRelUtil derives. The class name is turned into
 * a mapper class name, looked up in classMap (a cache built from the MyBatis mapper registry), and
 * a mapper is obtained from the SqlSessionTemplate. Single-table methods call the tk.mybatis
 * Mapper methods, while the Multilist, Lazy and count methods call CommonMapper methods with the
 * BO. Writes return their input on success and null or false otherwise. Multi-table select
 * failures are rethrown as CyroRelException.
 */
package com.cyrorel.persistence.ctrl.impl;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.annotaion.ForeignKey;
import com.cyrorel.common.CommonMapper;
import com.cyrorel.exception.CyroRelErrorCode;
import com.cyrorel.exception.CyroRelException;
import com.cyrorel.persistence.ctrl.intf.POPersistenceBiz;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.exceptions.PersistenceException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mybatis.spring.SqlSessionTemplate;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import tk.mybatis.mapper.common.Mapper;
import tk.mybatis.mapper.entity.Example;

@Component
public class POPersistenceBizImpl implements POPersistenceBiz {
    private Logger logger = LogManager.getLogger();
    @Autowired
    private SqlSessionTemplate sqlSessionTemplate;
    private boolean ifSesssionOpen = false;
    /**
     * Read and filled only inside the synchronized getClassMap, keyed by the fully qualified
     * mapper class name.
     */
    private Map<String, Class<?>> classMap = new HashMap<>();

    @Override
    public Object insertSelectiveMultilist(Object bo) {
        // The mapper comes from the BO's PO class but receives the BO itself, and the BO is handed
        // back only when the mapper reports true.
        boolean flag = getMapperClass(CyroRelUtil.getPOClass(bo.getClass())).insertSelectiveMultilist(bo);
        return flag ? bo : null;
    }

    @Override
    public List<Object> insertSelectiveListMultilist(List<Object> boList) {
        // When ObjectUtils.judgeList rejects the list, null is returned before any mapper is
        // looked up.
        if (!ObjectUtils.judgeList(boList)) {
            return null;
        }
        // Only the first element's class picks the mapper, so every element must map to the same
        // PO class. The whole list goes to the mapper in one call.
        boolean flag = getMapperClass(CyroRelUtil.getPOClass(boList.get(0).getClass())).insertSelectiveListMultilist(boList);
        return flag ? boList : null;
    }

    @Override
    public boolean deleteMultilist(Object bo) {
        // A null BO gives false before bo.getClass() could be reached.
        if(ObjectUtils.isNull(bo))
            return false;
        return getMapperClass(CyroRelUtil.getPOClass(bo.getClass())).deleteMultilist(bo);
    }

    @Override
    public boolean batchDeleteMultilist(List<Object> boList) {
        if (!ObjectUtils.judgeList(boList)) {
            return false;
        }
        return getMapperClass(CyroRelUtil.getPOClass(boList.get(0).getClass())).batchDeleteMultilist(boList);
    }


    @Override
    public Object updateMultilist(Object bo) {

        // bo must not be null here, because bo.getClass() is called with no check.
        boolean flag = getMapperClass(CyroRelUtil.getPOClass(bo.getClass())).updateMultilist(bo);
        return flag ? bo :null;
    }

    @Override
    public Object updateMultilistAllowNull(Object bo) {
        // Same flow as updateMultilist, except that the mapper's updateMultilistAllowNull is
        // called.
        boolean flag = getMapperClass(CyroRelUtil.getPOClass(bo.getClass())).updateMultilistAllowNull(bo);
        return flag ? bo :null;
    }

    @Override
    public <T> List<T> batchUpdateMultilist(List<T> boList) {
        if(! ObjectUtils.judgeList(boList)){
            return null;
        }
        // As with the batch insert, the first element decides the mapper for the whole list.
        boolean flag = getMapperClass(CyroRelUtil.getPOClass(boList.get(0).getClass())).batchUpdateMultilist(boList);
        return flag ? boList :null;
    }

    @Override
    public List<Object> selectMultilist(Object bo) {

        // The mapper is resolved from the PO class name derived from the BO's class name, not from
        // CyroRelUtil.getPOClass as the write methods do.
        CommonMapper mapper = getMapperClass(CyroRelUtil.getClass(CyroRelUtil.getPOClassNameUnderBO(bo.getClass().getName())));
        try {
            return mapper.selectMultilist(bo);
        } catch (PersistenceException e) {
            // The PersistenceException is not passed on, so only the query parameter is logged and
            // the SQL cause is lost. The caller gets a CyroRelException instead.
            logger.error("多表查询报错，查询参数："+bo);
            throw new CyroRelException(CyroRelErrorCode.SELECT_MULTILIST_SQL_ERROR);
        }
    }

    @Override
    public <T> int selectCount(T bo) {
        CommonMapper mapper = getMapperClass(CyroRelUtil.getClass(CyroRelUtil.getPOClassNameUnderBO(bo.getClass().getName())));
        try{
            // The mapper's count is returned as is, and a SQL failure becomes a CyroRelException
            // as in selectMultilist.
            return mapper.selectCountMultilist(bo);
        }catch (PersistenceException e) {
            logger.error("多表查询 count 报错，查询参数："+bo);
            throw new CyroRelException(CyroRelErrorCode.SELECT_MULTILIST_SQL_ERROR);
        }
    }

    @Override
    public List<Object> selectLikeMultilist(Object bo) {

        CommonMapper mapper = getMapperClass(CyroRelUtil.getClass(CyroRelUtil.getPOClassNameUnderBO(bo.getClass().getName())));
        try {
            return mapper.selectLikeMultilist(bo);
        }catch (PersistenceException e) {
            // Unlike selectMultilist, the exception itself is logged before the parameter.
            logger.error(e);
            logger.error("多表模糊查询报错，查询参数："+bo);
            throw new CyroRelException(CyroRelErrorCode.SELECT_MULTILIST_SQL_ERROR);
        }
    }

    @Override
    public <T> List<T> selectLazy(T bo, List<Class> showBOClassList) {
        CommonMapper mapper = getMapperClass(CyroRelUtil.getClass(CyroRelUtil.getPOClassNameUnderBO(bo.getClass().getName())));
        // There is no try block here, so a PersistenceException from the lazy query reaches the
        // caller unwrapped.
        return mapper.selectLazy(bo, showBOClassList);
    }

    @Override
    public <T> List<T> selectLikeLazy(T bo, List<Class> showBOClassList) {
        CommonMapper mapper = getMapperClass(CyroRelUtil.getClass(CyroRelUtil.getPOClassNameUnderBO(bo.getClass().getName())));
        return mapper.selectLikeLazy(bo,showBOClassList);
    }

    @Override
    public List<Object> selectAll(Class poClass, Class boClass) {
        try {
            // The mapper is chosen by poClass, and boClass is passed on to tell it which BO type
            // to build.
            return getMapperClass(poClass).selectAllMultilist(boClass);
        }catch (PersistenceException e){
            logger.error(e);
            logger.error("多表模糊查询报错，查询参数："+boClass);
            throw new CyroRelException(CyroRelErrorCode.SELECT_MULTILIST_SQL_ERROR);
        }
    }


    /**
     * 根据主键删除一个对象
     */
    @Override
    public boolean deleteByPrimaryKey(Class poClass, Object id) {
        // A row count of 0 means nothing matched the key.
        return getMapperClass(poClass).deleteByPrimaryKey(id) > 0;
    }

    /**
     * 根据ID删除并将删除的返回,没删除再返回null
     */
    @Override
    public Object deleteByPrimaryKeyReturn(Class poClass, Object id) {
        // The row is read before the delete so it can still be returned afterwards, when it would
        // no longer be found.
        Object po = selectByPrimaryKeyPrivate(poClass, id);
        return getMapperClass(poClass).deleteByPrimaryKey(id) > 0 ? po : null;
    }

    /**
     * 删除对象，返回删除结果
     */
    @Override
    public Object delete(Object po) {
        // tk.mybatis delete returns an int row count, which is boxed here, so 0 means nothing
        // matched.
        return getMapper(po).delete(po);
    }

    /**
     * 删除对象，返回删除的对象
     */
    @Override
    public List<Object> deletReturn(Object po) throws ClassNotFoundException {
        // The same po serves first as query criteria and then as delete criteria, so the returned
        // list shows what matched before the delete.
        List<Object> poList = selectPrivate(po);
        Object result = getMapper(po).delete(po);
        return null != result ? poList : null;
    }


    @Override
    public List<Object> deletForeignKeyReturn(Class poClass, Object foreignKey) {
        // A null example means poClass has no field annotated with ForeignKey, and then nothing is
        // read or deleted.
        Example example = getForeignKeyExample(poClass, foreignKey);
        if (null == example) {
            return null;
        }
        CommonMapper mapper = getMapperClass(poClass);
        // The select and the delete use the same Example, so the returned list holds the rows that
        // matched the foreign key.
        List<Object> poList = mapper.selectByExample(example);
        Object result = mapper.deleteByExample(example);
        return null != result ? poList : null;
    }

    /**
     * 根据外键返回查找到的对象
     */
    @Override
    public List<Object> selectByForeignKey(Class poClass, Object foreignKey) {
        Example example = getForeignKeyExample(poClass, foreignKey);
        if (null == example) {
            return null;
        }
        Mapper mapper = getMapperClass(poClass);
        return mapper.selectByExample(example);
    }

    /**
     * Builds an equality condition on the ForeignKey field that CyroRelUtil finds. For example, a
     * field orderId with foreignKey 7 gives a query for rows where orderId equals 7.
     */
    private Example getForeignKeyExample(Class poClass, Object foreignKey) {
        Example example = new Example(poClass);
        Example.Criteria criteria = example.createCriteria();
        Field field = CyroRelUtil.getAFieldByAnnotaion(poClass, ForeignKey.class);
        if (null == field) {
            return null;
        }
        // The Java field name is used, and tk.mybatis maps it to its column.
        criteria.andEqualTo(field.getName(), foreignKey);
        return example;
    }

    /**
     * 插入对象，失败返回null
     */
    @Override
    public Object insert(Object po) {
        return getMapper(po).insert(po) > 0 ? po : null;
    }

    /**
     * 插入选择的字段，失败返回null
     */
    @Override
    public Object insertSelective(Object po) {
        if (null != po) {
            // A List passed in as po is sent to insertSelectiveList instead of being treated as
            // one PO.
            if (po instanceof List) {
                List<Object> poList = (List) po;
                return insertSelectiveList(poList);
            }
            return getMapper(po).insertSelective(po) > 0 ? po : null;
        }
        return null;
    }

    /**
     * 一次插入多个对象
     */
    @Override
    public List<Object> insertSelectiveList(List<Object> poList) {
        // An empty list gives null, which is the same result as a failed insert.
        if (poList.size() > 0) {
            int count = 0;
            for (Object onePO : poList) {
                // Each element is inserted on its own with the mapper of the first element. For 3
                // POs where one insert affects 0 rows, count is 2, so null is returned.
                count += getMapper(poList.get(0)).insertSelective(onePO);
            }
            return count == poList.size() ? poList : null;
        }
        return null;
    }

    @Override
    public List<Object> select(Object po) {
        return selectPrivate(po);
    }

    private List<Object> selectPrivate(Object po) {
        // tk.mybatis select uses the non-null properties of po as equality conditions.
        return getMapper(po).select(po);
    }


    @Override
    public Object selectByPrimaryKey(Class poClass, Object id) {
        return getMapperClass(poClass).selectByPrimaryKey(id);
    }

    private Object selectByPrimaryKeyPrivate(Class poClass, Object id) {
        return getMapperClass(poClass).selectByPrimaryKey(id);
    }

    /**
     * 根据主键更新对象，失败返回null
     */
    @Override
    public Object updateByPrimaryKeySelective(Object po) {
        if (null != po) {
            // An empty list updates nothing and gives null, as a failed update does.
            if (po instanceof List) {
                // Each element is updated through updateList, which calls this method again for
                // every element.
                return ((List) po).size() > 0 ? updateList((List) po) : null;
            }
            return getMapper(po).updateByPrimaryKeySelective(po) > 0 ? po : null;
        }
        return null;
    }

    private List<Object> updateList(List poList) {
        int count = 0;
        for (Object onePO : poList) {
            // Each element is counted as 1 when its update returns non-null. For 4 elements with
            // one failure, count is 3 and the result is null.
            count += null != updateByPrimaryKeySelective(onePO) ? 1 : 0;
        }
        return count == poList.size() ? poList : null;
    }

    private Object getPrimaryKey(Object po) {
        return ClassUtil.getFieldValue("id", po);
    }

    /**
     * The runtime class of po must itself be the PO class, because no BO-to-PO step happens here.
     */
    private CommonMapper getMapper(Object po) {
        return getMapperClass(po.getClass());
    }

    private CommonMapper getMapperClass(Class poclass) {
        return getCommonMapper(poclass.getName());
    }

    private CommonMapper getCommonMapper(String poClassName) {
        // The mapper class name is derived from the PO class name by CyroRelUtil.
        String mapperClassName = CyroRelUtil.getMapperClassNameBesidePO(poClassName);
        Class<?> aClass = getClassMap().get(mapperClassName);
        // Returns null when no registered mapper has that name, and callers then fail when they
        // call the mapper.
        return null != aClass ? (CommonMapper) sqlSessionTemplate.getMapper(aClass) : null;
    }

    // Mapper classes registered with MyBatis, keyed by class name; filled on first use
    private synchronized Map<String, Class<?>> getClassMap() {
        // The map is filled only while it is empty, so mappers registered after the first lookup
        // are never added. The lock keeps a second thread from reading it half filled.
        if (classMap.size() < 1) {
            // The MapperRegistry lists every mapper interface that MyBatis has registered at the
            // time of this first call.
            Collection<Class<?>> classes = sqlSessionTemplate.getConfiguration().getMapperRegistry().getMappers();
            for (Class oneClass : classes) {
                classMap.put(oneClass.getName(), oneClass);
            }
        }
        return classMap;
    }
}
