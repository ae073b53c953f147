/*
 * request looks up the front activity. When a rationale text is set, the permissions are not all
 * granted, and the system says a rationale should be shown, it first shows a dialog whose only
 * button goes on to requestNow. requestNow hands the permissions to PermissionManager: a grant
 * goes straight to the listener, and a refusal goes to showDenied. showDenied either reports the
 * refusal at once or offers close, settings and, if configured, retry. Retry runs requestNow
 * again, so it can repeat for as long as the user keeps refusing. One instance is kept per
 * process, holding the application context.
 */
package com.ixriza.sdk.base.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.ixriza.sdk.base.manager.CurrentActivityManager;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.permission.PermissionManager;
import com.ixriza.sdk.component.permission.PermissionUtil;

import java.util.Arrays;
import java.util.List;

/**
 * A permission request with its dialogs: why it is needed when the user refused it before, and what
 * to do once it is refused. The request itself runs through PermissionManager.
 */
public class Permission6 {

    /**
     * The instance is created on the first getInstance call; later calls ignore their context
     * argument.
     */
    private static Permission6 instance;
    private final Context context;

    private Permission6(Context context) {
        // The application context is kept so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized Permission6 getInstance(Context context) {
        if (instance == null) {
            instance = new Permission6(context);
        }
        return instance;
    }

    public PermissionManager getAcpManager() {
        return PermissionManager.getInstance(context);
    }

    public void request(final PermissionOptions options, final PermissionListener listener) {
        // The activity is read at request time rather than stored, so the dialog appears on
        // whichever screen is in front now.
        final Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        List<String> permissions = Arrays.asList(options.getPermissions());
        // Without an activity or a rationale message, or when all permissions are already granted,
        // the request goes ahead with no dialog.
        if (activity != null && options.getRationalMessage() != null && !getAcpManager().checkPermissions(options.getPermissions())
                && PermissionUtil.shouldShowRequestPermissionRationale(activity, permissions)) {
            // The dialog is not cancelable and has only a positive button, so it can end only by
            // starting the request.
            new AlertDialog.Builder(activity)
                    .setMessage(options.getRationalMessage())
                    .setCancelable(false)
                    .setPositiveButton(options.getRationalBtn(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestNow(options, listener);
                        }
                    }).show();
        } else {
            requestNow(options, listener);
        }
    }

    private void requestNow(final PermissionOptions options, final PermissionListener listener) {
        getAcpManager().request(options.getPermissions(), new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                listener.onGranted();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                showDenied(options, deniedPermission, listener);
            }
        });
    }

    private void showDenied(final PermissionOptions options, final List<String> denied, final PermissionListener listener) {
        // The activity is looked up again here rather than reused from request, since it is read
        // only after PermissionManager answers.
        final Activity activity = CurrentActivityManager.getInstance().getCurrentActivity();
        // With no screen or no denied text, the refusal is passed on directly, with exactly the
        // list PermissionManager reported.
        if (activity == null || options.getDeniedMessage() == null) {
            listener.onDenied(denied);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(options.getDeniedMessage())
                .setCancelable(false)
                .setNegativeButton(options.getDeniedCloseBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDenied(denied);
                    }
                })
                .setPositiveButton(options.getDeniedSettingBtn(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // The listener hears the refusal right after the settings screen opens,
                        // not when the user returns, so a grant made there is not reported through
                        // this request.
                        activity.startActivity(intent);
                        listener.onDenied(denied);
                    }
                });
        // Without a retrigger text there is no neutral button, and the user can only close the
        // dialog or go to settings.
        if (options.getRetriggerBtn() != null) {
            builder.setNeutralButton(options.getRetriggerBtn(), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    requestNow(options, listener);
                }
            });
        }
        builder.show();
    }
}
