/*
 * Singleton entry point for Instagram account actions. authorize opens InstagramActivity on a
 * given address. bindWithInstagram, loginWithInstagram and registerWithInstagram each send a token
 * to AccountApiService with an AccountHandler subclass. That handler shows WaitingUtil between
 * onStart and onFinish and runs its own success step. share hands an image file to the Instagram
 * app through a chooser.
 */
package com.ixriza.sdk.gamco.account.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.account.AccountApiService;
import com.ixriza.sdk.gamco.account.AccountHandler;
import com.ixriza.sdk.gamco.account.WaitingUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.BaseManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

import java.io.File;

public class InstagramManager extends BaseManager{
	private static final String TAG = InstagramManager.class.getName();
	/**
	 * Mutable statics that nothing in this class assigns.
	 */
	public static String CLIENT_ID;
	public static String CLIENT_SECRET;
	public static final String CALLBACK_URL = "http://instagram/callback";
	/**
	 * Intent extra key, shared with InstagramActivity.initIntent, that carries the authorization
	 * address.
	 */
	public static final String EXTRA_URL = "InsUrl";
	
	/**
	 * volatile, so a thread that sees a non-null reference in getInstance also sees the fully
	 * built object.
	 */
	private static volatile InstagramManager instagramManager;
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second null
	 * check stops two threads from each creating one.
	 */
	public static InstagramManager getInstance(){
		if(instagramManager == null){
			synchronized(InstagramManager.class){
				if(instagramManager == null){
					instagramManager = new InstagramManager();
				}
			}
		}
		return instagramManager;
	}

	/**
	 * On success, records last-login behavior 1 (the same value that registration stores) and
	 * reports a registration through IxriZaSupport.
	 */
	public void bindWithInstagram(final Context context, String access_token, String userid) {
		SdkResponseConfig config = new SdkResponseConfig(true);
		SdkResponseHandler responseHandler = new AccountHandler("绑定Instagram", config) {

			@Override
			protected void onParseAccountSuccess(AccountInfo accout) {
				LogUtil.d(TAG, "账号绑定Instagram成功");
				SPUtil.saveLastLoginBehavior(context, 1);

				IxriZaSupport.reportRegister();
			}
			
			@Override
			public void onStart() {
				super.onStart();
				WaitingUtil.show(context);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				WaitingUtil.dismiss();
			}

		};
		AccountApiService.bindWithInstagram(access_token, userid, responseHandler);
	}

	/**
	 * When isReload is true, a successful login reloads games and nothing else. Otherwise it shows
	 * the logged-in toast and notifies the game with the account.
	 */
	public void loginWithInstagram(final Context context, String access_token, final boolean isReload) {
		SdkResponseConfig config = new SdkResponseConfig(true);
		AccountHandler responseHandler = new AccountHandler("Instagram登录", config) {
			@Override
			protected void onParseAccountSuccess(AccountInfo accountInfo) {
				if (isReload) {
					reloadGames(true);
				} else {
					ToastUtil.showToastShort(R.string.sdk_logged_in_message);
					notifyGameLoginSuccess(accountInfo);
				}
			}
			@Override
			public void onStart() {
				super.onStart();
				WaitingUtil.show(context);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				WaitingUtil.dismiss();
			}
		};
		AccountApiService.loginWithInstagram(context, access_token, responseHandler);
	}

	/**
	 * On success, stores last-login behavior 1 and reloads games, without a toast or a game
	 * notification.
	 */
	public void registerWithInstagram(final Context context, String access_token) {
		SdkResponseConfig config = new SdkResponseConfig(true);
		AccountHandler responseHandler = new AccountHandler("Instagram注册", config) {

			@Override
			protected void onParseAccountSuccess(AccountInfo currentLoginAccount) {
				LogUtil.d(TAG, "Facebook注册成功");
				SPUtil.saveLastLoginBehavior(context, 1);
				reloadGames(true);
			}
			
			@Override
			public void onStart() {
				super.onStart();
				WaitingUtil.show(context);
			}
			
			@Override
			public void onFinish() {
				super.onFinish();
				WaitingUtil.dismiss();
			}

		};
		AccountApiService.registerWithInstagram(context, access_token, responseHandler);
	}
	
	/**
	 * No FLAG_ACTIVITY_NEW_TASK is added, so Android needs context to be an Activity.
	 */
	public void authorize(Context context, String url){
		Intent intent = new Intent(context, InstagramActivity.class);
		intent.putExtra(EXTRA_URL, url);
		context.startActivity(intent);
	}
	
	/**
	 * setPackage limits the send intent to the Instagram app. The result returns to act's
	 * onActivityResult with request code 9999.
	 */
	public void share(Activity act){
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");

    	Uri uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/GamcoDebug/photo/1470904590718.jpg"));
        
        share.putExtra(Intent.EXTRA_STREAM, uri);
        /*
        * 添加分享内容
        * */
        share.putExtra(Intent.EXTRA_TEXT, "YOUR TEXT TO SHARE IN INSTAGRAM");
        share.setPackage("com.instagram.android");
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivityForResult(Intent.createChooser(share, "Share to"), 9999);
    }
}
