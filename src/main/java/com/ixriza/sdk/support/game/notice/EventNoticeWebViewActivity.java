/*
 * Web view screen for the event notice page, exposing JavaScriptInterfaceImpl under the name
 * "EventNotice". Mall or event center calls from the page reach the game action listener and
 * finish this activity.
 */
package com.ixriza.sdk.support.game.notice;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.ixriza.sdk.gamco.common.activity.WebViewActivity;
import com.ixriza.sdk.support.game.JavaScriptInterfaceImpl;

@SuppressLint("JavascriptInterface")
public class EventNoticeWebViewActivity extends WebViewActivity{

	@SuppressLint("AddJavascriptInterface")
	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		// 添加交互
		mWebview.addJavascriptInterface(new JavaScriptInterfaceImpl(this), "EventNotice");
		mDefaultBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back walks page history first and closes the screen only from the first page.
				if (mWebview.canGoBack()) {
					mWebview.goBack();
				} else {
					finish();
				}
			}
		});
	}

}
