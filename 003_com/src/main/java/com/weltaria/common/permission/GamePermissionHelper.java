/*
 * Asks an Activity's user for runtime permissions one dialog at a time and reports the overall
 * outcome to a PermissionInterface. requestPermissions builds the queue of still-denied
 * permissions, drops ones already refused without rationale after a counted dialog, and requests
 * the first. The Activity must forward onRequestPermissionsResult to requestPermissionsResult.
 * That method counts each answered permission in shared preferences, reports grants, and requests
 * the next entry. After the last entry it calls requestPermissionsSuccess or
 * requestPermissionsFail. curPermissionIndex and isAllGranted carry progress across these
 * callbacks and are not reset by requestPermissions.
 */
package com.weltaria.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.weltaria.common.utils.DBTLogger;
import com.weltaria.common.utils.PreVersionHelper;
import com.weltaria.common.utils.SharedPreferencesUtil;
import com.weltaria.common.utils.StatisticUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamePermissionHelper {

    public static final String TAG = "DBT-GamePermissionHelper";
    /**
     * The per-permission dialog count is stored under this prefix plus the permission name, e.g.
     * "showNum_android.permission.CAMERA".
     */
    public static String SP_KEY_PERMISSIONS_DIALOG_NUM = "showNum_";
    private final Activity mActivity;
    private final PermissionInterface mPermissionInterface;
    /**
     * Queue for the current run, walked by curPermissionIndex. Index 0 is requested by
     * requestPermissions, later ones by the result callbacks.
     */
    private final ArrayList<String> deniedPermissions = new ArrayList<>();
    private int curPermissionIndex = 0;
    /**
     * Any denied result sets this to false, and nothing sets it back to true.
     */
    boolean isAllGranted = true;
    private String curRequestPermission;

    public GamePermissionHelper(Activity activity,      //申请权限的Activity对象
                                PermissionInterface permissionInterface //申请权限的属性方法
    ) {
        this.mActivity = activity;
        this.mPermissionInterface = permissionInterface;
        log("初始化完成");
    }

    /**
     * 获取当前需要申请的权限列表
     */
    public String[] getDeniedPermissions() {
        // A null result from PermissionUtil is passed through as null, and requestPermissions
        // treats it like an empty list.
        String[] deniedPermissions = PermissionUtil.getDeniedPermissions(mActivity, mPermissionInterface.getPermissions());
        if (deniedPermissions == null) {
            return null;
        }
        List<String> needRequestPermissonList = new ArrayList<>(Arrays.asList(deniedPermissions));
        List<String> removes = new ArrayList<>();
        for (int i = 0; i < needRequestPermissonList.size(); i++) {
            String name = needRequestPermissonList.get(i);
            boolean canRepeatLast = ActivityCompat.shouldShowRequestPermissionRationale(mActivity, name);
            int dialogNum = getPermissionDialogNum(name);
            log("canRepeatLast.." + ">" + name + "<.." + ">" + canRepeatLast + "<" + ">" + dialogNum);
            // After a dialog has already been counted, a false rationale means the user can no
            // longer be prompted usefully, so the permission is dropped instead of requested
            // again.
            if (!canRepeatLast && dialogNum != 0) {
                //canRepeatLast第一次就是false,所以要满足大于0次，就是说召起过一次弹框
                removes.add(name);
            }
        }
        needRequestPermissonList.removeAll(removes);
        deniedPermissions = needRequestPermissonList.toArray(new String[0]);
        DBTLogger.LogD(TAG, "left..size..." + ">" + deniedPermissions.length);
        return deniedPermissions;
    }


    /**
     * 请求权限
     */
    public void requestPermissions() {

        String[] deniedPermissions = getDeniedPermissions();
        if (deniedPermissions == null || deniedPermissions.length == 0) {
            mPermissionInterface.requestPermissionsSuccess();
            return;
        }
        this.deniedPermissions.clear();
        this.deniedPermissions.addAll(Arrays.asList(deniedPermissions));

        // CAMERA is not requested at all when the common info page flag is on.
        if (PreVersionHelper.getUseAppCommonInfoPage()) {
            this.deniedPermissions.remove(Manifest.permission.CAMERA);
        }
        // doRequestItemPermission asks for READ and WRITE storage together, and for fine and
        // coarse location together. Keeping only one of each pair prevents the same dialog from
        // being shown twice.
        if (this.deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            this.deniedPermissions.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (this.deniedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
            this.deniedPermissions.remove(Manifest.permission.ACCESS_COARSE_LOCATION);
        }

        if (this.deniedPermissions.size() > 0) {
            // Only the first entry is requested here. Each later one is started from
            // requestPermissionsResult after the previous dialog answers.
            doRequestItemPermission(this.deniedPermissions.get(0));//申请第0

        } else {
            mPermissionInterface.requestPermissionsSuccess();
        }
    }

    private void doRequestItemPermission(String permission) {
        curRequestPermission = permission;
        String[] dialogPermissions = null;
        // Matching is by substring, so even WRITE_EXTERNAL_STORAGE alone requests both storage
        // permissions in one dialog.
        if (permission.contains("EXTERNAL_STORAGE")) {
            dialogPermissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else if (permission.contains("_LOCATION")) {
            dialogPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        } else {
            dialogPermissions = new String[]{permission};
        }
        PermissionUtil.requestPermissions(mActivity, dialogPermissions, mPermissionInterface.getPermissionsRequestCode());
    }

    /**
     * Trace for a queue of 2: the first callback moves the index to 1, which is below 2, so the
     * next entry is requested and true is returned. The second callback moves it to 2, which
     * equals the size, so its results are recorded and false is returned. The next dialog is
     * started before the current results are recorded.
     */
    private boolean doRequestPermis(String[] permissions, int[] grantResults) {
        log("开始 doRequestPermis：" + curPermissionIndex + "<deniedPermissions.size()>" + deniedPermissions.size());
        //逐个权限申请
        curPermissionIndex++;
        boolean hasNext = curPermissionIndex < deniedPermissions.size();
        if (hasNext) {
            String name = deniedPermissions.get(curPermissionIndex);
            log("开始申请：" + name);
            doRequestItemPermission(deniedPermissions.get(curPermissionIndex));//申请下一个
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    isAllGranted = false;
                }
                onEventPermissionResult(permissions[i], grantResult);
            }
            return true;
        } else {
            // A callback after the queue is finished pushes the index past the size. It records
            // nothing but still returns false.
            if (curPermissionIndex == deniedPermissions.size()) {
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    if (grantResult == PackageManager.PERMISSION_DENIED) {
                        isAllGranted = false;
                    }
                    onEventPermissionResult(permissions[i], grantResult);
                }
            }
            return false;
        }

    }

    /**
     * 请求权限结果，对应  Activity中onRequestPermissionsResult()方法。
     */
    public boolean requestPermissionsResult(int requestCode,
                                            String[] permissions, int[] grantResults) {
        log("申请权限回调回来1");

        // Callbacks with another request code are ignored and return false. True means this helper
        // handled the callback and the run has ended.
        if (requestCode == mPermissionInterface.getPermissionsRequestCode()) {
            boolean nextRequest = doRequestPermis(permissions, grantResults);
            if (nextRequest) {
                log("申请权限回调回来2");
                return false;
            } else {
                log("申请权限回调回来3");
                if (isAllGranted) {
                    // 全部权限通过，可以进行下一步操作。。。
                    log("已全部授权");
                    mPermissionInterface.requestPermissionsSuccess();
                } else {
                    log("权限有缺失");
                    mPermissionInterface.requestPermissionsFail();
                }
            }
            return true;
        }
        return false;
    }

    public String getCurPermissionName() {
        // Null and empty both yield "", so callers never get null.
        if (curRequestPermission == null || TextUtils.isEmpty(curRequestPermission)) {
            return "";
        } else {
            return curRequestPermission;
        }
    }

    private void onEventPermissionResult(String name, int result) {
        // Every answered permission has its count raised, whether granted or denied. Only grants
        // are reported as app_permission_agree with the new count, so a grant on the second dialog
        // reports 2.
        int permissionDialogNum = getPermissionDialogNum(name);
        permissionDialogNum++;
        setPermissionDialogNum(name, permissionDialogNum);
        if (result == PackageManager.PERMISSION_GRANTED) {
            log("触发了app_permission_agree 权限：" + name + " dialog次数：" + permissionDialogNum);
            Map<String, Object> params = new HashMap<>();
            params.put("name", name);
            params.put("count", permissionDialogNum);
            StatisticUtils.onNewEvent("app_permission_agree", params);
        }

    }

    //统计权限弹框次数
    private int getPermissionDialogNum(String name) {
        return SharedPreferencesUtil.getInstance().getInt(SP_KEY_PERMISSIONS_DIALOG_NUM + name, 0);
    }

    private void setPermissionDialogNum(String name, int num) {
        log("记录权限弹框次数  权限：" + name + " 次数：" + num);
        SharedPreferencesUtil.getInstance().setInt(SP_KEY_PERMISSIONS_DIALOG_NUM + name, num);
    }

    private void log(String log) {
        DBTLogger.LogD(TAG, log);
    }
}
