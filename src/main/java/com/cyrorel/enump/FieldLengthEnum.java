package com.cyrorel.enump;

/**
 * @Description 各字段类型的默认长度
 */
public enum FieldLengthEnum {
    String(255),
    Date(0),
    Time(0),
    Timestamp(0),
    Short(0),
    Integer(11),
    Float(0),
    Double(11),
    Long(20),
    BigInteger(20),
    BigDecimal(10),
    Boolean(4),
    Clob(2),
    Blob(2);

    /**
     * Despite the name, this holds a default column length, such as 255 for String.
     */
    private int mysqlType;

    FieldLengthEnum(int mysqlType) {
        this.mysqlType = mysqlType;
    }

    public int getMysqlType() {
        return mysqlType;
    }

    /**
     * Mutates the shared enum constant, so the change affects every user in the JVM.
     */
    public FieldLengthEnum setMysqlType(int mysqlType) {
        this.mysqlType = mysqlType;
        return this;
    }

}
