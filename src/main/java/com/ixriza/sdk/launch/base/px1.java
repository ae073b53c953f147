package com.ixriza.sdk.launch.base;

/**
 * Posted on the EventBus when a user has logged in.
 */
public class px1 {

    private final String sessionId;
    private final String userId;

    public px1(String sessionId, String userId) {
        this.sessionId = sessionId;
        this.userId = userId;
    }

    public String a() {
        return sessionId;
    }

    public String b() {
        return userId;
    }
}
