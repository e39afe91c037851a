/*
 * Lombok bean pairing a property with a column, Java and JDBC type names, and an ifId flag.
 */
package com.cyrorel.structure.bean;

import lombok.Data;

@Data
public class BOResultMapping {

    private String property;

    private String column;

    private String javaType;

    private String jdbcType;

    private boolean ifId;

}
