/*
 * A plain mutable holder that the SDK fills through setters and the game reads through getters.
 * username and userType have setters only, so this class cannot read them back.
 */
package com.ixriza.sdk.user.base.model;

/**
 * The user info handed to the game on login and on account changes.
 */
public class IxriZaUserInfo {

    private String userId;
    private String username;
    private String userType;
    private String originalId;
    private String authId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getOriginalId() {
        return originalId;
    }

    public void setOriginalid(String originalId) {
        this.originalId = originalId;
    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }
}
