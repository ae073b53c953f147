/*
 * Adds user-facing error handling on top of BaseResponseHandler. A parsed success is logged and
 * forwarded to onRealSuccess. Server errors may show a toast or a maintenance dialog, depending on
 * SdkResponseConfig, and are always forwarded to onServerError afterwards. Transport failures are
 * split into no network at all and other network errors. Subclasses override the empty hooks
 * rather than the parsing methods.
 */
package com.ixriza.sdk.common.http;

import android.app.Activity;
import android.view.View;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.CurrentActivityManager;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.account.CommonWarnDialog;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public abstract class NetStatusResponseHandler extends BaseResponseHandler {
    private static final String TAG = "OneMTSDK";
    protected SdkResponseConfig mConfig;
    /**
     * Server codes that all map to one generic toast instead of the server's own message; the list
     * is public and mutable.
     */
    public static List<String> errorList;
    static {
        errorList = new ArrayList<String>();
        errorList.add("SYSTEM_ERROR");
        errorList.add("INVALID_REQUEST_IP");
        errorList.add("INVALID_REQUEST_PARAM");
        errorList.add("INVALID_VERSION");
        errorList.add("INVALID_APP");
        errorList.add("INVALID_SECURE_MODE");
        errorList.add("INVALID_SIGN");
        errorList.add("UNKNOW_ERROR");
        errorList.add("LOCAL_RESPONSE_FORMAT_ERROR");
    }

    public NetStatusResponseHandler(String option, SdkResponseConfig sdkResponseConfig) {
        super(option);
        mConfig = sdkResponseConfig;
    }

    public NetStatusResponseHandler(String option) {
        super(option);
        // Default config built with false; its toast and maintenance flags decide all optional UI
        // below.
        mConfig = new SdkResponseConfig(false);
    }

    @Override
    protected void onParseSuccess(String data) {
        logMessage("返回解码后的报文:rsp_data=" + data);
        onRealSuccess(data);
    }

    protected void onRealSuccess(String data) {

    }

    @Override
    protected void onParseError(String errorCode, String errorMsg) {
        logMessage("服务器业务异常: errorCode=" + errorCode + " errorMsg=" + errorMsg);
        // Toasts and the maintenance dialog appear only when toasts are enabled; for example,
        // SYSTEM_MAINTENANCE with toasts off skips onMaintenance and goes straight to
        // onServerError.
        if (mConfig.isToast()) {
            if ("INVALID_AUTHFAIL".equals(errorCode)) {
                ToastUtil.showToastShort(R.string.sdk_session_expired_tooltip);
            } else if ("SYSTEM_MAINTENANCE".equals(errorCode)) {
                onMaintenance(errorMsg);
            } else if (errorList.contains(errorCode)) {
                ToastUtil.showToastShort(R.string.sdk_server_error_tooltip);
            }else {
                // Codes that are not listed show the server's rtnmsg text directly.
                ToastUtil.showToastShort(errorMsg);
            }
        }
        // Runs whatever the config says, after any UI.
        onServerError(errorCode, errorMsg);
    }

    protected void onServerError(String errorCode, String errorMsg) {

    }


    @Override
    public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

        logMessage("网络异常:" + throwable.toString());
        // With no connection the toast is shown even when the config turns toasts off.
        if ("none".equals(TelephoneUtil.getNetStatus(Global.getAppContext()))) {
            ToastUtil.showToastShort(R.string.sdk_no_internet_connection_message);
            onNetworkUnAvailable();
        } else {
            if (mConfig.isToast()) {
                ToastUtil.showToastShort(R.string.sdk_internet_connection_error_tooltip);
            }
            onNetWorkError();
        }
    }

    protected void onNetworkUnAvailable() {


    }

    protected void onNetWorkError() {

    }

    private void logMessage(String message) {
        LogUtil.v(TAG, "接口类型:" + mOption + "|" + message);
    }


    protected void onMaintenance(String errorMsg) {
        // Needs both the maintenance flag and a current activity; otherwise nothing is shown.
        if (mConfig.isMaintenanceTip()) {

            Activity currentActivity = CurrentActivityManager.getInstance().getCurrentActivity();
            if (currentActivity != null) {
                DialogSkipManager.getInstance().skipToCommonWarnDialog(currentActivity,
                        CommonWarnDialog.TYPE_ONLY_CONFIRM,
                        currentActivity.getString(R.string.sdk_tips_title),
                        errorMsg,
                        false,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming closes the dialog and then every SDK activity.
                                DialogSkipManager.getInstance().dismissCurrentDialog();
                                GlobalManager.getInstance().removeAllSdkActivity();
                            }
                        }
                );
            }

        }
    }


}
