package com.zallatra.adytumb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.ad.ohayoo.RewardAdHandler;
import com.brilavan.ad.common.ADContainer;
import com.brilavan.ad.common.ADParam;
import com.valdarix.plug.js.VALDARIXPlug;
import com.wccdyhm.qqers.R;

import java.util.UUID;

/**
 * The launcher: hosts the game engine's view, shows the splash while the game loads, and serves
 * the bridges (JSBridge for the Laya engine, VALDARIXPlug for the Cocos engine).
 */
public class MainActivity extends Activity
{
    private static final String TAG = "MainActivity";

    static public MainActivity mainActivity = null;
    static public SplashDialog mSplashDialog = null;

    /** The network when the app started: "wifi", "mobile", "other" or "none"; sent with the init logs. */
    public String NetWork = "none";
    /** The rewarded video's ad code, sent with the button click logs. */
    public String RewardID = "";
    public String deviceID = "";

    private final RewardAdHandler rewardAdHandler = new RewardAdHandler();
    private int adParamId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mainActivity = this;
        JSBridge.mMainActivity = this;
        VALDARIXPlug.setGameActivity(this);

        // The engine's view goes here; ads are added over it.
        setContentView(new FrameLayout(this));

        RewardID = getString(R.string.adytumb_reward_id);
        deviceID = readDeviceID();
        if (isOpenNetwork(this))
        {
            NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            NetWork = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi"
                    : info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other";
        }

        mSplashDialog = new SplashDialog(this);
        mSplashDialog.show();
        // Steps 2 and 3 are logged by JSBridge as the game loads.
        JSBridge.LogInitGame(1, "App启动,开始加载游戏引擎");
    }

    public boolean isOpenNetwork(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The platform's id; where it gives none, a random id made once and kept. */
    private String readDeviceID()
    {
        String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id))
            return id;
        SharedPreferences preferences = getSharedPreferences("adytumb", Context.MODE_PRIVATE);
        id = preferences.getString("device_id", null);
        if (id == null)
        {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Loads a rewarded video and shows it. JS hears OnVideoPlayLoad, then OnVideoLoaded and
     * OnVideoShowSuc, and the outcome: OnVideoComplete when rewarded, OnVideoSkipLoad when closed
     * after showing without the reward, OnVideoFailed when it could not show.
     */
    public void loadAd(final String sceneName)
    {
        Log.i(TAG, "loadAd " + sceneName);
        JSBridge.OnVideoPlayLoad();
        ADParam param = new ADParam(++adParamId, RewardID, "video", new ADParam.Listener()
        {
            private boolean shown = false;

            @Override
            public void onLoaded(final ADParam p)
            {
                JSBridge.OnVideoLoaded();
                // The handler caches the loaded request only after reporting the load, so the
                // show is posted.
                JSBridge.m_Handler.post(new Runnable()
                {
                    @Override
                    public void run() {
                        rewardAdHandler.showReward(p, new ADContainer(MainActivity.this));
                    }
                });
            }

            @Override
            public void onShow(ADParam p)
            {
                shown = true;
                JSBridge.OnVideoShowSuc();
            }

            @Override
            public void onClicked(ADParam p)
            {
            }

            @Override
            public void onOpenResult(ADParam p, boolean success, String errorCode, String message)
            {
                Log.i(TAG, "video " + sceneName + " success=" + success + " " + errorCode + " " + message);
                if (success)
                    JSBridge.OnVideoComplete();
                else if (shown)
                    JSBridge.OnVideoSkipLoad();
                else
                    JSBridge.OnVideoFailed();
            }

            @Override
            public void onClosed(ADParam p)
            {
            }
        });
        rewardAdHandler.loadReward(param);
    }

    public void exitApp()
    {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        VALDARIXPlug.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        VALDARIXPlug.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy()
    {
        if (mSplashDialog != null && mSplashDialog.isShowing())
            mSplashDialog.dismissSplash();
        VALDARIXPlug.onDestory();
        if (mainActivity == this)
            mainActivity = null;
        super.onDestroy();
    }
}
