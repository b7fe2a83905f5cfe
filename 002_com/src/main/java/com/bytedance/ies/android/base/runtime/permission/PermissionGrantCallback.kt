/*
 * Turns the permission depend's grant callback into a PermissionResultListener call by comparing
 * the requested permissions with those reported as granted.
 */
package com.bytedance.ies.android.base.runtime.permission

import android.app.Activity
import com.bytedance.ies.android.base.runtime.depend.IPermissionRequestCallback

class PermissionGrantCallback(private val activity: Activity, private val permissions: Array<out String>, private val listener: PermissionResultListener?) : IPermissionRequestCallback {

    override fun onPermissionsGrant(grantedPermissions: Array<out String>?) {
        val deniedPermissions = ArrayList<String>()
        permissions.forEach {
            // A null granted array adds nothing to the denied list, so it is reported as a full
            // grant.
            if (grantedPermissions != null && !grantedPermissions.contains(it)) {
                deniedPermissions.add(it)
            }
        }
        if (deniedPermissions.isNotEmpty()) {
            listener?.onPermissionsDenied(deniedPermissions.toTypedArray())
        } else {
            listener?.onPermissionsGranted()
        }
    }
}
