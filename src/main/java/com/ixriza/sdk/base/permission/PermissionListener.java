package com.ixriza.sdk.base.permission;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;

/**
 * The older name of a permission request's answer.
 */
public interface PermissionListener extends OnPermissionResultListener {
}
