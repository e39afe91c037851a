/*
 * Table layout: the name, an optional key column, and the other columns kept separately.
 */
package com.cyrorel.table;

import java.util.List;

import lombok.Data;

/**
 * @Description 表属性：表名、主键与其余字段
 */
@Data
public class TableProperty {

    private String tableName;

    private FieldIdProperty fieldIdProperty;

    private List<FieldProperty> fieldPropertyList;
}
