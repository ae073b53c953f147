/*
 * Serializable holder filled only through create, which sets the source screen and the post and
 * board ids as given, without checks.
 */
package com.ixriza.sdk.gamco.common.vieworiginal;

import java.io.Serializable;

/**
 * Where a picture was opened from, for the event log: the source screen, the post and its board.
 */
public class EventParameter implements Serializable {

    private String source;
    private long postId;
    private long boardId;

    public static EventParameter create(String source, long postId, long boardId) {
        EventParameter parameter = new EventParameter();
        parameter.source = source;
        parameter.postId = postId;
        parameter.boardId = boardId;
        return parameter;
    }
}
