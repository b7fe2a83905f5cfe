/*
 * Forwards analytics events from the BaseTJAgent callbacks to AppLog.onEventV3. Every other hook
 * is left empty, so lifecycle, profile, level, economy, payment, value-event, OpenGL and debug
 * calls record nothing. The three event overloads chain together. The labelled one wraps its label
 * in a one-entry map, the map one turns that map into a JSONObject, and the plain one sends the id
 * alone. No state is kept, and no call order is required.
 */
package com.brilavan.tj.ohayoo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.bytedance.applog.AppLog;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.tj.BaseTJAgent;

import java.util.HashMap;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

import org.json.JSONException;
import org.json.JSONObject;

public class OhayooAgent extends BaseTJAgent {
    @Override
    public boolean init(Context ctx){
        // Returns success unconditionally; nothing is set up here, AppLog included.
        return true;
    }

    @Override
    public void applicationOnCreate(Application application) {

    }

    @Override
    public void applicationAttachBaseContext(Application application) {

    }

    @Override
    public void onCreate(Activity act) {

    }

    @Override
    public void onResume(Activity act) {
    }

    @Override
    public void onPause(Activity act) {

    }

    @Override
    public void onDestroy(Activity act) {

    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void profileSignIn(String ID) {
    }

    @Override
    public void profileSignIn(String provider, String ID) {
    }

    //注销登陆
    @Override
    public void profileSignOff() {

    }

    @Override
    public void setPlayerLevel(int level) {

    }

    @Override
    public void startLevel(String level) {

    }

    @Override
    public void finishLevel(String level, String params) {

    }

    @Override
    public void failLevel(String level, String params) {

    }

    @Override
    public void bonus(double coins, int source) {

    }

    @Override
    public void bonus(String item, int amount, double price, int source) {

    }

    @Override
    public void buy(String item, int amount, double price) {

    }

    @Override
    public void use(String item, int amount, double price) {

    }

    @Override
    public void pay(double cash, double coin, int source) {
    }

    @Override
    public void pay(double cash, String item, int amount, double price, int source) {
    }

    @Override
    public void event(Context context, String eventId) {
        LogUtil.e("OhayooTJ","eventId : " + eventId);
        AppLog.onEventV3(eventId);
    }

    @Override
    public void event(Context context, String eventId, String eventLabel) {
        //事件统计
        HashMap<String, String> attributes = new HashMap<String, String>();
        // The event id doubles as the attribute key. For example, event(ctx, "level_up", "5")
        // sends "level_up" with {"level_up":"5"}.
        attributes.put(eventId, eventLabel);
        event(context, eventId, attributes);
    }

    @Override
    public void event(Context context, String eventId, HashMap<String, String> attributes) {
        LogUtil.e("OhayooTJ","eventId : " + eventId + " attributes : " + attributes);
        JSONObject jsonObject =  new JSONObject();
        Set<String> keys = attributes.keySet();
        // The JSONException is caught for each entry, so a key that put rejects is logged and
        // skipped while the other entries are still sent. A null attributes map throws
        // NullPointerException at keySet, after the log line.
        for (String key : keys) {
            try {
                jsonObject.put(key,attributes.get(key));
            } catch (JSONException e) {
                LogUtil.e("OhayooTJ","Put data error",e);
            }
        }
        AppLog.onEventV3(eventId,jsonObject);
    }

    /**
     * Value events are dropped entirely, including the value and attributes.
     */
    @Override
    public void eventValue(Context context, String eventId, HashMap<String, String> attributes, int value) {

    }

    @Override
    public void setOpenGLContext(GL10 gl) {

    }

    @Override
    public void setDebugMode(boolean debug) {
    }
}
