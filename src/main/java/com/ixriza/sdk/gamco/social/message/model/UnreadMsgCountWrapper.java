package com.ixriza.sdk.gamco.social.message.model;

/**
 * The answer of the unread-count poll: the community's and support's unread counts, and what the
 * buoy offers ("issue", "gift" or "event", empty for nothing) with its message.
 */
public class UnreadMsgCountWrapper {

    public static final String BUOY_TYPE_ISSUE = "issue";
    public static final String BUOY_TYPE_GIFT = "gift";
    public static final String BUOY_TYPE_EVENT = "event";

    private int communityMsgCount;
    private int supportMsgCount;
    private String buoyType;
    private MessageInfo buoyMsg;

    public int getCommunityMsgCount() {
        return communityMsgCount;
    }

    public int getSupportMsgCount() {
        return supportMsgCount;
    }

    public String getBuoyType() {
        return buoyType;
    }

    public MessageInfo getBuoyMsg() {
        return buoyMsg;
    }
}
