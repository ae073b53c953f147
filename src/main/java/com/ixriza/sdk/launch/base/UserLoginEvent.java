/*
 * An immutable event that pairs the login's session id with the user id; both are fixed at
 * construction and neither is checked for null.
 */
package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when a user has logged in.
 */
public class UserLoginEvent {

    private final String sessionId;
    private final String userId;

    public UserLoginEvent(String sessionId, String userId) {
        this.sessionId = sessionId;
        this.userId = userId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }
}
