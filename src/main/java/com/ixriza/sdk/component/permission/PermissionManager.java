/*
 * Holds one request at a time across two steps. request stores the permissions and listener and
 * starts PermissionActivity. That activity calls tryRequestPermission to ask the system, then
 * passes the system's answer to onRequestPermissionsResult, which finishes the activity and tells
 * the listener.
 */
package com.ixriza.sdk.component.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs a runtime permission request: what is already granted answers at once, the rest is asked
 * through PermissionActivity, and the listener gets the answer.
 */
public class PermissionManager {

    /**
     * Results that carry any other code belong to other requests and are ignored.
     */
    private static final int REQUEST_CODE = 0x1006;
    private static PermissionManager instance;

    private final Context context;
    private String[] pendingPermissions;
    private OnPermissionResultListener pendingListener;
    private Activity requestActivity;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static synchronized PermissionManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context, so an activity passed in is not held after it ends.
            instance = new PermissionManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean checkPermissions(String... permissions) {
        return notGranted(permissions).isEmpty();
    }

    public synchronized void request(String[] permissions, OnPermissionResultListener listener) {
        if (checkPermissions(permissions)) {
            // When nothing is missing, the listener is answered at once on the caller's thread and
            // no screen is shown.
            listener.onGranted();
            return;
        }
        // A second request made before the answer replaces these fields, and only its listener is
        // told.
        pendingPermissions = permissions;
        pendingListener = listener;
        Intent intent = new Intent(context, PermissionActivity.class);
        // The context is an application context, and starting an activity from one requires
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Called by PermissionActivity once it shows: asks the system for what is still missing.
     */
    public void tryRequestPermission(Activity activity) {
        requestActivity = activity;
        // Nothing is pending, for example because the answer already arrived, so the activity just
        // closes.
        if (pendingPermissions == null) {
            activity.finish();
            return;
        }
        // Checked again because a permission may have been granted since request ran; only the
        // ones still missing are asked.
        List<String> missing = notGranted(pendingPermissions);
        PermissionUtil.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || pendingListener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A shorter grantResults, as when the dialog is interrupted, counts the unanswered
            // permissions as denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        OnPermissionResultListener listener = pendingListener;
        // State is cleared before the listener runs, so the listener can start a new request.
        pendingListener = null;
        pendingPermissions = null;
        if (requestActivity != null) {
            requestActivity.finish();
            requestActivity = null;
        }
        if (denied.isEmpty()) {
            listener.onGranted();
        } else {
            listener.onDenied(denied);
        }
    }

    /**
     * No screen is started for a result from here; a request is answered through
     * onRequestPermissionsResult alone.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private List<String> notGranted(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!PermissionUtil.isPermissionGranted(context, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
