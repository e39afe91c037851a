/*
 * Reflection helpers that read and write an object's fields by name and sort fields by type and
 * annotation. Lookup goes through getField, which searches only the fields declared on the
 * object's own runtime class, so inherited fields are not found. For a missing field or a null
 * object, reads give null and writes do nothing. judgeIfObject builds on getFieldClass, which
 * unwraps a List field to its element type through getListFieldClass.
 */
package com.cyrorel.Util;

import com.cyrorel.annotaion.ForeignKey;
import com.cyrorel.annotaion.IgnoreParam;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import javax.persistence.Id;

/**
 * 类与属性的反射工具类
 */
public class ClassUtil {

    /**
     * 按属性名取对象的属性值，对象为空或没有该属性时返回null
     * @param name
     * @param obj
     * @return
     */
    public static Object getFieldValue(String name, Object obj) {
        Field field = getField(obj, name);
        try {
            return null == field ? null : field.get(obj);
        } catch (IllegalAccessException e) {
            // Access failures also give null, so a caller cannot tell a failed read from a field
            // that really holds null.
            return null;
        }
    }

    /**
     * 按属性名给对象的属性赋值，对象没有该属性时不赋值
     * @param obj
     * @param value
     * @param name
     */
    public static void setField(Object obj, Object value, String name) {
        Field field = getField(obj, name);
        try {
            if (null != field) {
                field.set(obj, value);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 按属性的名字赋值，属性可以来自另一个类（例如BO的属性赋给PO）
     * @param obj
     * @param value
     * @param field
     */
    public static void setField(Object obj, Object value, Field field) {
        // Only the name of the given field is used; it is looked up again on obj's class, so a
        // field of another class can feed the value as long as the names match.
        setField(obj, value, field.getName());
    }

    private static Field getField(Object obj, String name) {
        if (null == obj) {
            return null;
        }
        try {
            // getDeclaredField does not search superclasses, so a field inherited from a parent
            // class is treated as missing.
            Field field = obj.getClass().getDeclaredField(name);
            // Needed because the fields read and written here are usually private.
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            return null;
        }
    }

    /**
     * 判断属性是否被@IgnoreParam忽略
     * @param field
     * @return
     */
    public static boolean judgeIsIgnore(Field field) {
        return field.isAnnotationPresent(IgnoreParam.class);
    }

    /**
     * 判断属性是否为对象（子BO或子BO的List），而不是简单值
     * @param field
     * @return
     */
    public static boolean judgeIfObject(Field field) {
        Class fieldClass = getFieldClass(field);
        // Examples: int is primitive, String and Date start with "java.", and List<String> unwraps
        // to String, so all give false. A BOBook field, or List<BOBook> unwrapped to BOBook, gives
        // true. A raw List unwraps to null and so gives false.
        return null != fieldClass && !fieldClass.isPrimitive() && !fieldClass.getName().startsWith("java.");
    }

    /**
     * 判断属性是否为List
     * @param field
     * @return
     */
    public static boolean judgeIfList(Field field) {
        return List.class.isAssignableFrom(field.getType());
    }

    /**
     * 获取List属性的泛型类，不是List时返回null
     * @param field
     * @return
     */
    public static Class getListFieldClass(Field field) {
        if (judgeIfList(field) && field.getGenericType() instanceof ParameterizedType) {
            // Only the first type argument is taken, and it is cast straight to Class, so this
            // expects a plain class such as List<BOBook>.
            return (Class) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        }
        return null;
    }

    /**
     * 获取属性的类，List取其泛型类
     * @param field
     * @return
     */
    public static Class getFieldClass(Field field) {
        return judgeIfList(field) ? getListFieldClass(field) : field.getType();
    }

    public static boolean judgeIfId(Field field) {
        return field.isAnnotationPresent(Id.class);
    }

    public static boolean judgeIfForeignKey(Field field) {
        return field.isAnnotationPresent(ForeignKey.class);
    }
}
