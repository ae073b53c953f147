/*
 * Turns request maps into the JSON, URL-encoded and signed strings that ApiHttpClient sends.
 * Signing sorts keys with a TreeMap before serializing, while plain serialization keeps the map's
 * own order. encode pairs with the URL decoding in BaseResponseHandler.
 */
package com.ixriza.sdk.common.http;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.EncryptUtil;
import com.ixriza.sdk.support.analysis.event.DeviceInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkHttpUtils {

    private static final String UTF8 = "utf-8";

    /**
     * 获得User-Agent字符串
     *
     * @return
     */
    public static String getUAString() {

        // Returns null when no game activity exists, because the WebView needs it as its context.
        if (Global.getGameActivity() == null) {
            return null;
        }
        String uaString = null;
        WebView webview = new WebView(Global.getGameActivity());
        webview.layout(0, 0, 0, 0);
        WebSettings webSettings = webview.getSettings();
        uaString = webSettings.getUserAgentString();
        // The WebView only serves to read the default User-Agent and is destroyed right away.
        webview.destroy();
        return uaString;
    }

    /**
     * 从提供的请求参数中组装生成规则化的Json数据
     *
     * @param businessMap
     */
    public static String sortMapToJson(Map<String, Object> businessMap) {
        // No sorting happens here; output follows the map's order. HTML escaping is off, so
        // characters such as <, > and & stay literal.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        String resultString = gson.toJson(businessMap);
        return resultString;
    }

    /**
     * 根据提供的请求参数生成签名
     *
     * @param businessMap
     * @return
     * @throws NoSuchAlgorithmException
     */
    public static String generateSign(Map<String, Object> businessMap) throws NoSuchAlgorithmException {
        Map<String, Object> resultMap = sortMapByKey(businessMap);

        // Example: {b=2, a=1} becomes {"a":"2"...} sorted as {"a":"1","b":"2"}; the app key is
        // appended to that text and the MD5 of the whole string is the sign.
        return EncryptUtil.md5(sortMapToJson(resultMap) + GlobalManager.getInstance().getAppKey());
    }


    /**
     * 使用 Map按key进行排序
     *
     * @param map
     * @return
     */
    public static Map<String, Object> sortMapByKey(Map<String, Object> map) {
        // A null or empty map gives null, not an empty map.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, Object> sortMap = new TreeMap<String, Object>(new MapKeyComparator());

        sortMap.putAll(map);

        return sortMap;
    }

    private static class MapKeyComparator implements Comparator<String> {

        @Override
        public int compare(String str1, String str2) {

            // Plain String ordering, so uppercase keys sort before lowercase ones.
            return str1.compareTo(str2);
        }
    }


    public static String encode(Map<String, Object> businessMap) throws UnsupportedEncodingException {
        // Example: a map with k set to a b becomes %7B%22k%22%3A%22a+b%22%7D; spaces turn into
        // plus signs.
        return URLEncoder.encode(sortMapToJson(businessMap), UTF8);
    }

    public static String encodeWithDeviceInfo(Map<String, Object> bodyMap) throws JSONException, UnsupportedEncodingException {
        return URLEncoder.encode(convertJsonWithDeviceInfo(bodyMap), UTF8);
    }


    private static String convertJsonWithDeviceInfo(Map<String, Object> bodyMap) throws JSONException {
        JSONObject jsonObject = new DeviceInfo().getInfo(Global.getAppContext());
        for (Map.Entry<String, Object> entry : bodyMap.entrySet()) {

            // Body entries overwrite device info keys of the same name, and null values become
            // empty strings.
            jsonObject.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());

        }

        return jsonObject.toString();
    }
}
