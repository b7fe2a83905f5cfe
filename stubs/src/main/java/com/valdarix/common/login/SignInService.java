/*
 * Stand-in for the platform SDK's account sign-in service. There is no account provider here:
 * signing in or switching accounts answers "not signed in" (posted on the main looper), and there
 * is no current user.
 */
package com.valdarix.common.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class SignInService {

    public static final String TAG = "SignInService";

    public interface SignInListener {
        void onSignInResult(String userInfo, String message);
    }

    private static SignInService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String currentUser;

    public static synchronized SignInService getInstance() {
        if (instance == null) {
            instance = new SignInService();
        }
        return instance;
    }

    public void signIn(Activity act, SignInListener listener) {
        answer("sign in", listener);
    }

    public void switchAccount(Activity act, SignInListener listener) {
        currentUser = null;
        answer("switch account", listener);
    }

    /** The signed-in user as JSON, or null when no one is signed in. */
    public String getCurrentUser() {
        return currentUser;
    }

    private void answer(String what, SignInListener listener) {
        Log.i(TAG, what + ": no account provider, not signed in");
        handler.post(() -> listener.onSignInResult(currentUser, "not signed in"));
    }
}
