/*
 * Finds, by reflection, the first field declared directly on a class that carries a given
 * annotation; inherited fields are not searched, and null comes back when none matches.
 */
package com.cyrorel.Util;

import java.lang.reflect.Field;

public class AnnotationUtil {
    /**
     * 迭代获取指定注解的属性
     * @param poClass
     * @param annotationClass
     * @return
     */
    public static Field getAnnotationField(Class poClass, Class annotationClass) {
        //获取该类的所有属性列表
        Field[] fields = poClass.getDeclaredFields();
        //遍历所有属性
        for (Field aField : fields) {
            //判断字段是否带有指定的注解
            if (null != aField.getAnnotation(annotationClass)) {
                return aField;
            }
        }
        return null;
    }

}
