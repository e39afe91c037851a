/*
 * Enumerates the library's error conditions, each carrying a readable message that
 * CyroRelException passes on as its exception message.
 */
package com.cyrorel.exception;

/**
 * @Description: 错误类, 收集软件系统里面的所有错误
 */
public enum CyroRelErrorCode {
    /**--------------- 对象转换异常 ---------------**/
    /** 对象转换时，BO为空 */
    PARSE_BO_TO_PO_NULL("BO转PO时，BO为空"),

    /** 参数错误 */
    // 新增
    INSERT_PAREMENT_ERROR("新增时，参数错误"),
    DELETE_PAREMENT_ERROR("删除时，参数错误"),
    UPDATE_PAREMENT_ERROR("更新时，参数错误"),
    INSERT_LIST_PAREMENT_ERROR("批量新增时，参数错误"),
    INSERT_CHILDREN_ERROR("新增时，子对象新增失败"),

    /** 扫描文件时，classpath路径不正确，未发现文件 */
    SCAN_CLASS_PATH_NOT_FOUND("扫描文件时，classpath路径未发现文件"),

    SELECT_MULTILIST_SQL_ERROR("多表查询，sql语句组成报错，请检查参数是否正常"),

    SELECT_COUNT_PARAM_ERROR("多表查询COUNT，传参报错，请检查参数是否正常"),

    PARAM_IS_NULL("方法传入参数为空");

    private String message;

    CyroRelErrorCode(String message) {
        this.setMessage(message);
    }

    public String getMessage() {
        return message;
    }

    /**
     * Mutates the shared constant, so a new message applies JVM-wide to every CyroRelException
     * built from this code afterwards.
     */
    public void setMessage(String message) {
        this.message = message;
    }
}
