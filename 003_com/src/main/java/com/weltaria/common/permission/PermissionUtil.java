/*
 * Runtime-permission helpers: one filters a list down to the permissions not yet granted, the
 * other asks the system for them.
 */
package com.weltaria.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * The permissions not granted yet, null when none were given.
     */
    public static String[] getDeniedPermissions(Activity activity, String[] permissions) {
        // Null in gives null out. When every permission is granted, the result is an empty array,
        // not null.
        if (permissions == null) {
            return null;
        }
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied.toArray(new String[0]);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The answer arrives in the activity's onRequestPermissionsResult with this requestCode.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
