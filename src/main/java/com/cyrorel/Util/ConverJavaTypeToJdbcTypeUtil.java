/*
 * Maps the Java type of a reflected field to a database column type name and a default column
 * length, both read from FieldTypeEnum and FieldLengthEnum. Every check compares the field's
 * declared class exactly, so a subclass or an unlisted type falls through to the default instead
 * of matching. convertToMySqlType and getDefaultLength test the same types in the same order and
 * must be kept in step, since AutoGenerateTableUtil calls both on each field. convertToOracleType
 * is a private counterpart that returns the enum's Oracle names.
 */
package com.cyrorel.Util;

import com.cyrorel.enump.FieldLengthEnum;
import com.cyrorel.enump.FieldTypeEnum;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

public class ConverJavaTypeToJdbcTypeUtil {
    /**
     * 解析对应java数据类型对应的mysql数据
     * @param type
     * @return
     */
    public static String convertToMySqlType(Field type) {
        //判断对应的类型数据
        if (type.getType().equals(String.class)) {
            return FieldTypeEnum.String.getMysqlType();
        } else if (type.getType().equals(Date.class)) {
            // Date here is java.util.Date from the imports, while Time and Timestamp are the
            // java.sql types and have their own branches.
            return FieldTypeEnum.Date.getMysqlType();
        } else if (type.getType().equals(Time.class)) {
            return FieldTypeEnum.Time.getMysqlType();
        } else if (type.getType().equals(Timestamp.class)) {
            return FieldTypeEnum.Timestamp.getMysqlType();
        } else if ((type.getType().equals(Long.class)) || (type.getType().equals(long.class))) {
            // Wrapper and primitive are tested together, so a Long field and a long field get the
            // same column type.
            return FieldTypeEnum.Long.getMysqlType();
        } else if ((type.getType().equals(Integer.class)) || (type.getType().equals(int.class))) {
            return FieldTypeEnum.Integer.getMysqlType();
        } else if (type.getType().equals(Double.class) || (type.getType().equals(double.class))) {
            return FieldTypeEnum.Double.getMysqlType();
        } else if (type.getType().equals(Float.class) || (type.getType().equals(float.class))) {
            return FieldTypeEnum.Float.getMysqlType();
        } else if (type.getType().equals(BigInteger.class)) {
            return FieldTypeEnum.BigInteger.getMysqlType();
        } else if (type.getType().equals(BigDecimal.class)) {
            return FieldTypeEnum.BigDecimal.getMysqlType();
        } else if (type.getType().equals(Boolean.class) || (type.getType().equals(boolean.class))) {
            return FieldTypeEnum.Boolean.getMysqlType();
        } else if (type.getType().equals(Short.class) || (type.getType().equals(short.class))) {
            return FieldTypeEnum.Short.getMysqlType();
        }else if (type.getType().equals(Clob.class)) {
            return FieldTypeEnum.Clob.getMysqlType();
        }else if (type.getType().equals(Blob.class)) {
            return FieldTypeEnum.Blob.getMysqlType();
        }
        // Any unlisted type, for example an enum, a Character or a byte[] field, becomes VARCHAR
        // instead of raising an error, so the table can still be built.
        return "VARCHAR";
    }

    /**
     * Returns the default column length by testing the types in the same order as
     * convertToMySqlType, so the length always belongs to the same enum constant as the chosen
     * type; the numbers themselves live in FieldLengthEnum.
     */
    public static int getDefaultLength(Field type){
        if (type.getType().equals(String.class)) {
            return FieldLengthEnum.String.getLength();
        } else if (type.getType().equals(Date.class)) {
            return FieldLengthEnum.Date.getLength();
        } else if (type.getType().equals(Time.class)) {
            return FieldLengthEnum.Time.getLength();
        } else if (type.getType().equals(Timestamp.class)) {
            return FieldLengthEnum.Timestamp.getLength();
        } else if ((type.getType().equals(Long.class)) || (type.getType().equals(long.class))) {
            return FieldLengthEnum.Long.getLength();
        } else if ((type.getType().equals(Integer.class)) || (type.getType().equals(int.class))) {
            // int and Integer share one length, just as they share one type in convertToMySqlType.
            return FieldLengthEnum.Integer.getLength();
        } else if (type.getType().equals(Double.class) || (type.getType().equals(double.class))) {
            return FieldLengthEnum.Double.getLength();
        } else if (type.getType().equals(Float.class) || (type.getType().equals(float.class))) {
            return FieldLengthEnum.Float.getLength();
        } else if (type.getType().equals(BigInteger.class)) {
            return FieldLengthEnum.BigInteger.getLength();
        } else if (type.getType().equals(BigDecimal.class)) {
            return FieldLengthEnum.BigDecimal.getLength();
        } else if (type.getType().equals(Boolean.class) || (type.getType().equals(boolean.class))) {
            return FieldLengthEnum.Boolean.getLength();
        } else if (type.getType().equals(Short.class) || (type.getType().equals(short.class))) {
            return FieldLengthEnum.Short.getLength();
        }else if (type.getType().equals(Clob.class)) {
            return FieldLengthEnum.Clob.getLength();
        }else if (type.getType().equals(Blob.class)) {
            return FieldLengthEnum.Blob.getLength();
        }
        // Goes with the VARCHAR fallback above, so an unlisted type gets the String length.
        return FieldLengthEnum.String.getLength();
    }

    /**
     * Has the same type checks and order as convertToMySqlType but returns the enum's Oracle
     * names, while its fallback is still the literal VARCHAR and not an enum value.
     */
    private static String convertToOracleType(Field type) {
        //判断对应的类型数据
        if (type.getType().equals(String.class)) {
            return FieldTypeEnum.String.getOracleType();
        } else if (type.getType().equals(Date.class)) {
            return FieldTypeEnum.Date.getOracleType();
        } else if (type.getType().equals(Time.class)) {
            return FieldTypeEnum.Time.getOracleType();
        } else if (type.getType().equals(Timestamp.class)) {
            return FieldTypeEnum.Timestamp.getOracleType();
        } else if ((type.getType().equals(Long.class)) || (type.getType().equals(long.class))) {
            return FieldTypeEnum.Long.getOracleType();
        } else if ((type.getType().equals(Integer.class)) || (type.getType().equals(int.class))) {
            return FieldTypeEnum.Integer.getOracleType();
        } else if (type.getType().equals(Double.class) || (type.getType().equals(double.class))) {
            return FieldTypeEnum.Double.getOracleType();
        } else if (type.getType().equals(Float.class) || (type.getType().equals(float.class))) {
            return FieldTypeEnum.Float.getOracleType();
        } else if (type.getType().equals(BigInteger.class)) {
            return FieldTypeEnum.BigInteger.getOracleType();
        } else if (type.getType().equals(BigDecimal.class)) {
            return FieldTypeEnum.BigDecimal.getOracleType();
        } else if (type.getType().equals(Boolean.class) || (type.getType().equals(boolean.class))) {
            return FieldTypeEnum.Boolean.getOracleType();
        } else if (type.getType().equals(Short.class) || (type.getType().equals(short.class))) {
            return FieldTypeEnum.Short.getOracleType();
        }else if (type.getType().equals(Clob.class)) {
            return FieldTypeEnum.Clob.getOracleType();
        }else if (type.getType().equals(Blob.class)) {
            return FieldTypeEnum.Blob.getOracleType();
        }
        return "VARCHAR";
    }
}
