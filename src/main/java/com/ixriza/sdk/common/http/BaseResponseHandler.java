/*
 * Turns a raw text response into decoded payload data or a server error for subclasses. The body
 * is parsed as an ApiResponse; on success rspdata is URL-decoded as UTF-8 and passed to
 * onParseSuccess, otherwise rtncode and rtnmsg go to onParseError.
 */
package com.ixriza.sdk.common.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.loopj.android.http.TextHttpResponseHandler;

import java.net.URLDecoder;

import org.apache.http.Header;

public  abstract class BaseResponseHandler extends TextHttpResponseHandler {
    private static final String UTF8 = "utf-8";
    protected String mOption;
    public BaseResponseHandler(String option){
        this.mOption = option;
    }
    @Override
    public void onSuccess(int i, Header[] headers, String s) {
        try {
            Gson gson = new Gson();
            ApiResponse apiResponse = gson.fromJson(s, ApiResponse.class);
            if (apiResponse.isOk()) {
                String rspDataString = "";
                // A null or empty rspdata becomes an empty string rather than the text null.
                if(apiResponse.getRspdata() != null && !TextUtils.isEmpty(String.valueOf(apiResponse.getRspdata()))){
                    rspDataString = String.valueOf(apiResponse.getRspdata());
                }
                onParseSuccess(URLDecoder.decode(rspDataString, UTF8));

            } else {
                onParseError(apiResponse.getRtncode(),apiResponse.getRtnmsg());
            }

        } catch (Exception e) {
            // Any failure, such as an empty body, invalid JSON or bad percent-encoding, is
            // reported as LOCAL_RESPONSE_FORMAT_ERROR.
            e.printStackTrace();
            onParseError("LOCAL_RESPONSE_FORMAT_ERROR","LOCAL_RESPONSE_FORMAT_ERROR");
        }
    }

    protected abstract void onParseSuccess(String data);
    protected abstract void onParseError(String errorCode,String errorMsg);

}
