/*
 * Shows an authorization page in a WebView and reports the outcome to the listener held by
 * InsCallBackManager. onActivityCreate reads the start address from the intent, builds the views
 * (which also start loading that address), then fetches the listener and clears cookies. The inner
 * client catches any navigation to InstagramApp.mCallbackUrl, hands the code or error to the
 * listener, and closes the activity. A page load error also closes it through onError. A progress
 * dialog is shown while each page loads.
 */
package com.ixriza.sdk.gamco.account.instagram;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;

public class InstagramActivity extends BaseSdkActivity {
	/**
	 * Taken from the InsCallBackManager singleton in initListeners; it receives either onComplete
	 * or onError before the activity finishes.
	 */
	private InsCallBackManager.OAuthDialogListener mListener;
	private ProgressDialog mSpinner;
	private WebView mWebView;
	private LinearLayout mContent;
	/**
	 * Address put in the intent under EXTRA_URL, for example by InstagramManager.authorize.
	 */
	private String mUrl;
	private static final String TAG = "Instagram-WebView";
	private TextView title_tv;
	
	/**
	 * Must run before initViews, because initViews loads mUrl straight away.
	 */
	private void initIntent(){
		Intent intent = getIntent();
		mUrl = intent.getStringExtra(InstagramManager.EXTRA_URL);
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		super.onActivityCreate(savedInstanceState);
		// initListeners runs after loadUrl, but mListener is only read inside WebViewClient
		// callbacks, which arrive after onActivityCreate returns.
		initIntent();
		initViews();
		initListeners();
	}
	
	@Override
	protected int getContentLayoutResId() {
		return R.layout.ixriza_user_login_instagram;
	}
	
	private void initViews() {
		title_tv = (TextView) findViewById(R.id.title_tv);

		mSpinner = new ProgressDialog(this);
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage(getString(R.string.sdk_loading_tooltip));
		mContent = (LinearLayout) findViewById(R.id.auth_container);

		// The WebView is created in code and added to auth_container, filling it in both
		// directions.
		mWebView = new WebView(this);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.setWebViewClient(new OAuthWebViewClient());
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(mUrl);
		mWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		mContent.addView(mWebView);
		
	}
	
	private void initListeners(){
		mListener = InsCallBackManager.getInstance().getListener();
		// CookieSyncManager.createInstance is called before CookieManager is used, as older
		// Android versions require. Removing every cookie stops an earlier web session from
		// carrying into this sign-in.
		CookieSyncManager.createInstance(this);  
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();
	}

	private class OAuthWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.d(TAG, "Redirecting URL " + url);

			// The callback URL is handled here and never loaded. The value passed on is the text
			// between the first and second '='. For example, "...callback?code=abc" gives "abc".
			// A refusal ("...callback?error=access_denied&...") or an address without '=' goes to
			// onError instead.
			if (url.startsWith(InstagramApp.mCallbackUrl)) {
				String urls[] = url.split("=");
				// The error parameter is read from the parsed query, so a refusal goes to onError
				// even when the address also contains '='.
				String error = Uri.parse(url).getQueryParameter("error");
				if (urls.length < 2 || error != null) {
					mListener.onError(error != null ? error : url);
				} else {
					mListener.onComplete(urls[1]);
				}
				// Hides the soft keyboard before the activity closes.
				TelephoneUtil.closeInput(mContent);
				mSpinner.dismiss();
				InstagramActivity.this.finish();
				// Returning true stops the WebView from loading the callback address.
				return true;
			}
			// Any other address is loaded by the WebView as usual.
			return false;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			Log.d(TAG, "Page error: " + description);

			super.onReceivedError(view, errorCode, description, failingUrl);
			// A failed page ends the whole flow and passes the error description to the listener.
			mListener.onError(description);
			mSpinner.dismiss();
			InstagramActivity.this.finish();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d(TAG, "Loading URL: " + url);
			super.onPageStarted(view, url, favicon);
			// The dialog is not shown on an activity that is already closing.
			if(!isFinishing()){
				mSpinner.show();
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Copies the loaded page's title into the header, and keeps the old text when the
			// title is empty.
			String title = mWebView.getTitle();
			if (title != null && title.length() > 0) {
				title_tv.setText(title);
			}
			Log.d(TAG, "onPageFinished URL: " + url);
			mSpinner.dismiss();
		}

	}
}
