/*
 * After a download completes, this handler patches the downloaded file by writing a UTF-8 string
 * at a byte offset and then reports the outcome as an event. needHandle admits a download in one
 * of two ways: an override setting for its model is enabled, or a local check passes, meaning a
 * setting flag is on and a package channel checker agrees. In both cases an offset/value pair must
 * also be found. The pair comes first from the download's extra JSON, and otherwise from the URL
 * or its redirect result. There the offset is parsed from a name ending in "_offset_<digits>.apk"
 * and the value is taken from the "append" query parameter. needHandle sets the localCheck field
 * that handle later reports, so the two methods share state on one instance.
 */
package com.ss.android.downloadlib.downloader;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.downloadad.api.model.NativeDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.event.AdEventHandler;
import com.ss.android.downloadlib.utils.DownloadSettingUtils;
import com.ss.android.downloadlib.utils.TLogger;
import com.ss.android.downloadlib.utils.ToolUtils;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ChannelOverrideHandler implements IDownloadCompleteHandler {

    private static final String TAG = ChannelOverrideHandler.class.getName();

    /**
     * Records whether the local-check path admitted the download. handle reads it only for the
     * event payload, so it reflects the latest needHandle call on this instance.
     */
    private boolean localCheck = false;

    @Override
    public void handle(DownloadInfo downloadInfo) throws BaseException {
        long startProcessTime = System.currentTimeMillis();
        // The pair is looked up again rather than reused from needHandle. A null result here means
        // nothing is written and no event is sent.
        Pair<Long, String> pair = getChannelPair(downloadInfo);
        if (pair == null) {
            return;
        }
        long overrideOffset = pair.first;
        String overrideValue = pair.second;

        int failStatus = 0;
        String failMsg = null;

        RandomAccessFile randomAccessFile = null;
        try {
            if (overrideOffset >= 0 && !TextUtils.isEmpty(overrideValue)) {
                // Opening with "rw" overwrites the existing bytes at the offset in place. Writing
                // past the current end extends the file.
                randomAccessFile = new RandomAccessFile(downloadInfo.getTargetFilePath(), "rw");
                randomAccessFile.seek(overrideOffset);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //StandardCharsets 仅在 API 19 及以上可用
                    randomAccessFile.write(overrideValue.getBytes(StandardCharsets.UTF_8));
                } else {
                    randomAccessFile.write(overrideValue.getBytes("utf-8"));
                }
            }
        } catch (Throwable throwable) {
            // Any failure, such as a missing target file, becomes fail_status -1 with the
            // throwable text. It is not rethrown, so a write error never propagates out of handle.
            throwable.printStackTrace();
            failStatus = -1;
            failMsg = throwable.toString();
        } finally {
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The event is built in finally so it is sent after both success and failure. duration
            // covers the pair lookup, the write and the close.
            JSONObject extra = new JSONObject();
            try {
                extra.put("fail_msg", failMsg);
                extra.put("fail_status", failStatus);
                extra.put("duration", System.currentTimeMillis() - startProcessTime);
                extra.put("override_offset", overrideOffset);
                extra.put("override_value", overrideValue);
                extra.put("local_check", localCheck ? 1 : 0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            NativeDownloadModel model = ModelManager.getInstance().getNativeModelByUrl(downloadInfo.getUrl());
            AdEventHandler.getInstance().sendEvent("channel_override_result", extra, model);
        }
    }

    @Override
    public boolean needHandle(DownloadInfo downloadInfo) {
        long startCheckTime = System.currentTimeMillis();
        if (downloadInfo == null) {
            return false;
        }
        NativeDownloadModel model = ModelManager.getInstance().getNativeModelByInfo(downloadInfo);
        // Reset on every call so an earlier local-check result does not carry over into this
        // download's report.
        localCheck = false;
        if (!DownloadSettingUtils.checkIfOverrideEnabled(model)) {
            //本地check.
            JSONObject setting = DownloadSettingUtils.getSetting(model);
            if (setting.optInt("enable_check_and_write_channel", 0) != 1) {
                return false;
            } else if (GlobalInfo.getPackageChannelChecker() == null || !GlobalInfo.getPackageChannelChecker().needHandle(downloadInfo)) {
                return false;
            }
            localCheck = true;
        }
        Pair<Long, String> pair = getChannelPair(downloadInfo);
        boolean result = pair != null;
        long checkCost = System.currentTimeMillis() - startCheckTime;
        TLogger.d(TAG, "check cost " + checkCost);
        // Stores 2 in the temp cache when a pair was found and 1 when not. The early returns above
        // leave the entry unset.
        downloadInfo.getTempCacheData().put("channel_pair", result ? 2 : 1);
        return result;
    }

    private Pair<Long, String> getChannelPair(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        // The extra JSON takes precedence, and the URL is only a fallback.
        Pair<Long, String> pair = getChannelPairFromExtra(downloadInfo);
        if (pair == null) {
            pair = getChannelPairFromUrl(downloadInfo);
        }
        return pair;
    }

    public static Pair<Long, String> getChannelPairFromUrl(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        try {
            Uri uri = Uri.parse(downloadInfo.getUrl());
            String path = uri.getLastPathSegment();
            String append;
            // A non-empty redirect partial result replaces the last path segment, both for offset
            // matching and as the source of "append".
            if (!TextUtils.isEmpty(downloadInfo.getRedirectPartialUrlResults())) {
                TLogger.d(TAG, downloadInfo.getRedirectPartialUrlResults());
                path = downloadInfo.getRedirectPartialUrlResults();
                append = ToolUtils.getQueryMap(path, "append");
            } else {
                append = uri.getQueryParameter("append");
            }
            String offsetStr = getOffsetString(path);
            if (!TextUtils.isEmpty(offsetStr) && !TextUtils.isEmpty(append)) {
                // The digits-only match cannot be negative, but a value too large for a long
                // throws NumberFormatException. That is caught below and yields null.
                long offsetLong = Long.parseLong(offsetStr);
                return new Pair<>(offsetLong, append);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Pair<Long, String> getChannelPairFromExtra(DownloadInfo downloadInfo) {
        if (downloadInfo == null) {
            return null;
        }
        try{
            String extra = downloadInfo.getExtra();
            // A null or malformed extra makes this throw. The throw is caught, and the method
            // returns null.
            JSONObject extraJson = new JSONObject(extra);
            // A missing offset defaults to -1 and a missing value to an empty string, and the
            // check below rejects both.
            long overrideOffset = extraJson.optLong("override_offset", -1);
            String overrideValue = extraJson.optString("override_value");
            if (overrideOffset >= 0 && !TextUtils.isEmpty(overrideValue)) {
                return new Pair<>(overrideOffset, overrideValue);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    private static String getOffsetString(String path) {
        if (path != null) {
            // For example, "game_offset_1024.apk" yields "1024". Because the leading .* is greedy,
            // "a_offset_12.apk_offset_34.apk" yields "34", and the match may sit anywhere in the
            // path.
            Pattern pattern = Pattern.compile(".*_offset_(\\d+)\\.apk");
            Matcher matcher = pattern.matcher(path);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return null;
    }
}
