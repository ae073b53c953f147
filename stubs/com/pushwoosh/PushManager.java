/*
 * Stand-in for the Pushwoosh push SDK (a push service can't be had here). Keeps the project id and
 * push token in memory; registering takes the token from the GCM stand-in (InstanceID) for the
 * project id. The device's Pushwoosh id is made once per process. A push is delivered by
 * deliverPush, as a broadcast to the app's push receivers.
 */
package com.pushwoosh;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.iid.InstanceID;

import java.io.IOException;
import java.util.UUID;

public class PushManager {

    private static final String HWID = UUID.randomUUID().toString();

    private static PushManager instance;
    private static String pushToken;

    private final Context context;
    private final String projectId;

    private PushManager(Context context, String projectId) {
        this.context = context.getApplicationContext();
        this.projectId = projectId;
    }

    public static synchronized void initializePushManager(Context context, String appId, String projectId) {
        // appId is ignored here; Pushwoosh registers the device under it.
        instance = new PushManager(context, projectId);
    }

    /** Null until initializePushManager has run. */
    public static synchronized PushManager getInstance(Context context) {
        return instance;
    }

    /** Nothing to start here: there is no push connection to open. */
    public void onStartup(Context context) {
    }

    /** Registers with the token for the project id; without one (no project id) nothing is registered. */
    public void registerForPushNotifications() {
        try {
            String token = InstanceID.getInstance(context).getToken(projectId, "GCM", null);
            synchronized (PushManager.class) {
                pushToken = token;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Null until registration has succeeded. */
    public static synchronized String getPushToken(Context context) {
        return pushToken;
    }

    public static String getPushwooshHWID(Context context) {
        return HWID;
    }

    /**
     * For tests and runs: delivers a push with the given JSON payload to the app's registered push
     * receivers (action "<package>.action.PUSH_MESSAGE_RECEIVE", permission
     * "<package>.permission.C2D_MESSAGE").
     */
    public static void deliverPush(Context context, String payloadJson) {
        String packageName = context.getPackageName();
        Intent intent = new Intent(packageName + ".action.PUSH_MESSAGE_RECEIVE");
        intent.putExtra(BasePushMessageReceiver.JSON_DATA_KEY, payloadJson);
        context.sendBroadcast(intent, packageName + ".permission.C2D_MESSAGE");
    }
}
