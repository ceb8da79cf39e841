/*
 * Small working replacement for xUtils 2 (not the original library).
 * The error handed to RequestCallBack.onFailure: an I/O error, or a response whose status is not 2xx.
 */
package com.lidroid.xutils.exception;

/**
 * No status code, unlike xUtils' getExceptionCode().
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
