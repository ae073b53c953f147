package com.ixriza.sdk.gamco.support.myissues;

import com.ixriza.sdk.gamco.base.pageloader.PageDataWrapper;
import com.ixriza.sdk.gamco.support.cspost.CSPostInfo;

import java.util.List;

public class MyIssuesWrapper<T> extends PageDataWrapper {
    private boolean isEnd;
    private int msgCount;
    private List<CSPostInfo> supports;

    public int getMsgCount() {
        return msgCount;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setSupports(List<CSPostInfo> supports) {
        this.supports = supports;
    }

    public List<CSPostInfo> getSupports() {
        return supports;
    }

    public void setEnd(boolean end) {
        isEnd = end;
    }

    @Override
    public boolean isEnd() {
        return isEnd;
    }

    @Override
    public List getList() {
        return supports;
    }
}
