/*
 * onDenied lists only the permissions that were asked and refused, never ones already granted.
 */
package com.ixriza.sdk.component.permission;

import java.util.List;

/**
 * The answer to a permission request: all granted, or the ones that were denied.
 */
public interface OnPermissionResultListener {

    void onGranted();

    void onDenied(List<String> deniedPermission);
}
