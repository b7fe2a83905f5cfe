package com.bytedance.ies.android.base.runtime.permission

interface PermissionResultListener {
    fun onPermissionsGranted()

    /**
     * Receives only the names that were denied.
     */
    fun onPermissionsDenied(permissions: Array<out String>)
}
