package com.cyrorel.extend.entity;

import java.util.List;

import lombok.Data;

/**
 * @Description 多表查询的表信息
 */
@Data
public class MultilistEntityTable {

    /** 表名 */
    private String tableName;

    /** 实体类 */
    private Class<?> entityClass;

    /** 表字段名 */
    private String fieldName;

    /** 属性字段集合 */
    private List<MultilistEntityColumn> propertyList;

    /** 主键字段集合 */
    private List<MultilistEntityColumn> primaryKeyList;

    /** 外键字段集合 */
    private List<MultilistEntityColumn> foreignKeyList;

    /** 子表 */
    private List<MultilistEntityTable> children;


}
