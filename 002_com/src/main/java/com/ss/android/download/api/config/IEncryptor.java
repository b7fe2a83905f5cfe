package com.ss.android.download.api.config;

/**
 * Encrypts data the library sends; handed on to the library as it is.
 */
public interface IEncryptor {
}
