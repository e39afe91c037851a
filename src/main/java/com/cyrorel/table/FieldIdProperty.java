/*
 * Primary key column: a FieldProperty plus whether the key auto-increments.
 */
package com.cyrorel.table;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description 主键字段属性，increase 为是否自增
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FieldIdProperty extends FieldProperty {

    private boolean increase;
}
