/*
 * Headless fragment that asks the platform for runtime permissions on behalf of its activity and
 * reports the result to one stored listener. request saves the listener and starts the request.
 * onRequestPermissionsResult later splits the answer into a denied list or a full grant. The
 * fragment also caches view lookups by id and drops that cache when its view is destroyed.
 */
package com.bytedance.ies.android.base.runtime.permission

import android.app.Fragment
import android.content.pm.PackageManager
import android.os.Build
import android.view.View

/**
 * Permission Fragment
 */
class PermissionFragment : Fragment() {

    /**
     * Each request call overwrites this, so only the latest listener hears a result.
     */
    private var callback: PermissionResultListener? = null

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Below Android M nothing is requested, and this fragment never calls the listener.
     */
    fun request(listener: PermissionResultListener?, permissions: Array<out String>) {
        this.callback = listener
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions, PermissionUtils.computeRequestCode(permissions))
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        callback?.let {
            val deniedList = arrayListOf<String>()
            for ((index, permission) in permissions.withIndex()) {
                // Permissions with no matching entry in grantResults, as when the request was
                // interrupted, count as denied.
                if (index !in 0 until grantResults.size || grantResults[index] == PackageManager.PERMISSION_DENIED) {
                    deniedList.add(permission)
                }
            }
            // The listener gets exactly one callback: either the denied subset or a full grant.
            if (deniedList.isNotEmpty()) {
                it.onPermissionsDenied(deniedList.toTypedArray())
            } else {
                it.onPermissionsGranted()
            }
        }
    }

    /**
     * Finds a view by id in this fragment's view and caches the lookup.
     */
    fun findCachedView(id: Int) : View? {
        // The map is created lazily on first lookup. A cached null counts as a miss, so an absent
        // id is searched again each time. With no root view the result is null and nothing is
        // cached.
        return (viewCache ?: HashMap<Int, View?>().let {
            viewCache = it
            it
        }).let {
            it[id] ?: view?.let { root ->
                val found: View? = root.findViewById(id)
                it[id] = found
                found
            }
        }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here stops views from a destroyed hierarchy being returned after the view is
        // recreated.
        clearViewCache()
    }
}
