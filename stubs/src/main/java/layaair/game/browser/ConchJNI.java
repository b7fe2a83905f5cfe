/*
 * Stand-in for the Laya engine's native bridge (layaair.game.browser.ConchJNI). There is no engine
 * or JS runtime here: RunJS writes each script it is handed to the Android log under the tag
 * "ConchJNI", on the calling thread.
 */
package layaair.game.browser;

import android.util.Log;

public class ConchJNI {

    private static final String TAG = "ConchJNI";

    public static void RunJS(String script) {
        Log.i(TAG, "RunJS " + script);
    }
}
