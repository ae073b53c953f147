/*
 * Stand-in for Google Play services' Status (Play services can't be had here). Code 0 is success.
 */
package com.google.android.gms.common.api;

public final class Status {

    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        // Unlike Play services, negative codes fail here.
        return statusCode == SUCCESS;
    }
}
