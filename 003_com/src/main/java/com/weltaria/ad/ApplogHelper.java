/*
 * Abstract facade for the AppLog jobs: payments, key behaviours, custom events, online-time and
 * next-day events, the user id and test events. Callers work with ApplogHelper only, and the real
 * work lives in the subclass that getInstance returns.
 */
package com.weltaria.ad;

import android.content.Context;

import java.util.Map;

/**
 * The app's AppLog reporting jobs. getInstance() hands out the AppLogManager, so every caller
 * reaches AppLog through it.
 */
public abstract class ApplogHelper {

    /**
     * Each call delegates to AppLogManager.getInstance(); nothing is cached here.
     */
    public static ApplogHelper getInstance() {
        return AppLogManager.getInstance();
    }

    public abstract void initApplog(Context context, String appId);

    public abstract void registerPay(String channel);

    public abstract void eventPayPurchase(String skuType, String skuName, String skuId, int skuNum, String channel, boolean isSuccess, float price);

    public abstract void keyBehaviors(String verifyStr);

    public abstract void onEvent(String eventId, Map<String, Object> maps);

    public abstract void onEventOnLineTimeNum(int onlineTime);

    public abstract void onEventNextDayStart(Context context);

    public abstract void setUserId(String userID);

    public abstract void testEvents();
}
