/*
 * Stores, updates, deletes and reads business objects (BOs) that can hold nested child objects,
 * passing the database work to the injected POPersistenceBiz and using reflection to move field
 * values between a BO and its persistence object (PO). Inserting writes the parent first. Its id
 * is then copied into the @ForeignKey field of each child that POParseModule finds, and the
 * children are written one batch per class and recursed into, all inside one transaction. Reads
 * pass their results through parseIdNotNull, which sets a nested object field to null when the
 * nested object has no id. Lazy reads also clear nested fields whose class is not in the caller's
 * list of classes to show.
 */
package com.cyrorel.persistence.biz.impl;

import com.cyrorel.Util.AnnotationUtil;
import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.annotaion.ForeignKey;
import com.cyrorel.exception.CyroRelErrorCode;
import com.cyrorel.exception.CyroRelException;
import com.cyrorel.persistence.biz.intf.BOPersistenceBiz;
import com.cyrorel.persistence.bo.BOForeignKeyModule;
import com.cyrorel.persistence.bo.POMap;
import com.cyrorel.persistence.ctrl.intf.POParseModule;
import com.cyrorel.persistence.ctrl.intf.POPersistenceBiz;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Id;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * bo持久化impl
 */
@Service
public class BOPersistenceBizImpl implements BOPersistenceBiz {
    /**
     * Used only by selectCountByParam, to log its arguments before rethrowing.
     */
    private Logger logger = LogManager.getLogger();

    /**
     * Supplies the foreign-key modules of a BO (getBOFKMap) and picks out the direct children of a
     * given parent (getBOListByParent); only the insert path uses it.
     */
    @Autowired
    private POParseModule poParseModule;
    /**
     * Does the actual database work; each public method of this class ends in one of its calls.
     */
    @Autowired
    private POPersistenceBiz poPersistenceBiz;

    /**
     * 功能描述 添加一个 poMap，poMap可以是一个集合
     *
     * @param poMap
     * @param bo
     * @param foreignKey
     */
    private Object insertOnePOMapORList(POMap poMap, Object bo, Object foreignKey) {
        // When ObjectUtils.isNull reports the inputs as null, nothing is inserted and null is
        // returned; insertOnePOMap then writes that null back into the child field.
        if (ObjectUtils.isNull(poMap, bo)) {
            return null;
        }

        // A List BO is a one-to-many child: every element is inserted with the same parent foreign
        // key.
        if (bo instanceof List) {
            List<Object> list = (List<Object>) bo;
            for (Object one : list) {
                // The list is returned because each element is filled in place by insertOnePOMap.
                insertOnePOMap(poMap, one, foreignKey);
            }
            return list;
        } else {
            return insertOnePOMap(poMap, bo, foreignKey);
        }
    }

    /**
     * 功能描述  添加一个 poMap
     *
     * @param poMap
     * @param bo
     * @param foreignKey
     * @return
     */
    private Object insertOnePOMap(POMap poMap, Object bo, Object foreignKey) {
        // 1.获取本层 poMap对应的po ，并且将 父对象的外键传入到自己的 po 里面
        // 2.添加本层 po 并且获取到 自己的 主键ID
        // 3.将 自己的 主键ID 设置到 自己的bo中
        // 4.判断是否又第n层 poMap ，有的话就 取出 自己对应的字段值 进入 insertOnePOMapORList（poMap,childBO）
        Object parentPo = getPOByBO(bo, poMap.getPOClass());
        // The parent id passed down as foreignKey is placed into the PO before the insert, so the
        // written row carries it; setForeignKeyByPo leaves the PO unchanged when there is no key.
        setForeignKeyByPo(foreignKey, parentPo);
        // The returned PO is used from here on, so the @Id value read next comes from the inserted
        // object.
        parentPo = poPersistenceBiz.insertSelective(parentPo);
        String idFieldName = AnnotationUtil.getAnnotationField(parentPo.getClass(), Id.class).getName();
        Object parentPOID = ClassUtil.getFieldValue(idFieldName, parentPo);
        // Writes the id back under the PO's @Id field name, so the caller's BO holds the id after
        // the call.
        ClassUtil.setField(bo, parentPOID, idFieldName);
        if (ObjectUtils.judgeList(poMap.getChildern())) {
            for (POMap one : poMap.getChildern()) {
                // Each child POMap names the BO field that holds its child object or list. The
                // parent id becomes the children's foreign key, so children can only be inserted
                // after the parent has an id. The result is written back into the same field.
                Object childBO = ClassUtil.getFieldValue(one.getFieldName(), bo);
                childBO = insertOnePOMapORList(one, childBO, parentPOID);
                ClassUtil.setField(bo, childBO, one.getFieldName());
            }
        }
        return bo;
    }

    /**
     * 功能描述  设置 po中的 外键 值
     *
     * @param foreignKey
     * @param po
     */
    private void setForeignKeyByPo(Object foreignKey, Object po) {
        // At the top level there is no key, and then the PO is left as it is.
        if (ObjectUtils.isNull(foreignKey, po)) {
            return;
        }
        try {
            // getDeclaredField finds only fields declared directly on the PO's class, so an
            // annotated field inherited from a superclass ends in NoSuchFieldException, which is
            // printed and leaves the key unset.
            ClassUtil.setField(po, foreignKey, po.getClass().getDeclaredField(AnnotationUtil.getAnnotationField(po.getClass(), ForeignKey.class).getName()));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能描述
     * 由      bo      获取  po
     *
     * @param bo
     * @return
     */
    private Object getPOByBO(Object bo, Class poClass) {
        // Builds a fresh PO and copies the BO's plain fields into it one by one; nested objects
        // are left out.
        Object po = null;
        try {
            // Class.newInstance needs an accessible no-argument constructor; if it fails, the
            // stack trace is printed and null is returned.
            po = poClass.newInstance();
            Field[] fields = bo.getClass().getDeclaredFields();
            if (null != fields && fields.length > 0) {
                for (Field aField : fields) {
                    if (!ClassUtil.judgeIsIgnore(aField)) {
                        aField.setAccessible(true);
                        // Fields that ClassUtil.judgeIfObject flags are the ones parsePOMap2BO
                        // fills from child POMaps, so they are not copied into this PO.
                        if (!ClassUtil.judgeIfObject(aField)) {
                            Object fieldValue = ClassUtil.getFieldValue(aField.getName(), bo);
                            ClassUtil.setField(po, fieldValue, aField);
                        }
                    }
                }
            }
            return po;
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 功能描述
     * 将 childern 中字段名对应的 bo 设置到 bo 的该字段上
     *
     * @param bo
     * @param aField
     * @param childern
     */
    private void getChildrenField(Object bo, Field aField, List<POMap> childern) {
        // Collects the BO of every child POMap whose field name matches aField. A List field
        // receives them all, and any other field receives only the first. Example: two child maps
        // named for field x give a List field x both BOs, while a single-object field x keeps the
        // first and drops the second.
        if (ObjectUtils.judgeList(childern)) {
            List<Object> boList = new ArrayList<>();
            for (POMap one : childern) {
                if (aField.getName().equals(one.getFieldName())) {
                    boList.add(one.getBo());
                }
            }
            if (ObjectUtils.judgeList(boList)) {
                if (ClassUtil.judgeIfList(aField)) {
                    ClassUtil.setField(bo, boList, aField);
                } else {
                    ClassUtil.setField(bo, boList.get(0), aField);
                }
            }
        }
    }

    /**
     * Each element goes through insertSelective in turn. Null results are dropped, and if none
     * remain the method returns null rather than an empty list.
     */
    private Object insertSelectiveList(Object bo) {
        List<Object> list = (List<Object>) bo;
        List<Object> resultList = new ArrayList<>();
        for (Object one : list) {
            Object oneResult = insertSelective(one);
            if (!ObjectUtils.isNull(oneResult)) {
                resultList.add(oneResult);
            }
        }
        return ObjectUtils.judgeList(resultList) ? resultList : null;
    }


    /**
     * 功能描述
     * 添加 bo
     *
     * @param bo
     */
    @Override
    @Transactional
    public Object insertSelective(Object bo) {
        // A list is split into elements, and each element takes the single-object path below.
        if (bo instanceof List) {
            return insertSelectiveList(bo);
        }
        // The foreign-key modules are gathered once, before the multi-table insert, and the same
        // list is handed to every level of insertChildren.
        List<BOForeignKeyModule> foreignKeyModuleList = poParseModule.getBOFKMap(bo);
        // Writes the BO's own tables. A null result ends the call with null, and no children are
        // inserted.
        Object resultBO = poPersistenceBiz.insertSelectiveMultilist(bo);
        if (ObjectUtils.isNull(resultBO)) {
            return null;
        }
        // Throws when any descendant fails, so the transaction rolls back the rows already written.
        boolean flag = insertChildren(bo, foreignKeyModuleList);
        if (!flag) {
            throw new CyroRelException(CyroRelErrorCode.INSERT_CHILDREN_ERROR);
        }
        // Returns the same BO object that was passed in. insertChildren reads its id right after
        // the insert, so the BO must already carry that id by then.
        return bo;
    }

    /**
     * 功能描述
     * 递归插入所有 子类 BO
     *
     * @param parentBO
     * @param foreignKeyModuleList
     * @return
     */
    private boolean insertChildren(Object parentBO, List<BOForeignKeyModule> foreignKeyModuleList) {
        // The parent's id, read by CyroRelUtil.getObjID, becomes the foreign key of every direct
        // child at this level.
        Object foreignKey = CyroRelUtil.getObjID(parentBO);
        List<BOForeignKeyModule> children = poParseModule.getBOListByParent(parentBO, foreignKeyModuleList);
        // A BO with no children counts as success, and this is where the recursion stops.
        if (!ObjectUtils.judgeList(children)) {
            return true;
        }
        // getListBO stamps the foreign key into each child BO before any child is written.
        List<Object> boLsit = getListBO(children, foreignKey);
        // Children are inserted in one batch per class. A null result means some class batch
        // failed, so false is returned and insertSelective throws.
        List<Object> resultBOList = insertBOList(boLsit);
        if (ObjectUtils.judgeList(resultBOList)) {
            // Each inserted child then has its own children inserted, keyed by its own id, and
            // success needs every subtree to succeed. Example: three children where one subtree
            // fails gives a count of 2 out of 3, so the result is false; the loop still visits all
            // three.
            int count = 0;
            for (int i = 0; i < resultBOList.size(); i++) {
                count += insertChildren(resultBOList.get(i), foreignKeyModuleList) ? 1 : 0;
            }
            return count == resultBOList.size();
        } else {
            return false;
        }
    }

    /**
     * 功能描述
     * 添加一个 boLsit ，根据类型直接调用 poPersistenceBiz 插入。无需解析。
     *
     * @param boLsit
     * @return
     */
    private List<Object> insertBOList(List<Object> boLsit) {
        // Groups children by runtime class so that each class goes to insertSelectiveListMultilist
        // as one list. Example: [A1, B1, A2] becomes {A:[A1,A2], B:[B1]} with two batch calls, and
        // the original list is returned only if both return non-null. HashMap order means the
        // classes are written in no fixed order.
        Map<Class, List<Object>> boListMap = new HashMap<>();
        for (Object one : boLsit) {
            if (!boListMap.containsKey(one.getClass())) {
                boListMap.put(one.getClass(), new ArrayList<>());
            }
            boListMap.get(one.getClass()).add(one);
        }
        int count = 0;
        for (Class key : boListMap.keySet()) {
            count += poPersistenceBiz.insertSelectiveListMultilist(boListMap.get(key)) != null ? 1 : 0;
        }
        return count == boListMap.size() ? boLsit : null;
    }

    /**
     * 功能描述
     * 由 BOForeignKeyModule 获取 bo,并设置 外键值
     *
     * @param children
     * @param foreignKey
     * @return
     */
    private List<Object> getListBO(List<BOForeignKeyModule> children, Object foreignKey) {
        // Sets the parent id into each child BO's @ForeignKey field. The field must be declared
        // directly on the BO class; otherwise the exception is printed and the child is still
        // added without its key.
        List<Object> boList = new ArrayList<>();
        for (BOForeignKeyModule one : children) {
            Object oneBo = one.getBo();
            try {
                ClassUtil.setField(oneBo, foreignKey, oneBo.getClass().getDeclaredField(AnnotationUtil.getAnnotationField(oneBo.getClass(), ForeignKey.class).getName()));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            boList.add(oneBo);
        }
        return boList;
    }

    /**
     * 功能描述
     * 删除 bo
     *
     * @param boClass
     * @param id
     * @return
     */
    @Override
    @Transactional
    public boolean delete(Class boClass, Object id) {
        // Loads the BO by id first, so deleteMultilist receives the loaded object rather than just
        // the id. If nothing matches, bo is null and that null is what is passed on.
        Object bo = selectByPrimaryKey(boClass, id);
        return poPersistenceBiz.deleteMultilist(bo);

    }

    /**
     * 功能描述
     * 删除  bo
     *
     * @param boClass
     * @param idList
     * @param <T>
     * @return
     */
    @Override
    public <T> boolean batchDelete(Class boClass, List<T> idList) {
        // When the id list fails judgeList, false is returned before any lookup.
        if (!ObjectUtils.judgeList(idList)) {
            return false;
        }
        // Ids that match no row are skipped, so the batch delete covers only the BOs that were
        // found.
        List<Object> boList = new ArrayList<>();
        for (Object one : idList) {
            Object bo = selectByPrimaryKey(boClass, one);
            if (!ObjectUtils.isNull(bo)) {
                boList.add(bo);
            }
        }
        return poPersistenceBiz.batchDeleteMultilist(boList);
    }

    /**
     * 功能描述
     * 选择性删除
     *
     * @param bo
     * @param <T>
     * @return
     */
    @Override
    public <T> boolean selectDelete(T bo) {
        // The BO acts as a query example: every match that select returns is deleted in one batch.
        List<Object> boList = select(bo);
        return poPersistenceBiz.batchDeleteMultilist(boList);
    }

    /**
     * 功能描述
     * 获取 bo 中所有的 entityID
     *
     * @param bo
     * @param idMap
     * @param poMap
     */
    private void getIdMap(Object bo, Map<Class, Object> idMap, POMap poMap) {
        // Walks a BO tree along the POMap tree and records one id per PO class. Because the map is
        // keyed by class, for a list only the last element's id survives; later entries overwrite
        // earlier ones.
        if (bo instanceof List) {
            List<Object> list = (List) bo;
            for (Object one : list) {
                getOneBOIdMap(one, idMap, poMap);
            }
        } else {
            getOneBOIdMap(bo, idMap, poMap);
        }
    }

    private void getOneBOIdMap(Object bo, Map<Class, Object> idMap, POMap poMap) {
        // The id is read from the BO's @Id field but stored under the POMap's PO class.
        Object parentPOID = ClassUtil.getFieldValue(AnnotationUtil.getAnnotationField(bo.getClass(), Id.class).getName(), bo);
        idMap.put(poMap.getPOClass(), parentPOID);
        if (ObjectUtils.judgeList(poMap.getChildern())) {
            for (POMap one : poMap.getChildern()) {
                Object childBO = ClassUtil.getFieldValue(one.getFieldName(), bo);
                getIdMap(childBO, idMap, one);
            }
        }
    }

    /**
     * 功能描述
     * 更新bo
     *
     * @param bo
     * @return
     */
    @Override
    public Object updateByPrimaryKey(Object bo) {
        // A list goes to updateSelectiveList, which updates each element through
        // updateByPrimaryKeySelective. Only a single BO reaches updateMultilistAllowNull.
        if (bo instanceof List) {
            return updateSelectiveList(bo);
        }
        // Single BOs use updateMultilistAllowNull, while updateByPrimaryKeySelective calls
        // updateMultilist instead.
        return poPersistenceBiz.updateMultilistAllowNull(bo);
    }

    /**
     * 功能描述
     * 根据ID 更新bo
     *
     * @param bo
     */
    @Override
    public Object updateByPrimaryKeySelective(Object bo) {
        if (bo instanceof List) {
            return updateSelectiveList(bo);
        }
        return poPersistenceBiz.updateMultilist(bo);
    }

    /**
     * 功能描述
     * 批量更新 bo
     *
     * @param boList
     * @param <T>
     * @return
     */
    @Override
    public <T> List<T> batchUpdateByPrimaryKeySelective(List<T> boList) {
        // Null or empty input returns null without calling the persistence layer.
        if (!ObjectUtils.judgeList(boList)) {
            return null;
        }
        return poPersistenceBiz.batchUpdateMultilist(boList);
    }

    /**
     * 功能描述
     * 获取bo 的 poInfoMap
     *
     * @param bo
     * @param poMap
     * @param poInfoList
     */
    private void getPOInfoMap(Object bo, POMap poMap, List<Object> poInfoList) {
        // Flattens a BO tree into POs, depth first, with each parent before its children. Example:
        // a BO with child list [c1, c2] yields po, poC1, then c1's descendants, then poC2.
        if (bo instanceof List) {
            List<Object> list = (List) bo;
            for (Object one : list) {
                getOnePOInfoMap(one, poMap, poInfoList);
            }
        } else {
            getOnePOInfoMap(bo, poMap, poInfoList);
        }
    }

    /**
     * 功能描述
     * 获取 bo 的poinfomap
     *
     * @param bo
     * @param poMap
     * @param poInfoList
     */
    private void getOnePOInfoMap(Object bo, POMap poMap, List<Object> poInfoList) {
        Object po = getPOByBO(bo, poMap.getPOClass());
        poInfoList.add(po);
        if (ObjectUtils.judgeList(poMap.getChildern())) {
            for (POMap one : poMap.getChildern()) {
                Object childBO = ClassUtil.getFieldValue(one.getFieldName(), bo);
                // Null child fields are skipped here, whereas insertOnePOMap passes them on.
                if (ObjectUtils.isNotNull(childBO)) {
                    getPOInfoMap(childBO, one, poInfoList);
                }
            }
        }
    }

    /**
     * Each element is updated through updateByPrimaryKeySelective. Null results are dropped, and
     * if none remain the result is null rather than an empty list.
     */
    private Object updateSelectiveList(Object bo) {
        List<Object> list = (List<Object>) bo;
        List<Object> resultList = new ArrayList<>();
        for (Object one : list) {
            Object oneResult = updateByPrimaryKeySelective(one);
            if (!ObjectUtils.isNull(oneResult)) {
                resultList.add(oneResult);
            }
        }
        return ObjectUtils.judgeList(resultList) ? resultList : null;
    }

    /**
     * 功能描述
     * 根据主键（id）查询bo
     *
     * @param boClass
     * @param id
     * @return
     */
    @Override
    public Object selectByPrimaryKey(Class boClass, Object id) {
        try {
            // Builds an empty BO that holds only the id, to use as the query example. boClass
            // needs a no-argument constructor and an @Id field.
            Object bo = boClass.newInstance();
            Field field = AnnotationUtil.getAnnotationField(boClass, Id.class);
            ClassUtil.setField(bo, id, field.getName());
            List<Object> result = selectMultilist(bo);
            // If several rows match, only the first is returned. No match gives null, which
            // parseIdNotNull returns unchanged.
            return parseIdNotNull(ObjectUtils.judgeList(result) ? result.get(0) : null);
        } catch (InstantiationException | IllegalAccessException e) {
            // A reflective creation failure is printed, and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 功能描述
     * 批量查询 根据 id，查不到的 bo 不放入返回的bolist
     *
     * @param boClass
     * @param idList
     * @param <T>
     * @return
     */
    @Override
    public <T, F> List<T> selectByPrimaryKeyList(Class<T> boClass, List<F> idList) {
        // Queries once per id. Ids with no row are left out, so the result can be shorter than
        // idList and its positions need not line up with it.
        if (!ObjectUtils.judgeList(idList)) {
            return null;
        }
        List<T> boList = new ArrayList<>();
        for (Object one : idList) {
            T bo = (T) selectByPrimaryKey(boClass, one);
            if (!ObjectUtils.isNull(bo)) {
                boList.add(bo);
            }
        }
        return parseIdNotNull(boList);
    }

    /**
     * 功能描述
     * 选择性查询 bo
     *
     * @param bo
     * @return
     */
    @Override
    public List<Object> select(Object bo) {
        List<Object> boList = selectMultilist(bo);
        return parseIdNotNull(boList);
    }

    /**
     * 功能描述
     * 模糊查询 bo
     *
     * @param bo
     * @return
     */
    @Override
    public List<Object> selectLike(Object bo) {
        // Same clean-up as select, but the persistence layer runs its like-style query.
        List<Object> boList = poPersistenceBiz.selectLikeMultilist(bo);
        return parseIdNotNull(boList);
    }

    /**
     * 功能描述
     * 批量查询
     *
     * @param parentPOList
     * @param poMap
     * @return
     */
    private List<Object> getBOList(List<Object> parentPOList, POMap poMap) {
        // Each parent PO gets its own clone of the POMap template, because
        // selectOnePOMapByPrimaryKey replaces the children and sets the BO on whatever map it
        // receives.
        if (!ObjectUtils.judgeList(parentPOList)) {
            return null;
        }
        List<Object> boList = new ArrayList<>();
        for (Object po : parentPOList) {
            POMap temp = poMap.clone();
            temp.setPo(po);
            temp = selectOnePOMapByPrimaryKey(temp);
            if (!ObjectUtils.isNull(temp)) {
                boList.add(temp.getBo());
            }
        }
        return boList;
    }

    /**
     * 功能描述
     * 查询所有符合条件的bo
     *
     * @param boClass
     * @return
     */
    @Override
    public List<Object> selectAll(Class boClass) {
        // The PO class is derived from the BO class, and both classes are passed to the
        // persistence layer.
        List<Object> boList = poPersistenceBiz.selectAll(CyroRelUtil.getPOClass(boClass), boClass);
        return parseIdNotNull(boList);
    }

    /**
     * 功能描述
     * 由poMap 获取 bo
     *
     * @param poMap
     */
    private POMap selectOnePOMapByPrimaryKey(POMap poMap) {
        // Turns the map's PO into a BO. For each child template it loads the child POs whose
        // foreign key equals this PO's id, recursing through getNewChildren, and only then copies
        // values into the BO.
        if (ObjectUtils.isNull(poMap) || ObjectUtils.isNull(poMap.getPo())) {
            return null;
        }
        Object foreignKey = CyroRelUtil.getObjID(poMap.getPo());
        if (ObjectUtils.judgeList(poMap.getChildern())) {
            List<POMap> newChildren = new ArrayList<>();
            for (POMap one : poMap.getChildern()) {
                List<Object> childrenPo = poPersistenceBiz.selectByForeignKey(one.getPOClass(), foreignKey);
                List<POMap> tempList = getNewChildren(childrenPo, one);
                if (ObjectUtils.judgeList(tempList)) {
                    newChildren.addAll(tempList);
                }
            }
            // From here the children list holds one filled map per loaded child row, instead of
            // one template per child field. getChildrenField relies on this when it matches maps
            // to BO fields by name.
            poMap.setChildern(newChildren);
        }
        // A BO already on the map is filled in place; otherwise a new one is created, and a failed
        // creation leaves getBo null.
        if (ObjectUtils.isNull(poMap.getBo())) {
            try {
                poMap.setBo(poMap.getBoClass().newInstance());
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        parsePOMap2BO(poMap);
        return poMap;
    }

    /**
     * 功能描述
     * 为每个子 po 复制一份 poMap 并递归解析出其 bo
     *
     * @param childrenPo
     * @param poMap
     * @return
     */
    private List<POMap> getNewChildren(List<Object> childrenPo, POMap poMap) {
        // Returns null rather than an empty list when no child POs were found, and the caller then
        // adds nothing. The recursion goes as deep as the POMap tree.
        if (ObjectUtils.judgeList(childrenPo)) {
            List<POMap> newChildren = new ArrayList<>();
            for (Object onePO : childrenPo) {
                POMap temp = poMap.clone();
                temp.setPo(onePO);
                temp = selectOnePOMapByPrimaryKey(temp);
                if (!ObjectUtils.isNull(temp)) {
                    newChildren.add(temp);
                }
            }
            return newChildren;
        }
        return null;
    }

    /**
     * 功能描述
     * 将 po map 解析到 bo
     *
     * @param poMap
     */
    private POMap parsePOMap2BO(POMap poMap) {
        // Only fields declared on the BO's own class are visited. Plain fields are read from the
        // PO by the same name, and object fields come from the loaded children.
        Field[] fields = poMap.getBo().getClass().getDeclaredFields();
        for (Field aField : fields) {
            if (!ClassUtil.judgeIsIgnore(aField)) {
                if (ClassUtil.judgeIfObject(aField)) {
                    getChildrenField(poMap.getBo(), aField, poMap.getChildern());
                } else {
                    Object value = ClassUtil.getFieldValue(aField.getName(), poMap.getPo());
                    ClassUtil.setField(poMap.getBo(), value, aField);
                }
            }
        }
        return poMap;
    }

    /**
     * 功能描述
     * 查询可能有多张表的table
     *
     * @param bo
     * @return
     */
    @Override
    public List<Object> selectMultilist(Object bo) {
        // Unlike select, this returns the raw result without parseIdNotNull, so nested objects
        // without an id are left in place.
        return poPersistenceBiz.selectMultilist(bo);
    }

    /**
     * 功能描述
     * 根据 bo 的属性查询数据库的数量
     *
     * @param bo
     */
    @Override
    public <T> int selectCount(T bo) {
        return poPersistenceBiz.selectCount(bo);
    }

    /**
     * @param boClass
     * @param paramName  查询的属性的名字
     * @param paramValue 属性值
     * @param <T>
     * @return
     * @功能描述
     * <p>
     * 按照相关参数查询数据库的数量
     */
    @Override
    public <T> int selectCountByParam(Class<T> boClass, String paramName, Object paramValue) {
        // A reflective creation failure is logged with the arguments and rethrown as
        // SELECT_COUNT_PARAM_ERROR, whereas selectByPrimaryKey returns null in the same case.
        try {
            Object bo = boClass.newInstance();
            ClassUtil.setField(bo, paramValue, paramName);
            return poPersistenceBiz.selectCount(bo);
        } catch (InstantiationException | IllegalAccessException e) {
            logger.error("多表查询报错，查询参数 boClass：" + boClass + "\nparamName:" + paramName + "\nparamValue:" + paramValue);
            throw new CyroRelException(CyroRelErrorCode.SELECT_COUNT_PARAM_ERROR);
        }
    }

    /**
     * 懒加载查询
     *
     * @param bo
     * @param <T>
     * @return
     */

    @Override
    public <T> List<T> selectLazy(T bo) {
        // With only the BO's own class in the show list, every nested object field of another type
        // is cleared, so in effect only the top level comes back, plus any nested fields of that
        // same class.
        List<Class> boClassList = new ArrayList<>();
        boClassList.add(bo.getClass());
        return selectLazy(bo, boClassList);
    }


    @Override
    public <T> List<T> selectLikeLazy(T bo) {
        List<Class> boClassList = new ArrayList<>();
        boClassList.add(bo.getClass());
        return selectLikeLazy(bo, boClassList);
    }

    /**
     * 指定懒加载查询
     *
     * @param bo
     * @param showBOClassList
     * @param <T>
     * @return
     */
    @Override
    public <T> List<T> selectLazy(T bo, List<Class> showBOClassList) {
        // The persistence layer also receives the show list. The result is then trimmed by class
        // name and cleared of nested objects without an id, in that order.
        List<T> parentBOList = poPersistenceBiz.selectLazy(bo, showBOClassList);
        parseSelectLazy(parentBOList, getClassNameList(showBOClassList));
        return parseIdNotNull(parentBOList);
    }

    @Override
    public <T> List<T> selectLikeLazy(T bo, List<Class> showBOClassList) {
        List<T> parentBOList = poPersistenceBiz.selectLikeLazy(bo, showBOClassList);
        parseSelectLazy(parentBOList, getClassNameList(showBOClassList));
        return parseIdNotNull(parentBOList);
    }

    /**
     * 功能描述
     * 获取懒加载的 中 的 class名字 list
     *
     * @param showBOClassList
     * @return
     */
    private List<String> getClassNameList(List<Class> showBOClassList) {
        // An empty list gives null, which makes parseSelectLazy return at once, so no nested field
        // is cleared.
        if (!ObjectUtils.judgeList(showBOClassList)) {
            return null;
        }
        List<String> classNameList = new ArrayList<>();
        for (Class one : showBOClassList) {
            classNameList.add(one.getName());
        }
        return classNameList;
    }

    /**
     * 功能描述
     * 判断parentBO中对象属性的 ID 字段是否为空，为空的话则将该属性设置为null
     *
     * @param parentBO
     * @return
     */
    private <T extends Object> T parseIdNotNull(T parentBO) {
        // Accepts a single BO or a list and returns the same object it was given, changed in
        // place.
        if (ObjectUtils.isNull(parentBO)) {
            return parentBO;
        }
        if (parentBO instanceof List) {
            List<T> parentBOList = (List<T>) parentBO;
            if (ObjectUtils.judgeList(parentBOList)) {
                for (T one : parentBOList) {
                    parseOneIdNotNull(one);
                }
            }
        } else {
            parseOneIdNotNull(parentBO);
        }
        return parentBO;
    }

    /**
     * 功能描述
     * 判断 对象属性的主键是否为空，为空则将该属性设置为 null
     *
     * @param one
     * @param <T>
     */
    private <T> void parseOneIdNotNull(T one) {
        // For each non-ignored object field, the field is set to null if the nested object has a
        // null id; otherwise the check recurses into the nested value. Only fields declared on the
        // runtime class are checked.
        Field[] fields = one.getClass().getDeclaredFields();
        for (Field oneField : fields) {
            oneField.setAccessible(true);
            if (!ClassUtil.judgeIsIgnore(oneField) && ClassUtil.judgeIfObject(oneField)) {
                if (judgeObjectIsNull(oneField, one)) {
                    oneField.setAccessible(true);
                    try {
                        oneField.set(one, null);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Recursing applies the same check one level down, so the whole tree is pruned
                    // from the top.
                    parseIdNotNull(ClassUtil.getFieldValue(oneField.getName(), one));
                }
            }
        }
    }

    /**
     * 功能描述                                                  bo 的属性的主键是否为空
     * 判断 对象属性下面的 主键 是否为空
     *
     * @param oneField
     * @param one
     * @param <T>
     * @return
     */
    private <T> boolean judgeObjectIsNull(Field oneField, T one) {
        // A list field is judged by its first element only. [b1 with id 5, b2 with null id] counts
        // as present and is kept, while an empty or null list counts as null.
        Object bo = ClassUtil.getFieldValue(oneField.getName(), one);
        if (!ClassUtil.judgeIfList(oneField)) {
            return ObjectUtils.isNull(ObjectUtils.getObjId(bo));
        } else {
            List list = (List) bo;
            if (ObjectUtils.judgeList(list)) {
                return ObjectUtils.isNull(ObjectUtils.getObjId(list.get(0)));
            }
            return true;
        }
    }

    /**
     * 功能描述
     * 去除 指定查询的bo 中 不是指定的object 因为指定的 只有一个bo 所以把其余的bo全部给清空
     *
     * @param parentBO
     * @param showBOClassList
     */
    private <T> void parseSelectLazy(Object parentBO, List<String> showBOClassList) {
        // Without a BO or a show list the result is left untouched.
        if (ObjectUtils.isNull(parentBO) || !ObjectUtils.judgeList(showBOClassList)) {
            return;
        }

        if (parentBO instanceof List) {
            List<T> parentBOList = (List<T>) parentBO;
            if (ObjectUtils.judgeList(parentBOList)) {
                for (T one : parentBOList) {
                    parseOneSelectLazy(one, showBOClassList);
                }
            }
        } else {
            parseOneSelectLazy(parentBO, showBOClassList);
        }
    }

    private <T extends Object> void parseOneSelectLazy(T one, List<String> showBOClassList) {
        Field[] fields = one.getClass().getDeclaredFields();
        for (Field oneField : fields) {
            oneField.setAccessible(true);
            if (!ClassUtil.judgeIsIgnore(oneField) && ClassUtil.judgeIfObject(oneField)) {
                // The nested value is pruned before the field itself is tested, so its children
                // are cleared even if the field is set to null right after.
                parseSelectLazy(ClassUtil.getFieldValue(oneField.getName(), one), showBOClassList);
                parseOneFieldSelectLazy(oneField, one, showBOClassList);
            }
        }
    }

    /**
     * 功能描述
     * 设置此 field的对应 的值 如果不是需要的值，就为null；
     *
     * @param oneField
     * @param one
     * @param showBOClassList
     * @param <T>
     */
    private <T> void parseOneFieldSelectLazy(Field oneField, T one, List<String> showBOClassList) {
        // For a list field the element class is compared, and for any other field the declared
        // type. Matching uses fully qualified names, so a List<X> field survives only if X's name
        // is in the show list.
        String className = ClassUtil.judgeIfList(oneField) ? ClassUtil.getListFieldClass(oneField).getName() : oneField.getType().getName();
        if (showBOClassList.indexOf(className) == -1) {
            try {
                oneField.set(one, null);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

}
