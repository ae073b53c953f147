/*
 * Gathers device, app, network and locale attributes into one flat JSONObject whose values are all
 * strings. getInfo takes most values from ActivationInfoUtil, the two device ids from
 * OriginalIdManager, the channel from GlobalManager and the push token from Pushwoosh's
 * PushManager, then writes each value under a fixed key. An exception while filling the object is
 * only printed, and the fields written so far are still returned.
 */
package com.ixriza.sdk.support.analysis.event;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.OriginalIdManager;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.global.SDKConstants;
import com.ixriza.sdk.support.util.AppVersionUtil;
import com.pushwoosh.PushManager;

import org.json.JSONObject;

public class DeviceInfo {

    /**
     * Every call reads all values again; nothing is cached between calls.
     */
    public JSONObject getInfo(Context context){
        String bundle = ActivationInfoUtil.getBundleID(context);
        String version = AppVersionUtil.getAppVersion();
        // A null or empty app version is sent as "unknown" rather than left empty.
        if (TextUtils.isEmpty(version))
            version = "unknown";
        String osversion = ActivationInfoUtil.getOSVersion();
        String deviceid = OriginalIdManager.getInstance().getOriginalId();
        // A null or empty device id becomes "" and any other id is upper-cased, so "ab12" is sent
        // as "AB12"; the advertising id below gets the same treatment.
        if (TextUtils.isEmpty(deviceid)) {
            deviceid = "";
        } else {
            deviceid = deviceid.toUpperCase();
        }
        String ad_deviceid = OriginalIdManager.getInstance().getAdId();
        if (TextUtils.isEmpty(ad_deviceid)) {
            ad_deviceid = "";
        } else {
            ad_deviceid = ad_deviceid.toUpperCase();
        }
        String androidid = ActivationInfoUtil.getAndroidID(context);
        String imei = ActivationInfoUtil.getImei(context);
        String jailbreak = ActivationInfoUtil.isJailbreak();
        String mac = ActivationInfoUtil.getMACAddress(context);
        String devicemodel = ActivationInfoUtil.getDeviceModel();
        String screenwidth = ActivationInfoUtil.getScreenWidth(context);
        String screenheight = ActivationInfoUtil.getScreenHeight(context);
        String network = ActivationInfoUtil.getNetworkType(context);
        String carrier = ActivationInfoUtil.getCarrier(context);
        String channel = GlobalManager.getInstance().getChannel();
        String lang = ActivationInfoUtil.getLanguage();
        String sn = ActivationInfoUtil.getSimSerialNumber();
        String timezone = ActivationInfoUtil.getTimeZone();
        String sdkversion = SDKConstants.SDK_VERSION;
        // platform is fixed to "android" in every result.
        String platform = "android";
        String devicetoken = PushManager.getPushToken(context);

        JSONObject json = new JSONObject();
        // If a helper returns null, JSONObject.put removes that key instead of failing, so the
        // field is absent from the result rather than set to null.
        try {
            json.put("platform",platform);
            json.put("deviceid",deviceid);
            json.put("ad_deviceid", ad_deviceid);
            json.put("appversion",version);
            json.put("mac",mac);
            json.put("screenwidth",screenwidth);
            json.put("screenheight",screenheight);
            json.put("osversion",osversion);
            json.put("network",network);
            json.put("lang",lang);
            json.put("devicemodel",devicemodel);
            json.put("bundleid",bundle);
            json.put("jailbreak",jailbreak);
            json.put("channel",channel);
            json.put("carrier",carrier);
            json.put("sn",sn);
            json.put("imei",imei);
            json.put("androidid",androidid);
            json.put("timezone",timezone);
            json.put("sdkversion",sdkversion);
            json.put("devicetoken", devicetoken);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

}
