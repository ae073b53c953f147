package com.ixriza.sdk.base.ui.chat;

/**
 * 聊天刷新header
 */
public interface ChatRefreshHeaderImpl {


	/**
	 * Called from the AbsChatRefreshHeader constructor; the layout's root becomes child 0, whose
	 * height is changed.
	 */
	int getContentResId();

	/**
	 * 拉动中, view跟着手指动
	 */
	void onPulling();


	/**
	 * 刷新准备
	 */
	void onRefreshReady();

	/**
	 * 刷新中
	 */
	void onRefreshing();

	/**
	 * 刷新完成
	 */
	void onRefreshSuccess();

	/**
	 * 刷新结束
	 */
	void onRefreshEnd();
}
