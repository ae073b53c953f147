package com.ixriza.sdk.gamco.model.listitem;

/**
 * Marks the rows of the community lists that are not posts or boards, such as labels.
 */
public interface CommunityMainListItem {
}
