package com.ixriza.sdk.gamco.model.listitem;

/**
 * The "view all boards" row under the boards of the main list.
 */
public class CommunityMainLabelSeeAllBoards implements CommunityMainListItem {
}
