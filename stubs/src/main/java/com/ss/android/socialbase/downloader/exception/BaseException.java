/*
 * Stand-in for the downloader's error (com.ss.android.socialbase.downloader.exception.BaseException):
 * an error code and a message.
 */
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {

    private final int errorCode;

    public BaseException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
