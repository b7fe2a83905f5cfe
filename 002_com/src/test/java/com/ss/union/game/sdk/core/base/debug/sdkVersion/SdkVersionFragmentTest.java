/*
 * Checks the SDK version dialog. showVersionDialog() puts it over the foreground activity once the
 * main looper runs. The dialog lists eleven lines starting with the SDK version line and scrolls
 * on D-pad down. Its close button dismisses it and removes its fragment.
 */
package com.ss.union.game.sdk.core.base.debug.sdkVersion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ss.union.game.sdk.common.util.ApplicationHolder;
import com.ss.union.game.sdk.common.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SdkVersionFragmentTest {

    @Test
    public void opensOverTheForegroundActivityScrollsAndClosesOnClose() {
        // Needed before the dialog is shown; the activity built next is the one expected to own
        // it.
        ApplicationHolder.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkVersionFragment.showVersionDialog();
        // Showing is posted to the main looper, so nothing is visible until the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertSame(activity, dialog.getOwnerActivity());
        TextView content = dialog.findViewById(ResourceUtils.getIdByName("id_lg_fragment_sdk_version_content"));
        assertEquals(11, content.getText().toString().split("\n").length);
        assertTrue(content.getText().toString().startsWith("LightGameSDK：2.7.4.5\n"));
        // One D-pad down press on the text view is enough to move it off the top.
        content.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(content.getScrollY() > 0);
        dialog.findViewById(ResourceUtils.getIdByName("id_lg_fragment_sdk_version_close")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // The fragment is looked up with its class name as the tag.
        assertNull(activity.getFragmentManager().findFragmentByTag(SdkVersionFragment.class.getName()));
    }
}
