/*
 * Checks and requests Android runtime permissions. requestPermission tries the depend from
 * RuntimeHolder first. If that is absent or declines, it falls back to a headless
 * PermissionFragment kept under one fixed tag in the activity's fragment manager. Results reach
 * the caller's PermissionResultListener.
 */
package com.bytedance.ies.android.base.runtime.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.content.ContextCompat
import android.util.Log
import com.bytedance.ies.android.base.runtime.RuntimeHolder

/**
 * permission util
 */
object PermissionUtils {

    private val TAG = PermissionUtils::class.java.simpleName

    private const val FRAGMENT_TAG = "base_permission_fragment"

    /**
     * determine whether permissions are granted
     */
    fun hasPermissions(context: Context, vararg permissions: String): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true

        // With no permissions given, none() is true, so the check passes.
        return permissions.none { permission ->
            ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * request permissions through the permission depend if there is one, otherwise through a fragment
     */
    fun requestPermission(activity: Activity, listener: PermissionResultListener?, vararg permissions: String) {
        // Any throwable is only logged, and the listener is not called. This includes a failed
        // cast of another fragment stored under the tag.
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                listener?.onPermissionsGranted()
                return
            }
            val permissionService = RuntimeHolder.permissionDepend()
            if (permissionService != null) {
                val requested = permissionService.requestPermission(activity,
                        PermissionGrantCallback(activity, permissions, listener), *permissions)
                // A false return means the depend did not take the request, so the fragment path
                // runs instead.
                if (!requested) {
                    requestViaFragment(activity, listener, permissions)
                }
            } else {
                requestViaFragment(activity, listener, permissions)
            }
        } catch (t: Throwable) {
            Log.e(TAG, "request permission failed", t)
        }
    }

    private fun requestViaFragment(activity: Activity, listener: PermissionResultListener?,
                                   permissions: Array<out String>) {
        if (hasPermissions(activity, * permissions)) {
            listener?.onPermissionsGranted()
        } else if (activity.isFinishing) {
            listener?.onPermissionsDenied(permissions)
        } else {
            (activity.fragmentManager.findFragmentByTag(FRAGMENT_TAG)?.let {
                it as PermissionFragment
            } ?: PermissionFragment().also {
                activity.fragmentManager.beginTransaction()
                        .add(it, FRAGMENT_TAG).commitAllowingStateLoss()
                try {
                    // This runs the add at once, so the fragment is attached before request calls
                    // requestPermissions. If it fails, the error is logged and the request still
                    // goes ahead.
                    activity.fragmentManager.executePendingTransactions()
                } catch (t: Throwable) {
                    Log.e("PermissionUtils", "get Permission fragment failed", t)
                }
            }).request(listener, permissions)
        }
    }

    /**
     * request code derived from the permission array, limited to 16 bits
     */
    fun computeRequestCode(permissions: Array<out String>): Int {
        // Only the low 16 bits are kept, so the code is in 0..65535. For example, a hash of -1
        // becomes 65535.
        return hashArgs(permissions) and 0xffff
    }

    /**
     * combines the hash codes of the arguments
     */
    private fun <T> hashArgs(vararg args: T): Int {
        var result = 1
        for (arg in args) {
            val elementHash = arg?.hashCode() ?: 0
            // Kotlin applies the minus before the infix xor, so each step is (31 * result) xor
            // elementHash. One argument with hash h gives 31 xor h.
            result = (result shl 5) - result xor elementHash
        }
        return result
    }
}
