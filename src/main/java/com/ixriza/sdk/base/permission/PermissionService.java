/*
 * Static helpers for runtime permission requests. Each request helper builds a PermissionOptions
 * from a permission list and localized rationale, denied and button texts, then passes it with the
 * caller's listener to Permission6.getInstance(context).request. The account-list and photo
 * requests share requestSDCardPermission and differ only in the two message resources they pass.
 * checkPermissions and isHaveSDCardPermission only query current grants through the same
 * Permission6 instance and request nothing. Every helper reads its strings through the given
 * Context.
 */
package com.ixriza.sdk.base.permission;

import android.Manifest;
import android.content.Context;

import com.ixriza.sdk.base.R;

public class PermissionService {

    /**
     * 申请SDK最基础的权限
     */
    public static void requestBasePermissions(Context context, PermissionListener permissionListener) {
        // Only READ_PHONE_STATE counts as base. Its denied texts use the close label, where the
        // storage and audio requests use the cancel label.
        String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE};
        PermissionOptions options = new PermissionOptions.Builder()
                .setPermissions(permissions)
                .setDeniedMessage(context.getString(R.string.sdk_denied_base_permission_tooltip))
                .setDeniedCloseBtn(context.getString(R.string.sdk_close_button))
                .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
                .setRationalMessage(context.getString(R.string.sdk_need_base_permission_tooltip))
                .setRetriggerBtn(context.getString(R.string.sdk_permission_retrigger_button))
                .setRationalBtn(context.getString(R.string.sdk_ok_button)).build();
        Permission6.getInstance(context).request(options, permissionListener);
    }

    /**
     * Storage request whose rationale and denied texts refer to the account list. The permission
     * asked is the same one the photo request asks.
     */
    public static void requestAccountListPermission(Context context, PermissionListener permissionListener) {
        requestSDCardPermission(context, R.string.sdk_permission_sdcard_account_list_tooltip,
                R.string.sdk_permission_sdcard_denied_account_list_tooltip, permissionListener);
    }

    public static void requestPhotoPermission(Context context, PermissionListener permissionListener) {
        requestSDCardPermission(context, R.string.sdk_permission_sdcard_photo_tooltip,
                R.string.sdk_permission_sdcard_denied_photo_tooltip, permissionListener);
    }

    public static void requestRecordAudioPermission(Context context, PermissionListener permissionListener) {
        // Microphone and storage are asked in one request. Unlike the base and storage requests,
        // no retrigger text is set here.
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

        PermissionOptions options = new PermissionOptions.Builder()
                .setPermissions(permissions)
                .setRationalMessage(context.getString(R.string.sdk_permission_audio_record_tooltip))
                .setDeniedMessage(context.getString(R.string.sdk_permission_audio_denied_record_tooltip))
                .setRationalBtn(context.getString(R.string.sdk_ok_button))
                .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
                .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
                .build();
        Permission6.getInstance(context).request(options, permissionListener);
    }


    /**
     * Shared body of the storage requests. The caller picks the rationale and denied texts by
     * string resource id, and every other text is fixed.
     */
    private static void requestSDCardPermission(Context context, int requestMsgResId, int deniedMsgResId, PermissionListener permissionListener) {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        PermissionOptions options = new PermissionOptions.Builder()
                .setPermissions(permissions)
                .setRationalMessage(context.getString(requestMsgResId))
                .setDeniedMessage(context.getString(deniedMsgResId))
                .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
                .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
                .setRationalBtn(context.getString(R.string.sdk_ok_button))
                .setRetriggerBtn(context.getString(R.string.sdk_permission_retrigger_button))
                .build();
        Permission6.getInstance(context).request(options, permissionListener);
    }


    /**
     * 检查权限
     */
    public static boolean checkPermissions(Context context, String... permissions) {
        // This only checks permissions: nothing is requested and no listener is called. The
        // varargs go straight to the manager, so a call with no permissions passes an empty array.
        return Permission6.getInstance(context).getAcpManager().checkPermissions(permissions);
    }

    /**
     * 判断是否有存储卡的存储权限
     */
    public static boolean isHaveSDCardPermission(Context context) {
        // Storage here means WRITE_EXTERNAL_STORAGE only.
        return checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
