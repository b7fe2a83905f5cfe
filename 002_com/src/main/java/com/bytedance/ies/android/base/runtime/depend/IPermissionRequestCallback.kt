package com.bytedance.ies.android.base.runtime.depend

interface IPermissionRequestCallback {
    /**
     * Receives the permissions that were granted. Requested permissions missing from the array
     * count as denied.
     */
    fun onPermissionsGrant(grantedPermissions: Array<out String>?)
}
