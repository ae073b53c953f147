/*
 * Builds the form fields for each account endpoint and posts them through the shared
 * ApiHttpClient, which reports the server's answer to the SdkResponseHandler passed in. Every
 * method is static and keeps no state. Each one creates a fresh HashMap, puts its arguments under
 * the server's field names, and adds device identifiers from DeviceIdManager, OriginalIdManager or
 * NewDeviceIdManager where that endpoint uses them. It then posts to one HttpConstants endpoint,
 * using the Context it was given or, when it takes none, Global.getAppContext(). Arguments are not
 * checked, so a null argument goes into the map as a null value.
 */
package com.ixriza.sdk.gamco.account;

import android.content.Context;

import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.OriginalIdManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.NewDeviceIdManager;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * 账户接口
 */
public class AccountApiService {
	/**
	 * 游客注册
	 * @param deviceid 
	 * @param handler
	 */
	public static  void registerWithGuest(String deviceid, SdkResponseHandler handler) {
		// Guest registration sends the caller's deviceid plus four identifiers gathered here: the
		// original id, the device auth id, and the newer device id and auth id (ndid, naid) from
		// NewDeviceIdManager.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("deviceid", deviceid);
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		requestMap.put("authid", DeviceIdManager.getInstance().getAuthId(Global.getAppContext()));
		requestMap.put("ndid", NewDeviceIdManager.getInstance().getDeviceId(Global.getAppContext()));
		requestMap.put("naid", NewDeviceIdManager.getInstance().getAuthId(Global.getAppContext()));
		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.VISITOR_REG, requestMap, handler);
	}

	/**
	 * 游客登录
	 * @param userid
	 * @param deviceid
	 * @param handler
	 */
	public static  void loginWithGuest(String userid, String deviceid, SdkResponseHandler handler) {
		// Guest login sends the same identifier set as registerWithGuest, plus the userid of the
		// guest being logged in.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("deviceid", deviceid);
		requestMap.put("userid", userid);
		requestMap.put("authid", DeviceIdManager.getInstance().getAuthId(Global.getAppContext()));
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		requestMap.put("ndid", NewDeviceIdManager.getInstance().getDeviceId(Global.getAppContext()));
		requestMap.put("naid", NewDeviceIdManager.getInstance().getAuthId(Global.getAppContext()));
		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.VISITOR_LOGIN, requestMap, handler);
	}

	/**
	 * 游客直接注册帐号
	 * @param userid
	 * @param name
	 * @param password
	 * @param handler
	 */
	public static  void guestBind(String userid, String name, String password, SdkResponseHandler handler) {
		// Turning a guest into a named account sends only userid, name, password and the device
		// auth id; unlike the guest calls, no deviceid, original id, ndid or naid is added.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userid", userid);
		requestMap.put("name", name);
		requestMap.put("authid",DeviceIdManager.getInstance().getAuthId(Global.getAppContext()));
		requestMap.put("password", password);
		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.VISITOR_BIND, requestMap, handler);
	}

	/**
	 * 用户注册
	 * @param deviceid
	 * @param name
	 * @param password
	 * @param handler
	 */
	public static  void registerWithEmail(Context context, String deviceid, String name, String password, SdkResponseHandler handler) {
		// Email registration adds the original id to the caller's fields but none of the auth ids,
		// ndid or naid that the guest calls send.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("deviceid", deviceid);
		requestMap.put("name", name);
		requestMap.put("password", password);
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(context, HttpConstants.USER_REG, requestMap, handler);
	}

	/**
	 * 用户登录
	 * @param deviceid
	 * @param name
	 * @param password
	 * @param handler
	 */
	public static  void loginWithEmail(Context context, String deviceid, String name, String password, SdkResponseHandler handler) {
		// Email login sends exactly the four fields of registerWithEmail and differs only in
		// endpoint.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("name", name);
		requestMap.put("password", password);
		requestMap.put("deviceid", deviceid);
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(context, HttpConstants.USER_LOGIN, requestMap, handler);
	}

	/**
	 * 通用api
	 * 使用新请求的sessionId
	 * @param autoSessionId
	 * @param userid
	 * @param ndid
	 * @param naid
	 * @param handler
	 */
	public static  void checkSessionId(String autoSessionId, String userid, String ndid, String naid, SdkResponseHandler handler) {
		// Fetches user info while authenticating with the given autoSessionId instead of the
		// client's own session, through postInOtherSessionId.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userid", userid);
		// ndid and naid are sent only as a pair: if either is null neither is added, and the
		// request then carries just userid.
		if(naid != null && ndid != null) {
			requestMap.put("ndid", ndid);
			requestMap.put("naid", naid);
		}
		ApiHttpClient.getInstance().postInOtherSessionId(Global.getAppContext(), autoSessionId, HttpConstants.USER_GETINFO, requestMap, handler);
	}

	/**
	 * 修改密码
	 * @param context
	 * @param userid
	 * @param oldPassword
	 * @param newPassword
	 * @param handler
	 */
	public static  void changePassword(Context context, String userid, String oldPassword, String newPassword, SdkResponseHandler handler) {
		// The new password goes under the key password and the current one under oldpassword, so
		// the two must not be swapped by callers.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userid", userid);
		requestMap.put("oldpassword", oldPassword);
		requestMap.put("password", newPassword);
		ApiHttpClient.getInstance().post(context, HttpConstants.USER_CHANGEPASSWORD, requestMap, handler);
	}

	/**
	 * 绑定邮箱
	 * @param userid
	 * @param email
	 * @param handler
	 */
	public static  void bindEmail(String userid, String email, SdkResponseHandler handler) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userid", userid);
		requestMap.put("email", email);
		// The two-letter language code from GlobalManager is sent with the email requests, here
		// and in getEmailVC.
		requestMap.put("language", GlobalManager.getInstance().getLanguageTwoDigits());
		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.USER_BINDEMAIL, requestMap, handler);
	}

	/**
	 * 获取邮箱验证码
	 * @param context
	 * @param email
	 * @param handler
	 */
	public static  void getEmailVC(Context context, String email, SdkResponseHandler handler) {
		// Asks for an email verification code; resetPassword takes such a code as its emailVC
		// argument.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("email", email);
		requestMap.put("language", GlobalManager.getInstance().getLanguageTwoDigits());
		ApiHttpClient.getInstance().post(context, HttpConstants.USER_GETEMAILVC, requestMap, handler);
	}

	/**
	 * 更换密码
	 * @param context
	 * @param email
	 * @param emailVC
	 * @param password
	 * @param handler
	 */
	public static  void resetPassword(Context context, String email, String emailVC, String password, SdkResponseHandler handler) {
		// Resetting by email sends no userid and no device fields; email, verification code and
		// new password make up the whole request.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("email", email);
		requestMap.put("emailvc", emailVC);
		requestMap.put("password", password);
		ApiHttpClient.getInstance().post(context, HttpConstants.USER_RESETPASSWORD, requestMap, handler);
	}

	/**
	 * 绑定facebook
	 * @param facebookAccessToken
	 * @param userid
	 * @param handler
	 */
	public static  void bindWithFacebook(String facebookAccessToken, String userid, SdkResponseHandler handler) {
		// Binding Facebook to an existing user sends only the access token and userid, posted with
		// the application context.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("fbaccesstoken", facebookAccessToken);
		requestMap.put("userid", userid);
		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.FACEBOOK_GUEST_BIND, requestMap, handler);
	}

	/**
	 * 用facebook账号直接注册登录
	 * @param deviceid
	 * @param fbtoken
	 * @param handler
	 */
	public static void registerWithFacebook(Context context, String deviceid, String fbtoken, SdkResponseHandler handler) {
		// Facebook registration and loginWithFacebook build identical maps (token, caller's
		// deviceid, original id) and differ only in endpoint.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("fbaccesstoken", fbtoken);
		requestMap.put("deviceid", deviceid);
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(context, HttpConstants.FACEBOOK_REGISTER, requestMap, handler);
	}

	/**
	 * 用facebook账号直接登录
	 * @param deviceid
	 * @param fbtoken
	 * @param handler
	 */
	public static  void loginWithFacebook(Context context, String deviceid, String fbtoken, SdkResponseHandler handler) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("fbaccesstoken", fbtoken);
		requestMap.put("deviceid", deviceid);
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(context, HttpConstants.FACEBOOK_LOGIN, requestMap, handler);
	}

	/**
	 * 绑定google plus
	 * @param ggauthcode
	 * @param userid
	 * @param handler
	 */
	public static  void bindWithGoogle(String ggauthcode, String userid, SdkResponseHandler handler) {
		// Google binding sends the auth code as ggauthcode together with the userid; no device
		// fields are added.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("ggauthcode", ggauthcode);
		requestMap.put("userid", userid);

		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.GOOGLE_PLUS_BIND, requestMap, handler);
	}

	/**
	 * 用google plus账号直接注册登录
	 * @param deviceid
	 * @param ggauthcode
	 * @param handler
	 */
	public static void registerWithGoogle(Context context, String deviceid, String ggauthcode, SdkResponseHandler handler) {
		// Google registration and loginWithGoogle send the same fields as the Facebook pair, with
		// ggauthcode in place of the access token.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("ggauthcode", ggauthcode);
		requestMap.put("deviceid", deviceid);
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(context, HttpConstants.GOOGLE_PLUS_REGISTER, requestMap, handler);
	}

	/**
	 * 用google plus账号直接登录
	 * @param deviceid
	 * @param ggauthcode
	 * @param handler
	 */
	public static  void loginWithGoogle(Context context, String deviceid, String ggauthcode, SdkResponseHandler handler) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("ggauthcode", ggauthcode);
		requestMap.put("deviceid", deviceid);
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(context, HttpConstants.GOOGLE_PLUS_LOGIN, requestMap, handler);
	}
	
	/**
	 * 查询google plus账号绑定状态
	 * @param deviceid
	 * @param ggauthcode
	 * @param userId
	 * @param handler
	 */
	public static void checkGoogleStatus(String deviceid, String ggauthcode, String userId, SdkResponseHandler handler) {
		// Unlike the other Google calls, this one sends userid together with deviceid and the
		// original id in the same request.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("ggauthcode", ggauthcode);
		requestMap.put("userid", userId);
		requestMap.put("deviceid", deviceid);
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.GOOGLE_PLUS_REG_OR_BIND, requestMap, handler);
	}

	/**
	 * 删除本设备最近登录的账户
	 * @param deviceid
	 * @param userid
	 * @param handler
	 */
	public static void removeLatestLoginEmail(String deviceid, String userid, SdkResponseHandler handler) {
		// Sends only userid and deviceid; AccountHelper.removeLatestLoginEmail supplies the
		// current device id and a handler configured to resend.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("userid", userid);
		requestMap.put("deviceid", deviceid);
		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.REMOVE_LATEST_LOGIN, requestMap, handler);
	}

	/**
	 * 绑定instagram
	 * @param igAccessToken
	 * @param userid
	 * @param handler
	 */
	public static  void bindWithInstagram(String igAccessToken, String userid, SdkResponseHandler handler) {
		// Instagram binding is the only bind call here that also sends the device auth id.
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("igaccesstoken", igAccessToken);
		requestMap.put("userid", userid);
		requestMap.put("authid", DeviceIdManager.getInstance().getAuthId(Global.getAppContext()));
		ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.INTAGRAM_BIND, requestMap, handler);
	}

	/**
	 * 用instagram账号直接注册
	 * @param igAccessToken
	 * @param handler
	 */
	public static  void registerWithInstagram(Context context, String igAccessToken, SdkResponseHandler handler) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("igaccesstoken", igAccessToken);
		// Instagram calls take no deviceid argument and read the current device id from
		// DeviceIdManager instead.
		requestMap.put("deviceid", DeviceIdManager.getInstance().getCurrentDeviceId());
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(context, HttpConstants.INTAGRAM_REG, requestMap, handler);
	}

	/**
	 * 用instagram账号直接登录
	 * @param igAccessToken
	 * @param handler
	 */
	public static  void loginWithInstagram(Context context, String igAccessToken, SdkResponseHandler handler) {
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("igaccesstoken", igAccessToken);
		// Same fields as registerWithInstagram, posted to the Instagram login endpoint.
		requestMap.put("deviceid", DeviceIdManager.getInstance().getCurrentDeviceId());
		requestMap.put("originalid", OriginalIdManager.getInstance().getOriginalId());
		ApiHttpClient.getInstance().post(context, HttpConstants.INTAGRAM_LOGIN, requestMap, handler);
	}
}
