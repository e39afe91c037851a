/*
 * Static helpers that test for null or emptiness, cast loosely typed values, read an object's @Id
 * value and turn underscore names into camelCase; none of them keep state.
 */
package com.cyrorel.Util;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.List;

import javax.persistence.Id;

public class ObjectUtils {
    /**
     * 判断是否为空，不为空，并且new的list不为空
     *
     * @param list
     * @return
     */
    public static boolean judgeList(List list) {
        // A list passes when it has at least one element, and a single element must also be
        // non-null; with two or more elements nothing is checked, so [null, null] passes.
        boolean flag = !isNull(list) && list.size() >= 1;
        if (flag && list.size() == 1) {
           return !isNull(list.get(0));
        }
        return flag;
    }

    /**
     * 判断是否为空
     *
     * @param obj
     * @return
     */
    public static boolean isNull(Object obj) {
        return null == obj;
    }

    /**
     * 判断是否为空
     *
     * @param str
     * @return
     */
    public static boolean isEmpty(String str) {
        // The string is trimmed first, so a blank string of spaces counts as empty.
        return null == str || "".equals(str.trim());
    }

    /**
     * 判断是否不为空
     *
     * @param obj
     * @return
     */
    public static boolean isNotNull(Object obj) {
        return null != obj;
    }

    /**
     * 获取对象的id
     *
     * @param object
     * @return
     */
    public static Object getObjId(Object object) {
        if (ObjectUtils.isNull(object)) {
            return null;
        }
        Field[] fields = object.getClass().getDeclaredFields();
        for (Field field : fields) {
            Annotation annotation = field.getAnnotation(Id.class);
            if (ObjectUtils.isNotNull(annotation)) {
                // Unlike CyroRelUtil.getObjID, a null object returns null here instead of
                // throwing.
                return ClassUtil.getFieldValue(field.getName(), object);
            }
        }
        return null;
    }

    /**
     * 判断是否为空,数组为null或其中有一个为null或空字符串，返回true
     *
     * @param objs
     * @return
     */
    public static boolean isNull(Object... objs) {
        // A single non-array argument binds to isNull(Object) above, so this overload runs only
        // for an array, no arguments or several arguments; isNull() is false.
        if (null == objs) {
            return true;
        }

        for (Object obj : objs) {
            // An empty string counts as null here, so isNull("a", "") is true, but a blank string
            // is not treated this way.
            if (null == obj || "".equals(obj)) {
                return true;
            }
        }
        return false;
    }

    public static Long parseLong(Object value) {
        // These are plain casts, not conversions: an Integer passed to parseLong throws
        // ClassCastException.
        return ObjectUtils.isNull(value) ? null : (Long) value;
    }

    public static Integer parseInteger(Object value) {
        return ObjectUtils.isNull(value) ? null : (Integer) value;
    }

    public static Double parseDouble(Object value) {
        return ObjectUtils.isNull(value) ? null : (Double) value;
    }

    public static String parseString(Object value) {
        return ObjectUtils.isNull(value) ? null : value.toString();
    }

    /**
     * 下划线转驼峰，例如 user_name --> userName
     *
     * @param str
     * @return
     */
    public static String lineToHump(String str) {
        StringBuilder hump = new StringBuilder();
        String[] words = str.split("_");
        // The first word is kept as is and empty words are skipped: user__name gives userName, and
        // _id gives Id.
        hump.append(words[0]);
        for (int i = 1; i < words.length; i++) {
            if (!words[i].isEmpty()) {
                hump.append(Character.toUpperCase(words[i].charAt(0))).append(words[i].substring(1));
            }
        }
        return hump.toString();
    }
}
