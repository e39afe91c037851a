/*
 * Constants named after Java types, each giving a MySQL and an Oracle column type. Several types
 * share one result, for example Long and BigInteger both give BIGINT, and Clob gives BLOB on MySQL
 * but CLOB on Oracle.
 */
package com.cyrorel.enump;

/**
 * @Description 各字段类型对应的数据库类型，MySQL 类型名同时用作 mapper XML 的 jdbcType
 */
public enum FieldTypeEnum {
    String("VARCHAR", "VARCHAR2"),
    Date("TIMESTAMP", "DATE"),
    Time("TIME", "DATE"),
    Timestamp("TIMESTAMP", "TIMESTAMP"),
    Short("SMALLINT", "NUMBER"),
    Integer("INTEGER", "NUMBER"),
    Float("FLOAT", "BINARY_FLOAT"),
    Double("DOUBLE", "BINARY_DOUBLE"),
    Long("BIGINT", "NUMBER"),
    BigInteger("BIGINT", "NUMBER"),
    BigDecimal("DECIMAL", "NUMBER"),
    /**
     * Oracle gets NUMBER for Boolean, the same as for the integer types.
     */
    Boolean("BOOLEAN", "NUMBER"),
    Clob("BLOB", "CLOB"),
    Blob("BLOB", "BLOB");

    private String mysqlType;

    private String oracleType;

    FieldTypeEnum(String mysqlType, String oracleType) {
        this.mysqlType = mysqlType;
        this.oracleType = oracleType;
    }

    public String getMysqlType() {
        return mysqlType;
    }

    public String getOracleType() {
        return oracleType;
    }
}
