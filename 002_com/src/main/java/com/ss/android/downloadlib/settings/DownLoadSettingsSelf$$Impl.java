/*
 * Keeps the download SDK's A/B settings in a key-value Storage. updateSettings copies the raw
 * string for the entry key from SettingsData into storage, and getDownloadABSettings parses it
 * into a JSONObject through DownLoadConverter, holding the result in mCachedSettings. Each update
 * removes that parsed copy, so the next read parses the newly stored string. When no data is
 * passed, a per-class settings version kept in MetaInfo decides whether locally cached settings
 * data is used instead.
 */
package com.ss.android.downloadlib.settings;

import android.support.annotation.Nullable;

import com.bytedance.news.common.service.manager.ServiceManager;
import com.bytedance.news.common.settings.api.SettingsData;
import com.bytedance.news.common.settings.api.Storage;
import com.bytedance.news.common.settings.api.exposed.ExposedManager;
import com.bytedance.news.common.settings.internal.GlobalConfig;
import com.bytedance.news.common.settings.internal.InstanceCache;
import com.bytedance.news.common.settings.internal.InstanceCreator;
import com.bytedance.news.common.settings.internal.LocalCache;
import com.bytedance.news.common.settings.internal.MetaInfo;
import com.bytedance.services.apm.api.IEnsure;
import com.google.gson.Gson;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class DownLoadSettingsSelf$$Impl implements DownLoadSettingsSelf {

    private static final Gson GSON = new Gson();

    private static final int VERSION = -379006467;

    private Storage mStorage;

    private final ConcurrentHashMap<String, Object> mTransientSettings = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, Object> mStickySettings = new ConcurrentHashMap();

    private final ConcurrentHashMap<String, Object> mCachedSettings = new ConcurrentHashMap();

    private IEnsure iEnsure;

    private ExposedManager mExposedManager;

    /**
     * Gives InstanceCache a new DownLoadConverter when that class is asked for and null for any
     * other type, so only the converter lookup in getDownloadABSettings depends on it.
     */
    private final InstanceCreator mInstanceCreator = new InstanceCreator() {
        @Override
        public <T> T create(Class<T> type) {
            if (type == DownLoadConverter.class) {
                return (T) new DownLoadConverter();
            }
            return null;
        }
    };

    /**
     * The storage may be null. Both methods check it first, so reads then return null and updates
     * write nothing.
     */
    public DownLoadSettingsSelf$$Impl(Storage storage) {
        this.mStorage = storage;
        mExposedManager = ExposedManager.getInstance(GlobalConfig.getContext());
        iEnsure = ServiceManager.getService(IEnsure.class);
    }

    @Nullable
    @Override
    public JSONObject getDownloadABSettings() {
        JSONObject jsonObject = null;
        // Only parsed values that are not null are cached, so a missing key or a null conversion
        // sends every call back to storage and the converter.
        if (mCachedSettings.containsKey("bda_download_sdk_ab")) {
            jsonObject = (JSONObject) mCachedSettings.get("bda_download_sdk_ab");
        } else {
            if (null != mStorage && mStorage.contains("bda_download_sdk_ab")) {
                String value = mStorage.getString("bda_download_sdk_ab");
                DownLoadConverter converter = InstanceCache.obtain(DownLoadConverter.class, mInstanceCreator);
                jsonObject = converter.to(value);
            }
            // ConcurrentHashMap rejects null values, so this check also keeps put from throwing.
            if (null != jsonObject) {
                mCachedSettings.put("bda_download_sdk_ab", jsonObject);
            }
        }
        return jsonObject;
    }

    @Override
    public void updateSettings(SettingsData data) {
        MetaInfo metaInfo = MetaInfo.getInstance(GlobalConfig.getContext());
        // The loop runs at most once and each branch leaves through break. It only decides which
        // SettingsData, if any, reaches the write step below.
        do {
            if(null == data) {
                int version = metaInfo.getSettingsVersion("download_settings_com.ss.android.downloadlib.settings.DownLoadSettingsSelf");
                // Matching version: local data is loaded when MetaInfo reports that an update is
                // needed. Otherwise, under the one-SharedPreferences mode, it is loaded once for a
                // migration that is then marked done, so later calls skip it.
                if(VERSION == version)
                {
                    if(metaInfo.needUpdate("download_settings_com.ss.android.downloadlib.settings.DownLoadSettingsSelf", "bytedanceadsdk"))
                    {
                        data = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("bytedanceadsdk");
                        break;
                    }
                    try {
                        if (null == data && mExposedManager.isUseOneSpForAppSettings()) {
                            if(!metaInfo.isOneSpMigrateDone("download_settings_com.ss.android.downloadlib.settings.DownLoadSettingsSelf")) {
                                data = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("bytedanceadsdk");
                                metaInfo.setOneSpMigrateDone("download_settings_com.ss.android.downloadlib.settings.DownLoadSettingsSelf");
                            }
                        }
                    } catch (Throwable throwable) {
                        if (iEnsure != null) {
                            iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettings error");
                        }
                    }
                    break;
                } else {
                    // Version mismatch: local data is always loaded. With the one-SP flag off, the
                    // new version is recorded at once. With the flag on, or after a failure, it is
                    // recorded only when local data exists, so an empty load leaves the version
                    // stale and the next null update tries again.
                    data = LocalCache.getInstance(GlobalConfig.getContext()).getLocalSettingsData("bytedanceadsdk");
                    boolean useOneSpForAppSettings;
                    try {
                        useOneSpForAppSettings = mExposedManager.isUseOneSpForAppSettings();
                        if (useOneSpForAppSettings) {
                            if (null != data) {
                                metaInfo.setSettingsVersion("download_settings_com.ss.android.downloadlib.settings.DownLoadSettingsSelf", VERSION);
                            }
                        } else {
                            metaInfo.setSettingsVersion("download_settings_com.ss.android.downloadlib.settings.DownLoadSettingsSelf", VERSION);
                            break;
                        }
                    } catch (Throwable throwable) {
                        if (null != data) {
                            metaInfo.setSettingsVersion("download_settings_com.ss.android.downloadlib.settings.DownLoadSettingsSelf", VERSION);
                        }
                        if (iEnsure != null) {
                            iEnsure.ensureNotReachHere(throwable, "isUseOneSpForAppSettings error");
                        }
                        break;
                    }
                    break;
                }
            } else {
                break;
            }
        } while (true);
        // Even when the app settings lack the entry key, storage is still applied and the data's
        // token is recorded.
        if (null != data && null != mStorage) {
            final JSONObject localAppSettings = data.getAppSettings();
            if (null != localAppSettings && localAppSettings.has("bda_download_sdk_ab")) {
                mStorage.putString("bda_download_sdk_ab", localAppSettings.optString("bda_download_sdk_ab"));
                // Removing the parsed copy makes the next getDownloadABSettings call parse the
                // string just written.
                mCachedSettings.remove("bda_download_sdk_ab");
            }
            mStorage.apply();
            metaInfo.setStorageKeyUpdateToken("download_settings_com.ss.android.downloadlib.settings.DownLoadSettingsSelf", data.getToken());
        }
    }

}
