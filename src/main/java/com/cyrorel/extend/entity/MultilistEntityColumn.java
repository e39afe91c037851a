package com.cyrorel.extend.entity;

import lombok.Data;

/**
 * @Description 多表查询的列信息
 */
@Data
public class MultilistEntityColumn {

    /** 列名 */
    private String column;

    /** 属性名 */
    private String property;

    /** 别名 */
    private String alias;

    /** java类型 */
    private String javaType;

    /** sql类型 */
    private String jdbcType;

    /** 是否主键字段 */
    private boolean id;

    /** 是否外键字段 */
    private boolean foreignKey;

    /** 外键列字段 */
    private MultilistEntityColumn foreignKeyColumn;

}
