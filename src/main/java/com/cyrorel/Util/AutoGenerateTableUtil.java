/*
 * Builds a TableProperty description of a table from the JPA annotations on an entity class.
 * scanEntityAnno takes the table name from @Table and then hands each declared field to getAnno.
 * getAnno sends an @Id field to getFieldIdAnno, which stores it as the key, and a field with
 * @Column but no @Id to getFieldAnno, which appends it to the column list. Column types and
 * lengths come from ConverJavaTypeToJdbcTypeUtil, and a field with neither annotation is skipped.
 */
package com.cyrorel.Util;

import com.cyrorel.table.FieldIdProperty;
import com.cyrorel.table.FieldProperty;
import com.cyrorel.table.TableProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 自动生成表的相关配置信息
 */
public class AutoGenerateTableUtil {

    /**
     * 扫描实体类的注解
     */
    public static TableProperty scanEntityAnno(Class<?> aClass){
        TableProperty tableProperty = new TableProperty();
        //判断该类是否有Table注解
        boolean clzHasAnno = aClass.isAnnotationPresent(Table.class);
        // Without @Table the table name is left unset on the TableProperty, while the fields are
        // still scanned.
        if(clzHasAnno){
            //获取到注解
            Table annotation = aClass.getAnnotation(Table.class);
            //获取TableName。设置表名
            tableProperty.setTableName(annotation.name());
        }
        List<FieldProperty> fieldPropertyList=new ArrayList<FieldProperty>();
        //扫描这个类下的所有字段属性
        Field[] fields = aClass.getDeclaredFields();
        //遍历进行扫描
        for (Field field : fields) {
            // The same list is filled across all fields and attached to the TableProperty only
            // after the loop.
            getAnno(tableProperty, fieldPropertyList, field);
        }
        tableProperty.setFieldPropertyList(fieldPropertyList);
        return tableProperty;
    }

    private static void getAnno(TableProperty tableProperty, List<FieldProperty> fieldPropertyList, Field field) {
        boolean fieldIdHasAnno = field.isAnnotationPresent(Id.class);
        //判断主键
        if (fieldIdHasAnno){
            // Each call replaces the stored key, so if several fields carry @Id the last one
            // scanned wins.
            getFieldIdAnno(tableProperty, field);
        }

        //判断字段是否标注有Column注解
        boolean fieldHasAnno = field.isAnnotationPresent(Column.class);
        //排除id字段
        if(!fieldHasAnno||fieldIdHasAnno){
            return ;
        }
        getFieldAnno(fieldPropertyList, field);
    }

    /**
     * 获取字段的注解标签字段
     * @param fieldPropertyList
     * @param field
     */
    private static void getFieldAnno(List<FieldProperty> fieldPropertyList, Field field) {
        FieldProperty fieldProperty = new FieldProperty();
        Column fieldAnnotation = field.getAnnotation(Column.class);
        fieldProperty.setName(fieldAnnotation.name());
        //通过对应class的sql类型封装的工具类，获取对应mysql中数据库的字段

        fieldProperty.setType(ConverJavaTypeToJdbcTypeUtil.convertToMySqlType(field));
        fieldProperty.setLength(ConverJavaTypeToJdbcTypeUtil.getDefaultLength(field));
        // The JPA columnDefinition is kept as the description; JPA defaults it to an empty string
        // when the annotation does not set it.
        fieldProperty.setDescription(fieldAnnotation.columnDefinition());
        fieldPropertyList.add(fieldProperty);
    }

    /**
     * 获取主键id的注解标签字段
     * @param tableProperty
     * @param superField
     */
    private static void getFieldIdAnno(TableProperty tableProperty, Field superField) {
        FieldIdProperty fieldIdProperty = new FieldIdProperty();

        //获取内部的包含属性
        // Without a Column annotation the key column is named after the field.
        Column tableIdAnnotation = superField.getAnnotation(Column.class);
        fieldIdProperty.setName(null == tableIdAnnotation ? superField.getName() : tableIdAnnotation.name());
        //converJavaTypeToJdbcType 装换成自己的sql工具类，获取对应class所对应的sql类型
        fieldIdProperty.setType(ConverJavaTypeToJdbcTypeUtil.convertToMySqlType(superField));
        fieldIdProperty.setLength(ConverJavaTypeToJdbcTypeUtil.getDefaultLength(superField));
        fieldIdProperty.setDescription(null == tableIdAnnotation ? "" : tableIdAnnotation.columnDefinition());
        tableProperty.setFieldIdProperty(fieldIdProperty);
        GeneratedValue generatedValue = superField.getAnnotation(GeneratedValue.class);
        // Only the IDENTITY strategy marks the key as auto-increment; AUTO, SEQUENCE, TABLE or no
        // @GeneratedValue at all leave the flag unset.
        if (null != generatedValue && GenerationType.IDENTITY.equals(generatedValue.strategy())){
            fieldIdProperty.setIncrease(true);
        }
    }

}
