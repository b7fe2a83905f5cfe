/*
 * Sends analytics events to AppLog.onEventV3. Each map-based event gets app id, project id, lsn
 * and buy-channel fields added. The string overloads feed the map overload. That overload copies
 * the attributes (dropping event_name and turning numeric duration values into Integer), adds the
 * shared fields, and merges everything through fixObjMaps and mapToJson. For six known ad event
 * ids it also renames the event into an ad_<type>_..._<action> form. Lifecycle and payment hooks
 * are empty, and nothing is stored between calls.
 */
package com.brilavan.track.ohayoo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.kinetic.common.param.Utils;
import com.brilavan.track.BaseTJAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OhayooAgentTrack extends BaseTJAgent {
    private static final String TAG = "OhayooTK";
    @Override
    public boolean init(Context context) {
        LogUtil.e(TAG,"Ohayoo Track Init");
        return true;
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

    }


    @Override
    public void pay(double cash, double coin, int source) {

    }

    @Override
    public void pay(double cash, String item, int amount, double price, int source) {

    }

    @Override
    public void event(Context context, String eventId) {
        LogUtil.e(TAG,"eventId : " + eventId);
        AppLog.onEventV3(eventId);
    }

    @Override
    public void event(Context context, String eventId, String eventLabel) {
        //事件统计
        HashMap<String, String> attributes = new HashMap<String, String>();
        attributes.put(eventId, eventLabel);
        event(context, eventId, attributes);
    }
    /**
     * Builds a fresh map with pid, appid and any non-empty buy channels first, then copies dataMap
     * over it, so caller entries with the same keys win. A null dataMap yields only the base
     * fields.
     */
    public static HashMap<String, Object> fixObjMaps(Map<String, Object> dataMap) {
        HashMap<String, Object> tempMap = new HashMap<String, Object>();
        tempMap.put("pid", Utils.get_prjid());

        if (!TextUtils.isEmpty(Utils.getBuyChannel())) {
            tempMap.put("buy_id", Utils.getBuyChannel());
        }
        if (!TextUtils.isEmpty(Utils.getBuyChannel2())) {
            tempMap.put("buy_act", Utils.getBuyChannel2());
        }
        tempMap.put("appid", Utils.get_appid());
        if (dataMap != null) {
            Set<String> keySets = dataMap.keySet();
            for (String key : keySets) {
                tempMap.put(key, dataMap.get(key));
            }
        }
        return tempMap;
    }
    /**
     * Same copy as in the other agent: a key rejected by put is logged and skipped, and the
     * remaining entries still go into the JSON.
     */
    private JSONObject mapToJson(HashMap<String, Object> attributes) {
        JSONObject jsonObject = new JSONObject();
        Set<String> keys = attributes.keySet();
        for (String key : keys) {
            try {
                jsonObject.put(key, attributes.get(key));
            } catch (JSONException e) {
                LogUtil.e("OhayooTJ","Put data error",e);
            }
        }
        return jsonObject;
    }
    @Override
    public void event(Context context, String eventId, HashMap<String, String> attributes) {
        HashMap<String, Object> map = new HashMap<>();
        // Stays empty for any id other than the six listed, which leaves eventId unchanged for the
        // final send.
        String event_key = "";
        if(eventId.equals("dnwx_ad")){
            event_key = "showed";
        }else if(eventId.equals("dnwx_self_ad")){
            event_key = "show";
        }else if(eventId.equals("dnwx_clicked_ad")){
            event_key = "click";
        }else if(eventId.equals("dnwx_loaded_ad")){
            event_key = "loaded";
        }else if(eventId.equals("dnwx_load_ad")){
            event_key = "load";
        }else if(eventId.equals("dnwx_load_fail")){
            event_key = "loadfail";
        }
        Set<String> keys  = attributes.keySet();
        for (String key : keys) {
            // event_name is never forwarded as an attribute.
            if("event_name".equals(key)){
                continue;
            }
            String event_value = attributes.get(key);
            // Turns a parseable duration into an Integer, e.g. "1500" → 1500. "1.5" or a value
            // beyond int range throws, so the raw string is kept instead. Null or empty values
            // skip parsing.
            if(key.contains("duration") && !TextUtils.isEmpty(event_value)){
                try{
                    map.put(key,Integer.valueOf(event_value));
                }catch (Exception e){
                    map.put(key,event_value);
                }
            }else{
                map.put(key,event_value);
            }
        }
        // These shared fields overwrite any attribute that uses the same key.
        map.put("appid",Utils.get_appid());
        map.put("pid",Utils.get_prjid());
        map.put("lsn",Utils.get_lsn());
        if (!TextUtils.isEmpty(Utils.getBuyChannel())) {
            map.put("buy_id", Utils.getBuyChannel());
        }
        if (!TextUtils.isEmpty(Utils.getBuyChannel2())) {
            map.put("buy_act", Utils.getBuyChannel2());
        }
        // fixObjMaps adds pid, appid and buy fields again. Its copy of map is applied last, so the
        // values already in map are the ones that remain.
        JSONObject jsonObject = this.mapToJson(fixObjMaps(map));
        if(event_key.length() > 0){
            // Only these three ids send an extra event without a position, so each such call
            // produces two AppLog events with the same JSON. Example: dnwx_clicked_ad, ad_type
            // "video", ad_pos "home" → "ad_video_click", then "ad_video_home_click".
            if(eventId.equals("dnwx_ad") || eventId.equals("dnwx_self_ad") || eventId.equals("dnwx_clicked_ad")){
                String event_id = "ad_" + attributes.get("ad_type") + "_"+event_key;
                LogUtil.d(TAG,"EventId : " + event_id + " ; "+"Msg : " + jsonObject);
                AppLog.onEventV3(event_id,jsonObject);
            }
            String ad_pos = attributes.get("ad_pos");
            // "loaded", "load" and "loadfail" all contain "load", so load events use "default" as
            // the position. Example: dnwx_load_fail with ad_type "banner" →
            // "ad_banner_default_loadfail". A missing ad_type or ad_pos shows up as "null" in the
            // name through string concatenation.
            String posName = event_key.contains("load")?"default":ad_pos;
            eventId = "ad_" + attributes.get("ad_type") + "_"+posName+"_" + event_key;
        }
        LogUtil.d(TAG,"EventId : " + eventId + " ; "+"Msg : " + jsonObject);
        AppLog.onEventV3(eventId,jsonObject);
    }
}
