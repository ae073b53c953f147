/*
 * Starts each ad channel's SDK when the game reports an install, and keeps the state that later
 * reports need: the Kochava tracker and up to two AdWords conversion ids. trackInstall is called
 * per channel with that channel's key, and ReportUtils reads kTracker and conversionIds
 * afterwards, so a report made before the matching trackInstall skips that channel.
 */
package com.ixriza.sdk.support.analysis.ad;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.ads.conversiontracking.AdWordsConversionReporter;
import com.kochava.android.tracker.Feature;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SimpleResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDTrack渠道上报中心
 *
 */
public class SDTrackSDK {

	protected static Feature kTracker;
	/**
	 * Two slots filled in order by addAdwordsId; unused slots stay null and ReportUtils.adwords
	 * skips them.
	 */
	public static String[] conversionIds = new String[2];

	public static void trackInstall(PlatformType type, String key, String eventId, Activity activity) {
		switch (type) {
		case FACEBOOK:
			AppEventsLogger.activateApp(activity, key);
			break;
		case KOCHAVA:
			// Debug and error logging are switched on for the Kochava SDK before the tracker is
			// built.
			Feature.enableDebug(true);
			Feature.setErrorDebug(true);
			HashMap<String, Object> datamap = new HashMap<>();
			datamap.put("kochava_app_id", key);
			kTracker = new Feature(activity, datamap);
			// The Kochava device id is posted to the SDK's server right after the tracker is
			// created.
			reportKochavaId();
			break;
		case APPSFLYER:
			AppsFlyerLib.setAppsFlyerKey(key);
			AppsFlyerLib.sendTracking(activity.getApplicationContext());
			break;
		case GOOGLEADWORDS:
			// eventId serves as the conversion label of the install ping, which is sent with zero
			// value and the repeatable flag off.
			AdWordsConversionReporter.reportWithConversionId(activity.getApplicationContext(), key, eventId,
					"0.00", false);
			// A third GOOGLEADWORDS key finds no null slot and is not stored; calling twice with
			// the same key fills both slots with that key.
			addAdwordsId(key);
			AdwordsNewApi.firstOpen();
			break;
		default:
			break;
		}
	}

	private static void reportKochavaId(){
		try {
			Map<String, Object> requestMap = new HashMap<>();
			JSONObject extendJson = new JSONObject();
			extendJson.put("kochava", Feature.getKochavaDeviceId());
			// The server receives the id nested as {"kochava": id} under ext_deviceid.
			requestMap.put("ext_deviceid", extendJson);
			SdkResponseConfig config = new SdkResponseConfig(false);
			// Resending is enabled for this post with a maximum count of 3.
			config.setResend(true);
			config.setResendMaxCount(3);
			ApiHttpClient.getInstance().postForAd(HttpConstants.KOCHAVA_URL, requestMap,
					new SimpleResponseHandler("上报Kochava设备ID", config));
		}catch (JSONException e){
			e.printStackTrace();
		}
	}

	private static void addAdwordsId(String key){
		for (int i=0; i<conversionIds.length; i++) {
			if (null == conversionIds[i]) {
				conversionIds[i] = key;
				break;
			}
		}
	}

}
