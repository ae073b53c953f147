/*
 * The kind of change passed to CsPostActionDispatcher listeners. SupportPostStrategy sends ADD
 * after a post succeeds.
 */
package com.ixriza.sdk.gamco.support.cspost;

/**
 * What happened to a customer-service post: sent, deleted, or read (its unread count changed).
 */
public enum CsPostAction {
    ADD,
    DELETE,
    UPDATE
}
