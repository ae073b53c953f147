/*
 * Holds one page of message data parsed from a response and exposes it through the PageDataWrapper
 * contract that the page loader uses. The loader reads getList and isEnd, while msgList and
 * msgCount carry the message and announcement lists and a count alongside them.
 */
package com.ixriza.sdk.gamco.social.message.model;

import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;

import java.util.List;

public class MessageWrapper extends PageDataWrapper<Object> {

    /**
     * Integer end flag. Only the value 1 marks the last page.
     */
    private int isEnd;
    private MessageListInfo msgList;
    private List<Object> list;

    private int msgCount;
    public MessageListInfo getMsgList() {
        return msgList;
    }
    public void setMsgList(MessageListInfo msgList) {
        this.msgList = msgList;
    }

    public int getMsgCount() {
        return msgCount;
    }
    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setList(List<Object> list) {
        this.list = list;
    }

    public void setIsEnd(int isEnd) {
        this.isEnd = isEnd;
    }

    @Override
    public List<Object> getList() {
        return list;
    }

    @Override
    public boolean isEnd() {
        // Any value other than 1, including the default 0 when the field is absent, reports that
        // more pages remain.
        return isEnd == 1;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing MessageWrapper. It splits
     * the lists into ordinary messages and announcements.
     */
    public class MessageListInfo {

        private List<MessageInfo> messageList;
        private List<MessageInfo> announcementList;
        public List<MessageInfo> getMessageList() {
            return messageList;
        }
        public void setMessageList(List<MessageInfo> messageList) {
            this.messageList = messageList;
        }

        public List<MessageInfo> getAnnouncementList() {
            return announcementList;
        }

        public void setAnnouncementList(List<MessageInfo> announcementList) {
            this.announcementList = announcementList;
        }
    }
}
