/*
 * Drives GamePermissionHelper's request loop under Robolectric by answering each permission dialog
 * the shadow activity records. Every pass reads the newest request and refuses any permission
 * whose name contains LOCATION. It grants the rest, both in the result array and on the
 * application's shadow, and passes the answer to requestPermissionsResult, whose return value ends
 * the loop. Afterwards it prints the per-permission dialog counts kept in shared preferences and
 * the permissions the helper still holds as denied.
 */
package com.weltaria.common.permission;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/**
 * Plays the game's activity: asks for its permissions through GamePermissionHelper, answers each
 * dialog as the user would (location refused, the rest allowed) and hands the answer back as
 * onRequestPermissionsResult does, then prints how the run ended and the dialog counts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class GamePermissionExample {

    /**
     * Given to the helper as its request code and passed back with each answer, so both sides use
     * the same value.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Of these five, the two location permissions are refused on every pass and the other three
     * are granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    @Test
    public void run() {
        ShadowLog.stream = System.out;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GamePermissionHelper helper = new GamePermissionHelper(activity, new PermissionInterface() {
            @Override
            public int getPermissionsRequestCode() {
                return REQUEST_CODE;
            }

            @Override
            public String[] getPermissions() {
                return PERMISSIONS;
            }

            @Override
            public void requestPermissionsSuccess() {
                System.out.println("activity: permissions all granted");
            }

            @Override
            public void requestPermissionsFail() {
                System.out.println("activity: some permission missing");
            }
        });
        // Must come before the loop, because it makes the shadow activity record the request that
        // the first pass reads.
        helper.requestPermissions();

        boolean finished = false;
        while (!finished) {
            // Only the newest request is kept, so one dialog is answered per pass.
            ShadowActivity.PermissionsRequest dialog = shadowOf(activity).getLastRequestedPermission();
            System.out.println("dialog " + dialog.requestCode + ": " + Arrays.toString(dialog.requestedPermissions)
                    + " (current " + helper.getCurPermissionName() + ")");
            int[] results = new int[dialog.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                // Among PERMISSIONS this matches only ACCESS_FINE_LOCATION and
                // ACCESS_COARSE_LOCATION.
                boolean refuse = dialog.requestedPermissions[i].contains("LOCATION");
                results[i] = refuse ? PackageManager.PERMISSION_DENIED : PackageManager.PERMISSION_GRANTED;
                if (!refuse) {
                    // Granting on the application's shadow makes later permission checks see it as
                    // held. Refused ones are left ungranted, so they still check as denied.
                    shadowOf(UserApp.curApp()).grantPermissions(dialog.requestedPermissions[i]);
                }
            }
            // The helper's return value alone decides when the loop stops.
            finished = helper.requestPermissionsResult(REQUEST_CODE, dialog.requestedPermissions, results);
        }
        for (String permission : PERMISSIONS) {
            // Counts are read with a default of 0, so a permission that was never asked prints 0.
            System.out.println("dialogs shown for " + permission + ": "
                    + SharedPreferencesUtil.getInstance().getInt(GamePermissionHelper.SP_KEY_PERMISSIONS_DIALOG_NUM + permission, 0));
        }
        System.out.println("left to ask next time: " + Arrays.toString(helper.getDeniedPermissions()));
    }
}
