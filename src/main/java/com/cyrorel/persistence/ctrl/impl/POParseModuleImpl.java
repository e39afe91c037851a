/*
 * Converts BO object graphs into PO instances, POMap description trees and parent/child lists, all
 * by reflection over the runtime class's own declared fields. Each field that
 * ClassUtil.judgeIsIgnore rejects is skipped, and ClassUtil.judgeIfObject sorts the rest into
 * scalar fields and object fields. Scalar fields are copied into a PO instance built by
 * getPOObject, while object fields become children. Three paths share these helpers: getBOFKMap
 * flattens a BO graph into (bo, parent) pairs, getPOMap builds POMap trees from instances or from
 * class structure, and getPO builds a POModule whose child POMaps come from object fields. PO
 * class names come from CyroRelUtil.getPOClassNameUnderBO, and class-based trees are cached in the
 * static classPOMap.
 */
package com.cyrorel.persistence.ctrl.impl;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.exception.CyroRelErrorCode;
import com.cyrorel.exception.CyroRelException;
import com.cyrorel.persistence.bo.BOForeignKeyModule;
import com.cyrorel.persistence.bo.POMap;
import com.cyrorel.persistence.bo.POModule;
import com.cyrorel.persistence.ctrl.intf.POParseModule;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * bo 转po 对象
 */
@Service
public class POParseModuleImpl implements POParseModule {

    /**
     * LogManager.getLogger() with no argument names the logger after the calling class;
     * getPOObject is the only place it is written to.
     */
    private Logger logger = LogManager.getLogger();

    /**
     * Static cache keyed by BO class name, shared by every instance of this service; a concurrent
     * map, so calls on several threads may read and fill it, and entries are never removed.
     */
    private static Map<String,POMap> classPOMap = new ConcurrentHashMap<>();

    @Override
    public List<BOForeignKeyModule> getBOFKMap(Object bo) {
        // For a non-null bo the list starts with the root, whose parent is null, followed by every
        // reachable descendant in depth-first pre-order.
        if( ObjectUtils.isNull(bo)){
            return null;
        }
        return getBOForeignKeyModuleList(bo);
    }

    @Override
    public List<BOForeignKeyModule> getBOListByParent(Object parentBO, List<BOForeignKeyModule> boForeignKeyModules) {
        // Parents are matched by reference with ==, not equals, so a BO that is equal to parentBO
        // but is a different instance matches nothing. Input order is kept, and the list must be
        // non-null.
        List<BOForeignKeyModule> children = new ArrayList<>();
        for(BOForeignKeyModule one:boForeignKeyModules){
            if( one.getParentBO() == parentBO) {
                children.add(one);
            }
        }
        return children;
    }

    /**
     * 讲list 中的parent bo set 到map 的key 中
     * @param boForeignKeyModules
     * @return
     */
    private Map<Object, List<BOForeignKeyModule>>  parseBOFKMap(List<BOForeignKeyModule> boForeignKeyModules) {
        // An empty list gives null rather than an empty map.
        if( ! ObjectUtils.judgeList(boForeignKeyModules) ){
            return null;
        }
        // Unlike getBOListByParent, a HashMap compares parents with equals and hashCode. The root
        // entry's null parent becomes a null key, which HashMap accepts.
        Map<Object, List<BOForeignKeyModule>> map = new HashMap<>();
        for(BOForeignKeyModule one:boForeignKeyModules){
            if( ! map.containsKey(one.getParentBO())){
                map.put(one.getParentBO(),new ArrayList<>());
            }
            map.get(one.getParentBO()).add(one);
        }
        return map;
    }

    /**
     * <bo ,parentBO>
     * @param bo
     * @return
     */
    private List<BOForeignKeyModule> getBOForeignKeyModuleList(Object bo) {
        if(ObjectUtils.isNull(bo)){
            return null;
        }
        List<BOForeignKeyModule> boForeignKeyModules = new ArrayList<>();
        // The root goes in first with a null parent, so a consumer can tell it apart from every
        // child entry.
        boForeignKeyModules.add(new BOForeignKeyModule(bo, null));
        // An identity-based set is built fresh for each call, so BOs that override equals are
        // still tracked by reference only.
        List<BOForeignKeyModule> children = getBOFKModuleChildren(bo, Collections.newSetFromMap(new IdentityHashMap<>()));
        if( ObjectUtils.judgeList(children)){
            boForeignKeyModules.addAll(children);
        }
        return boForeignKeyModules;
    }

    /**
     * 返回子节点
     * @param bo
     * @return
     */
    private List<BOForeignKeyModule> getBOFKModuleChildren(Object bo, Set<Object> pathBOSet) {
        // Only fields declared on the runtime class are walked; fields inherited from superclasses
        // are not visited. pathBOSet holds the BOs from the root down to this one, by identity, so
        // a reference back to one of them is not walked again.
        Field[] fields = bo.getClass().getDeclaredFields();
        List<BOForeignKeyModule> boForeignKeyModules = new ArrayList<>();
        // The BO is put on the path before its fields are walked, so a field that points back to
        // it or to any ancestor is not walked again. For example, with A -> B -> A, B's reference
        // to A is skipped.
        pathBOSet.add(bo);
        if(null != fields && fields.length > 0){
            for(Field aField:fields){
                if(! ClassUtil.judgeIsIgnore(aField)) {
                    aField.setAccessible(true);
                    if( ClassUtil.judgeIfObject(aField)){
                        Object childBO = ClassUtil.getFieldValue(aField.getName(),bo);
                        if( ObjectUtils.isNull(childBO) ){
                            continue;
                        }
                        // A List value is flattened: each element becomes its own entry with this
                        // bo as parent, and an empty list adds nothing.
                        if( childBO instanceof List) {
                            List<Object> objectList = (List) childBO;
                            if( ObjectUtils.judgeList(objectList) ) {
                                for(Object one:objectList){
                                    addBOFKModuleChildren(boForeignKeyModules, one, bo, pathBOSet);
                                }
                            }
                        }else{
                            addBOFKModuleChildren(boForeignKeyModules, childBO,bo, pathBOSet);
                        }
                    }
                }
            }
        }
        // The BO is removed again on the way out, so only cycles are cut. If A has two fields that
        // both point to C, C is listed twice, once for each field.
        pathBOSet.remove(bo);
        return boForeignKeyModules;
    }

    private void addBOFKModuleChildren(List<BOForeignKeyModule> boForeignKeyModules, Object childBO, Object parentBO, Set<Object> pathBOSet) {
        // The child entry is added before its own descendants, which gives the pre-order that
        // getBOFKMap returns.
        if( ! pathBOSet.contains(childBO)){
            boForeignKeyModules.add(new BOForeignKeyModule(childBO, parentBO));
            List<BOForeignKeyModule> children = getBOFKModuleChildren(childBO, pathBOSet);
            if( ObjectUtils.judgeList(children)){
                boForeignKeyModules.addAll(children);
            }
        }
    }

    @Override
    public POMap getPOMap(Object bo) {
        if(ObjectUtils.isNull(bo)){
            return null;
        }
        // recursionGetPOMap returns one POMap per element. When bo is a List that judgeList
        // accepts, only the first element's map is returned; for [x, y] that is x's map.
        return recursionGetPOMap(bo,null).get(0);
    }

    @Override
    public POMap getPOMap(Class boclass) {
        if(ObjectUtils.isNull(boclass)){
            return null;
        }

        // The cache is keyed by class name, and each build starts with an empty path list, so the
        // result does not depend on earlier calls.
        if( ! classPOMap.containsKey(boclass.getName())){
            POMap poMap = recursionGetPOMap(boclass,null,new ArrayList<>());
            classPOMap.put(boclass.getName(),poMap);
        }
        return classPOMap.get(boclass.getName());
    }

    @Override
    public List<POMap> getPOMapList(Object bo) {
        if(ObjectUtils.isNull(bo)){
            return null;
        }
        // bo must be a List, because the cast is unchecked only at the generic level and a
        // non-List value fails here.
        return recursionGetPOMapList( (List)bo);
    }

    private List<POMap> recursionGetPOMapList(List<Object> list){
        if( ! ObjectUtils.judgeList(list)){
            return null;
        }
        List<POMap> poMapList = new ArrayList<>();
        for(Object one:list){
            // Each element goes through getPOMap(Object), so an element that is itself a List
            // contributes only its first item's map. Null results are left out.
            POMap poMap = getPOMap(one);
           if(ObjectUtils.isNotNull(poMap)){
               poMapList.add(poMap);
           }
        }
        return poMapList;
    }

    /**
     * A tree built from a class carries boClass, className, fieldName and children only; po and bo
     * stay unset because there is no instance.
     */
    private POMap recursionGetPOMap(Class boClass,String fieldName,List<Class> pathClassList){
        POMap poMap = new POMap();
        poMap.setBoClass(boClass);
        setClassName(boClass,poMap);
        setChildern(boClass,poMap,pathClassList);
        poMap.setFieldName(fieldName);
        return poMap;
    }

    private List<POMap> recursionGetPOMap(Object bo,String fieldName){
        if(ObjectUtils.isNull(bo)){
            return null;
        }
        List<Object> objectList = new ArrayList<>();
        // A non-List value, or a List that judgeList rejects, is treated as a single object.
        if( bo instanceof List && ObjectUtils.judgeList((List<Object>)bo) ){
            objectList = (List<Object>)bo;
        }else{
            objectList.add(bo);
        }

        List<POMap> poMapList = new ArrayList<>();
        for(Object one:objectList){
            // Every element gets the same fieldName, so a List field yields several sibling POMaps
            // that share one field name.
            poMapList.add(recursionGetOnePOMap(one,fieldName));
        }
        return poMapList;
    }

    private POMap recursionGetOnePOMap(Object bo,String fieldName){
        POMap poMap = new POMap();
        setBOClass(bo,poMap);
        setClassName(bo.getClass(),poMap);
        // po holds only the scalar fields, copied by getPOByBO; object fields become child POMaps
        // in setChildern.
        poMap.setPo(getPOByBO(bo));
        setChildern(bo,poMap);
        poMap.setBo(bo);
        poMap.setFieldName(fieldName);
        return  poMap;
    }

    private void setChildern(Class<?> boClass, POMap poMap, List<Class> pathClassList) {
        Field[] fields = boClass.getDeclaredFields();
        if(null != fields && fields.length > 0){
            List<POMap> poMapList = new ArrayList<>();
            // The class goes on the path before its fields are visited and comes off at the end.
            // Two sibling fields of the same type, such as Item a and Item b, each get a subtree,
            // while a Node field inside Node is dropped.
            pathClassList.add(boClass);
            for(Field aField:fields){
                if(! ClassUtil.judgeIsIgnore(aField)) {
                    aField.setAccessible(true);
                    if( ClassUtil.judgeIfObject(aField)){
                        Class fieldClass = aField.getType();
                        if( ClassUtil.judgeIfList(aField) ) {
                            fieldClass = ClassUtil.getListFieldClass(aField);
                        }
                        // Children are described from the declared field type only; for a List
                        // field the element class is used, so the tree mirrors the class structure
                        // and recurses per nested object type. A field whose class is already on
                        // the path from the root, such as a tree node's own type, is left out.
                        if( pathClassList.contains(fieldClass)){
                            continue;
                        }
                        POMap fieldPOMap = recursionGetPOMap(fieldClass,aField.getName(),pathClassList);
                        if( ObjectUtils.isNull(fieldPOMap)){
                            continue;
                        }
                        poMapList.add(fieldPOMap);
                    }
                }
            }
            pathClassList.remove(boClass);
            // With no qualifying fields, childern is left unset rather than set to an empty list.
            if( ObjectUtils.judgeList(poMapList)) {
                poMap.setChildern(poMapList);
            }
        }
    }

    private void setChildern(Object bo, POMap poMap) {
        Field[] fields = bo.getClass().getDeclaredFields();
        if(null != fields && fields.length > 0){
            List<POMap> poMapList = new ArrayList<>();
            for(Field aField:fields){
                if(! ClassUtil.judgeIsIgnore(aField)) {
                    aField.setAccessible(true);
                    if( ClassUtil.judgeIfObject(aField)){
                        // A null field value makes recursionGetPOMap return null, and judgeList
                        // then drops it. A List value adds one POMap per element, all under this
                        // field's name.
                        Object fieldValue = ClassUtil.getFieldValue(aField.getName(),bo);
                        List<POMap> fieldPOMap = recursionGetPOMap(fieldValue,aField.getName());
                        if( ObjectUtils.judgeList(fieldPOMap)){
                            poMapList.addAll(fieldPOMap);
                        }
                    }
                }
            }
            if( ObjectUtils.judgeList(poMapList)) {
                poMap.setChildern(poMapList);
            }
        }
    }

    @Override
    public Object getPOByBO(Object bo) {
        // bo must be non-null. When no PO class exists for its class, null is returned and no
        // fields are read.
        Object po = getPOObject(bo.getClass().getName());
        if( ObjectUtils.isNotNull(po)){
            Field[] fields = bo.getClass().getDeclaredFields();
            if(null != fields && fields.length > 0){
                for(Field aField:fields){
                    if(! ClassUtil.judgeIsIgnore(aField)) {
                        aField.setAccessible(true);
                        // Only scalar fields are copied, and each is passed to ClassUtil.setField
                        // with the BO's Field object.
                        if(! ClassUtil.judgeIfObject(aField)){
                            Object fieldValue = ClassUtil.getFieldValue(aField.getName(),bo);
                            setBOValue2PO(po,fieldValue,aField);
                        }
                    }
                }
            }
        }
        return po;
    }
    private void setClassName(Class boClass,POMap poMap) {
        // className stores the derived PO class name, not the BO class name that boClass already
        // holds.
        String poClassName = CyroRelUtil.getPOClassNameUnderBO(boClass.getName());
        poMap.setClassName(poClassName);
    }
    private void setBOClass(Object bo,POMap poMap){
        poMap.setBoClass(bo.getClass());
    }

    @Override
    public POModule getPO(Object bo) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // A null bo is an error here, unlike the null returns of the getPOMap methods. A List is
        // merged into one POModule, and anything else is parsed as a single BO.
        if (ObjectUtils.isNull(bo)) {
            throw new CyroRelException(CyroRelErrorCode.PARSE_BO_TO_PO_NULL);
        }
        if (bo instanceof List) {
            List<Object> list = (List<Object>) bo;
            return getBOListMap(list);
        }
        return getOnePO(bo);
    }

    @Override
    public POModule getPOClass(Class boClass) throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        // The BO class needs an accessible no-argument constructor. Object fields of the new
        // instance are normally null, so each child POMap then holds only its PO class name, via
        // getObjectPO.
        Object bo = boClass.newInstance();
        return getPO(bo);
    }

    private POModule getBOListMap(List<Object> list) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        // An empty list gives null; getObjectPO then falls back to a POMap holding only the class
        // name.
        if (list.size() > 0) {
            POModule poModule = new POModule();
            for (Object oneBO : list) {
                POModule onePOModule = getOnePO(oneBO);
                poModule = setPOList(onePOModule, poModule);
            }
            return poModule;
        }
        return null;
    }

    //只会返回一条
    private POModule setPOList(POModule onePOModule, POModule poModule) {
        // The first element fixes the merged parent's class name and gives it an empty ArrayList
        // as po. Each element's parent PO is then appended, so two Orders give one parent whose po
        // is [po1, po2].
        if (null == poModule.getParentPO()) {
            poModule.setParentPO(new POMap(onePOModule.getParentPO().getClassName(), new ArrayList<>()));
        }
        addParentPO(onePOModule.getParentPO(), poModule);
        addChildPOList(onePOModule.getChildPOList(), poModule);
        return poModule;
    }

    private void addChildPOList(List<POMap> oneChildPOList, POModule poModule) {
        if (null != oneChildPOList && oneChildPOList.size() > 0) {
            for (POMap oneChildPO : oneChildPOList) {
                // When getChildPO returns null, a new accumulator is created with ArrayList's
                // class name and an empty ArrayList as its po, then registered on the module.
                POMap childPOList = poModule.getChildPO(oneChildPO.getClassName());
                if (null == childPOList) {
                    childPOList = new POMap(ArrayList.class.getName(), new ArrayList());
                    poModule.getChildPOList().add(childPOList);
                }
                List list = (List) childPOList.getPo();
                // A child whose po is a List is flattened into the accumulator; any other po, null
                // included, is added as one element.
                if( ( oneChildPO.getPo() instanceof List )&& null != oneChildPO.getPo()) {
                    list.addAll((List) oneChildPO.getPo());
                }else{
                    list.add(oneChildPO.getPo());
                }
            }
        }
    }


    private void addParentPO(POMap oneParentPO, POModule poModule) {
        // This list is the ArrayList that setPOList put into the merged parent on the first
        // element.
        List parentPOList = (List) poModule.getParentPO().getPo();
        parentPOList.add(oneParentPO.getPo());
    }

    private POModule getOnePO(Object oneBO) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        POModule poModule = new POModule();
        //组装父PO
        Object poObject = getPOObject(oneBO.getClass().getName());
        Field[] fields = oneBO.getClass().getDeclaredFields();
        if(null != fields && fields.length > 0){
            for(Field aField:fields){
                if(! ClassUtil.judgeIsIgnore(aField)) {
                    aField.setAccessible(true);
                    // The value is read for every non-ignored field, both object and scalar,
                    // before the two cases split.
                    Object fieldValue = ClassUtil.getFieldValue(aField.getName(),oneBO);
                    //如果包含object 属性,则说明这个属性需要组装到子PO中
                    if( ClassUtil.judgeIfObject(aField)){
                        // A null object field gives a POMap holding only the PO class name.
                        POMap oneChildPoMap = getObjectPO(CyroRelUtil.getPOClassNameUnderBO(getClassName(aField)),fieldValue);
                        oneChildPoMap.setFieldName(aField.getName());
                        // When getListFieldClass returns null, the field's declared type is
                        // recorded as boClass instead.
                        Class aFieldClass = ClassUtil.getListFieldClass(aField);
                        oneChildPoMap.setBoClass(aFieldClass == null? aField.getType():aFieldClass);
                        if(null != oneChildPoMap){
                            poModule.addChildPO(oneChildPoMap);
                        }
                    }else{
                        // When no PO class exists, scalar values are dropped, but child POMaps are
                        // still built from the object fields.
                        if(null != poObject) {
                            poObject = setBOValue2PO(poObject, fieldValue, aField);
                        }
                    }
                }
            }
            // The parent POMap is set only after all fields are processed, and it holds the PO
            // class name, the possibly null PO and the BO class.
            poModule.setParentPO(new POMap(CyroRelUtil.getPOClassNameUnderBO(oneBO.getClass().getName())
                    ,poObject,oneBO.getClass()));
            return poModule;
        }
        // A class with no declared fields gives null, which setPOList and getObjectPO must
        // tolerate.
        return null;
    }


    private String getClassName(Field aField){
        //检查属性是否为list 若为list 类型，则取泛型
        if("java.util.List".equals(aField.getType().getTypeName()) ){
            Type genericType = aField.getGenericType();
            if(null != genericType) {
                if (genericType instanceof ParameterizedType) {
                    ParameterizedType pt = (ParameterizedType) genericType;
                    //返回表示此类型实际类型参数的 Type 对象的数组。 List 取第一个
                    Class<?> actualTypeArgument = (Class<?>) pt.getActualTypeArguments()[0];
                    return actualTypeArgument.getName();
                }
            }
        }
        return aField.getType().getTypeName();
    }


    /**
     * 将 value 解析为父 PO；解析结果为 null 时返回只含类名的 POMap
     * @param className
     * @param value
     * @return
     * @throws ClassNotFoundException
     * @throws InstantiationException
     * @throws IllegalAccessException
     */
    private POMap getObjectPO(String className,Object value) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // Recurses through getPO, so a List value is merged as in getBOListMap and a nested object
        // is parsed as its own parent PO.
        POModule poModule = ObjectUtils.isNull(value) ? null : getPO(value);
        if(null != poModule){
            // Only the nested module's parent POMap is returned, so that module's own child POMaps
            // are not attached to the result.
            return poModule.getParentPO();
        }
        return new POMap(className,null);
    }

    /**
     * 将 bo 的属性值存入 po 中
     *
     * @param poObject
     * @param aField
     * @param value
     */
    private Object setBOValue2PO(Object poObject, Object value, Field aField) {
        // The same poObject is returned, so the reassignment in getOnePO keeps the same reference.
        ClassUtil.setField(poObject, value, aField);

        return poObject;
    }

    /**
     * 生成po 对象
     *
     * @param name
     * @return
     */
    private Object getPOObject(String name) {
        // name is a BO class name; it is mapped to the PO class name that is then loaded.
        String poClassName = CyroRelUtil.getPOClassNameUnderBO(name);
        try{
            // A missing PO class is a normal outcome and returns null silently; only instantiation
            // failures are logged. Uses the PO class's no-argument constructor; an abstract PO
            // class or one without an accessible constructor is logged and yields null.
            return Class.forName(poClassName).newInstance();
        }catch (ClassNotFoundException e){
           // A BO with no matching PO class yields null here; getPOByBO and getOnePO then copy no
           // scalar values.
           return null;
        }catch (IllegalAccessException | InstantiationException e){
            logger.error("instance po object error,className:" + poClassName);
            e.printStackTrace();
            return null;
        }
    }

}
