/*
 * Stand-in for Google Play services' availability check (Play services can't be had here).
 * The services this app uses are the local stand-ins beside this file, so they count as available;
 * sign-in through them still signs nobody in (see GoogleApiClient).
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS here; Google's check inspects the device's Play services.
        return ConnectionResult.SUCCESS;
    }

    /**
     * No error screen exists here, so no dialog is offered.
     */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return null;
    }
}
