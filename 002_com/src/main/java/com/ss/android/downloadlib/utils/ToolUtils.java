package com.ss.android.downloadlib.utils;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * Small helpers of the library.
 */
public class ToolUtils {

    private ToolUtils() {
    }

    public static void safePut(JSONObject jsonObject, String key, Object value) {
        if (jsonObject == null || key == null) {
            return;
        }
        try {
            jsonObject.put(key, value);
        } catch (JSONException e) {
            TLogger.d("safePut " + key + " failed: " + e);
        }
    }

    /** The value of the query parameter key in a URL or path with a query, or null. */
    public static String getQueryMap(String url, String key) {
        if (url == null || key == null) {
            return null;
        }
        int start = url.indexOf('?');
        String query = start >= 0 ? url.substring(start + 1) : url;
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            String name = index >= 0 ? pair.substring(0, index) : pair;
            if (key.equals(Uri.decode(name))) {
                return index >= 0 ? Uri.decode(pair.substring(index + 1)) : "";
            }
        }
        return null;
    }

    /** Free bytes of the external storage, or defaultValue when they can't be read. */
    public static long getExternalAvailableSpaceBytes(long defaultValue) {
        try {
            File directory = Environment.getExternalStorageDirectory();
            return new StatFs(directory.getPath()).getAvailableBytes();
        } catch (Throwable e) {
            return defaultValue;
        }
    }

    /** Total bytes of the file system of the file, or 0 when they can't be read. */
    public static long getTotalSpaceBytes(File file) {
        try {
            return new StatFs(file.getPath()).getTotalBytes();
        } catch (Throwable e) {
            return 0L;
        }
    }

    /** Bytes as whole megabytes; a negative size reads as 0. */
    public static long getReportableSpaceMB(long bytes) {
        return bytes <= 0 ? 0L : bytes / 1024 / 1024;
    }
}
