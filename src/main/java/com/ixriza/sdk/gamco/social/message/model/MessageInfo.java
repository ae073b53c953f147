package com.ixriza.sdk.gamco.social.message.model;

import java.util.List;

/**
 * A message or an announcement for the player. Its first action, if any, says what a tap does:
 * "gift" claims a gift, "event" shows an event with a link. sendTime is in seconds.
 */
public class MessageInfo {

    public static final String MSG_TYPE_ANNOUNCEMENT = "announcement";
    public static final String MSG_TYPE_MESSAGE = "message";

    private long id;
    private String type;
    private String avatar;
    private long sendTime;
    private MessageContent content;
    private List<MessageActionInfo> actions;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAvatar() {
        return avatar;
    }

    public long getSendTime() {
        return sendTime;
    }

    public MessageContent getContent() {
        return content;
    }

    public List<MessageActionInfo> getActions() {
        return actions;
    }

    public static class MessageContent {
        private String message;
        private String objectImage;

        public String getMessage() {
            return message;
        }

        public String getObjectImage() {
            return objectImage;
        }
    }

    public static class MessageActionInfo {
        private String action;
        private String link;

        public String getAction() {
            return action;
        }

        public String getLink() {
            return link;
        }
    }
}
