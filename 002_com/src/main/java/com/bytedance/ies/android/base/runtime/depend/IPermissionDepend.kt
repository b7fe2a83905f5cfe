package com.bytedance.ies.android.base.runtime.depend

import android.app.Activity

/**
 * The host's own way of asking for permissions.
 */
interface IPermissionDepend {
    /**
     * Returns false to decline the request, and then the runtime asks through its own fragment.
     * After returning true the depend answers through callback.
     */
    fun requestPermission(activity: Activity, callback: IPermissionRequestCallback,
                          vararg permissions: String): Boolean
}
