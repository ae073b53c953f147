/*
 * Called by ChatRecyclerView when a pull settles at trigger height.
 */
package com.ixriza.sdk.base.ui.chat;

public interface OnChatLoadMoreListener {

	void onLoadMore();
}
