/*
 * Builds a nested result-map description for a BO class by reflecting over its declared fields.
 * getResultMap creates the root map and passes it to setResultMappingAndChildren. That method
 * turns plain fields into column mappings and object fields into child maps, built through
 * getChildResultMap and getResultMapByType, which call it again. One path list is shared down the
 * recursion: it gains the current class on entry and loses it on exit, so cycles are cut. Once a
 * map's mappings are set, the ones flagged as ids are also copied into a separate id list.
 */
package com.cyrorel.helper;

import com.cyrorel.Util.CyroRelUtil;
import com.cyrorel.Util.ClassUtil;
import com.cyrorel.Util.ConverJavaTypeToJdbcTypeUtil;
import com.cyrorel.Util.ObjectUtils;
import com.cyrorel.enump.ResultMapType;
import com.cyrorel.structure.bean.BOResultMap;
import com.cyrorel.structure.bean.BOResultMapping;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BOResultMapHelper {

    /**
     * Only the root map gets this id; child maps are identified by their property name instead.
     */
    private static final String DEFAULT_RESULT_MAP_ID = "BaseResultMap";

    /**
     * The root map's type is the full class name, and its id mappings can only be gathered after
     * the recursive walk has filled in its result mappings.
     */
    public static BOResultMap getResultMap(Class boClass) {
        BOResultMap resultMap = new BOResultMap();
        resultMap.setId(DEFAULT_RESULT_MAP_ID);
        resultMap.setType(boClass.getName());
        resultMap.setTableName(getResultMapTableName(boClass.getName()));
        resultMap.setResultMapType(ResultMapType.RESULT_MAP);
        setResultMappingAndChildren(resultMap, boClass, new ArrayList<>());
        resultMap.setIdResultMappings(getIdResultMapping(resultMap.getResultMappings()));
        return resultMap;
    }

    /**
     * A field whose class is already on the path from the root, the BO's own class or a parent's,
     * gets no nested result map, so the walk ends.
     */
    private static void setResultMappingAndChildren(BOResultMap resultMap, Class boClass, List<Class> pathClassList) {
        Field[] fields = boClass.getDeclaredFields();
        List<BOResultMap> children = new ArrayList<>();
        List<BOResultMapping> resultMappings = new ArrayList<>();
        // Adding the class before the loop and removing it after keeps only ancestors in the list.
        // So two sibling fields of the same class are both expanded, and a class that reappears in
        // another branch is expanded again there.
        pathClassList.add(boClass);
        for (Field aField: fields) {
            if (ClassUtil.judgeIsIgnore(aField)) {
                continue;
            }
            // Fields that judgeIfObject rejects become column mappings; accepted ones become child
            // maps, unless their class is on the path, in which case they are skipped entirely.
            if (!ClassUtil.judgeIfObject(aField)) {
                resultMappings.add(getResultMapping(aField, boClass.getSimpleName()));
            } else if (!pathClassList.contains(ClassUtil.getFieldClass(aField))) {
                children.add(getChildResultMap(aField, pathClassList));
            }
        }
        pathClassList.remove(boClass);
        children = parseAssociationAndCollectionList(children);
        // Children and mappings are set only when judgeList accepts the list; otherwise those
        // properties of the map are left untouched.
        if (ObjectUtils.judgeList(children)) {
            resultMap.setChildren(children);
        }
        if (ObjectUtils.judgeList(resultMappings)) {
            resultMap.setResultMappings(resultMappings);
        }
    }

    /**
     * Associations are moved ahead of collections. Because each association goes in with addFirst,
     * associations end up in reverse field order while collections keep theirs: A1, C1, A2, C2
     * becomes A2, A1, C1, C2.
     */
    private static List<BOResultMap> parseAssociationAndCollectionList(List<BOResultMap> children) {
        if (!ObjectUtils.judgeList(children)) {
            return null;
        }
        LinkedList<BOResultMap> boResultMaps = new LinkedList<>();
        for (BOResultMap one: children) {
            if (one.getResultMapType() == ResultMapType.ASSOCIATION) {
                boResultMaps.addFirst(one);
            } else {
                boResultMaps.addLast(one);
            }
        }
        return boResultMaps;
    }

    private static BOResultMapping getResultMapping(Field field, String simpleName) {
        BOResultMapping boResultMapping = new BOResultMapping();
        boResultMapping.setColumn(getColumn(field.getName(), simpleName));
        boResultMapping.setProperty(field.getName());
        boResultMapping.setIfId(ClassUtil.judgeIfId(field));
        boResultMapping.setJavaType(field.getType().getName());
        boResultMapping.setJdbcType(ConverJavaTypeToJdbcTypeUtil.convertToMySqlType(field));
        return boResultMapping;
    }

    private static String getColumn(String fieldName, String simpleName) {
        String name = CyroRelUtil.getUnderLine(fieldName);
        // Only a field whose converted name is exactly id is renamed: field id in class Order
        // gives column OrderId, while a field orderId keeps its converted name.
        return ("id".equals(name)) ? simpleName + "Id" : name;
    }

    private static BOResultMap getChildResultMap(Field field, List<Class> pathClassList) {
        // Only a field declared exactly as java.util.List is treated as a collection; any other
        // object type, including other collection classes, takes the association path.
        if ("java.util.List".equals(field.getType().getName())) {
            return getCollection(field, pathClassList);
        } else {
            return getAssociation(field, pathClassList);
        }
    }

    private static BOResultMap getAssociation(Field field, List<Class> pathClassList) {
        BOResultMap resultMap = getResultMapByType(field.getType(), field.getName(), ResultMapType.ASSOCIATION, pathClassList);
        // Associations also record the field's declared type as javaType; collections carry only
        // the element class from getListFieldClass, as ofType.
        resultMap.setJavaType(field.getType().getName());
        return resultMap;
    }

    private static BOResultMap getCollection(Field field, List<Class> pathClassList) {
        Class clazz = ClassUtil.getListFieldClass(field);
        return getResultMapByType(clazz, field.getName(), ResultMapType.COLLECTION, pathClassList);
    }

    private static BOResultMap getResultMapByType(Class clazz, String property, ResultMapType resultMapType, List<Class> pathClassList) {
        BOResultMap boResultMap = new BOResultMap();
        boResultMap.setProperty(property);
        boResultMap.setOfType(clazz.getName());
        boResultMap.setResultMapType(resultMapType);
        boResultMap.setTableName(getResultMapTableName(clazz.getName()));
        // The same path list is passed on, so the nested walk sees this branch's ancestors.
        setResultMappingAndChildren(boResultMap, clazz, pathClassList);
        boResultMap.setIdResultMappings(getIdResultMapping(boResultMap.getResultMappings()));
        return boResultMap;
    }

    private static List<BOResultMapping> getIdResultMapping(List<BOResultMapping> resultMappings) {
        List<BOResultMapping> idResultMappings = new ArrayList<>();
        for (BOResultMapping one: resultMappings) {
            if (one.isIfId()) {
                idResultMappings.add(one);
            }
        }
        // Returns null rather than an empty list when no mapping is flagged as an id.
        return (idResultMappings.size() > 0) ? idResultMappings : null;
    }

    private static String getResultMapTableName(String name) {
        return CyroRelUtil.getTableUnderLine(CyroRelUtil.getSimplePOClassName(name));
    }

}
