/*
 * Builds, by reflection, a tree of MultilistEntityTable descriptions for an entity class: its
 * table name, its columns with JDBC type and alias, its primary and foreign key columns, and one
 * child table for each object or list field. Root tables are cached in a static map, and a
 * thread-local list of the classes now being built stops the recursion from going back into an
 * ancestor class. getEntityTableAndBOMap walks an entity object along that tree and groups the
 * objects that have an ID under their table, and getEntityTableAndBOMapList merges those groups
 * over many records. getChildrenEntityTableByClass copies a tree, keeping only the nodes whose
 * class is in an allowed list.
 */
package com.cyrorel.helper;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.extend.entity.MultilistEntityColumn;
import com.cyrorel.extend.entity.MultilistEntityTable;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

public class MultilistEntityHelper {
    /**
     * Root tables by class, filled on the first root request for a class and never removed in this
     * code; a class first seen only as a child is not stored here.
     */
    private static Map<Class<?>,MultilistEntityTable> multilistEntityTableMap=new HashMap<>();
    /** The classes whose tables are being built on this thread, from the root down. */
    private static final ThreadLocal<List<Class<?>>> buildingClassList=ThreadLocal.withInitial(ArrayList::new);
    /**
     * These are matched against Field.getType().getTypeName(), so primitive names and boxed class
     * names are both listed; for example, a long field has the type name "long" and maps to
     * NUMBER.
     */
    private static final String[] NUMBER_TYPE={"int","byte","short","long","float","double","java.lang.Integer","java.lang.Byte","java.lang.Short","java.lang.Long","java.lang.Float","java.lang.Double"};
    private static final String[] VARCHAR_TYPE={"char","java.lang.Character","java.lang.String"};
    private static final String[] TIMESTAMP_TYPE={"java.util.Date"};

    public static MultilistEntityTable getEntityTable(Class<?> entityClass){
        if(null==entityClass){
            return null;
        }
        // Only a root table is stored. A child table is built anew under each parent field: it
        // leaves out the fields that lead back to a class above it, and its field name is its own.
        boolean root=buildingClassList.get().isEmpty();
        // A root call for a class not yet cached builds the table and stores it, and a second root
        // call for that class skips straight to the cached tree; a nested call always builds.
        if(!root||ObjectUtils.isNull(multilistEntityTableMap.get(entityClass))){
            MultilistEntityTable table=new MultilistEntityTable();
            table.setEntityClass(entityClass);
            setTableName(table,entityClass);
            setPropertyList(table,entityClass);
            // Must run after setPropertyList, because it reads the property list that step fills
            // in.
            setPrimaryKeyListAndForeignKeyList(table);
            // The class is pushed before setChildren so that the recursive calls see themselves as
            // non-root and can skip this class; the finally pops it even when reflection throws,
            // because an entry left in the list would make every later call on this thread
            // non-root and bypass the cache.
            buildingClassList.get().add(entityClass);
            try{
                setChildren(table,entityClass);
            }finally{
                buildingClassList.get().remove(entityClass);
            }
            // A nested call returns before the put, so the cache holds only trees built from a
            // root call.
            if(!root){
                return table;
            }
            multilistEntityTableMap.put(entityClass,table);
        }
        return multilistEntityTableMap.get(entityClass);
    }

    /**
     *  获取MultilistEntityTable以及对应实体对象 映射
     * @param entity
     * @return
     */
    public static Map<MultilistEntityTable,List<Object>> getEntityTableAndBOMap(Object entity){
        // A null entity throws NullPointerException here, and a null result from getEntityTable
        // ends the call with null.
        MultilistEntityTable entityTable=getEntityTable(entity.getClass());
        if(ObjectUtils.isNull(entityTable)){
            return null;
        }
        Map<MultilistEntityTable,List<Object>> entityTableListMap=new HashMap<>();
        addEntityTableAndBOMap(entity,entityTable,entityTableListMap);
        return entityTableListMap;
    }
    private static void addEntityTableAndBOMap(Object entity, MultilistEntityTable entityTable, Map<MultilistEntityTable, List<Object>> entityTableListMap) {
        if(ObjectUtils.isNull(entity)){
            return ;
        }
        // A list is walked element by element, and each element is matched against the same child
        // table; a List for which judgeList is false goes to the else branch as one entity.
        if((entity instanceof List)&& ObjectUtils.judgeList((List<?>) entity)){
            for(Object oneEntity:(List<?>)entity){
                addOneEntityTableAndBOMap(oneEntity,entityTable,entityTableListMap);
            }
        }else {
            addOneEntityTableAndBOMap(entity,entityTable,entityTableListMap);
        }

    }
    /**
     * The walk follows the table tree and not the object itself: each child table's field name is
     * read from the entity by reflection, and the value is recursed into.
     */
    private static void addOneEntityTableAndBOMap(Object entity, MultilistEntityTable entityTable, Map<MultilistEntityTable, List<Object>> entityTableListMap) {
        setMapBO(entity,entityTable,entityTableListMap);
        List<MultilistEntityTable> children=entityTable.getChildren();
        if(ObjectUtils.judgeList(children)){
            for(MultilistEntityTable one :children){
                Object childEntity = ClassUtil.getFieldValue(one.getFieldName(),entity);
                addEntityTableAndBOMap(childEntity,one,entityTableListMap);
            }
        }
    }
    private static void setMapBO(Object entity, MultilistEntityTable entityTable, Map<MultilistEntityTable, List<Object>> entityTableListMap) {
        // An object without an ID is not recorded, but addOneEntityTableAndBOMap still walks its
        // children afterwards, so objects below it with IDs are still collected.
        if(ObjectUtils.isNull(CyroRelUtil.getObjID(entity))){
            return ;
        }
        // The list for each table is created on first use; an object reached twice is added twice.
        if(!entityTableListMap.containsKey(entityTable)){
            entityTableListMap.put(entityTable,new ArrayList<>());
        }
        entityTableListMap.get(entityTable).add(entity);
    }

    private static void setTableName(MultilistEntityTable table,Class<?> entityClass){
        String poClassName = CyroRelUtil.getSimplePOClassName(entityClass.getName());
        String tableName = CyroRelUtil.getTableUnderLine(poClassName);
        table.setTableName(tableName);
    }
    /**
     * getDeclaredFields returns only the class's own fields, so inherited fields give no columns;
     * object fields are left to setChildren.
     */
    private static void setPropertyList(MultilistEntityTable table, Class<?> entityClass) {
        List<MultilistEntityColumn> multilistEntityColumnList=new ArrayList<>();
        Field[] fields=entityClass.getDeclaredFields();
        for(int i=0;i<fields.length;i++){
            Field aField=fields[i];
            if(ClassUtil.judgeIsIgnore(aField)){
                continue;
            }
            if(!ClassUtil.judgeIfObject(aField)){
                MultilistEntityColumn column =getMultilistEntityColumn(aField);
                multilistEntityColumnList.add(column);
            }
            // The same list is set on every pass, so later columns are seen too; if every field is
            // ignored, the setter is never reached.
            table.setPropertyList(multilistEntityColumnList);
        }
    }

    /**
     * The id and foreign-key flags set here are what setPrimaryKeyListAndForeignKeyList later
     * sorts the columns by.
     */
    private static MultilistEntityColumn getMultilistEntityColumn(Field aField) {
        MultilistEntityColumn column =new MultilistEntityColumn();
        column.setProperty(aField.getName());
        column.setColumn(getColumn(aField));
        column.setId(ClassUtil.judgeIfId(aField));
        column.setForeignKey(ClassUtil.judgeIfForeignKey(aField));
        setJavaType(column,aField);
        setAlias(column,aField);
        return column;
    }

    private static void setAlias(MultilistEntityColumn column, Field aField) {
        Column annotation=aField.getAnnotation(Column.class);
        if(ObjectUtils.isNull(annotation)){
            return ;
        }
        column.setAlias(annotation.name());
    }
    /**
     * A type in none of the three lists leaves the JDBC type unset; a BigDecimal or boolean field,
     * for example, gets only its Java type name.
     */
    private static void setJavaType(MultilistEntityColumn column, Field aField) {
        if(Arrays.asList(NUMBER_TYPE).indexOf(aField.getType().getTypeName())!=-1){
            column.setJdbcType("NUMBER");
        }else if(Arrays.asList(VARCHAR_TYPE).indexOf(aField.getType().getTypeName())!=-1){
            column.setJdbcType("VARCHAR");
        }else if (Arrays.asList(TIMESTAMP_TYPE).indexOf(aField.getType().getTypeName())!=-1){
            column.setJdbcType("TIMESTAMP");
        }
        column.setJavaType(aField.getType().getTypeName());
    }

    private static String getColumn(Field aField) {
        String name=CyroRelUtil.parseMySqlKeyWord(aField.getName());
        // When parseMySqlKeyWord returns the name unchanged, it is converted to underscore form
        // instead. A changed (keyword-escaped) name is kept as it was returned, without underscore
        // conversion.
        name=aField.getName().equals(name)? CyroRelUtil.getUnderLine(aField.getName()):name;
        return name;
    }
    /**
     * A column flagged both id and foreign key goes into both lists; with an empty property list,
     * neither key list is set.
     */
    private static void setPrimaryKeyListAndForeignKeyList(MultilistEntityTable table){
        if(ObjectUtils.judgeList(table.getPropertyList())){
            List<MultilistEntityColumn> primaryKeyList=new ArrayList<>();
            List<MultilistEntityColumn> foreignKeyList=new ArrayList<>();
            for(MultilistEntityColumn one:table.getPropertyList()){
                if(one.isId()){
                    primaryKeyList.add(one);
                }
                if(one.isForeignKey()){
                    foreignKeyList.add(one);
                }
            }
            table.setPrimaryKeyList(primaryKeyList);
            table.setForeignKeyList(foreignKeyList);
        }

    }
    /**
     * For a list field the element class from getListFieldClass is used, so a List of items yields
     * a child table for the item class.
     */
    private static void setChildren(MultilistEntityTable table,Class<?> entityClass){
        List<MultilistEntityTable> children=new ArrayList<>();
        Field[] fields=entityClass.getDeclaredFields();
        for(int i=0;i<fields.length;i++){
            Field aField=fields[i];
            if(ClassUtil.judgeIsIgnore(aField)){
                continue;
            }
            if(!ClassUtil.judgeIfObject(aField)){
                continue;
            }
            Class aFieldClass = aField.getType();
            if(ClassUtil.judgeIfList(aField)){
                aFieldClass = ClassUtil.getListFieldClass(aField);
            }
            // A field of a class whose table is being built above, the entity's own type or a
            // parent's, such as a tree node's children, is not joined.
            if(buildingClassList.get().contains(aFieldClass)){
                continue;
            }

            // This recursion builds the child's own table for this field.
            MultilistEntityTable childTable=getEntityTable(aFieldClass);
            if(!ObjectUtils.isNull(childTable)){
                // Each nested call returns a fresh table, so two fields of the same class each
                // keep their own field name here.
                childTable.setFieldName(aField.getName());
                children.add(childTable);
            }
        }
        // Children are set only when at least one was found, and readers test them with judgeList.
        if(ObjectUtils.judgeList(children)){
            table.setChildren(children);
        }
    }
    /**
     * A child column whose name equals a parent column gets the child table name and an underscore
     * in front; for example, id in a child table order_item becomes order_item_id, and the new
     * name is then what the remaining parent columns are compared against.
     */
    private static void parseParentAndChildRepeatName(MultilistEntityTable parentTable,MultilistEntityTable childTable){
        List<MultilistEntityColumn> parentPropertyList=parentTable.getPropertyList();
        List<MultilistEntityColumn> childPropertyList=childTable.getPropertyList();
        if(ObjectUtils.judgeList(parentPropertyList)&&ObjectUtils.judgeList(childPropertyList)){
            for(MultilistEntityColumn oneChild:childPropertyList){
                for(MultilistEntityColumn oneParent:parentPropertyList){
                    if(oneChild.getColumn().equals(oneParent.getColumn())){
                        oneChild.setColumn(childTable.getTableName()+"_"+oneChild.getColumn());
                    }
                }
            }
        }
    }

    /**
     *  显示类类型有限制，返回限制类型
     * @param entityTable
     * @param showBOClassList
     * @return
     */
    public static MultilistEntityTable getChildrenEntityTableByClass(MultilistEntityTable entityTable, List<Class> showBOClassList) {
        // Returns null for a null table, an empty allowed list, or a root class that is not
        // allowed.
        if(ObjectUtils.isNull(entityTable) || !ObjectUtils.judgeList(showBOClassList)){
            return null;
        }
        // Classes are matched by their full name, not by Class identity.
        Map<String,Class> classMap=getClassMap(showBOClassList);
        if(classMap.containsKey(entityTable.getEntityClass().getName())){
            // newEntityTable copies everything except the children, which are rebuilt below from
            // the filtered subtree.
            MultilistEntityTable resultEntityTable=newEntityTable(entityTable);
            resultEntityTable.setChildren(getChildrenEntityTableByClass(entityTable,classMap));
            return resultEntityTable;
        }else {
            return null;
        }
    }

    private static List<MultilistEntityTable> getChildrenEntityTableByClass(MultilistEntityTable entityTable, Map<String, Class> classMap) {
        if(!ObjectUtils.judgeList(entityTable.getChildren())){
            return null;
        }
        List<MultilistEntityTable> resultChildren=new ArrayList<>();
        for(MultilistEntityTable one:entityTable.getChildren()){
            // A child whose class is not allowed is dropped together with its whole subtree, even
            // when its descendants are allowed.
            if(classMap.containsKey(one.getEntityClass().getName())){
                MultilistEntityTable resultEntityTable=newEntityTable(one);
                resultEntityTable.setChildren(getChildrenEntityTableByClass(one,classMap));
                resultChildren.add(resultEntityTable);
            }
        }
        // It gives null rather than an empty list, following setChildren's practice of leaving
        // children unset when there are none.
        return ObjectUtils.judgeList(resultChildren)?resultChildren:null;
    }

    private static MultilistEntityTable newEntityTable(MultilistEntityTable entityTable){
        MultilistEntityTable resultEntityTable=new MultilistEntityTable();
        resultEntityTable.setFieldName(entityTable.getFieldName());
        resultEntityTable.setEntityClass(entityTable.getEntityClass());
        resultEntityTable.setTableName(entityTable.getTableName());
        resultEntityTable.setPropertyList(entityTable.getPropertyList());
        resultEntityTable.setForeignKeyList(entityTable.getForeignKeyList());
        resultEntityTable.setPrimaryKeyList(entityTable.getPrimaryKeyList());
        return resultEntityTable;
    }

    private static Map<String,Class> getClassMap(List<Class> showBOClassList){
        Map<String,Class> classMap=new HashMap<>();
        for(Class one:showBOClassList){
            classMap.put(one.getName(),one);
        }
        return classMap;
    }

    /**
     * One table for each distinct runtime class among the records, taken through getEntityTable
     * and therefore from the root cache.
     */
    public static <T> Map<Class, MultilistEntityTable> getEntityTableMap(List<T> recordList) {
        Map<Class,MultilistEntityTable> entityTableMap=new HashMap<>();
        for(T one:recordList){
            Class entityClass =one.getClass();
            if(!entityTableMap.containsKey(entityClass)){
                MultilistEntityTable table=MultilistEntityHelper.getEntityTable(entityClass);
                entityTableMap.put(entityClass,table);
            }
        }
        return entityTableMap;
    }

    public static <T> Map<MultilistEntityTable, List<Object>> getEntityTableAndBOMapList(List<T> recordList) {
        // An empty recordList throws IndexOutOfBoundsException here; the first record's map
        // collects the groups of all later records.
        Map<MultilistEntityTable,List<Object>> entityTableListMap=getEntityTableAndBOMap(recordList.get(0));
        for(int i=1;i<recordList.size();i++){
            Map<MultilistEntityTable,List<Object>> temp = getEntityTableAndBOMap(recordList.get(i));
            addEntityTableAndBOMapList(entityTableListMap,temp);
        }
        return entityTableListMap;
    }

    private static void addEntityTableAndBOMapList(Map<MultilistEntityTable, List<Object>> entityTableListMap, Map<MultilistEntityTable, List<Object>> temp) {
        // Tables come from the shared cache, so a later record's table is the same key as the
        // first record's; a table that appears only in later records is added.
        for(MultilistEntityTable oneTemp:temp.keySet()){
            entityTableListMap.computeIfAbsent(oneTemp, key -> new ArrayList<>()).addAll(temp.get(oneTemp));
        }
    }
}
