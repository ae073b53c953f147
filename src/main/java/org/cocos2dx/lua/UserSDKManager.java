/*
 * Connects the Cocos2d-x Lua game to the OneMTSDK, IxriZa*, OneMTFAQ and CTK SDK classes and to
 * Firebase Crashlytics through static entry points. init stores the activity in a shared static
 * field that most methods read, so init must run first; before that, those methods fail with a
 * NullPointerException. Outgoing SDK calls are posted to the UI thread with runOnUiThread. SDK
 * callbacks are posted back with runOnGLThread and reach Lua as a global function called with a
 * single string, either a JSON object or a short code. JSON text from Lua is flattened into maps
 * before it reaches the reporting calls, while a few getters run on the caller's thread and return
 * synchronously.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonParser;
import com.ixriza.ctk.CTKLibrary;
import com.ixriza.sdk.IxriZaSocial;
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.callback.share.ShareCallback;
import com.ixriza.sdk.callback.social.game.GameActionCallback;
import com.ixriza.sdk.callback.social.game.GameSupportAction;
import com.ixriza.sdk.callback.social.message.OnCommunityUnreadMessageCountListener;
import com.ixriza.sdk.callback.social.message.OnEventNoticeUnreadMessageCountListener;
import com.ixriza.sdk.callback.social.message.OnFAQUnreadMessageCountListener;
import com.ixriza.sdk.base.IxriZaLanguage;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.entry.IxriZaCommunity;
import com.ixriza.sdk.entry.OneMTFAQ;
import com.ixriza.sdk.entry.IxriZaPay;
import com.ixriza.sdk.entry.IxriZaReport;
import com.ixriza.sdk.entry.OneMTSDK;
import com.ixriza.sdk.entry.IxriZaShare;
import com.ixriza.sdk.entry.IxriZaSupport;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static. The only mutable state is the activity reference, so the class acts as
 * one process-wide bridge rather than something that is instantiated.
 */
public class UserSDKManager {

    /**
     * Set once by init and then read by nearly every method and by the SDK callbacks. It stays
     * null until init runs.
     */
    private static Cocos2dxActivity instance;
    /**
     * Log tag for this class's own debug lines. The share and FAQ paths log under other tags.
     */
    private static final String USER_SDK_MANAGER = "USER_SDK_MANAGER";

    /**
     * Stores the activity before anything else because the SDK init and setGameActionCallback both
     * read it. Activity.runOnUiThread runs a task at once when already on the UI thread and
     * otherwise queues it. So when init runs on the UI thread, the action callback is registered
     * before init returns.
     */
    public static void init(final Cocos2dxActivity glactivity) {
        instance = glactivity;

        String appVersion = TargetConfigure.getAppVersion();
        String channel = TargetConfigure.getChannel();
        Log.d(USER_SDK_MANAGER, "get AppVersion : " + appVersion + " channel = "+channel);
        // Runs on the calling thread, unlike most SDK calls in this class, which are posted to the
        // UI thread.
        OneMTSDK.init(instance);
        setGameActionCallback();
        initCTK();
    }
    /**
     * Registers two fixed CTK log-report parameters: 'apv' from TargetConfigure.getAppVersion()
     * and 'sv' from OneMTSDK.getSdkVersion(). Runs on the caller's thread. A later setAppVersion
     * does not change 'apv'; addCTKFixedParam can add further parameters.
     */
    public static void initCTK() {
        String appVersion = TargetConfigure.getAppVersion();
        CTKLibrary.getInstance().addLogReportFixedParam("apv", appVersion);
        CTKLibrary.getInstance().addLogReportFixedParam("sv", OneMTSDK.getSdkVersion());
    }


    /**
     * Logs a Base64 digest of each signing certificate, one log line per signature. The "SHA"
     * algorithm name resolves to SHA-1 in the standard Java providers. A failed package lookup or
     * a missing algorithm is printed, and the method returns without throwing and without logging
     * a hash.
     */
    public static void showHashKey(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.v("KeyHash:", "哈希>>>>" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the Lua language index to an IxriZaLanguage and applies it on the UI thread. Each index
     * from 0 to 20 selects one language (0 Arabic, 1 English, 19 Simplified Chinese, 20
     * Traditional Chinese). Any other value, such as -1 or 21, keeps the ENGLISH default, so
     * out-of-range input never fails.
     */
    public static void setLanguage(int lanType) {
        IxriZaLanguage lang = IxriZaLanguage.ENGLISH;
        if (lanType == 0) {
            lang = IxriZaLanguage.ARABIC;
        } else if (lanType == 1) {
            lang = IxriZaLanguage.ENGLISH;
        } else if (lanType == 2) {
            lang = IxriZaLanguage.DEUTSCH;
        } else if (lanType == 3) {
            lang = IxriZaLanguage.ESPANOL;
        } else if (lanType == 4) {
            lang = IxriZaLanguage.FRENCH;
        } else if (lanType == 5) {
            lang = IxriZaLanguage.RUSSIAN;
        } else if (lanType == 6) {
            lang = IxriZaLanguage.ITALIAN;
        } else if (lanType == 7) {
            lang = IxriZaLanguage.PORTUGAL;
        } else if (lanType == 8) {
            lang = IxriZaLanguage.FARSI;
        } else if (lanType == 9) {
            lang = IxriZaLanguage.TURKISH;
        } else if (lanType == 10) {
            lang = IxriZaLanguage.KOREAN;
        } else if (lanType == 11) {
            lang = IxriZaLanguage.JAPANESE;
        } else if (lanType == 12) {
            lang = IxriZaLanguage.THAI;
        } else if (lanType == 13) {
            lang = IxriZaLanguage.INDONESIAN;
        } else if (lanType == 14) {
            lang = IxriZaLanguage.POLISH;
        } else if (lanType == 15) {
            lang = IxriZaLanguage.ROMANIAN;
        } else if (lanType == 16) {
            lang = IxriZaLanguage.DUTCH;
        } else if (lanType == 17) {
            lang = IxriZaLanguage.VIETNAMESE;
        } else if (lanType == 18) {
            lang = IxriZaLanguage.SWEDISH;
        } else if (lanType == 19) {
            lang = IxriZaLanguage.SIMPLIFIED_CHINESE;
        } else if (lanType == 20) {
            lang = IxriZaLanguage.TRADITIONAL_CHINESE;
        }

        // Copied into a final local because the anonymous Runnable may only capture effectively
        // final variables, and lang is reassigned in the branches above.
        final IxriZaLanguage tempLanguage = lang;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.setGameLanguage(tempLanguage);
            }
        });
    }

    public static void showUserCenter() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showUserCenter(instance);
            }
        });
    }

    /**
     * Starts SDK login on the UI thread and returns immediately. The outcome reaches Lua later,
     * through the listener callbacks and the GL thread.
     */
    public static void login() {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The listener is set before IxriZaAccount.login is called, so it is already in
                // place when the login result arrives. It handles every account event for the
                // session, not only this one login.
                IxriZaAccount.setOnUserCallbackListener(new OnUserCallbackListener() {
                    // Builds a JSON object with the keys "user", "deviceId" and "authId" from the
                    // SDK user info. org.json's put removes a key whose value is null, so a
                    // missing auth id yields a JSON without "authId" rather than a null field.
                    @Override
                    public void onUserLoginSuccess(IxriZaUserInfo ixriZaUserInfo) {
                        String user = ixriZaUserInfo.getUserId();
                        String deviceId = ixriZaUserInfo.getOriginalId();
                        String authId = ixriZaUserInfo.getAuthId();
                        JSONObject jsonObject = new JSONObject();
                        // The keys are constants and the values are strings, so put cannot reach
                        // its null-key or non-finite-number error cases. The catch only satisfies
                        // the checked exception.
                        try {
                            jsonObject.put("user", user);
                            jsonObject.put("deviceId", deviceId);
                            jsonObject.put("authId", authId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // CTK receives the user id on the SDK callback thread before the Lua call
                        // is posted. Any CTK report that the Lua callback triggers therefore
                        // already carries the id.
                        CTKLibrary.getInstance().setUserId(user);
                        final String userInfoJson = jsonObject.toString();
                        // The Lua call is posted to the GL thread, where the Cocos2d-x Lua engine
                        // runs, instead of being made on the SDK callback thread. The JSON is
                        // captured in a final local for that purpose.
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(USER_SDK_MANAGER, "sdkLoginCallBack");
                                // callLuaGlobalFunctionWithString looks up the Lua global by this
                                // exact name, so renaming either the Java string or the Lua
                                // function breaks the callback.
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkLoginCallBack", userInfoJson);
                            }
                        });

                    }

                    // errorCode and errorMessage are not forwarded. Lua gets an empty string on
                    // the same function that onUserLoginCancel uses, so a failure and a cancel
                    // look the same to Lua.
                    @Override
                    public void onUserLoginFailed(String errorCode, String errorMessage) {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkLoginFailedCallBack", "");
                            }
                        });
                    }

                    @Override
                    public void onHikitsugiLoginFailed(int errorCode, String errorMessage) {

                    }

                    // Forwards the SDK's reload event to its own Lua function with an empty
                    // payload.
                    @Override
                    public void onUserReload() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(USER_SDK_MANAGER, "sdkReloadCallBack");
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkReloadCallBack", "");
                            }
                        });
                    }

                    @Override
                    public void onUserBound(int type) {

                    }

                    // Uses the same JSON shape and CTK user-id update as login success, but calls
                    // a separate Lua function. The change type is not part of the payload.
                    @Override
                    public void onUserInfoChanged(int type, IxriZaUserInfo ixriZaUserInfo) {
                        String user = ixriZaUserInfo.getUserId();
                        String deviceId = ixriZaUserInfo.getOriginalId();
                        String authId = ixriZaUserInfo.getAuthId();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("user", user);
                            jsonObject.put("deviceId", deviceId);
                            jsonObject.put("authId", authId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        CTKLibrary.getInstance().setUserId(user);
                        final String userInfoJson = jsonObject.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(USER_SDK_MANAGER, "onUserInfoChanged");
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_infoChangedCallBack", userInfoJson);
                            }
                        });
                    }

                    @Override
                    public void onUserLoginCancel() {
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkLoginFailedCallBack", "");
                            }
                        });
                    }
                });
                IxriZaAccount.login(instance);
            }
        });
    }

    /**
     * The parameter order differs from the SDK call. updateGamePlayer takes user id, name, vip
     * level, server id and rank, so serverId moves from second to fourth place. The parameters are
     * effectively final, which lets the Runnable capture them.
     */
    public static void reportGameUserInfo(String gameUserId, String serverId, String gameUserName, String vipLevel, String gameUserRank) {

        Log.d(USER_SDK_MANAGER, "java userSDKManager.reportGameUserInfo");
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.updateGamePlayer(gameUserId, gameUserName, vipLevel, serverId, gameUserRank);

            }
        });
    }

    /**
     * Changes the Cocos2d-x GL surface view's visibility. Android views must be changed on the UI
     * thread, hence the post.
     */
    public static void setGLSurfaceViewVisibility(final boolean isVisb) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                instance.setGLSurfaceViewVisibility(isVisb);
            }
        });
    }

    /**
     * Registers three unread-count listeners that all call the same Lua function. Each payload
     * holds a single key naming its source: "communityMsgCount", "supportMsgCount" or
     * "noticeMsgCount". For example, 5 unread event notices arrive as {"noticeMsgCount":5}, so Lua
     * must check which key is present.
     */
    public static void setOnNoticeBoardListener() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                IxriZaCommunity.setUnreadMessageListener(new OnCommunityUnreadMessageCountListener() {
                    @Override
                    public void onUnreadMessageCountReceived(int count) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("communityMsgCount", count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String userInfoJson = jsonObject.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(USER_SDK_MANAGER, "sdkMessageCallBack");
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkNoticeBoardMessageCallBack", userInfoJson);
                            }
                        });

                    }
                });

                // Counts from the FAQ/support side are reported under "supportMsgCount".
                OneMTFAQ.setUnreadMessageListener(new OnFAQUnreadMessageCountListener() {
                    @Override
                    public void onUnreadMessageCountReceived(int count) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("supportMsgCount", count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String userInfoJson = jsonObject.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(USER_SDK_MANAGER, "sdkMessageCallBack");
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkNoticeBoardMessageCallBack", userInfoJson);
                            }
                        });

                    }
                });

                // Event-notice counts are reported under "noticeMsgCount".
                IxriZaSupport.setEventNoticeUnreadMessageListener(new OnEventNoticeUnreadMessageCountListener() {
                    @Override
                    public void onUnreadMessageCountReceived(int count) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("noticeMsgCount", count);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final String userInfoJson = jsonObject.toString();
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d(USER_SDK_MANAGER, "sdkMessageCallBack");
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkNoticeBoardMessageCallBack", userInfoJson);
                            }
                        });

                    }
                });
            }
        });
    }

    public static void showBuoy() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSocial.showBuoy(instance);
            }
        });
    }

    public static void showSocial() {
        Log.d(USER_SDK_MANAGER, "java showSocial");
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaCommunity.showCommunity(instance);
            }
        });
    }

    /**
     * Starts the SDK's H5 payment for the given SKU id. No purchase result is sent back to Lua
     * from this method.
     */
    public static void openPay(String skuid) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaPay.h5Pay(instance, skuid);
            }
        });
    }

    public static void showAccountDeletedHintDialog() {
        Log.d(USER_SDK_MANAGER, "java showAccountDeletedHintDialog");
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaAccount.showAccountDeletedHintDialog(instance);
            }
        });
    }

    /**
     * Shares through the platform given by platformID and reports the result to Lua as
     * "<status>_<shareID>_<shareType>". For example, a cancelled share on platform 3 with type 1
     * gives "2_3_1". An unknown result sends nothing to Lua.
     */
    public static void shareUnityEntrance(String contentUrl, String contentTitle, String description, String imageFile, String extend, String  platformID, final int shareType) {
        // Parsed on the calling thread before anything is posted. A non-numeric platformID throws
        // NumberFormatException to the caller, and no share starts.
        final int shareID = Integer.parseInt(platformID);
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IxriZaShare.share(shareID, instance, contentUrl, contentTitle, "", description, imageFile, new ShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        Log.d("shareUnityEntrance",platformID);
                        Log.d("share wechat", "success");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // 0 是成功，1是失败，2是取消
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkPlatfromShareCallBack", "0_"+shareID+"_"+shareType);
                            }
                        });
                    }

                    @Override
                    public void onShareFailed(int errorCode, String errorMessage) {
                        Log.d("share wechat", "fail");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // 0 是成功，1是失败，2是取消
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkPlatfromShareCallBack", "1_"+shareID+"_"+shareType);
                            }
                        });
                    }

                    @Override
                    public void onShareCancel() {
                        Log.d("share wechat", "cancel");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                // 0 是成功，1是失败，2是取消
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkPlatfromShareCallBack", "2_"+shareID+"_"+shareType);
                            }
                        });
                    }

                    @Override
                    public void onShareUnknownResult() {
                        Log.d("share facebook", "onShareUnknownResult");
                    }
                });
            }
        });
    }

    /**
     * Always shares through platform id 1 with only contentUrl filled in. Title, description and
     * image go to the SDK as empty strings. Lua receives "success", "fail" or "cancel" on its own
     * callback function, and nothing for an unknown result.
     */
    public static void shareFacebookLinkContent(String contentUrl, String contentTitle, String description, String imageFile) {

        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                IxriZaShare.share(1, instance, contentUrl, "", "", "", "", new ShareCallback() {
                    @Override
                    public void onShareSuccess() {
                        Log.d("share facebook", "success");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "success");
                            }
                        });
                    }

                    @Override
                    public void onShareFailed(int errorCode, String errorMessage) {
                        Log.d("share facebook", "fail");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "fail");
                            }
                        });
                    }

                    @Override
                    public void onShareCancel() {
                        Log.d("share facebook", "cancel");
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_sdkFaceBookShareCallBack", "cancel");
                            }
                        });
                    }

                    @Override
                    public void onShareUnknownResult() {
                        Log.d("share facebook 2", "onShareUnknownResult");
                    }
                });
            }
        });
    }

    /**
     * Shows the player's own support issues, with extraInfo passed to the SDK unchanged.
     */
    public static void openFeedback(String extraInfo, boolean isLandscape) {

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTFAQ.showMyIssues(instance,extraInfo);
            }
        });
    }

    public static void showFAQs() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTFAQ.showFAQ(instance);
            }
        });
    }

    /**
     * The section and question ids go to the SDK as strings, without any checking here.
     */
    public static void showFAQSection(String sectionID) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTFAQ.showFAQSection(instance,sectionID);
            }
        });
    }

    public static void showSingleFAQ(String questionID) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTFAQ.showSingleFAQ(instance,questionID);
            }
        });
    }

    public static void popQuestionnaire(final String _url) {
        Log.d("popQuestionnaire", _url);
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showQuestionnaireView(instance, _url);
            }
        });
    }

    /**
     * The arguments are reordered for gameOnline, which takes the nickname first, then user id,
     * server id, vip level and internal version. releaseRes sends the matching gameOffline call.
     */
    public static void reportOnline(String gameUserId, String serverId, String vipLevel, String internalVersion, String nickName) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.gameOnline(nickName, gameUserId, serverId, vipLevel, internalVersion);
            }
        });
    }

    /**
     * The ids are only written to the log. The SDK's guide-finished report takes no arguments.
     */
    public static void reportFinishGuide(String gameUserId, String serverId, String gameUserName) {

        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(USER_SDK_MANAGER, "reportFinishGuide :" + gameUserId + "  " + serverId);
                IxriZaReport.reportFinishGuide();
            }
        });
    }

    /**
     * payNum goes to the SDK as a string without parsing, so its format is whatever Lua sends.
     */
    public static void reportPay(final String payNum) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaReport.reportPay(payNum);
            }
        });
    }

    /**
     * Opens the url in the SDK's H5 page. Unlike most views in this class, this SDK call takes no
     * activity.
     */
    public static void openSDKLink(final String url) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showH5Page(url);
            }
        });
    }

    public static void openSDKWebLink(final String url) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showH5Page(url);
            }
        });
    }

    /**
     * Forwarded to the SDK's level-up report, with the level kept as a string.
     */
    public static void reportCastleLevel(final String level) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaReport.reportLevelUp(level);
            }
        });
    }

    /**
     * Only reports the player offline to the SDK. The stored activity stays set, so later calls
     * still work.
     */
    public static void releaseRes() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.gameOffline();
            }
        });
    }

    /**
     * Reads an Android system property by reflection on the hidden
     * android.os.SystemProperties.get(String), on the caller's thread. Any failure is printed and
     * yields an empty string. Since get also returns an empty string for an unset property,
     * callers cannot tell the two cases apart.
     */
    public static String getSystemProperties(String valueName) {
        String ret = "";
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getMethod = systemProperties.getMethod("get", new Class[]{String.class});
            // The receiver is null because get is a static method. valueName is passed as the
            // single String argument.
            ret = (String) getMethod.invoke(null, valueName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Only the SDK and CTK game versions change here. The 'apv' parameter registered by initCTK
     * keeps its value.
     */
    public static void setAppVersion(final String appVersion) {

        // SDK层面设置游戏版本号
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The same version string goes to both the IxriZa SDK and CTK in one UI-thread
                // step, so the two never hold different values after this runs.
                OneMTSDK.setGameVersion(appVersion);
                CTKLibrary.getInstance().setGameVersion(appVersion);
            }
        });
    }

    /**
     * Converts dataJson into a String-to-String map for IxriZaReport.logEvent. Each value is
     * stringified, so {"lv":3,"tag":{"a":1}} becomes lv="3" and tag="{"a":1}", and a JSON null
     * becomes "null". Malformed JSON throws in the constructor and leaves the map empty, and the
     * event is still sent with no parameters.
     */
    public static void logEvent(final String event, final String dataJson) {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(USER_SDK_MANAGER, "event :" + event);
                Log.d(USER_SDK_MANAGER, "dataJson :" + dataJson);

                Map<String, String> data = new HashMap<String, String>();
                try {
                    org.json.JSONObject mapJsonObj = new org.json.JSONObject(dataJson);
                    org.json.JSONArray names = mapJsonObj.names();
                    // names() returns null for an empty object such as {}. The null check lets an
                    // empty payload produce an empty map instead of throwing.
                    for (int i = 0; names != null && i < names.length(); ++i) {
                        String key = names.getString(i);
                        Log.d("logEvent key:", key);
                        String value = mapJsonObj.get(key).toString();
                        Log.d("logEvent value:", value);
                        data.put(key, value);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                IxriZaReport.logEvent(event, data);
            }
        });
    }

    /**
     * Same flattening as logEvent, except that values keep their org.json types. Numbers stay
     * boxed numbers, nested values stay JSONObject or JSONArray, and null becomes JSONObject.NULL.
     * The map goes to logClient.
     */
    public static void logEventCTK(final String eventName, final String dataJson) {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Log.d(USER_SDK_MANAGER, "event :" + eventName);
                Log.d(USER_SDK_MANAGER, "dataJson :" + dataJson);

                Map<String, Object> eventParam = new HashMap<String, Object>();
                try {
                    org.json.JSONObject mapJsonObj = new org.json.JSONObject(dataJson);
                    org.json.JSONArray names = mapJsonObj.names();
                    for (int i = 0; names != null && i < names.length(); ++i) {
                        String key = names.getString(i);
                        Object value = mapJsonObj.get(key);
                        eventParam.put(key, value);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                IxriZaReport.logClient(eventName, eventParam);
            }
        });
    }

    /**
     * Unlike initCTK, this posts to the UI thread, so the parameter takes effect only once the
     * posted task has run.
     */
    public static void addCTKFixedParam(final String paramName, final String paramValue) {
        instance.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                CTKLibrary.getInstance().addLogReportFixedParam(paramName, paramValue);
            }
        });
    }

    /**
     * name and error reach the SDK error log unchanged.
     */
    public static void logError(final String name, final String error) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaReport.logError(name, error);
            }
        });
    }

    /**
     * Registers the SDK's game support action callback, which turns a requested destination into a
     * code and sends it to Lua on the GL thread. Like the other SDK calls, the registration runs
     * on the UI thread.
     */
    public static void setGameActionCallback() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.setGameSupportActionCallback(new GameActionCallback() {
                    @Override
                    public void action(GameSupportAction type) {
                        // Starts empty so that an unmapped GameSupportAction still produces a
                        // callback; Lua then receives "".
                        String game_s = "";
                        if (type == GameSupportAction.OpenGameMall) {
                            // 打开游戏商城
                            game_s = "0";
                        } else if (type == GameSupportAction.OpenEventCenter) {
                            // 打开活动中心
                            game_s = "1";
                        } else if (type == GameSupportAction.OpenInfoCenter) {
                            // 打开信息中心
                            game_s = "2";
                        } else if (type == GameSupportAction.OpenMailList) {
                            // 打开邮件中心
                            game_s = "3";
                        }
                        Log.d(USER_SDK_MANAGER, "setGameActionCallback :" + game_s);
                        // A final copy is needed because game_s is reassigned in the branches and
                        // the GL-thread Runnable can capture only effectively final values.
                        final String finalgame_s = game_s;
                        instance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("userSDKManager_madeleineCallback", finalgame_s);
                            }
                        });
                    }
                });
            }
        });
    }

    public static void openNoticeBorad(String gameUserId, String serverId, String gameUserName) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showEventNoticeView(instance);
            }
        });
    }

    /**
     * The SDK call takes the game name first, then user id and server id, which differs from this
     * method's parameter order. codes is passed on as given.
     */
    public static void openMadeleinePrice(String gameUserId, String gName, String serverId, String codes) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                IxriZaSupport.showLotteryView(instance, gName, gameUserId, serverId, codes);
            }
        });
    }

    /**
     * Sends the SDK's reline report on the UI thread. Nothing is returned to Lua.
     */
    public static void reline() {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OneMTSDK.gameReline();
            }
        });
    }

    /**
     * Runs on the caller's thread and returns the SDK's answer directly, unlike the posted calls
     * in this class.
     */
    public static boolean isAccountBound(){
        return IxriZaAccount.isAccountBound();
    }

    /**
     * The Gson parse on the calling thread works as an input check. If Gson cannot read jsonArgs
     * as a JSON object, the call throws JsonSyntaxException or IllegalStateException before
     * anything is posted, even for the fixed event types that ignore jsonArgs.
     */
    public static void report2firebase(String postType, String jsonArgs) {
        JsonParser jsonParser = new JsonParser();
        jsonParser.parse(jsonArgs).getAsJsonObject();
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The named event types map to fixed SDK reports and ignore jsonArgs. Any other
                // postType is sent as a custom event to both the FIREBASE and IXRIZA platforms.
                switch (postType) {
                    // postType must be non-null. A switch on a String throws NullPointerException
                    // for null, and that would happen inside the UI-thread task.
                    case "startPay":
                        IxriZaReport.reportStartCheckOut();
                        break;
                    case "cancelPay":
                        IxriZaReport.reportCancelPay();
                        break;
                    case "enterRechargeView":
                        IxriZaReport.reportEnterGameStore();
                        break;
                    case "enterRechargePop":
                        IxriZaReport.reportEnterGiftBagStore();
                        break;
                    case "jointAlliance":
                        IxriZaReport.reportJoinGroup();
                        break;
                    case "consumerGold":
                        IxriZaReport.reportConsumerGold();
                        break;
                    case "reportAlliance":
                        IxriZaReport.reportAlliance();
                        break;
                    case "reportPvp":
                        IxriZaReport.reportPvp();
                        break;
                    case "reportGetGift":
                        IxriZaReport.reportGetGift();
                        break;
                    // Values are stringified as in logEvent, so {"gold":50} is sent as gold="50".
                    // If org.json rejects the text, the event is still reported with an empty map.
                    default:
                        ArrayList<String> platformList = new ArrayList<String>();
                        platformList.add(IxriZaDataPlatform.FIREBASE.getName());
                        platformList.add(IxriZaDataPlatform.IXRIZA.getName());
                        Map<String, String> data = new HashMap<String, String>();
                        try {
                            org.json.JSONObject mapJsonObj = new org.json.JSONObject(jsonArgs);
                            org.json.JSONArray names =  mapJsonObj.names();
                            for (int i = 0; names != null && i < names.length(); ++i) {
                                String key = names.getString(i);
                                String value = mapJsonObj.get(key).toString();
                                data.put(key, value);
                            }
                        } catch (org.json.JSONException e) {
                            e.printStackTrace();
                        }
                        IxriZaReport.reportCustom(postType, data, platformList);
                        break;
                }
            }
        });
    }

    /**
     * Adds a log line to Crashlytics. Crashlytics attaches such lines to the next crash or
     * non-fatal report rather than sending them alone.
     */
    public static void reportLog2Firebase(final String strLog) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseCrashlytics.getInstance().log(strLog);
            }
        });
    }

    /**
     * Setting a Crashlytics custom key again under the same name replaces the earlier value.
     */
    public static void setCustomKey2Firebase(final String strKey, final String strValue) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseCrashlytics.getInstance().setCustomKey(strKey, strValue);
            }
        });
    }

    /**
     * Sets the user id that Crashlytics attaches to its reports.
     */
    public static void setUserId2Firebase(final String strUID) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FirebaseCrashlytics.getInstance().setUserId(strUID);
            }
        });
    }

    /**
     * Records a non-fatal exception whose message is strException. The Exception is created inside
     * the Runnable, so its stack trace shows this UI-thread task rather than the Lua caller.
     */
    public static void recordExceptionModel(final String strException, String strException2, int num2) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Exception ex = new Exception(strException);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        });
    }

    /**
     * The same non-fatal recording as recordExceptionModel, with errorMessage as the exception
     * message.
     */
    public static void recordNativeError(String errorMessage) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Exception ex = new Exception(errorMessage);
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        });
    }

    /**
     * The advertising strategy arrives asynchronously. adEventName is captured, so the decision
     * applies to this call's event whenever the answer comes back.
     */
    public static void CheckReportAd(final String adEventName) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                IxriZaReport.getAdvertisingStrategy(new OnAdvertisingStrategyListener() {
                    @Override
                    public void onAdvertisingStrategy(boolean isSupportAdvertisingTracing, boolean isReport) {
                        // The event is reported only when tracing is supported and reporting is
                        // enabled. It is sent with an empty parameter map to both FIREBASE and
                        // IXRIZA.
                        if (isSupportAdvertisingTracing && isReport) {
                            ArrayList<String> platformList = new ArrayList<String>();
                            platformList.add(IxriZaDataPlatform.FIREBASE.getName());
                            platformList.add(IxriZaDataPlatform.IXRIZA.getName());
                            Map<String, String> data = new HashMap<String, String>();
                            IxriZaReport.reportCustom(adEventName, data, platformList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the installed package's versionCode on the caller's thread and returns it as decimal
     * text; for example, 120 becomes "120". A failed package lookup returns an empty string.
     */
    public static String getStoreVersionCode(){
        String VersionCode = "";
        PackageManager manager = instance.getPackageManager();
        PackageInfo info;
        try {
            info = manager.getPackageInfo(instance.getPackageName(), 0);
            VersionCode = "" + info.versionCode;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        return VersionCode;
    }

    /**
     * Returns the installed versionName on the caller's thread, or an empty string if the package
     * lookup fails.
     */
    public static String getStoreVersionName(){
        PackageManager manager = instance.getPackageManager();
        PackageInfo info;
        String VersionName = "";
        try {
            info = manager.getPackageInfo(instance.getPackageName(), 0);
            VersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return VersionName;
    }

    /**
     * Parses extraInfo into a map that keeps the org.json value types, as in logEventCTK. If
     * extraInfo is malformed, the map stays empty and the view still opens. sl and vipLevel are
     * passed through as strings.
     */
    public static void showCustomerServiceSpecificView(final String sl, final String vipLevel, final String extraInfo) {
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> eventParam = new HashMap<String, Object>();
                try {
                    org.json.JSONObject mapJsonObj = new org.json.JSONObject(extraInfo);
                    org.json.JSONArray names = mapJsonObj.names();
                    for (int i = 0; names != null && i < names.length(); ++i) {
                        String key = names.getString(i);
                        Object value = mapJsonObj.get(key);
                        eventParam.put(key, value);
                    }
                } catch (org.json.JSONException e) {
                    e.printStackTrace();
                }
                OneMTFAQ.showCustomerServiceSpecificView(instance, sl, vipLevel, eventParam);
            }
        });
    }
}
