/*
 * Checks and requests Android runtime permissions, explains them in dialogs built from
 * string-array resources, and reports results through callbacks or posted PermissionEvents.
 * checkAndRequest answers at once when everything is granted; otherwise checkOrRequest either
 * shows a description dialog followed by requestPermission, or, when a force-agree permission was
 * denied with no rationale, shows a dialog that opens the app's settings page. requestPermission
 * files the callback under a new request code, which onRequestPermissionsResult must be given to
 * call back and drop the entry. onResume resumes a check after the settings page.
 * checkPermissionOnInit, reached directly or through a CHECK_PERMISSIONS_REQ event once
 * registerToEventManager has been called, runs the startup flow, with two preferences recording
 * whether the notice was shown and whether a request was made.
 */
package com.brirator.core.common.util.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.app.ActivityCompat;

import com.brirator.core.common.util.AppUtil;
import com.brirator.core.common.util.ArrayUtil;
import com.brirator.core.common.util.PreferenceUtil;
import com.brirator.core.common.util.ResourceUtil;
import com.brirator.core.event.EventManager;
import com.brirator.core.event.PermissionEvent;
import com.brirator.core.event.type.EventType;
import com.brirator.core.widget.CommonDialog;
import com.brirator.core.widget.DialogFactory;
import com.brirator.core.widget.PermissionDialogs;
import com.brirator.core.widget.PermissionView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PermissionChecker implements Parcelable {
    /**
     * The map goes from permission name to whether it is granted.
     */
    public interface CheckCallback {
        void onCheckCallback(Map<String, Boolean> requestedResults);
    }
    /**
     * 检查单个权限
     * @param context
     * @param permission
     * @return 该权限是否已经授权
     */
    public boolean check(Context context, String permission) {
        // A null or empty name counts as granted, so no system check is made.
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        return check(context, new String[]{permission});
    }


    /**
     * 检查是已经授予特定的权限
     * @param context
     * @param permissions
     * @return 已经授权的结果集合
     */
    public Map<String, Boolean> check4Results(Context context, String[] permissions) {
        Map<String, Boolean> requestedResults = new ArrayMap<>();
        for (int i = 0; i < permissions.length; i++) {
            // Any result other than PERMISSION_GRANTED, including the app-op denial the androidx
            // checker can return, is stored as false; duplicate names collapse into one map entry.
            if (androidx.core.content.PermissionChecker.checkSelfPermission(context, permissions[i]) == PackageManager.PERMISSION_GRANTED) {
                requestedResults.put(permissions[i], true);
            } else {
                requestedResults.put(permissions[i], false);
            }
        }
        return requestedResults;
    }


    /**
     * 检查并请求权限
     *
     * @param context
     * @param permissions
     */
    public void checkAndRequest(final Activity context, final String[] permissions, final PermissionChecker.CheckCallback callback) {
        // Fast path: when all are granted the callback runs synchronously with every entry true
        // and no dialog appears.
        if (PermissionChecker.getInstance().check(context, permissions)) {
            if (callback != null) {
                Map<String, Boolean> results = new ArrayMap<>();
                for (String perm : permissions) {
                    results.put(perm, true);
                }
                callback.onCheckCallback(results);
            }
        } else {
            // checkOrRequest calls its callback on one path without a null check, so this wrapper
            // is what lets a null callback through safely.
            PermissionChecker.getInstance().checkOrRequest(context, permissions, new PermissionChecker.CheckCallback() {
                @Override
                public void onCheckCallback(Map<String, Boolean> requestedResults) {
                    if (callback != null) {
                        callback.onCheckCallback(requestedResults);
                    }
                }
            }, true); // 检查权限（如果没有）
        }
    }

    /**
     * Reads the permissions declared by the app package and keeps those whose base protection
     * level is dangerous and that are not granted; for example, declared INTERNET (normal) and
     * CAMERA (dangerous, denied) give [CAMERA]. Names unknown to PackageManager are skipped, while
     * any other exception ends the scan and returns what was collected so far.
     */
    public @TargetApi(23)
    String[] findDeniedPermissions(Context context) {
        List<String> denyPermissions = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    try {
                        // PROTECTION_MASK_BASE strips the flag bits so that only the base level is
                        // compared with PROTECTION_DANGEROUS.
                        if ((pm.getPermissionInfo(permission, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS) {
                            if (!check(context, permission)) {
                                // 当前权限未授权
                                denyPermissions.add(permission);
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        Log.d("LyLog", "ignored unknown permission");
                    }
                }
            }
        } catch (Exception e) {
            Log.d("LyLog", e.getLocalizedMessage());
        }
        return denyPermissions.toArray(new String[denyPermissions.size()]);
    }


    /**
     * 判断指定权限是否为强制同意的权限
     * @param permission
     * @return
     */
    public boolean isPermissionForceAgree(String permission){
        return ArrayUtil.contains(forceAgreePermissions,permission);
    }

    /**
     * 检查是否必要的权限都已经授权
     * @param context
     * @return
     */
    public boolean isPassAllForceAgreeermissions(Context context){
        return check(context, getPermissionForceAgrees());
    }



    /**
     * 判断指定的权限是否已经授予
     *
     * @param context
     * @param permissions
     * @return 当前permissions是否已经全部授权
     */
    public boolean check(Context context, String[] permissions) {
        // Null or empty input counts as all granted.
        if (permissions == null || permissions.length == 0) {
            return true;
        }
        Map<String, Boolean> results = check4Results(context, permissions);
        boolean allPass = true;
        Set<Map.Entry<String, Boolean>> set = results.entrySet();
        for (Map.Entry<String, Boolean> entry : set) {
            allPass = allPass && entry.getValue();
        }
        return allPass;
    }

    /**
     * Passes unless a force-agree permission is false; for example, {CAMERA: false, STORAGE: true}
     * passes when only STORAGE is force-agree. An empty map passes.
     */
    public boolean assertResults(Map<String, Boolean> results) {
        boolean allPass = true;
        Set<Map.Entry<String, Boolean>> set = results.entrySet();
        for (Map.Entry<String, Boolean> entry : set) {
            //只有强制同意的权限被拒绝时才不通过
            allPass = allPass && (entry.getValue() || !isPermissionForceAgree(entry.getKey()));
        }
        return allPass;
    }

    /**
     * 请求应用要使用的敏感权限
     *
     * @param activity
     * @param permissions 权限描述符集合
     * @param callback    请求结果回调
     */
    public void requestPermission(Activity activity, String[] permissions, PermissionChecker.CheckCallback callback) {
        // Each request gets a fresh code, so overlapping requests keep separate callback and
        // permission entries until their results arrive.
        int requestCode = AppUtil.getPermissionRequestCodeByIncrement();
        callbacks.put(requestCode, callback);
        requestedPermissions.put(requestCode, permissions);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }


    /**
     * 检查并请求权限
     * @param activity
     * @param permissions
     * @param callback
     * @param bFromInitOnChecked
     */
    private void checkOrRequest(final Activity activity, final String[] permissions, final PermissionChecker.CheckCallback callback, boolean bFromInitOnChecked) {
        // permissions must not be null. An empty array goes to reportAllGranted with an empty map,
        // and the callback is not called.
        if (permissions.length > 0) {
            Map<String, Boolean> requestedResults = new ArrayMap<>();
            if (check(activity, permissions)) {
                for (String perm : permissions) {
                    requestedResults.put(perm, true);
                }
                callback.onCheckCallback(requestedResults);
                return;
            }
            // 以下是关于拒绝权限以及不再申请时的处理请款
            Boolean bNeedCheckStatus = PreferenceUtil.getBoolean(KEY_PERMISSION_HASREQ, false);
            if (bNeedCheckStatus != null && bNeedCheckStatus) {
                needForceAgree = false;
                // After an earlier request, no rationale for any of these permissions usually
                // means the system will not prompt again for the denied ones, so only the settings
                // page can change them.
                if(!getInstance().shouldShowRequestPermissionRationale(activity, permissions)){
                    requestedResults = check4Results(activity, permissions);
                    Set<Map.Entry<String, Boolean>> set = requestedResults.entrySet();
                    for (Map.Entry<String, Boolean> entry : set) {
                        // With no denied force-agree permission, the caller gets the current
                        // results and is not prompted again.
                        if (!entry.getValue() &&isPermissionForceAgree(entry.getKey())) {
                            needForceAgree = true;
                            break;
                        }
                    }
                    if(!needForceAgree){
                        if (callback != null) {
                            callback.onCheckCallback(requestedResults);
                        }
                        return;
                    }
                }else{
                    needForceAgree = false;
                }
            } else {
                needForceAgree = false;
            }
            // The settings dialog receives the map from check4Results, so it shows only the
            // permissions still denied.
            if (needForceAgree) {

                showGoToSettingsDialog(activity, requestedResults, callback);
            } else {
                PreferenceUtil.setBoolean(KEY_PERMISSION_HASREQ, true);
                if (bFromInitOnChecked) {
                    getInstance().showPermissionDesAndRequest(activity, permissions, callback);
                } else {
                    getInstance().showPermissionDesAndRequest(activity, permissions, callback);
                }
            }
        } else {
            // No permissions to check is reported as all granted through a posted event.
            reportAllGranted(activity, new ArrayMap<String, Boolean>());
        }
    }

    private void runCheckOrRequest(final Activity activity, final String[] permissions, final PermissionChecker.CheckCallback callback, final boolean bFromInitOnChecked){
        checkOrRequest(activity, permissions, callback, bFromInitOnChecked);
    }

    public String[] getInitPermissions(Context activity) {
        return findDeniedPermissions(activity);
    }

    public String[] getPermissionForceAgrees(){
        return forceAgreePermissions;
    }


    /**
     * 执行检查权限后回调
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 权限授予结果
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Codes that did not come from requestPermission are ignored.
        if (callbacks.containsKey(requestCode)) {
            if (callbacks.get(requestCode) == null) {
                callbacks.remove(requestCode);
                requestedPermissions.remove(requestCode);
                return;
            }
            // 结果为空时，按请求的权限全部被拒绝处理
            if (grantResults.length == 0 && requestedPermissions.get(requestCode) != null) {
                permissions = requestedPermissions.get(requestCode);
                grantResults = new int[permissions.length];
                Arrays.fill(grantResults, PackageManager.PERMISSION_DENIED);
            }
            Map<String, Boolean> requestedResults = new ArrayMap<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    requestedResults.put(permissions[i], true);
                } else {
                    requestedResults.put(permissions[i], false);
                }
            }

            // The callback runs before the entry is removed; a request it starts gets a new code
            // and so is not affected by the removal.
            callbacks.get(requestCode).onCheckCallback(requestedResults);
            callbacks.remove(requestCode);
            requestedPermissions.remove(requestCode);
        }
    }

    /**
     * 从设置页返回到等待中的activity时，重新检查并请求权限
     *
     * @param activity
     */
    public void onResume(Activity activity) {
        // Only an activity of the same class as the one that opened settings resumes the check,
        // and pending state is cleared on every call, so a resume of any other activity discards
        // it.
        if (pendingActivityClass != null && activity.getClass().equals(pendingActivityClass)) {
            // Permissions granted in settings now yield all true; otherwise checkOrRequest may
            // show the settings dialog again.
            checkAndRequest(activity, pendingPermissions, pendingCallback);
        }
        pendingPermissions = null;
        pendingActivityClass = null;
        pendingCallback = null;
    }

    /**
     * 应用初始化
     * @param activity
     */
    public void checkPermissionOnInit(final Activity activity) {
        boolean bChecked = false;
        // 隐藏权限说明时，直接视为已展示
        if (ResourceUtil.findBoolByName("permissions_notice_hide", false)) {
            PreferenceUtil.setBoolean(PermissionChecker.KEY_PERMISSION_SHOWED, true);
            bChecked = true;
        } else {
            // 是否已展示过权限说明
            bChecked = PreferenceUtil.getBoolean(KEY_PERMISSION_SHOWED, false);
        }
        // A denied force-agree permission runs the check again with the same keys and this same
        // callback, so it repeats until such permissions are granted or the user declines the
        // settings dialog. Otherwise the outcome is posted as an event; for example, {CAMERA:
        // false (not force-agree), STORAGE: true} posts reportDenied.
        PermissionChecker.CheckCallback callback = new PermissionChecker.CheckCallback() {
            @Override
            public void onCheckCallback(Map<String, Boolean> requestedResults) {
                Set<String> set = requestedResults.keySet();
                boolean forceAgreed = true;
                boolean allGranted = true;
                for(String key : set){
                    if(!requestedResults.get(key) && isPermissionForceAgree(key)){
                        runCheckOrRequest(activity, requestedResults.keySet().toArray(new String[0]),this, false);
                        forceAgreed = false;
                        break;
                    }
                    allGranted = allGranted && requestedResults.get(key);
                }
                if(forceAgreed){
                    if(!allGranted){
                        reportDenied(activity, requestedResults);
                    }else{
                        reportAllGranted(activity, requestedResults);
                    }
                }
            }
        };
        // First launch shows the notice page listing the notice_permissions array, and the check
        // runs after it closes.
        if (!bChecked) {
            showPermissionDesView(activity, ResourceUtil.findStringArrayByName("notice_permissions"), callback);
        } else {
            // Later launches check only the denied dangerous manifest permissions; with none,
            // checkOrRequest posts reportAllGranted and this callback is not called.
            runCheckOrRequest(activity, Arrays.copyOf(getInitPermissions(activity),getInitPermissions(activity).length), callback, true);
        }
    }

    /**
     * 检查是否之前请求过这些权限，如果有请求用户有拒绝
     *
     * @param activity
     * @param permissions
     * @return
     */
    public boolean shouldShowRequestPermissionRationale(final Activity activity, final String[] permissions) {
        // True as soon as any one permission should show a rationale.
        for (String permission : permissions) {
            if(ActivityCompat.shouldShowRequestPermissionRationale(activity,permission)){
                return  true;
            }
        }
        return false;
    }

    /**
     * 先显示权限的描述对话框，然后再请求
     *
     * @param activity
     * @param permissions
     * @param callback
     */
    public void showPermissionDesAndRequest(final Activity activity, final String[] permissions, final PermissionChecker.CheckCallback callback) {
        // Without showName each entry uses element 2 of its resource array as the text.
        String desc = buildDescription(permissions, false);
        CommonDialog permissionDescDialog = DialogFactory.newInstance(ResourceUtil.findStringByName("permission_dialog_title") + "<br /><br />" + desc, ResourceUtil.findStringByName("btn_permission_ok"),null, new CommonDialog.DialogClickListener() {

            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                PermissionChecker.this.requestPermission(activity, permissions, callback);
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
            }
        });
        // With cancel disabled, back or an outside touch cannot dismiss it, so the request starts
        // only through the positive button.
        permissionDescDialog.setCancelable(false);
        permissionDescDialog.showDialog(activity);
    }

    // 防止当有权限没有描述时，需要跳过该权限
    @NonNull
    private String buildDescription(String[] permissions, boolean showName) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = permissions.length; i < len; i++) {
            // A name such as android.permission.CAMERA becomes the key
            // android_permission_CAMERA_des. Element 1 is the heading and element 2 the text, or
            // element 3 when showName is set and the array has four or more items.
            String key = permissions[i].replaceAll("\\.", "_") + "_des";
            String[] permissionPrams = ResourceUtil.findStringArrayByName(key);
            if (permissionPrams != null && permissionPrams.length > 2) {
                if (sb.length() > 0) {
                    sb.append("<br /><br />");
                }
                sb.append(permissionPrams[1]);
                sb.append("<br />");
                sb.append(showName && permissionPrams.length >= 4 ? permissionPrams[3] : permissionPrams[2]);
            }
        }
        return sb.toString();
    }

    /**
     * 显示权限说明页，关闭后再检查并请求权限
     * @param activity
     * @param permissions
     * @param callback
     */
    public void showPermissionDesView(final Activity activity, final String[] permissions, final PermissionChecker.CheckCallback callback) {

        ArrayList<Map<String, String>> lists = new ArrayList<Map<String, String>>();
        for (int i = 0; i < permissions.length; i++) {
            addPermissionItem(lists, permissions[i]);
        }
        PermissionDialogs.showPermissionDialog(activity, lists, new PermissionView.PageHideListener() {
            @Override
            public void onPageHide() {
                // The flag is saved before checking, so later launches skip the notice even when
                // the following check is left unanswered.
                PreferenceUtil.setBoolean(KEY_PERMISSION_SHOWED, true);
                // 检查权限
                checkAndRequest(activity, getInitPermissions(activity), callback);
            }
        });
    }

    private void addPermissionItem(List<Map<String, String>> lists, String permission) {
        // The key is built as in buildDescription, since a resource name cannot hold dots. The
        // method reads elements 0 to 2, so shorter arrays are skipped.
        String[] permissionPrams = ResourceUtil.findStringArrayByName(permission.replaceAll("\\.", "_") + "_des");
        if (permissionPrams != null && permissionPrams.length > 2) {
            Map<String, String> item = new ArrayMap<String, String>();
            item.put("icon", permissionPrams[0]);
            item.put("name", permissionPrams[1]);
            item.put("des", permissionPrams[2]);
            lists.add(item);
        }
    }


    /**
     * Lists only the denied permissions with showName set; the title and settings path are
     * formatted with the app name.
     */
    private void showGoToSettingsDialog(final Activity activity, final Map<String, Boolean> requestedResults, final PermissionChecker.CheckCallback callback) {
        String appName = ResourceUtil.getAppName();
        String title = String.format(ResourceUtil.findStringByName("req_permission_title"),appName);
        String finish = ResourceUtil.findStringByName("btn_permission_exit");
        String setting = ResourceUtil.findStringByName("btn_permission_setting");
        String path = String.format(ResourceUtil.findStringByName("req_permission_path"),appName);
        // The snapshot holds every key, granted or not, so the resumed check covers all of them.
        final String[] tempRequestedPermission = requestedResults.keySet().toArray(new String[0]);
        List<String> des = new ArrayList<>();
        for(String key: tempRequestedPermission){
            if(!requestedResults.get(key)){
                des.add(key);
            }
        }
        String desc = buildDescription(des.toArray(new String[des.size()]), true);
        CommonDialog gotoSettingDialog = DialogFactory.newInstance(desc + "<br /><br />" + path,setting, finish, new CommonDialog.DialogClickListener() {

            @Override
            public void onDialogPositiveClick(DialogInterface dialog) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);// 跳转到设置

                // The pending fields are set after the settings page is started and are read and
                // cleared by onResume.
                pendingPermissions = tempRequestedPermission; // 等待设置权限
                pendingActivityClass = activity.getClass();
                pendingCallback = callback;
            }

            @Override
            public void onDialogNegativeClick(DialogInterface dialog) {
                // Declining posts a rejected event; the callback is not called.
                reportRejected(activity, requestedResults); // 不授权
            }
        });
        gotoSettingDialog.setCancelable(false);
        gotoSettingDialog.setTitle(title);
        gotoSettingDialog.showDialog(activity);
    }

    /**
     * 上报所有权限都被允许的通知
     *
     * @param activity
     * @param requestedResults
     */
    private void reportAllGranted(Activity activity, Map<String, Boolean> requestedResults) {
        postResult(activity, requestedResults, "All requested permissions are granted");
    }

    /**
     * 上报权限被拒绝的通知
     *
     * @param activity
     * @param requestedResults
     */
    private void reportDenied(Activity activity, Map<String, Boolean> requestedResults) {
        postResult(activity, requestedResults, "Some permissions of requests are denied");
    }

    /**
     * 上报用户拒绝前往设置授予必要权限的通知
     *
     * @param activity
     * @param requestedResults
     */
    private void reportRejected(Activity activity, Map<String, Boolean> requestedResults) {
        postResult(activity, requestedResults, "User rejected the necessary permissions!");
    }

    /**
     * 用事件触发请求权限返回结果通知
     *
     * @param activity
     * @param requestedResults
     * @param des              描述
     */
    private void postResult(Activity activity, Map<String, Boolean> requestedResults, String des) {
        // Every report goes out as a CHECK_PERMISSIONS_RES event and differs only in its
        // description text.
        PermissionEvent event = new PermissionEvent.Builder(EventType.CHECK_PERMISSIONS_RES)
                .activity(activity)
                .permissionResults(requestedResults)
                .des(des)
                .build();
        EventManager.postEvent(event);

    }


    public static final Parcelable.Creator<PermissionChecker> CREATOR = new Parcelable.Creator<PermissionChecker>() {
        @Override
        public PermissionChecker createFromParcel(Parcel source) {
            return new PermissionChecker(source);
        }

        @Override
        public PermissionChecker[] newArray(int size) {
            return new PermissionChecker[size];
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSdkCheckPermisionEvent(PermissionEvent event) {
        // Only request events start the flow; the subscriber receives events only after
        // registerToEventManager.
        if (EventType.CHECK_PERMISSIONS_REQ.equals(event.getEventType())) {
            Activity activity = event.getActivity();
            checkPermissionOnInit(activity);
        }
    }
    public void registerToEventManager() {
        EventManager.register(this);
    }

    /**
     * A scratch flag that checkOrRequest sets on every path before reading it.
     */
    private boolean needForceAgree = false;

    public static final String KEY_PERMISSION_SHOWED = "KEY_PERMISSION_SHOWED";
    public static final String KEY_PERMISSION_HASREQ = "KEY_PERMISSION_HASREQ";
    private ArrayMap<Integer, CheckCallback> callbacks;    //requestCode--->request callback
    private ArrayMap<Integer, String[]> requestedPermissions; //requestCode---->requested permissions
    private String[] forceAgreePermissions;
    /**
     * The read and write storage pair requested by the media picker.
     */
    public static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[]  pendingPermissions;
    private CheckCallback pendingCallback; // 从设置页返回后继续检查权限的回调
    /**
     * Holds a class rather than the activity instance, so the activity itself is not kept while
     * settings is open.
     */
    private Class<? extends Activity> pendingActivityClass;

    /**
     * Instance lazy load by Holder
     */
    public static PermissionChecker getInstance() {
        return PermissionCheckerHolder.instance;
    }

    private PermissionChecker() {
        callbacks = new ArrayMap<Integer, CheckCallback>();
        requestedPermissions = new ArrayMap<Integer,String[]>();
        // Force-agree names come from a comma-separated string resource, trimmed and split on
        // commas.
        forceAgreePermissions = TextUtils.split(AppUtil.cutLastComma(AppUtil.gTrim(ResourceUtil.findStringByName("permissions_force_agree"))),",");
    }

    /**
     * Fields are read in the order writeToParcel writes them (byte, array, array); changing one
     * order without the other misaligns the data.
     */
    protected PermissionChecker(Parcel in) {
        this.needForceAgree = in.readByte() != 0;
        this.forceAgreePermissions = in.createStringArray();
        this.pendingPermissions = in.createStringArray();
    }

    private static class PermissionCheckerHolder {
        private static PermissionChecker instance = new PermissionChecker();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(needForceAgree ? (byte) 1 : (byte) 0);
        dest.writeStringArray(this.forceAgreePermissions);
        dest.writeStringArray(this.pendingPermissions);
    }
}
