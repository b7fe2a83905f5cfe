/*
 * Checks PermissionUtils against Robolectric's permission shadow. hasPermissions needs every
 * listed permission to be granted. A request goes first to the permission depend set on
 * RuntimeHolder. When that depend returns false, the request falls to a PermissionFragment added
 * to the activity. The listener logs each callback, so the final list shows the order of outcomes
 * and which permissions came back denied.
 */
package com.bytedance.ies.android.base.runtime.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.bytedance.ies.android.base.runtime.RuntimeHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

    private static final String CAMERA = Manifest.permission.CAMERA;
    private static final String AUDIO = Manifest.permission.RECORD_AUDIO;
    private final List<String> heard = new ArrayList<>();
    private final PermissionResultListener listener = new PermissionResultListener() {
        public void onPermissionsGranted() {
            heard.add("granted");
        }

        public void onPermissionsDenied(String[] permissions) {
            heard.add("denied " + Arrays.toString(permissions));
        }
    };

    @After
    public void tearDown() {
        RuntimeHolder.setPermissionDepend(null);
    }

    @Test
    public void requestsThroughTheDependOrElseTheFragment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Neither permission is granted yet, so asking for both is false; after CAMERA alone is
        // granted, asking for it alone is true.
        assertFalse(PermissionUtils.INSTANCE.hasPermissions(activity, CAMERA, AUDIO));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        assertTrue(PermissionUtils.INSTANCE.hasPermissions(activity, CAMERA));

        // This depend grants only CAMERA and returns true, so the request ends there and the
        // listener hears AUDIO denied.
        RuntimeHolder.setPermissionDepend((act, callback, permissions) -> {
            callback.onPermissionsGrant(new String[]{CAMERA});
            return true;
        });
        PermissionUtils.INSTANCE.requestPermission(activity, listener, CAMERA, AUDIO);

        // A depend that returns false passes the request on. The CAMERA-only request, already
        // granted, is answered granted with no fragment result fed in.
        RuntimeHolder.setPermissionDepend((act, callback, permissions) -> false);
        PermissionUtils.INSTANCE.requestPermission(activity, listener, CAMERA);
        PermissionUtils.INSTANCE.requestPermission(activity, listener, CAMERA, AUDIO);
        // The fallback fragment is found under the tag base_permission_fragment.
        PermissionFragment fragment = (PermissionFragment)
                activity.getFragmentManager().findFragmentByTag("base_permission_fragment");
        // Results pair with permissions by index: CAMERA granted, AUDIO denied, so only AUDIO is
        // reported denied.
        fragment.onRequestPermissionsResult(1, new String[]{CAMERA, AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // An interrupted request comes back with no results: nothing was granted.
        fragment.onRequestPermissionsResult(1, new String[]{CAMERA, AUDIO}, new int[0]);
        assertEquals(List.of("denied [" + AUDIO + "]", "granted", "denied [" + AUDIO + "]",
                "denied [" + CAMERA + ", " + AUDIO + "]"), heard);
    }
}
