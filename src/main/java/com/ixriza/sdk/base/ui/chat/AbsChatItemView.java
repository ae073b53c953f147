/*
 * FrameLayout base for chat rows, so that subclasses can fill themselves from a layout resource
 * and show data through refreshItem.
 */
package com.ixriza.sdk.base.ui.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class AbsChatItemView<T> extends FrameLayout implements IChatItemView<T> {

	public AbsChatItemView(Context context) {
		super(context);
	}

	public AbsChatItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsChatItemView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflates with this view as the parent, so the layout's root becomes its child.
		inflate(getContext(), layoutResID, this);
	}
}
