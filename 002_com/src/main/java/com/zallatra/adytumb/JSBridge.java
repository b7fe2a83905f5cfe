/*
 * Connects the game's script layer to the Android host through static methods that share one
 * main-thread Handler and a MainActivity reference. Data calls store strings in app-private files
 * named "f_" plus the key and return reads by running window.AdManager.OnGetDataComplete through
 * ConchJNI.RunJS. Analytics calls build a JSONObject and funnel it through AppLogToServer into
 * AppLog. Splash, ad, exit and privacy calls post work to the main thread, and the OnVideo methods
 * report ad outcomes back to window.AdManager. mMainActivity must be set before the data,
 * device-ID, video and ad-logging calls are used.
 */
package com.zallatra.adytumb;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.core.LGSDKDevKit;
import com.ss.union.game.sdk.core.personalProtection.LGPersonalWindowCallback;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import layaair.game.browser.ConchJNI;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSBridge
{
    /**
     * Posting through this handler moves work onto the main thread, whatever thread the caller is
     * on, and posts run in the order they were made.
     */
    static public Handler m_Handler = new Handler(Looper.getMainLooper());
    /**
     * GetData, SaveData, ShowVideo, GetDeviceID and the loggers that read NetWork or RewardID all
     * dereference this, so they throw while it is null; most of them catch that, but ShowVideo and
     * GetDeviceID do not.
     */
    static public MainActivity mMainActivity = null;
    static public String mAbTest = "A";

    /**
     * Makes loading send its stage-2 init event only once, on its first call.
     */
    static private boolean firstload = false;

    /**
     * jsonData must be a JSON object string; malformed input prints a stack trace and no event is
     * sent.
     */
    static public void Log(String eventName,String jsonData)
    {
        try {
            JSONObject jo = new JSONObject(jsonData);
            JSBridge.AppLogToServer(eventName, jo);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The result goes back through RunJS rather than a return value. JSONObject.quote escapes key
     * and content into valid script string literals. A key that was never saved fails to open and
     * lands in the catch, so the script gets '' and cannot tell a missing key from an empty one.
     * Key "score" reads file "f_score".
     */
    static public void GetData(final String key)
    {
        try (FileInputStream   inStream = mMainActivity.openFileInput("f_"+key))
        {
            byte[] byteData=new byte[inStream.available()];
            inStream.read(byteData);
            String stringData =new String(byteData);
            // Unlike the OnVideo callbacks, this RunJS call runs on the caller's thread and is not
            // posted.
            ConchJNI.RunJS("window.AdManager.OnGetDataComplete("+JSONObject.quote(key)+","+JSONObject.quote(stringData)+")");
        }
        catch(Exception e)
        {
            ConchJNI.RunJS("window.AdManager.OnGetDataComplete("+JSONObject.quote(key)+",'')");
        }
    }
    static public void SaveData(final String key,final String data)
    {
        // Write failures are swallowed, and JS gets no result either way.
        // Uses the same "f_" prefix as GetData. MODE_PRIVATE replaces any previous content for
        // this key. The file is closed even when the write fails.
        try (FileOutputStream stream = mMainActivity.openFileOutput("f_"+key,Context.MODE_PRIVATE))
        {
            stream.write(data.getBytes());
            stream.flush();
        }
        catch(Exception e)
        {

        }
    }

    static public String GetABTest(){

        return mAbTest;
    }

    /**
     * With no network it reports OnVideoPlayError at once and neither logs nor loads. Otherwise it
     * logs the click and then calls loadAd on the main thread through MainActivity.mainActivity, a
     * different static field from mMainActivity.
     */
    static public void ShowVideo(final String sceneName)
    {
        if(mMainActivity.isOpenNetwork(mMainActivity) == false)
        {
            JSBridge.OnVideoPlayError();
            return;
        }
        // sceneName is the ad position, so its type is the text before its first "_".
        LogGameButtonClick("激励视频",sceneName);
        m_Handler.post(new Runnable()
        {
            @Override
            public void run() {
                MainActivity.mainActivity.loadAd(sceneName);
            }
        });
    }
    /**
     * Empty, so calling it has no effect.
     */
    static public void InitPathData()
    {
    }
    /**
     * Sends ohayoo_game_init with a stage number and label plus the activity's current NetWork
     * value; loading sends stage 2 and hideSplash sends stage 3.
     */
    static public void LogInitGame(int initId,String initName)
    {
        try
        {
            JSONObject jo = new JSONObject();
            jo.put("initid",initId);
            jo.put("initname",initName);
            jo.put("network",mMainActivity.NetWork);
            JSBridge.AppLogToServer("ohayoo_game_init",jo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    static public void LogGameButtonClick(String adType, String adPosition)
    {
        try
        {
            JSONObject jo = new JSONObject();
            jo.put("ad_type",adType);
            jo.put("ad_position",adPosition);

            // The type is the part before the first "_": "home_1" gives "home". With no "_" the
            // end is -1, substring throws and the event is dropped by the catch.
            String adPositionType = adPosition.substring(0,adPosition.indexOf("_"));
            jo.put("ad_position_type",adPositionType);
            // The reward ID comes from the activity at call time, not from the caller.
            jo.put("rit_id",mMainActivity.RewardID);

            JSBridge.AppLogToServer("ohayoo_game_button_click",jo);

        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static public void LogoHayooGameRequest(String ritId, String adType)
    {
        try {
            JSONObject jo = new JSONObject();
            // A null argument leaves its key out, because JSONObject.put removes a key whose value
            // is null.
            jo.put("rit_id",ritId);
            jo.put("ad_type",adType);
            JSBridge.AppLogToServer("ohayoo_game_request",jo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static public void LogoHayooGameSend(String ritId, String adType,String adCode,String result)
    {
        try {
            JSONObject jo = new JSONObject();
            jo.put("rit_id",ritId);
            jo.put("ad_type",adType);
            jo.put("ad_code",adCode);
            jo.put("result",result);
            JSBridge.AppLogToServer("ohayoo_game_send",jo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static public void LogoHayooGameShow(String ritId, String ritScene,String ritSceneDescribe,String adType,String adPosition,String adPositionType)
    {
        try {
            JSONObject jo = new JSONObject();
            jo.put("rit_id",ritId);
            jo.put("rit_scene",ritScene);
            jo.put("rit_scene_describe",ritSceneDescribe);

            jo.put("ad_type",adType);
            jo.put("ad_position",adPosition);
            jo.put("ad_position_type",adPositionType);

            JSBridge.AppLogToServer("ohayoo_game_show",jo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    static public void LogoHayooGameShowEnd(String ritId, String result,String adType,String adPosition,String adPositionType)
    {
        try{
            JSONObject jo = new JSONObject();
            jo.put("rit_id",ritId);
            jo.put("result",result);

            jo.put("ad_type",adType);
            jo.put("ad_position",adPosition);
            jo.put("ad_position_type",adPositionType);

            JSBridge.AppLogToServer("ohayoo_game_show_end",jo);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Every event method ends here. onEventV3 runs later on the main thread, so this returns
     * before the event is recorded, and param should not be changed after the call.
     */
    static public void AppLogToServer(final String eventName,final JSONObject param)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                AppLog.onEventV3(eventName,param);
            }
        });
    }


    /**
     * Logs stage 3 before the splash is dismissed on the main thread.
     */
    static public void hideSplash()
    {
        LogInitGame(3,"游戏引擎load完成,开始加载图片");
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.dismissSplash();
            }
        });
    }
    static public String GetDeviceID()
    {
        return mMainActivity.deviceID;
    }
    /**
     * parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; an unrecognised string throws
     * inside the posted task, which nothing here catches.
     */
    static public void setFontColor(final String color)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setFontColor(Color.parseColor(color));
            }
        });
    }


    /**
     * The array is read on the main thread; if any getString throws a JSONException it is printed
     * and setTips is not called.
     */
    static public void setTips(final JSONArray tips)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] newTips = new String[tips.length()];
                    for(int i=0;i<tips.length();i++)
                    {
                        newTips[i] = tips.getString(i);
                    }
                    MainActivity.mSplashDialog.setTips(newTips);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The null check runs when the task executes, not when it is posted, so an activity cleared in
     * between is skipped.
     */
    static public void exitApp()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                if(MainActivity.mainActivity!=null)
                    MainActivity.mainActivity.exitApp();
            }
        });
    }
    /**
     * Both window callbacks are empty, so nothing about showing or closing the window reaches the
     * script.
     */
    static public void openPersonSetting(){
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                LGSDKDevKit.getPersonalProtectionService()
                        .openPersonalPrivacySettingWindow(new LGPersonalWindowCallback() {
                            @Override
                            public void onShow() {

                            }

                            @Override
                            public void onClose() {

                            }
                        });
            }
        });
    }

    static public void bgColor(final String color)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setBackgroundColor(Color.parseColor(color));
            }
        });
    }
    /**
     * percent is truncated toward zero for the splash, so 57.9 shows as 57. The first call also
     * sends stage 2, before its own progress update is posted.
     */
    static public void loading(final double percent)
    {
        if(firstload==false)
            LogInitGame(2,"加载游戏代码,开始启动游戏");
        firstload=true;
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.setPercent((int)percent);
            }
        });
    }
    static public void showTextInfo(final boolean enable)
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                MainActivity.mSplashDialog.showTextInfo(enable);
            }
        });
    }


    /**
     * Each OnVideo method posts one argument-free RunJS call naming a window.AdManager handler, so
     * callbacks reach the script in the order they were raised.
     */
    static public void OnVideoShowSuc()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS("window.AdManager.OnVideoShowSuc()");
            }
        });
    }
    static public void OnVideoSkipLoad()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS("window.AdManager.OnVideoSkipLoad()");
            }
        });
    }
    static public void OnVideoLoaded()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS("window.AdManager.OnVideoLoaded()");
            }
        });
    }
    static public void OnVideoPlayLoad()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS("window.AdManager.OnVideoPlayLoad()");
            }
        });
    }
    static public void OnVideoComplete()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS("window.AdManager.OnVideoComplete()");
            }
        });
    }
    /**
     * ShowVideo also calls this directly when there is no network.
     */
    static public void OnVideoPlayError()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS("window.AdManager.OnVideoPlayError()");
            }
        });
    }
    static public void OnVideoFailed()
    {
        m_Handler.post(new Runnable() {
            @Override
            public void run() {
                ConchJNI.RunJS("window.AdManager.OnVideoFailed()");
            }
        });
    }
}
