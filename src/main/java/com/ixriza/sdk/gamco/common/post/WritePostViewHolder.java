/*
 * Holds the views of the post-writing layout, looked up by id from the activity. bind must run
 * after the activity's content view is set; otherwise the lookups return null and setting the
 * counter text throws.
 */
package com.ixriza.sdk.gamco.common.post;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.ui.widget.SendButton;

public class WritePostViewHolder {
	public EditText write_post_et;
	public TextView titietv;
	public SendButton mSendButton;
	public ImageView photo_iv;
	public ImageView screenshotIv;
	public ImageView deleteIv;
	public TextView contengCountTv;
	public View faqinsertView;
	public TextView faqTitleTv;
	public ImageView faqDeleteIv;

	public void bind(Activity activity){
		write_post_et = (EditText) activity.findViewById(R.id.write_post_ed);
		mSendButton = (SendButton) activity.findViewById(R.id.custom_send_bt);
		photo_iv = (ImageView) activity.findViewById(R.id.photo_iv);
		deleteIv = (ImageView) activity.findViewById(R.id.delete);
		screenshotIv = (ImageView) activity.findViewById(R.id.doscreenshot);
		titietv = (TextView) activity.findViewById(R.id.title);
		contengCountTv = (TextView) activity.findViewById(R.id.content_tv_count_oas);
		// The counter starts at 500, the same limit WritePostActivity uses for the characters
		// left.
		contengCountTv.setText("500");
		faqTitleTv = (TextView) activity.findViewById(R.id.faqtitle_tv);
		faqinsertView = activity.findViewById(R.id.faqinsert);
		faqDeleteIv = (ImageView) activity.findViewById(R.id.faq_delete_iv);
	}

}
