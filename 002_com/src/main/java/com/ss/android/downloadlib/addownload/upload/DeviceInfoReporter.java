/*
 * Builds a JSONObject of device details for reporting: storage figures under the keys su, sc and
 * su_pct, and four coded flags about pure mode. report() gates everything on download settings,
 * first a master switch and then one switch per section, while reportWithoutSettings() collects
 * the same keys with no checks. Each section writes into the caller's object and catches its own
 * failures, so keys written before an exception stay in the result and a failure in the space
 * section does not stop the OS section.
 */
package com.ss.android.downloadlib.addownload.upload;

import android.os.Environment;

import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.appdownloader.util.HarmonyUtils;
import com.ss.android.socialbase.appdownloader.util.RomUtils;

import org.json.JSONObject;

public class DeviceInfoReporter {

    private DeviceInfoReporter() {
    }

    /**
     * Returns an empty object unless report_download_info is exactly 1; a missing key counts as
     * off because optInt defaults to 0 here.
     */
    public static JSONObject report() {
        JSONObject deviceInfo = new JSONObject();

        JSONObject downloadSettings = GlobalInfo.getDownloadSettings();

        if (downloadSettings.optInt("report_download_info", 0) != 1) {
            return deviceInfo;
        }

        reportSpaceInfo(downloadSettings, deviceInfo);
        reportOSInfo(downloadSettings, deviceInfo);
        return deviceInfo;
    }

    public static JSONObject reportWithoutSettings() {
        JSONObject deviceInfo = new JSONObject();

        reportSpaceInfoWithoutSettings(deviceInfo);
        reportOSInfoWithoutSettings(deviceInfo);
        return deviceInfo;
    }

    /**
     * Writes only when report_space_info is 1 and, if a positive minimum is set, only while free
     * space is below it. Example: 3,221,225,472 free bytes give 3072 from the two divisions by
     * 1024; with a minimum of 2048 nothing is written, while a minimum of 4096 or 0 lets the
     * figures through.
     */
    private static void reportSpaceInfo(JSONObject downloadSettings, JSONObject deviceInfo) {
        if (downloadSettings.optInt("report_space_info", 0) != 1) {
            return ;
        }

        long availableBytes = ToolUtils.getExternalAvailableSpaceBytes(0L); // 获取当前剩余空间
        long availableSize = availableBytes / 1024 / 1024;
        int minAvailableSizeSetting = downloadSettings.optInt("report_download_info_min_available_size", 0);
        if (minAvailableSizeSetting > 0 && availableSize >= minAvailableSizeSetting) {
            return ;
        }
        try {
            long totalSize = ToolUtils.getTotalSpaceBytes(Environment.getDataDirectory()); // 获取总体空间
            totalSize = ToolUtils.getReportableSpaceMB(totalSize);
            long reportSize = ToolUtils.getReportableSpaceMB(availableBytes);
            deviceInfo.putOpt("su", reportSize);
            if (GlobalInfo.getCleanManager() != null) {
                availableBytes = GlobalInfo.getCleanManager().getLastScanSpaceSize();
                deviceInfo.putOpt("sc", ToolUtils.getReportableSpaceMB(availableBytes));
            }

            // Defaults to 1, so su_pct is written unless the setting says otherwise; su and sc are
            // already in the object by this point either way.
            int reportRatioSetting = downloadSettings.optInt("report_available_space_ratio", 1);
            if (reportRatioSetting != 1) {
                return;
            }
            // Guards the division, so a zero total reports 0 instead of an infinite or NaN ratio;
            // otherwise, for example, 3072 over 65536 gives 0.046875.
            if (totalSize == 0L) {
                deviceInfo.putOpt("su_pct", 0d);
                return ;
            }
            double ratioDouble = (double) reportSize/ (double) totalSize;
            deviceInfo.putOpt("su_pct", ratioDouble);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Computes the same figures as reportSpaceInfo with no settings checks and no free-space
     * threshold, so su_pct is always attempted; returns the same object it was given.
     */
    public static JSONObject reportSpaceInfoWithoutSettings(JSONObject deviceInfo) {
        long availableBytes = ToolUtils.getExternalAvailableSpaceBytes(0L); // 获取当前剩余空间
        long reportSize = 0L;
        try {
            long totalSize = ToolUtils.getTotalSpaceBytes(Environment.getDataDirectory()); // 获取总体空间
            totalSize = ToolUtils.getReportableSpaceMB(totalSize);
            reportSize = ToolUtils.getReportableSpaceMB(availableBytes);
            if (totalSize == 0L) {
                deviceInfo.putOpt("su_pct", 0d);
            } else {
                double ratioDouble = (double) reportSize/ (double) totalSize;
                deviceInfo.putOpt("su_pct", ratioDouble);
            }

            deviceInfo.putOpt("su", reportSize);
            if (GlobalInfo.getCleanManager() != null) {
                availableBytes = GlobalInfo.getCleanManager().getLastScanSpaceSize();
                deviceInfo.putOpt("sc", ToolUtils.getReportableSpaceMB(availableBytes));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Each key gets one of four codes that combine two facts: 1 or 2 when RomUtils.isHarmony() is
     * true, 3 or 4 when it is false, and the lower of each pair when the HarmonyUtils check is
     * true. Example: isHarmony() false with isPureModeOpened true gives pure_mode 3.
     */
    private static void reportOSInfo(JSONObject downloadSettings, JSONObject deviceInfo) {
        if (downloadSettings.optInt("report_os_info", 0) != 1) {
            return ;
        }

        try {
            deviceInfo.putOpt("pure_mode_enable", (RomUtils.isHarmony())
                    ? ((HarmonyUtils.checkPureModeEnabled()) ? 1 : 2)
                    : ((HarmonyUtils.checkPureModeEnabled()) ? 3 : 4));

            deviceInfo.putOpt("pure_mode", (RomUtils.isHarmony())
                    ? ((HarmonyUtils.isPureModeOpened(GlobalInfo.getContext())) ? 1 : 2)
                    : ((HarmonyUtils.isPureModeOpened(GlobalInfo.getContext())) ? 3 : 4));

            deviceInfo.putOpt("pure_enhanced_mode_enable", (RomUtils.isHarmony())
                    ? ((HarmonyUtils.checkPureEnhancedModeEnabled()) ? 1 : 2)
                    : ((HarmonyUtils.checkPureEnhancedModeEnabled()) ? 3 : 4));

            deviceInfo.putOpt("pure_enhanced_mode", (RomUtils.isHarmony())
                    ? ((HarmonyUtils.isPureEnhancedModeOpened(GlobalInfo.getContext())) ? 1 : 2)
                    : ((HarmonyUtils.isPureEnhancedModeOpened(GlobalInfo.getContext())) ? 3 : 4));
        } catch (Throwable e) {
            // Catching Throwable means errors as well as exceptions from these checks end the
            // section, leaving whatever keys were already set.
            e.printStackTrace();
        }
    }

    /**
     * Writes the same four codes as reportOSInfo without checking report_os_info.
     */
    private static void reportOSInfoWithoutSettings(JSONObject deviceInfo) {

        try {
            deviceInfo.putOpt("pure_mode_enable", (RomUtils.isHarmony())
                    ? ((HarmonyUtils.checkPureModeEnabled()) ? 1 : 2)
                    : ((HarmonyUtils.checkPureModeEnabled()) ? 3 : 4));

            deviceInfo.putOpt("pure_mode", (RomUtils.isHarmony())
                    ? ((HarmonyUtils.isPureModeOpened(GlobalInfo.getContext())) ? 1 : 2)
                    : ((HarmonyUtils.isPureModeOpened(GlobalInfo.getContext())) ? 3 : 4));

            deviceInfo.putOpt("pure_enhanced_mode_enable", (RomUtils.isHarmony())
                    ? ((HarmonyUtils.checkPureEnhancedModeEnabled()) ? 1 : 2)
                    : ((HarmonyUtils.checkPureEnhancedModeEnabled()) ? 3 : 4));

            deviceInfo.putOpt("pure_enhanced_mode", (RomUtils.isHarmony())
                    ? ((HarmonyUtils.isPureEnhancedModeOpened(GlobalInfo.getContext())) ? 1 : 2)
                    : ((HarmonyUtils.isPureEnhancedModeOpened(GlobalInfo.getContext())) ? 3 : 4));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
