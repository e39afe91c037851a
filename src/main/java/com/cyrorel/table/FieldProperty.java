/*
 * One column for the DDL builder; a length of 0 or less writes no length.
 */
package com.cyrorel.table;

import lombok.Data;

/**
 * @Description 表字段属性：列名、类型、长度、描述
 */
@Data
public class FieldProperty {

    private String name;

    private String type;

    private int length;

    private String description;
}
