/*
 * Row contract: fill from a layout resource and show one item.
 */
package com.ixriza.sdk.base.ui.chat;

public interface IChatItemView<T> {

	void setContentView(int layoutResID);

	void refreshItem(T viewModel);
}
