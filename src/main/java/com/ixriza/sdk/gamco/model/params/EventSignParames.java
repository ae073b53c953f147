/*
 * Collects an app id, a timestamp and a body through setters, then MD5-signs them together with
 * the app key from GlobalManager.
 */
package com.ixriza.sdk.gamco.model.params;

import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.EncryptUtil;

/**
 * The fields of an event report that its sign covers.
 */
public class EventSignParames {

    private String appid;
    private String timestamp;
    private String body;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * MD5 of appid, body and timestamp, then the app key.
     */
    public String sign() {
        // Plain concatenation with no separators, so the receiver must join the same four values
        // in this exact order; a field never set joins as the text "null".
        return EncryptUtil.md5(appid + body + timestamp + GlobalManager.getInstance().getAppKey());
    }
}
