package com.ss.android.download.api.config;

/**
 * The host's space cleaner.
 */
public interface ICleanManager {

    /** Bytes the last clean scan found it could free. */
    long getLastScanSpaceSize();
}
