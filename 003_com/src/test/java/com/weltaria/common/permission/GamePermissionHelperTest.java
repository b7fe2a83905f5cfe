/*
 * Robolectric tests for GamePermissionHelper, which asks for a list of runtime permissions one
 * system dialog at a time and ends by calling the PermissionInterface's success or fail callback.
 * The helper built here records that outcome in result and uses request code 7, which lastDialog
 * checks on every dialog. The tests steer the helper through preferences. A showNum_ counter per
 * permission marks it as asked before, and the online config flag useAppCommonInfoPage changes
 * which permissions get asked at all.
 */
package com.weltaria.common.permission;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = UserApp.class)
public class GamePermissionHelperTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Stays null until the helper calls one of the two callbacks, so assertNull proves that no
     * outcome has been reached yet.
     */
    private String result = null;

    private GamePermissionHelper helper(String... permissions) {
        return new GamePermissionHelper(activity, new PermissionInterface() {
            public int getPermissionsRequestCode() { return 7; }
            public String[] getPermissions() { return permissions; }
            public void requestPermissionsSuccess() { result = "success"; }
            public void requestPermissionsFail() { result = "fail"; }
        });
    }

    private String[] lastDialog() {
        // Robolectric keeps only the latest request, so each call reads the dialog opened by the
        // most recent step.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(7, request.requestCode);
        return request.requestedPermissions;
    }

    @Test
    public void asksOneDialogAtATimeCountsReportsGrantsAndEndsInFail() {
        // RECORD_AUDIO is granted in advance, so it is never put in a dialog and its showNum_
        // counter stays 0, as checked at the end.
        shadowOf(UserApp.curApp()).grantPermissions(RECORD_AUDIO);
        GamePermissionHelper helper = helper(CAMERA, RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE,
                ACCESS_COARSE_LOCATION, ACCESS_FINE_LOCATION);
        helper.requestPermissions();
        // Although six permissions are listed, the first dialog holds only CAMERA.
        assertArrayEquals(new String[]{CAMERA}, lastDialog());

        // A result with a foreign request code is ignored and returns false, and no new dialog
        // follows it.
        assertFalse(helper.requestPermissionsResult(3, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED}));
        assertFalse(helper.requestPermissionsResult(7, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED}));
        // The storage pair is asked together, read before write, whatever order the list gave; the
        // location pair later comes fine before coarse.
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE}, lastDialog());
        // Denying write storage does not end the run: the helper goes on to the location dialog,
        // and result stays null until the last dialog is answered.
        assertFalse(helper.requestPermissionsResult(7, new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE},
                new int[]{PERMISSION_GRANTED, PERMISSION_DENIED}));
        assertArrayEquals(new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, lastDialog());
        assertNull(result);
        // The last answer returns true, and because write storage was denied earlier, the overall
        // outcome is fail.
        assertTrue(helper.requestPermissionsResult(7, new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION},
                new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED}));

        assertEquals("fail", result);
        // Write storage was shown in one dialog, so its counter is 1; the audio permission granted
        // in advance was never shown.
        assertEquals(1, SharedPreferencesUtil.getInstance().getInt("showNum_" + WRITE_EXTERNAL_STORAGE, 0));
        assertEquals(0, SharedPreferencesUtil.getInstance().getInt("showNum_" + RECORD_AUDIO, 0));
        // Granting CAMERA in its first dialog is reported with count 1.
        assertTrue(ShadowLog.getLogsForTag("AppLog").stream().anyMatch(l -> l.msg.equals(
                "onEventV3 app_permission_agree {\"name\":\"" + CAMERA + "\",\"count\":1}")));
    }

    @Test
    public void dropsRefusedForGoodAndCameraOnInfoPage_successWithoutDialog() {
        // With a counter of 1 and no rationale, RECORD_AUDIO is dropped; the info-page flag drops
        // CAMERA. Nothing is left to ask, so success comes without any dialog.
        SharedPreferencesUtil.getInstance().setInt("showNum_" + RECORD_AUDIO, 1);
        UserApp.curApp().getSharedPreferences(BaseActivityHelper.SP_ONLINE_CONFIG, Context.MODE_PRIVATE)
                .edit().putString("useAppCommonInfoPage", "1").apply();
        helper(CAMERA, RECORD_AUDIO).requestPermissions();
        assertEquals("success", result);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void askedBeforeButRationaleShownIsAskedAgain() {
        SharedPreferencesUtil.getInstance().setInt("showNum_" + RECORD_AUDIO, 1);
        // The same counter with the rationale flag set means the permission can still be asked, so
        // a dialog opens again.
        shadowOf(UserApp.curApp().getPackageManager()).setShouldShowRequestPermissionRationale(RECORD_AUDIO, true);
        GamePermissionHelper helper = helper(RECORD_AUDIO);
        helper.requestPermissions();
        assertArrayEquals(new String[]{RECORD_AUDIO}, lastDialog());
        assertTrue(helper.requestPermissionsResult(7, new String[]{RECORD_AUDIO}, new int[]{PERMISSION_GRANTED}));
        assertEquals("success", result);
    }
}
