/*
 * Stand-in for the Pushwoosh push SDK's message receiver (a push service can't be had here).
 * Hands each push broadcast (see PushManager.deliverPush) on to onMessageReceive.
 */
package com.pushwoosh;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BasePushMessageReceiver extends BroadcastReceiver {

    /** The extra that holds a push's JSON payload. */
    public static final String JSON_DATA_KEY = "pw_data_json_string";

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessageReceive(intent);
    }

    protected abstract void onMessageReceive(Intent intent);
}
