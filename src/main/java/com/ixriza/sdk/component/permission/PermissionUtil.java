/*
 * Static helpers around the platform and AndroidX permission APIs. They check a grant in a way
 * that depends on the app's target SDK, list the permissions the manifest declares, request
 * permissions, and ask whether a rationale should be shown.
 */
package com.ixriza.sdk.component.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PermissionUtil {

    /**
     * Returns a status code from ContextCompat or PermissionChecker rather than a boolean;
     * isPermissionGranted converts it to one.
     */
    public static int checkPermission(Context context, String permission) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                                             .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            int targetSdkVersion = packageInfo.applicationInfo.targetSdkVersion;
            if (Build.VERSION.SDK_INT >= 23) {
                // Apps targeting API 23 or later read the runtime grant directly. Older targets go
                // through PermissionChecker, which also reports a permission the user turned off
                // through app ops as denied.
                if (targetSdkVersion >= 23) {
                    return ContextCompat.checkSelfPermission(context, permission);
                } else {
                    return PermissionChecker.checkSelfPermission(context, permission);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached below API 23, or when the package lookup throws.
        return ContextCompat.checkSelfPermission(context, permission);
    }

    /**
     * Returns a new set on each call. The set is empty when the lookup fails or the manifest
     * requests nothing, and duplicate entries collapse into one.
     */
    public static synchronized Set<String> getManifestPermissions(Context context) {
        Set<String> manifestPerms = new HashSet<>(1);
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (packageInfo != null) {
            String[] permissions = packageInfo.requestedPermissions;

            if (permissions != null) {
                Collections.addAll(manifestPerms, permissions);
            }
        }
        return manifestPerms;
    }

    public static boolean isPermissionGranted(Context context, String permission) {
        // Any status other than granted counts as not granted, including the app-op denial from
        // PermissionChecker.
        return PermissionUtil.checkPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // The outcome arrives through the activity's onRequestPermissionsResult with this
        // requestCode, which PermissionActivity forwards to PermissionManager.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);

    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        // Returns false for a null activity or an empty permission name, without calling the
        // platform.
        return activity != null && !TextUtils.isEmpty(permission) && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    public static boolean shouldShowRequestPermissionRationale(Activity activity, List<String> permissionList) {
        // A null activity, or a null or empty list, yields false.
        if (activity == null || permissionList == null || permissionList.size() == 0) {
            return false;
        }
        // true as soon as any permission needs a rationale; later ones are not checked
        boolean ret = false;
        for (String permission : permissionList) {
            if(ret || shouldShowRequestPermissionRationale(activity, permission)) {
                ret =  true;
            }
        }

        return ret;
    }
}
