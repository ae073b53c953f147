/*
 * Sets up push notifications and handles what they deliver. initPush fetches a GCM token off the
 * main thread, then starts Pushwoosh on the main thread; the token is kept in mPushToken, which
 * checkPushToken refills and getPushToken hands out. Push intents pass through checkMessage to
 * doMessageReceive, which caches the raw payload through CacheManager. handlePushOpen later reads
 * that cache, may open a support screen for the linked post, reports the open to the server and
 * clears the cache. All of this state lives in the single instance returned by getInstance.
 */
package com.ixriza.sdk.support.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.iid.InstanceID;
import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.OriginalIdManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.common.util.SPUtil;
import com.ixriza.sdk.gamco.event.ActionManager;
import com.pushwoosh.BasePushMessageReceiver;
import com.pushwoosh.PushManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送控制器
 */
public class PushController {

    /**
     * Set by initPush; checkPushToken reads mProjectId, so initPush must run first for the token
     * request to carry a project id.
     */
    private String mApplicationId = null;

    private String mProjectId = null;

    /**
     * GCM token, null until a getToken call succeeds; written from the background threads of
     * initPush and checkPushToken.
     */
    private String mPushToken = null;

    /**
     * Posts work back to the main thread, where Pushwoosh is started and token callbacks run.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Logs the JSON payload of each push broadcast; it receives nothing until registerReceivers
     * has been called.
     */
    private BroadcastReceiver mReceiver = new BasePushMessageReceiver() {
        @Override
        protected void onMessageReceive(Intent intent) {
            showMessage("push message is " + intent.getExtras().getString("pw_data_json_string"));
        }
    };

    private CacheManager cacheManager = new CacheManager();

    private PushController() {
    }

    /**
     * The instance is created by class initialization the first time getInstance touches this
     * holder.
     */
    private static class SingleTonHolder {
        private static PushController instance = new PushController();
    }

    public static PushController getInstance() {
        return SingleTonHolder.instance;
    }

    /**
     * Returns at once; the token fetch runs on a new thread because InstanceID.getToken does
     * blocking network I/O. Pushwoosh is started only after a token arrives, so if getToken throws
     * IOException the error is printed, mPushToken stays null and Pushwoosh is not initialized.
     */
    public void initPush(final Activity activity, String applicationId, String projectId) {
        this.mApplicationId = applicationId;
        this.mProjectId = projectId;


        new Thread() {
            @Override
            public void run() {
                super.run();
                InstanceID instanceID = InstanceID.getInstance(activity);
                try {
                    mPushToken = instanceID.getToken(mProjectId, "GCM", null);
                    LogUtil.v("PushToken", mPushToken);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PushManager.initializePushManager(activity, PushController.this.mApplicationId, PushController.this.mProjectId);
                            PushManager pushManager = PushManager.getInstance(activity);
                            //Start push notifications
                            try {
                                // A failure in onStartup is printed, and registration below still
                                // runs.
                                pushManager.onStartup(activity);
                            } catch (Exception e) {
                                if (e != null) {
                                    e.printStackTrace();
                                }
                            }
                            //Register for push!
                            pushManager.registerForPushNotifications();
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    /**
     * 获取PushToken
     *
     * @param onGetTokenCallBack
     */
    public void checkPushToken(final OnGetTokenCallBack onGetTokenCallBack) {
        // Fetches only when no token is held; if one is already there, nothing runs and the
        // callback is not called. If getToken throws IOException the callback is also not called.
        if (TextUtils.isEmpty(mPushToken)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    //调用GCM服务器IID的getToken接口获取gcm
                    InstanceID instanceID = InstanceID.getInstance(Global.getAppContext());
                    try {
                        mPushToken = instanceID.getToken(mProjectId, "GCM", null);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (onGetTokenCallBack != null) {
                                    onGetTokenCallBack.onGetSuccess();
                                }
                            }
                        });
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }


    public void registerReceivers(Activity activity) {
        // Action and permission are both prefixed with the package name; passing the permission
        // means only senders holding <package>.permission.C2D_MESSAGE can deliver to mReceiver.
        IntentFilter intentFilter = new IntentFilter(activity.getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
        activity.registerReceiver(mReceiver, intentFilter, activity.getPackageName() + ".permission.C2D_MESSAGE", null);
    }


    public void unregisterReceivers(Activity activity) {
        // unregisterReceiver throws when the receiver is not registered; the exception is
        // swallowed so this can be called either way.
        try {
            activity.unregisterReceiver(mReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Extras are tested in a fixed order and only the first one present is acted on, so an intent
     * with both PUSH_RECEIVE_EVENT and REGISTER_EVENT is handled as a push message. A null intent
     * is ignored.
     */
    public void checkMessage(Intent intent, Activity activity) {
        if (intent != null) {
            if (intent.hasExtra("PUSH_RECEIVE_EVENT")) {
                String messageInfo = intent.getExtras().getString("PUSH_RECEIVE_EVENT");
                doMessageReceive(activity, messageInfo);
            } else if (intent.hasExtra("REGISTER_EVENT")) {
                showMessage("register push");
            } else if (intent.hasExtra("UNREGISTER_EVENT")) {

                showMessage("unregister push");
            } else if (intent.hasExtra("REGISTER_ERROR_EVENT")) {
                showMessage("register push error");
            } else if (intent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                showMessage("unregister push error");
            }
            // Works on activity.getIntent(), which may differ from the intent passed in; removing
            // the handled extra keeps a later check of that intent from seeing it again.
            resetIntentValues(activity);
        }
    }


    public void doMessageReceive(Activity activity, String messageInfo) {
        IxriZaSocial.release();
        showMessage("push message is " + messageInfo);
        // Stores the raw payload, replacing any earlier one, for handlePushOpen to read back.
        cacheManager.saveMessageInfo(activity.getApplicationContext(),messageInfo);
    }

    /**
     * Field "u" holds JSON encoded as a string, so it is parsed a second time to reach "msginfo".
     * For {"u":"{\"msginfo\":{\"k\":1}}"} the result is {"k":1}. Bad JSON or any missing field
     * prints the error and returns null.
     */
    public String parseMessageInfo(String message) {
        String result = null;
        try {
            JSONObject all = new JSONObject(message);
            String msgContent = all.getString("u");
            JSONObject messgeInfo = new JSONObject(msgContent).getJSONObject("msginfo");
            result = messgeInfo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Removes only the first of the five event extras found, in the same order checkMessage tests
     * them, then sets the intent back on the activity.
     */
    private void resetIntentValues(Activity activity) {
        if (activity != null) {
            Intent mainAppIntent = activity.getIntent();
            if (mainAppIntent != null) {
                if (mainAppIntent.hasExtra("PUSH_RECEIVE_EVENT")) {
                    mainAppIntent.removeExtra("PUSH_RECEIVE_EVENT");
                } else if (mainAppIntent.hasExtra("REGISTER_EVENT")) {
                    mainAppIntent.removeExtra("REGISTER_EVENT");
                } else if (mainAppIntent.hasExtra("UNREGISTER_EVENT")) {
                    mainAppIntent.removeExtra("UNREGISTER_EVENT");
                } else if (mainAppIntent.hasExtra("REGISTER_ERROR_EVENT")) {
                    mainAppIntent.removeExtra("REGISTER_ERROR_EVENT");
                } else if (mainAppIntent.hasExtra("UNREGISTER_ERROR_EVENT")) {
                    mainAppIntent.removeExtra("UNREGISTER_ERROR_EVENT");
                }
                activity.setIntent(mainAppIntent);
            }
        }
    }


    private void showMessage(String message) {
        LogUtil.v("PushReceiver", message);
    }

    public String getPushToken() {
        return mPushToken;
    }


    public interface OnGetTokenCallBack {
        void onGetSuccess();
    }

    /**
     * 上报推送点
     */

    public void handlePushOpen() {
        // An empty cache, such as after an earlier call cleared it, makes this method do nothing.
        String pushMessageInfo = cacheManager.getMessageInfo();
        if(!TextUtils.isEmpty(pushMessageInfo)){
            try {
                JSONObject payload = new JSONObject(pushMessageInfo);
                // The payload nests JSON text in "u", whose "custom" field is a link such as
                // a=SupportPostDetail&data={"id":12} that getAction and getData split.
                String u = payload.getString("u");
                JSONObject jsonObject = new JSONObject(u);
                String openLink = jsonObject.getString("custom");
                if (!TextUtils.isEmpty(openLink)) {
                    String action = getAction(openLink);
                    String data = getData(openLink);
                    // A link without data= yields "" here, which throws JSONException; that or any
                    // missing field skips the screen, yet the open is still reported and the cache
                    // cleared below.
                    JSONObject jsonData = new JSONObject(data);
                    int tipId = jsonData.getInt("id");
                    // Only the SupportPostDetail action opens the support chat for the post id, 12
                    // in the example, and records the visit with source Push.
                    if (action.equals("SupportPostDetail")) {
                        IxriZaSocial.release();
                        SdkActivityManager.openChatCSActivity(Global.getGameActivity(), tipId);
                        ActionManager.getInstance().reportIssueVisit(tipId, "Push");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs whatever the parse did; the empty string written next clears the same key
            // CacheManager uses, so the next call returns early.
            reportPushOpen(Global.getAppContext(), pushMessageInfo);
            SPUtil.putStringToSP(Global.getAppContext(), "PushMessageInfo", "");

        }

    }


    public void reportPushOpen(final Context context, String messageInfo) {
        if (!TextUtils.isEmpty(messageInfo)) {
            // The request is built only after OriginalIdManager reports its id loaded; the device
            // id is then read from the manager, not from the callback argument.
            OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
                @Override
                public void onLoadComplete(String originalId) {
                    // Null when parseMessageInfo fails, and put into the map as is.
                    String msgInfo = parseMessageInfo(messageInfo);
                    Map<String, Object> requestMap = new HashMap<String, Object>();
                    String deviceId = OriginalIdManager.getInstance().getOriginalId();
                    AccountInfo laseAccount = SPUtil.getLastLoginAccountFromSp(context);
                    // userid is sent only when a last logged-in account is stored.
                    if (laseAccount != null) {
                        requestMap.put("userid", laseAccount.getUserid());
                    }
                    requestMap.put("deviceid", deviceId);
                    // This token comes from Pushwoosh, not from mPushToken.
                    requestMap.put("devicetoken", PushManager.getPushToken(context));
                    requestMap.put("msginfo", msgInfo);
                    ApiHttpClient.getInstance().postForPush(HttpConstants.MESSAGE_OPEN, requestMap, new SimpleResponseHandler("上报打开推送"));
                }
            });

        }

    }

    /**
     * Returns the text between the first '=' and the first '&' after it, or the end. For
     * "a=SupportPostDetail&data={\"id\":12}", firstIndex is 2 and lastIndex is 19, giving
     * "SupportPostDetail".
     */
    public String getAction(String link) {
        // With no '=' in the link, indexOf gives -1, so firstIndex is 0 and the text is taken from
        // the start.
        int firstIndex = link.indexOf("=") + 1;
        int lastIndex = link.indexOf("&", firstIndex);
        return lastIndex == -1 ? link.substring(firstIndex) : link.substring(firstIndex, lastIndex);
    }

    /**
     * Returns everything after the first "data=". In the example above, "data=" is at 20, so the
     * result starts at 25: {"id":12}. A link without "data=" gives "", which is not JSON.
     */
    public String getData(String link) {
        String key = "data=";
        int firstIndex = link.indexOf(key);
        return firstIndex == -1 ? "" : link.substring(firstIndex + key.length());
    }

}
