/*
 * Keeps a default column length for each Java type name, read through getLength.
 */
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

    private int length;

    FieldLengthEnum(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    /**
     * Changes the length on the shared enum constant, so every later getLength call in the JVM
     * sees it; returns the constant for chaining.
     */
    public FieldLengthEnum setLength(int length) {
        this.length = length;
        return this;
    }

}
