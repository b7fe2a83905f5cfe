/*
 * Stand-in for the downloader's error (com.ss.android.socialbase.downloader.exception.BaseException):
 * what a completion handler may throw; nothing here throws one.
 */
package com.ss.android.socialbase.downloader.exception;

public class BaseException extends Exception {
}
