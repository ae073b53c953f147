/*
 * Collects the page's values through setters and builds the query in toPrames. The sign is
 * computed at that moment from the current fields and the app key read from GlobalManager.
 * Subclasses extend the query by appending to it.
 */
package com.ixriza.sdk.support.game.lottery;

import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.utils.MD5Util;

/**
 * The query of the lottery page, and the base of the event notice page's: the app, the device, the
 * language, the game user (name, id, server), the SDK user, the time in seconds, and the sign, made
 * as the notice poll's is.
 */
public class LotteryParameter {

    private String appid;
    private String deviceid;
    private String lang;
    private String name;
    private String platform;
    private String sid;
    /**
     * Held as text, because it goes into both the query and the sign.
     */
    private String time;
    private String uid;
    private String guid;

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setDeviceid(String deviceid) {
        this.deviceid = deviceid;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    /**
     * The name as it goes into the URL: the caller encodes it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    /**
     * The fields as "name=value" pairs joined by "&"; the sign is the MD5 of appid, sid, guid and
     * time, then the app key.
     */
    public String toPrames() {
        // The fields are joined with no separator, and a null field adds "null" to the text. For
        // example, appid "10", sid "3", guid "77" and time "1234" sign "103771234" followed by the
        // app key.
        String sign = MD5Util.ONEMD5(appid + sid + guid + time + GlobalManager.getInstance().getAppKey());
        // The values go in as they are, without URL encoding, and a null field is sent as "null".
        return "appid=" + appid
                + "&deviceid=" + deviceid
                + "&lang=" + lang
                + "&name=" + name
                + "&platform=" + platform
                + "&sid=" + sid
                + "&time=" + time
                + "&uid=" + uid
                + "&guid=" + guid
                + "&sign=" + sign;
    }
}
