/*
 * Static wrappers for the FAQ endpoints. Each one builds a fresh parameter map holding the current
 * two-letter language, adds its own key if it has one, and posts it through the ApiHttpClient
 * singleton. Results go only to the handler the caller passes. getUpdate and getFaqAllData post
 * with the application context, and the others post with the caller's context.
 */
package com.ixriza.sdk.gamco.support.faq;

import android.content.Context;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseHandler;

import java.util.HashMap;
import java.util.Map;

public class FaqService {
    public static void getUpdate(SdkResponseHandler responseHandler) {
        Map<String, Object> map = createMapWithLanguage();
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.FAQ_GET_UPDATE, map, responseHandler);
    }

    public static  void getFaqAllData(SdkResponseHandler responseHandler){
        Map<String, Object> map = createMapWithLanguage();
        ApiHttpClient.getInstance().post(Global.getAppContext(),HttpConstants.FAQ_GET_FAQS_BY_CODE, map, responseHandler);
    }


    public static void getFaqSections(Context context, SdkResponseHandler responseHandler) {
        Map<String, Object> map = createMapWithLanguage();
        ApiHttpClient.getInstance().post(context, HttpConstants.FAQ_GET_SECTIONS_BY_CODE, map, responseHandler);
    }

    /**
     * Sends the section code under "sectionCode"; the map is a HashMap, so a null code is stored
     * as is.
     */
    public static void getFaqQuestionList(Context context, String mSectionCode, SdkResponseHandler responseHandler) {
        Map<String, Object> map = createMapWithLanguage();
        map.put("sectionCode", mSectionCode);
        ApiHttpClient.getInstance().post(context, HttpConstants.FAQ_GET_QUESTIONS_BY_CODE, map, responseHandler);
    }

    /**
     * Sends the question code under "questionCode" to the single-question endpoint.
     */
    public static void getFaqQuestionDetails(Context context, String mQuestionCode, SdkResponseHandler responseHandler) {
        Map<String, Object> map = createMapWithLanguage();
        map.put("questionCode", mQuestionCode);
        ApiHttpClient.getInstance().post(context, HttpConstants.FAQ_GET_SINGLE_QUESTIONS_BY_CODE, map, responseHandler);
    }

    /**
     * A new map per call keeps keys from carrying over between requests. The language is read at
     * call time, so a language change applies to the next request.
     */
    private static Map<String, Object> createMapWithLanguage() {
        Map<String, Object> map = new HashMap<>();
        String lang = GlobalManager.getInstance().getLanguageTwoDigits();
        map.put("lang", lang);

        return map;
    }
}
