/*
 * Stand-in for the maker's platform SDK entry (com.valdarix.common.VALDARIXConfigure). It keeps
 * what the game hands it (main activity, registered activities, first scene, user info), reads
 * the channel and licence number from the app's manifest meta-data, opens its web pages at the
 * address in the system property "valdarix.pages" (this machine by default), keeps the online
 * params the params server last sent in SharedPreferences (no server here, so none unless put
 * there), and writes every event to the log. The GDPR and age dialogs show only in the EEA, told
 * from the device's locale.
 */
package com.valdarix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.valdarix.common.pay.ExitDelegate;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class VALDARIXConfigure {

    public static final String TAG = "VALDARIXConfigure";
    public static final String ONLINE_PARAMS = "valdarix_online_params";
    public static final int GDPR_REQUEST_CODE = 1001;

    /** What the GDPR dialog answers: 0 consent not needed, 1 agreed, 2 refused. */
    public interface GDPRListener {
        void onComplete(int code, int requestCode, String dbtRequestId);
    }

    private static final Set<String> EEA = new HashSet<>(Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ",
            "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    private static Activity mainActivity;
    private static final List<Activity> activities = new ArrayList<>();
    private static final Set<String> reportedOnce = new HashSet<>();
    private static final Map<String, Long> durationStarts = new HashMap<>();
    private static JSONObject currentUserInfo;
    private static int underAgeLimitLevel;

    public static void initMainAct(Activity act) {
        mainActivity = act;
        Log.i(TAG, "initMainAct " + act.getClass().getName());
    }

    public static void registerActivity(Activity act) {
        if (!activities.contains(act)) {
            activities.add(act);
        }
        Log.i(TAG, "registerActivity " + act.getClass().getName() + " (" + activities.size() + " registered)");
    }

    public static void initPayInGameFirstSceneLoadEnd(Activity act) {
        Log.i(TAG, "first scene loaded in " + act.getClass().getName());
    }

    /** The platform has no exit page of its own here, so it asks the game to show one. */
    public static void exit(Activity act, ExitDelegate delegate) {
        Log.i(TAG, "exit requested");
        delegate.showExit();
    }

    public static String getChannel(Context context) {
        String channel = metaData(context, "CHANNEL");
        return channel == null ? "" : channel;
    }

    public static String getGameBanhaoString() {
        String banhao = mainActivity == null ? null : metaData(mainActivity, "GAME_BANHAO");
        return banhao == null ? "" : banhao;
    }

    public static void jumpToPrivacyPolicyView(Activity act) {
        openPage(act, "/privacy.html");
    }

    public static void jumpToUserAgreementView(Activity act) {
        openPage(act, "/agreement.html");
    }

    public static void jumpLeisureSubject() {
        openPage(mainActivity, "/leisure.html");
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode);
    }

    public static void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            Log.i(TAG, "permission " + permissions[i] + (grantResults[i] == PackageManager.PERMISSION_GRANTED ? " granted" : " denied"));
        }
    }

    public static boolean isLocationInEea() {
        return EEA.contains(Locale.getDefault().getCountry());
    }

    public static void showGDPRDialogInGame(Activity act, GDPRListener listener) {
        String requestId = UUID.randomUUID().toString();
        if (!isLocationInEea()) {
            listener.onComplete(0, GDPR_REQUEST_CODE, requestId);
            return;
        }
        new AlertDialog.Builder(act).setTitle("Privacy").setMessage("Allow personalised ads and data use?")
                .setPositiveButton("Agree", (dialog, which) -> listener.onComplete(1, GDPR_REQUEST_CODE, requestId))
                .setNegativeButton("Refuse", (dialog, which) -> listener.onComplete(2, GDPR_REQUEST_CODE, requestId))
                .setCancelable(false).show();
    }

    /** Masks each sensitive word (the online param "sensitive_words", comma separated) with '*'. */
    public static String checkSensitiveWord(String text) {
        String result = text;
        for (String word : getOnlineConfigParams("sensitive_words").split(",")) {
            String trimmed = word.trim();
            if (!trimmed.isEmpty() && result != null) {
                result = result.replace(trimmed, "*".repeat(trimmed.length()));
            }
        }
        return result;
    }

    public static String getOnlineConfigParams(String key) {
        if (mainActivity == null) {
            return "";
        }
        SharedPreferences params = mainActivity.getSharedPreferences(ONLINE_PARAMS, Context.MODE_PRIVATE);
        return params.getString(key, "");
    }

    public static void goEvaluate(Activity act) {
        if (act == null) {
            Log.w(TAG, "goEvaluate: no activity");
            return;
        }
        startView(act, Uri.parse("market://details?id=" + act.getPackageName()));
    }

    public static void showFeedback(Activity act) {
        openPage(act, "/feedback.html");
    }

    /** 1 organic (no attribution was received for this install), 0 from a campaign. */
    public static int getOrganicInstall() {
        return getOnlineConfigParams("attribution_campaign").isEmpty() ? 1 : 0;
    }

    public static int getABChannelId() {
        try {
            return Integer.parseInt(getOnlineConfigParams("ab_channel_id"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static void onEvent(String eventName, String eventValue, int eventNum) {
        Log.i(TAG, "onEvent " + eventName + " value=" + eventValue + " num=" + eventNum);
    }

    public static void onEventOnlyOnce(String eventName, String eventValue, int eventNum) {
        if (reportedOnce.add(eventName + "|" + eventValue)) {
            onEvent(eventName, eventValue, eventNum);
        }
    }

    public static void onNewEvent(String eventName) {
        Log.i(TAG, "onNewEvent " + eventName);
    }

    public static void onNewEvent(String eventName, String eventValue) {
        Log.i(TAG, "onNewEvent " + eventName + " value=" + eventValue);
    }

    public static void onNewEventDurationStart(String eventName) {
        durationStarts.put(eventName, System.currentTimeMillis());
    }

    public static void onNewEventDurationEnd(String eventName) {
        Long start = durationStarts.remove(eventName);
        if (start == null) {
            Log.w(TAG, "onNewEventDurationEnd " + eventName + " was never started");
            return;
        }
        Log.i(TAG, "onNewEvent " + eventName + " duration=" + (System.currentTimeMillis() - start) + "ms");
    }

    public static void onNewEventOnlyOnce(String eventName) {
        if (reportedOnce.add(eventName)) {
            onNewEvent(eventName);
        }
    }

    public static void onNewEventOnlyOnce(String eventName, String eventValue) {
        if (reportedOnce.add(eventName + "|" + eventValue)) {
            onNewEvent(eventName, eventValue);
        }
    }

    public static void onDuration(String eventName, String eventValue, int duration) {
        Log.i(TAG, "onDuration " + eventName + " value=" + eventValue + " duration=" + duration);
    }

    /** Asks an EEA user whether they are old enough for their age to be reported; sets the level. */
    public static void showEligibleAgeAlertStatic() {
        if (!isLocationInEea() || mainActivity == null) {
            Log.i(TAG, "age alert not needed");
            return;
        }
        new AlertDialog.Builder(mainActivity).setMessage("Are you 16 or older?")
                .setPositiveButton("Yes", (dialog, which) -> underAgeLimitLevel = 0)
                .setNegativeButton("No", (dialog, which) -> underAgeLimitLevel = 1)
                .setCancelable(false).show();
    }

    public static int getUnderAgeLimitLevelStatic() {
        return underAgeLimitLevel;
    }

    public static void flushCurrentUserInfo(String userInfo) {
        try {
            currentUserInfo = new JSONObject(userInfo);
            Log.i(TAG, "current user " + currentUserInfo);
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "flushCurrentUserInfo: not a JSON object: " + userInfo);
        }
    }

    private static String metaData(Context context, String key) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null || data.get(key) == null ? null : String.valueOf(data.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static void openPage(Activity act, String path) {
        if (act == null) {
            Log.w(TAG, "no activity to open " + path);
            return;
        }
        startView(act, Uri.parse(System.getProperty("valdarix.pages", "http://localhost:8080") + path));
    }

    private static void startView(Activity act, Uri uri) {
        Log.i(TAG, "open " + uri);
        try {
            act.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + uri);
        }
    }
}
