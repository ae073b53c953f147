/*
 * Builds, signs and sends JSON requests to the SDK server through one shared AsyncHttpClient. Each
 * post variant starts from the common fields of createBaseRequestMap and may add session and
 * device fields. It then URL-encodes the business map into reqdata, signs the whole map with
 * generateSign and hands it to doPost. doPost serializes the map, records URL and body on the
 * response handler for later resends, and posts with the shared headers. Upload, get, resend and
 * cancel go straight to the same client, and results arrive only through the handler passed in.
 */
package com.ixriza.sdk.common.http;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.ixriza.sdk.DeviceIdManager;
import com.ixriza.sdk.OriginalIdManager;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.global.SDKConstants;
import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.model.params.EventSignParames;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;

/**
 * 官方API请求客户端
 */
public class ApiHttpClient {
    /**
     * Error code passed to handlers when a request fails locally, before anything is sent.
     */
    public static final String LOCAL_SYSTEM_ERROR = "LOCAL_SYSTEM_ERROR";
    private static final String TAG = ApiHttpClient.class.getName();
    private static volatile ApiHttpClient apiHttpClient;
    /**
     * Static but filled by the constructor; every post and resend attaches these two headers, so
     * they exist once getInstance has run.
     */
    private static Header[] headers;
    private AsyncHttpClient requestClient;
    private final static String HEADER_CONNECTION = "Connection";
    private final static String HEADER_USER_AGENT = "User-Agent";
    private final static String VALUE_CLOSE = "close";
    /**
     * 20 seconds in milliseconds, used for the connect, response and overall timeouts.
     */
    private static final int TIME_OUT = 20 * 1000;

    private ApiHttpClient() {
        // Ports 80 and 443 serve plain and TLS connections.
        this.requestClient = new AsyncHttpClient(false, 80, 443);
        // The User-Agent is read from a WebView once, so it stays fixed for the life of the
        // singleton; it is null if no game activity existed at that moment.
        BasicHeader basicHeader = new BasicHeader(HEADER_USER_AGENT, SdkHttpUtils.getUAString());
        //设置短连接
        BasicHeader basicHeader1 = new BasicHeader(HEADER_CONNECTION, VALUE_CLOSE);
        requestClient.getHttpClient().getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
        headers = new Header[]{basicHeader, basicHeader1};
        // Zero retries: a failed request is reported once, and any resending is left to the
        // handlers and the cache.
        requestClient.setMaxRetriesAndTimeout(0, TIME_OUT);
        requestClient.setTimeout(TIME_OUT);
        requestClient.setConnectTimeout(TIME_OUT);
        requestClient.setResponseTimeout(TIME_OUT);
    }


    public static ApiHttpClient getInstance() {
        // Double-checked locking; the volatile field keeps another thread from seeing a half-built
        // instance.
        if (apiHttpClient == null) {
            synchronized (ApiHttpClient.class) {
                if (apiHttpClient == null) {
                    apiHttpClient = new ApiHttpClient();
                }
            }
        }

        return apiHttpClient;
    }

    /**
     * 创建正常的请求Map
     *
     * @param sessionId 用户会话Id
     * @param source    请求的资源位置
     */
    public Map<String, Object> createNormalRequestMap(String sessionId, String source) {
        Map<String, Object> reqMap = createBaseRequestMap();
        // Null session or source become empty strings, so both keys are always present and take
        // part in the signature.
        if (source == null) {
            source = "";
        }
        reqMap.put("source", source);
        if (sessionId == null) {
            sessionId = "";
        }
        reqMap.put("sessionid", sessionId);
        reqMap.put("deviceid", DeviceIdManager.getInstance().getCurrentDeviceId());
        reqMap.put("originalid",OriginalIdManager.getInstance().getOriginalId());
        reqMap.put("packagename", Global.getAppContext().getPackageName());
        reqMap.put("lang", GlobalManager.getInstance().getLanguageTwoDigits());
        return reqMap;
    }

    public Map<String, Object> createUploadRequestMap() {
        try {
            Map<String, Object> reqMap = createBaseRequestMap();
            String currentAccountSessionId = AccountManager.getInstance().getCurrentAccountSessionId();
            if (currentAccountSessionId == null) {
                currentAccountSessionId = "";
            }
            reqMap.put("sessionid", currentAccountSessionId);
            reqMap.put("lang", GlobalManager.getInstance().getLanguageTwoDigits());
            // Replaces the timestamp set by createBaseRequestMap with a millisecond value from
            // System.currentTimeMillis.
            reqMap.put("timestamp", String.valueOf(System.currentTimeMillis()));
            // reqdata is empty here because the payload travels as the file part, not as JSON.
            reqMap.put("reqdata", "");
            // Signing comes last so every field above is covered and the sign itself is not; any
            // exception makes the method return null.
            String mSign = SdkHttpUtils.generateSign(reqMap);
            reqMap.put("sign", mSign);
            return reqMap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * sdk service api Post请求
     *
     * @param context            上下文
     * @param url                请求地址
     * @param businessMap        请求的业务参数
     * @param sdkResponseHandler 请求结果处理器
     */
    public synchronized void post(Context context, String url, Map<String, Object> businessMap, final SdkResponseHandler sdkResponseHandler) {
        try {
            // The session comes from the current account and the source from the handler, or is
            // empty when the handler is null.
            Map<String, Object> reqMap = createNormalRequestMap(AccountManager.getInstance().getCurrentAccountSessionId(), sdkResponseHandler != null ? sdkResponseHandler.getSource() : "");
            reqMap.put("reqdata", SdkHttpUtils.encode(businessMap));
            // The sign must be computed after reqdata is in the map and before sending; a field
            // added afterwards would fall outside the signature.
            reqMap.put("sign", SdkHttpUtils.generateSign(reqMap));
            doPost(context, url, reqMap, sdkResponseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            sdkResponseHandler.onServerError(LOCAL_SYSTEM_ERROR, LOCAL_SYSTEM_ERROR);
        }
    }

    /**
     * Uploads a file as multipart form data, with the fields of createUploadRequestMap.
     */
    public void upload(Context context, String url, File file, final SdkResponseHandler sdkResponseHandler) {
        try {
            RequestParams params = new RequestParams();
            // Every field, including the sign, is sent as a string form part next to the file.
            for (Map.Entry<String, Object> field : createUploadRequestMap().entrySet()) {
                params.put(field.getKey(), String.valueOf(field.getValue()));
            }
            params.put("file", file);
            // Unlike doPost, no custom headers are attached.
            requestClient.post(context, url, params, sdkResponseHandler);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            sdkResponseHandler.onServerError(LOCAL_SYSTEM_ERROR, LOCAL_SYSTEM_ERROR);
        }
    }

    public void get(Context context, String url, final SdkResponseHandler sdkResponseHandler) {
        // Plain GET with no signed fields and no custom headers.
        requestClient.get(context, url, sdkResponseHandler);
    }


    /**
     * 在其他的用户Session下请求
     *
     * @param context
     * @param url            请求地址
     * @param businessMap    请求业务参数
     * @param responseHandler 请求结果处理对象
     */
    public void postInOtherSessionId(Context context, String sessionId, String url, Map<String, Object> businessMap,  final SdkResponseHandler responseHandler) {
        try {
            // Same steps as post, except the caller supplies the session id, so a request can run
            // for an account other than the current one.
            Map<String, Object> reqMap = createNormalRequestMap(sessionId, responseHandler != null ? responseHandler.getSource() : "");
            reqMap.put("reqdata", SdkHttpUtils.encode(businessMap));
            reqMap.put("sign", SdkHttpUtils.generateSign(reqMap));
            doPost(context, url, reqMap, responseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            responseHandler.onServerError(LOCAL_SYSTEM_ERROR, LOCAL_SYSTEM_ERROR);
        }
    }


    /**
     * 用于推送请求
     *
     * @param url
     * @param businessMap
     * @param sdkResponseHandler
     */
    public void postForPush(String url, Map<String, Object> businessMap, SdkResponseHandler sdkResponseHandler) {
        try {
            // Only the base fields: no session, device, package or language entries.
            Map<String, Object> reqMap = createBaseRequestMap();
            reqMap.put("reqdata", SdkHttpUtils.encode(businessMap));
            reqMap.put("sign", SdkHttpUtils.generateSign(reqMap));
            doPost(Global.getAppContext(), url, reqMap, sdkResponseHandler);
        } catch (Exception e) {
            e.printStackTrace();
            sdkResponseHandler.onServerError(LOCAL_SYSTEM_ERROR, LOCAL_SYSTEM_ERROR);
        }

    }

    /**
     * 用于广告上报请求
     *
     * @param url
     * @param businessMap
     * @param sdkResponseHandler
     */
    public void postForAd(final String url, final Map<String, Object> businessMap, final SdkResponseHandler sdkResponseHandler) {

        // The request is built only once the original id has loaded, so sending is deferred to
        // this callback and the method returns at once.
        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                try {
                    Map<String, Object> reqMap = createBaseRequestMap();
                    // reqdata carries the business fields merged over device info, not just the
                    // business map.
                    reqMap.put("reqdata", SdkHttpUtils.encodeWithDeviceInfo(businessMap));
                    reqMap.put("sign", SdkHttpUtils.generateSign(reqMap));
                    doPost(Global.getAppContext(), url, reqMap, sdkResponseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    sdkResponseHandler.onServerError(LOCAL_SYSTEM_ERROR, LOCAL_SYSTEM_ERROR);
                }
            }
        });

    }


    /**
     * 上报事件日志
     *
     * @param bodyMap
     */
    public void logEvent(final String name, final Map<String, Object> bodyMap) {

        OriginalIdManager.getInstance().getOriginalId(new OriginalIdManager.OnOriginalIdLoadListener() {
            @Override
            public void onLoadComplete(String originalId) {
                try {
                    // Writes into the caller's map, so bodyMap must be mutable and is changed for
                    // the caller too.
                    bodyMap.put("deviceId", originalId);

                    // One timestamp string feeds both the request and the sign, so the two always
                    // match.
                    String timeStamp = TimeUtil.getCurrentTimeBySecond();
                    Map<String, Object> reqMap = new HashMap<String, Object>();
                    reqMap.put("appid", GlobalManager.getInstance().getAppId());
                    reqMap.put("name", name);
                    reqMap.put("body", SdkHttpUtils.encode(bodyMap));
                    reqMap.put("timestamp", timeStamp);
                    // Event reports use their own signature over appid, timestamp and body rather
                    // than generateSign over the whole map.
                    EventSignParames eventSignParames = new EventSignParames();
                    eventSignParames.setAppid(GlobalManager.getInstance().getAppId());
                    eventSignParames.setTimestamp(timeStamp);
                    eventSignParames.setBody(SdkHttpUtils.encode(bodyMap));
                    reqMap.put("sign", eventSignParames.sign());

                    // Up to 3 resend attempts; an exception while building is only printed and
                    // reaches no caller handler.
                    SdkResponseConfig responseConfig = new SdkResponseConfig(false);
                    responseConfig.setResendMaxCount(3);
                    responseConfig.setResend(true);
                    SdkResponseHandler responseHandler = new SimpleResponseHandler("社区事件" + name, responseConfig);

                    doPost(Global.getAppContext(), HttpConstants.DATA_REPORT, reqMap, responseHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void doPost(Context context, final String url, Map<String, Object> requestMap, SdkResponseHandler sdkResponseHandler) throws UnsupportedEncodingException, JSONException {
        // Gson writes the HashMap in its own iteration order; only the sign input is sorted.
        String reqData = SdkHttpUtils.sortMapToJson(requestMap);
        // Stored before sending so the handler can replay exactly this URL and body later.
        sdkResponseHandler.setResendData(url, reqData);
        StringEntity entity = new StringEntity(reqData);
        entity.setContentType("application/json;charset=utf-8");
        requestClient.post(context, url, headers, entity, null, sdkResponseHandler);
        LogUtil.v(TAG, "地址为:" + url + "|请求报文为：" + reqData);
    }


    private Map<String, Object> createBaseRequestMap() {
        Map<String, Object> publicMap = new HashMap<String, Object>();
        publicMap.put("clientversion", SDKConstants.SDK_VERSION);
        publicMap.put("platform", "android");
        publicMap.put("version", "1.0");
        // appid and timestamp are read on every call, so each request map gets a fresh timestamp.
        publicMap.put("appid", GlobalManager.getInstance().getAppId());
        publicMap.put("timestamp", ""+ TimeUtil.getCurrentTimeBySecond());
        publicMap.put("securemode", "MD5");
        return publicMap;
    }

    /**
     * 重发上报缓存
     *
     * @param cacheKey
     * @param requestContent
     * @param uploadHandler
     */
    public void resend(String cacheKey, String url, String requestContent, OneTimeResendHandler uploadHandler) {
        try {
            // The stored body is sent as is, without re-signing, so its original timestamp and
            // sign are reused.
            StringEntity entity = new StringEntity(requestContent);
            // The handler keeps the cache key, which ties this attempt to its stored entry.
            uploadHandler.setCacheKey(cacheKey);
            entity.setContentType("application/json;charset=utf-8");
            requestClient.post(Global.getAppContext(), url, headers, entity, null, uploadHandler);
            LogUtil.v(TAG, "缓存重发: Url=" + url+", 请求报文="+requestContent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Replays a body recorded by doPost through the given handler; no cache key is involved.
     */
    public void resend(String url, String requestContent, SdkResponseHandler sdkResponseHandler) {
        try {
            StringEntity entity = new StringEntity(requestContent);
            entity.setContentType("application/json;charset=utf-8");
            requestClient.post(Global.getAppContext(), url, headers, entity, null, sdkResponseHandler);
            LogUtil.v(TAG, "失败重发: Url=" + url+", 请求报文="+requestContent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    public void cancelAll(Context context) {
        // Cancels only requests started with this context, interrupting ones already running.
        requestClient.cancelRequests(context, true);
    }

    public void cancelAll() {
        // Cancels every request on the shared client, interrupting running ones.
        requestClient.cancelAllRequests(true);
    }
}
