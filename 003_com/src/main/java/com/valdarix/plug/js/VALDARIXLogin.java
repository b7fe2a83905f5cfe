/*
 * Hands sign-in and account switching to SignInService and reports each outcome to JS. A non-null
 * userInfo string goes unchanged to the success callback; a null one becomes the failure JSON
 * built by failure. getUserInfo and overrideUserInfo read the current user directly instead of
 * opening a sign-in flow.
 */
package com.valdarix.plug.js;

import android.app.Activity;

import com.google.gson.Gson;
import com.valdarix.common.login.SignInService;
import com.weltaria.common.UserApp;

import java.util.HashMap;

/**
 * The game's account over the sign-in service. Sign-in and switch results go to JS through
 * VALDARIXPlug's login and switch callbacks; with no activity the call is dropped and logged.
 */
public class VALDARIXLogin {

    private static String TAG = "VALDARIXLogin";

    private static VALDARIXLogin instance;

    public static synchronized VALDARIXLogin getInstance() {
        if (instance == null) {
            instance = new VALDARIXLogin();
        }
        return instance;
    }

    public void dbtLogin(Activity act) {
        if (act == null) {
            UserApp.LogD(TAG, "dbtLogin: Activity为空");
            return;
        }
        SignInService.getInstance().signIn(act, new SignInService.SignInListener() {
            @Override
            public void onSignInResult(String userInfo, String message) {
                // Only null counts as failure; an empty userInfo string is still passed on as
                // success.
                if (userInfo != null) {
                    VALDARIXPlug.onLoginSuccessCallback(userInfo);
                } else {
                    VALDARIXPlug.onLoginFaildCallback(failure(message));
                }
            }
        });
    }

    public void switchLogin(Activity act) {
        if (act == null) {
            UserApp.LogD(TAG, "switchLogin: Activity为空");
            return;
        }
        SignInService.getInstance().switchAccount(act, new SignInService.SignInListener() {
            @Override
            public void onSignInResult(String userInfo, String message) {
                if (userInfo != null) {
                    VALDARIXPlug.onSwitchLoginSuccessCallback(userInfo);
                } else {
                    VALDARIXPlug.onSwitchLoginFaildCallback(failure(message));
                }
            }
        });
    }

    //当前登录用户信息(Json)，未登录为 {}
    public String getUserInfo(Activity act) {
        String userInfo = SignInService.getInstance().getCurrentUser();
        // Returns "{}" when no user is signed in, so JS gets an empty JSON object instead of null.
        return userInfo == null ? "{}" : userInfo;
    }

    //用当前登录用户信息覆盖游戏里的用户信息，经登录回调送回
    public void overrideUserInfo(Activity act) {
        String userInfo = SignInService.getInstance().getCurrentUser();
        UserApp.LogD(TAG, "overrideUserInfo:" + userInfo);
        if (userInfo != null) {
            // Reuses the login callbacks, so JS handles this result like a fresh sign-in.
            VALDARIXPlug.onLoginSuccessCallback(userInfo);
        } else {
            VALDARIXPlug.onLoginFaildCallback(failure("not signed in"));
        }
    }

    /**
     * Example: the message "timeout" gives a JSON object with code 1 and msg "timeout". Gson
     * writes the keys in HashMap order.
     */
    private static String failure(String message) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("code", 1);
        map.put("msg", message);
        return new Gson().toJson(map);
    }
}
