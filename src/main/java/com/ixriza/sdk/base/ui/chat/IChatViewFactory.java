/*
 * Builds new left, right and tag rows; AbsChatAdapter picks one per view type.
 */
package com.ixriza.sdk.base.ui.chat;

public interface IChatViewFactory<T> {

    AbsChatItemView<T> createLeftMessageItem();

    AbsChatItemView<T> createRightMessageItem();

    AbsChatItemView<T> createTagMessageItem();
}
