/*
 * Stand-in for the game SDK's entry point (com.ss.union.game.sdk.core.LGSDKDevKit), only its personal
 * protection (privacy) service. The privacy settings window has no UI here: opening it logs under the
 * tag "LGSDKDevKit", then reports the window shown and, as a user who closes it at once, closed; both
 * callbacks are posted on the main looper.
 */
package com.ss.union.game.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ss.union.game.sdk.core.personalProtection.LGPersonalWindowCallback;

public class LGSDKDevKit {

    private static final String TAG = "LGSDKDevKit";

    private static final PersonalProtectionService personalProtectionService = new PersonalProtectionService();

    public static PersonalProtectionService getPersonalProtectionService() {
        return personalProtectionService;
    }

    public static class PersonalProtectionService {

        private final Handler handler = new Handler(Looper.getMainLooper());

        public void openPersonalPrivacySettingWindow(final LGPersonalWindowCallback callback) {
            Log.i(TAG, "openPersonalPrivacySettingWindow");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "personal privacy setting window shown");
                    callback.onShow();
                }
            });
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "personal privacy setting window closed");
                    callback.onClose();
                }
            });
        }
    }
}
