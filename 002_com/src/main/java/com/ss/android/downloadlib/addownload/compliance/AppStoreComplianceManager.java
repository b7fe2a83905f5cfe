/*
 * Decides whether a market jump must first get an app-store permit from a server, and performs
 * that request. jumpMarketByRequestAppStorePermit builds a JSON body from the ModelBox and posts
 * it on a CPU task through the global network factory. The callback parses a ComplianceResult and
 * writes the permit and market status into both the ModelBox and its NativeDownloadModel. It then
 * either opens the market or hands off to AdLpComplianceManager's landing-page compliance flow.
 * Every outcome sends an appstore event with its own code.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.download.api.config.IHttpCallback;
import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.DownloadComponentManager;
import com.ss.android.downloadlib.addownload.DownloadHelper;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.applink.AdAppLinkUtils;
import com.ss.android.downloadlib.exception.TTDownloaderMonitor;
import com.ss.android.downloadlib.utils.DownloadSettingUtils;
import com.ss.android.downloadlib.utils.TLogger;
import com.ss.android.downloadlib.utils.ToolUtils;

import org.json.JSONObject;

public class AppStoreComplianceManager {
    private static final String TAG = "AppStoreComplianceManager";

    /**
     * The single instance lives in Holder, which the JVM initializes on the first getInstance
     * call.
     */
    private AppStoreComplianceManager() {

    }

    public static AppStoreComplianceManager getInstance() {
        return Holder.INSTANCE;
    }

    public boolean shouldRequestAppstorePermit(ModelBox modelBox) {
        // Skips the request only when all three hold: no compliance data string, not an ad, and
        // call scene 0 or below.
        if (TextUtils.isEmpty(modelBox.getComplianceItem().getComplianceDataString())
                && !modelBox.model.isAd() && modelBox.getCallScene() <= 0) {
            return false;
        }

        // Market-download ads never request a permit; otherwise the settings decide.
        if (DownloadHelper.isMarketDownloadAd(modelBox.model, modelBox.controller, modelBox.complianceDataItem)) {
            return false;
        }

        return DownloadSettingUtils.shouldRequestAppStorePermit(modelBox.model);
    }

    // 是否允许跳应用商店
    public void jumpMarketByRequestAppStorePermit(Context context, Uri uri, ModelBox modelBox) {
        requestAppStoreCompliance(modelBox, new IHttpCallback() {
            @Override
            public void onResponse(String response) {
                // Empty response: the permit is forced to 0 and control passes to the landing-page
                // flow.
                if (TextUtils.isEmpty(response)) {
                    EventSender.sendLpAppstoreErrorEvent(303, modelBox);
                    // 获取不到合规数据进落地页合规阻断流程
                    AdLpComplianceManager.getInstance().requestComplianceData(modelBox, context);
                    setAppStorePermit(modelBox, 0);//默认不允许下载
                    return;
                }

                // Permit and online status are stored before the server judgement, so they persist
                // even when the jump is refused.
                ComplianceResult complianceResult = parseResponse(modelBox, response);
                setAppStorePermit(modelBox, complianceResult.getAppstorePermit());
                setMarketOnlineStatus(modelBox, complianceResult.getMarketOnlineStatus());
                if (DownloadHelper.canOpenMarketJudgeByServer(complianceResult)) {
                    JSONObject jsonObject = new JSONObject();
                    // The market URI is handed to the link helper through this JSON.
                    ToolUtils.safePut(jsonObject, "market_url", uri.toString());
                    if (!AdAppLinkUtils.tryOpenMarketWhenClick(
                            modelBox, 2, jsonObject, false)) {
                        EventSender.sendLpAppstoreErrorEvent(304, modelBox);
                        // 打开商店失败进落地页合规阻断流程
                        AdLpComplianceManager.getInstance().requestComplianceData(modelBox, context);
                    } else {
                        // -1 is sent only when the market actually opened.
                        EventSender.sendLpAppstoreErrorEvent(-1, modelBox);
                    }
                } else {
                    EventSender.sendLpAppstoreErrorEvent(302, modelBox);
                    // 不允许下载进落地页合规阻断流程
                    AdLpComplianceManager.getInstance().requestComplianceData(modelBox, context);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                // A network failure has the same effect as an empty response, but sends a
                // different event code.
                setAppStorePermit(modelBox, 0);//默认不允许下载
                // 请求失败进落地页合规阻断流程
                AdLpComplianceManager.getInstance().requestComplianceData(modelBox, context);
                EventSender.sendLpAppstoreErrorEvent(305, modelBox);
            }
        });
    }

    private void setAppStorePermit(ModelBox modelBox, int appStorePermit) {
        modelBox.getComplianceItem().setAppStorePermit(appStorePermit);
        NativeDownloadModel nativeDownloadModel = ModelManager.getInstance().getNativeDownloadModel(modelBox.getId());
        // Example: a permit of 1 gives mode 2; 0 or any other value gives mode 0.
        int downloadMode = (1 == appStorePermit) ? 2 : 0;
        // The controller and the native model are each updated only if present; a missing one is
        // skipped.
        if (modelBox.getController() != null) {
            modelBox.getController().setDownloadMode(downloadMode);
        }
        if (nativeDownloadModel != null) {
            nativeDownloadModel.getComplianceItem().setAppStorePermit(appStorePermit);
            nativeDownloadModel.setDownloadMode(downloadMode);
        }
    }

    /**
     * Same dual write as the permit, but without changing the download mode.
     */
    private void setMarketOnlineStatus(ModelBox modelBox, int onlineStatus) {
        modelBox.getComplianceItem().setMarketOnlineStatus(onlineStatus);
        NativeDownloadModel nativeDownloadModel = ModelManager.getInstance().getNativeDownloadModel(modelBox.getId());
        if (nativeDownloadModel != null) {
            nativeDownloadModel.getComplianceItem().setMarketOnlineStatus(onlineStatus);
        }
    }

    // 应用商店合规数据请求
    public void requestAppStoreCompliance(final ModelBox modelBox, final IHttpCallback callback) {
        // Without a network factory this returns before submitting any task, so the callback never
        // fires and neither permit update nor fallback flow runs.
        if (GlobalInfo.getDownloadNetworkFactory() == null) {
            TTDownloaderMonitor.inst().monitorDataError("getDownloadNetworkFactory == NULL");
            return;
        }
        DownloadComponentManager.getInstance().submitCPUTask(new Runnable() {
            @Override
            public void run() {
                // The body is built inside the task, on the executor thread rather than the
                // caller's.
                postApiByComplianceData(modelBox, getBaseUrl(), getRequestBody(modelBox), callback);
            }
        });
    }

    private byte[] getRequestBody(ModelBox modelBox) {
        JSONObject jsonObject = new JSONObject();
        try {
            // A cached original URL is preferred; the model's current download URL is sent only
            // when none is cached.
            String originUrl = OriginUrlCache.getInstance().getOriginUrl(modelBox.getDownloadUrl());
            String downloadUrl = TextUtils.isEmpty(originUrl) ? modelBox.getDownloadUrl() : originUrl;
            jsonObject.put("id", String.valueOf(modelBox.getId()));
            jsonObject.put("download_url", downloadUrl);
            jsonObject.put("package_name", modelBox.getPackageName());
            jsonObject.put("compliance_data", modelBox.getModel().getComplianceData());

            // A missing deep link omits web_url entirely. An empty web_url is reported but still
            // written.
            if (modelBox.getModel().getDeepLink() != null) {
                if (TextUtils.isEmpty(modelBox.getModel().getDeepLink().getWebUrl())) {
                    TTDownloaderMonitor.inst().monitorDataError(false, "web_url is null");
                    EventSender.sendUnityEvent(202, modelBox.getId());
                }
                jsonObject.put("web_url", modelBox.getModel().getDeepLink().getWebUrl());
            } else {
                TTDownloaderMonitor.inst().monitorDataError(false, "deeplink is null");
                EventSender.sendUnityEvent(201, modelBox.getId());
            }

        } catch (Exception e) {
            // If a put throws, the keys already added are still sent; only an event is recorded.
            EventSender.sendLpAppstoreErrorEvent(301, modelBox.getId());
        }

        String paramsStr = jsonObject.toString();
        TLogger.d("getRequestBody: paramsStr: " + paramsStr);
        // Android's default charset is UTF-8, which matches the content type declared on the post.
        return paramsStr.getBytes();
    }

    private void postApiByComplianceData(@NonNull ModelBox item, String url, byte[] reqBody, IHttpCallback callback) {
        // The item parameter is not used; the response or error goes straight to the caller's
        // callback.
        GlobalInfo.getDownloadNetworkFactory().postBody(url, reqBody, "application/json; charset=utf-8", 0, callback);
    }

    private ComplianceResult parseResponse(ModelBox item, String response) {
        //解析结果
        return ComplianceResult.fromJson(response);
    }


    // 协议请求域名
    private String getBaseUrl() {
        // The endpoint is fixed: a constant host joined to the permit path.
        return "https://apps.example" + "/customer/api/app/appstore_permit";

    }

    private static class Holder {
        private static final AppStoreComplianceManager INSTANCE = new AppStoreComplianceManager();
    }
}
