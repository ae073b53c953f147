/*
 * Keeps the latest push payload as one string in shared preferences under a single key, through
 * SPUtil; saving takes a caller's context, while reading uses the global application context.
 */
package com.ixriza.sdk.support.push;

import android.content.Context;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.gamco.common.util.SPUtil;

public class CacheManager {

    private static final String PUSH_MESSAGE_INFO = "PushMessageInfo";//推送信息

    public void saveMessageInfo(Context context,String messageInfo) {
        
        SPUtil.putStringToSP(context,PUSH_MESSAGE_INFO,messageInfo);

    }


    public String getMessageInfo() {

        return SPUtil.getStringFromSP(Global.getAppContext(),PUSH_MESSAGE_INFO);
    }

}
