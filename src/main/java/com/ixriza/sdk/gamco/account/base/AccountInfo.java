/*
 * Holds one account's data, adding social-profile fields to the user id, name, type and session id
 * it inherits from AccountDBModel. Gson turns it into a JSON string and back through
 * toSPJsonString and parseAccount. toIxriZaUserInfo builds the user object handed to the game, and
 * clone makes a shallow copy.
 */
package com.ixriza.sdk.gamco.account.base;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;
import com.ixriza.sdk.OriginalIdManager;
import com.ixriza.sdk.base.Global;

/**
 * 用户信息
 */
public class AccountInfo extends AccountDBModel {

    private String ggid;
    private String ggname;
    private String email;
    private String image;
    private String igname;
    private String fbname;

    /**
     * Gson writes every non-transient field, including the inherited ones, so parseAccount can
     * rebuild the whole object from this string.
     */
    public String toSPJsonString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    /**
     * The auth id is the session id when one is present. A null or empty session id falls back to
     * the device's auth id, so a game user object always gets some auth id.
     */
    public IxriZaUserInfo toIxriZaUserInfo() {
        IxriZaUserInfo userInfo = new IxriZaUserInfo();
        userInfo.setUserId(this.userid);
        userInfo.setUsername(this.name);
        userInfo.setUserType(this.usertype);

        String originalId = OriginalIdManager.getInstance().getOriginalId();
        userInfo.setOriginalid(originalId);

        if (!TextUtils.isEmpty(this.sessionid)) {
            userInfo.setAuthId(this.sessionid);
        } else {
            String deviceId = DeviceIdManager.getInstance().getAuthId(Global.getAppContext());
            userInfo.setAuthId(deviceId);
        }
        return userInfo;
    }

    /**
     * For this non-generic class the TypeToken gives the same type as AccountInfo.class. Gson
     * returns null for a null or empty string, so callers must handle a null result.
     */
    public static AccountInfo parseAccount(String jsonString) {
        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<AccountInfo>() {
        }.getType());
    }

    /**
     * Usertype "01" is a guest account.
     */
    public boolean isGuest() {
        return "01".equals(usertype);
    }

    public String getGgid() {
        return ggid;
    }

    public void setGgid(String ggid) {
        this.ggid = ggid;
    }

    public String getIgname() {
        return igname;
    }

    public void setIgname(String igname) {
        this.igname = igname;
    }

    public String getFbname() {
        return fbname;
    }

    public void setFbname(String fbname) {
        this.fbname = fbname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGgname() {
        return ggname;
    }

    public void setGgname(String ggname) {
        this.ggname = ggname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public AccountInfo clone() {
        // super.clone copies the fields shallowly. If cloning is refused, the exception is only
        // printed and null is returned.
        AccountInfo account = null;
        try {
            account = (AccountInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return account;
    }
}
