/*
 * Shows a warning with confirm and cancel buttons; which buttons are visible and the default text
 * depend on one of four type constants. An optional title and content replace those texts once the
 * view is created. When a click listener is given, both buttons hand the click to it. Otherwise
 * confirm closes the dialog and, for the switch-account and new-game types, opens account type
 * selection, while cancel acts like the back key.
 */
package com.ixriza.sdk.gamco.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;

public class CommonWarnDialog extends BaseSdkDialog implements View.OnClickListener {
	public static final int TYPE_SWITCH_ACCOUNT = 1;
	public static final int TYPE_START_NEWGAME = 2;
	public static final int TYPE_ONLY_CONFIRM = 3;
	public static final int TYPE_ONLY_CANCEL = 4;
	private TextView titleTv;
	private Button confirm_bt;
	private Button cancel_bt;
	private TextView warn_text_tv;
	private boolean mCancelable = true;

	private View.OnClickListener mOnclickListener;
	private int type;
	//可以自行定义的标题和文本内容
	private String title, content;

	public CommonWarnDialog(Activity activity, int type) {
		super(activity);
		this.setCanceledOnTouchOutside(true);
		this.type = type;
	}

	public CommonWarnDialog(Activity activity, int type, String title, String content, boolean cancelable,
			View.OnClickListener clickListener) {
		super(activity);
		// Touch-outside set here is replaced in onCreate by the cancelable flag, which stays true
		// when the short constructor is used.
		this.setCanceledOnTouchOutside(true);
		this.title = title;
		this.content = content;
		mCancelable = cancelable;
		this.type = type;
		mOnclickListener = clickListener;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ixriza_user_common_warn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCancelable(mCancelable);
		setCanceledOnTouchOutside(mCancelable);
		titleTv = (TextView) findViewById(R.id.warn_tv);
		confirm_bt = (Button) findViewById(R.id.confirm_bt);
		cancel_bt = (Button) findViewById(R.id.cancel_bt);
		warn_text_tv = (TextView) findViewById(R.id.warn_text_tv);

		confirm_bt.setOnClickListener(this);
		cancel_bt.setOnClickListener(this);

		if (type == TYPE_ONLY_CONFIRM) {
			cancel_bt.setVisibility(View.GONE);
		} else if (type == TYPE_ONLY_CANCEL) {
			confirm_bt.setVisibility(View.GONE);
		} else if (type == TYPE_SWITCH_ACCOUNT) {
			warn_text_tv.setText(R.string.sdk_switch_account_for_no_data_tooltip);
		} else if (type == TYPE_START_NEWGAME) {
			warn_text_tv.setText(R.string.sdk_start_a_new_game_for_no_data_tooltip);
		}

		// Custom title and content are applied after the type's default text, so they win; an
		// empty string keeps the default.
		if (!TextUtils.isEmpty(title)) {
			titleTv.setText(title);
		}
		if (!TextUtils.isEmpty(content)) {
			warn_text_tv.setText(content);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.confirm_bt) {
			if (mOnclickListener != null) {
				// Confirm always dismisses first, then runs the listener or the default
				// navigation.
				dismiss();
				mOnclickListener.onClick(v);
			} else {
				dismiss();
				if (type == TYPE_SWITCH_ACCOUNT) {
					// 跳转到账户类型选择页面
					UserActivityManager.skipToSelectAccountTypeActivity(activity, SelectAccountTypeActivity.TYPE_SWITCH_ACCOUNT);
				} else if (type == TYPE_START_NEWGAME) {
					// 跳转到账户类型选择页面
					UserActivityManager.skipToSelectAccountTypeActivity(activity, SelectAccountTypeActivity.TYPE_START_NEW_GAME);
				}
			}
		} else if (v.getId() == R.id.cancel_bt) {
			// With a listener, cancel does not dismiss the dialog itself; closing it is left to
			// the listener.
			if (mOnclickListener != null) {
				mOnclickListener.onClick(v);
			} else {
				// Dialog.onBackPressed cancels only when the dialog is cancelable, so with
				// cancelable false and no listener this button does nothing.
				onBackPressed();
			}
		}

	}
}
