/*
 * Adds the show field to the lottery query. It is appended after the sign, so it is not part of
 * the signed text.
 */
package com.ixriza.sdk.support.game.notice;

import com.ixriza.sdk.support.game.lottery.LotteryParameter;

/**
 * The query of the event notice page: the lottery page's, and what the page last showed first.
 */
public class EventNoticeParameter extends LotteryParameter {

    private String show;

    public void setShow(String show) {
        this.show = show;
    }

    @Override
    public String toPrames() {
        return super.toPrames() + "&show=" + show;
    }
}
