/*
 * Unchecked exception holding either an error code, whose message becomes the exception message,
 * or free text without a code.
 */
package com.cyrorel.exception;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * @Description: 异常基类
 */
public class CyroRelException extends RuntimeException {

    /** 序列化 */
    private static final long serialVersionUID = 1L;

    private static final Logger logger = LogManager.getLogger();

    private CyroRelErrorCode errorCode;

    private int status = 500;


    public CyroRelException(CyroRelErrorCode errorCode) {
        super(errorCode.getMessage());
        this.errorCode = errorCode;
    }

    /**
     * Leaves errorCode null, so getErrorCode callers must handle null.
     */
    public CyroRelException(String message) {
        super(message);
        this.errorCode = null;
    }

    @Override
    public String toString() {
        // Logs the message at debug level on each call, then returns just the message without the
        // class name.
        logger.debug(getMessage());
        return getMessage();
    }

    public CyroRelErrorCode getErrorCode() {
        return this.errorCode;
    }

}
