package com.bytedance.ies.android.base.runtime

import com.bytedance.ies.android.base.runtime.depend.IPermissionDepend

/**
 * Holds the depends the host hands to the runtime. Until the host sets one, permissionDepend
 * returns null and callers fall back to their own path.
 */
object RuntimeHolder {

    private var permissionDependValue: IPermissionDepend? = null

    /**
     * Passing null takes the depend away again.
     */
    @JvmStatic
    fun setPermissionDepend(permissionDepend: IPermissionDepend?) {
        permissionDependValue = permissionDepend
    }

    @JvmStatic
    fun permissionDepend(): IPermissionDepend? {
        return permissionDependValue
    }
}
