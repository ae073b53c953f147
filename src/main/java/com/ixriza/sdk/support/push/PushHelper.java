/*
 * Reports a user's push registration to the server, first getting a GCM token through
 * PushController when none is held. registerToken checks the user id and token, then done posts
 * the user id, device id, token, language and Pushwoosh hardware id.
 */
package com.ixriza.sdk.support.push;

import android.text.TextUtils;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SimpleResponseHandler;
import com.ixriza.sdk.support.analysis.event.ActivationInfoUtil;
import com.pushwoosh.PushManager;

import java.util.HashMap;
import java.util.Map;

public class PushHelper {

    public void registerToken(final String userid){
        if(TextUtils.isEmpty(userid)){
            return;
        }
        final String deviceToken = PushController.getInstance().getPushToken();
        if(TextUtils.isEmpty(deviceToken)){
            // The callback runs only if the fetch succeeds; on failure nothing is sent.
            PushController.getInstance().checkPushToken(new PushController.OnGetTokenCallBack() {
                @Override
                public void onGetSuccess() {
                    done(userid,PushController.getInstance().getPushToken());
                }
            });
        }else{
            done(userid,deviceToken);
        }
    }

    public void done(String userid,String deviceToken){

        // Guards both direct calls and the callback path, where the token is read after the fetch;
        // an empty value on either side means no request.
        if(TextUtils.isEmpty(userid)||TextUtils.isEmpty(deviceToken)){
            return;
        }
        // Language
        // deviceid
        //devicetoken
        // regid
        String deviceId = DeviceIdManager.getInstance().getCurrentDeviceId();
        Map<String,Object> requestMap = new HashMap<String,Object>();
        requestMap.put("userid",userid);
        requestMap.put("deviceid",deviceId);
        requestMap.put("devicetoken",deviceToken);
        requestMap.put("lang", ActivationInfoUtil.getLanguage());
        requestMap.put("regid", PushManager.getPushwooshHWID(Global.getAppContext()));
        ApiHttpClient.getInstance().postForPush(HttpConstants.REGISTER_PUSH_URL, requestMap, new SimpleResponseHandler("上报设备Token"));
    }
}
