/*
 * Keeps FAQ data per language in the FAQ preferences file, under keys ending with the two-letter
 * language code, and mirrors the current language in two in-memory lists. updateFaqCache compares
 * the server's update time with the stored one. On a mismatch, or when no data is stored, fetchAll
 * downloads everything, writes the raw JSON and its time, then clears mLang. Each lookup first
 * calls loadCache, which parses the stored JSON again only when the language changed or mLang was
 * cleared. Lookups return null or an empty list when nothing matches or nothing is stored.
 */
package com.ixriza.sdk.gamco.support.faq;

import android.text.Html;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.common.util.SPUtil;
import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;
import com.ixriza.sdk.gamco.support.faq.dao.FaqSectionInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The FAQ cache: all sections and questions of a language, kept in the FAQ preferences file and
 * read from there into memory. updateFaqCache fetches them again when the server's FAQ update
 * time differs from the cached one.
 */
public class FaqManager {

    /**
     * Suffixed with the language code, for example "FaqData_en", so each language keeps its own
     * stored JSON.
     */
    private static final String KEY_FAQ_DATA = "FaqData_";
    private static final String KEY_FAQ_UPDATE_TIME = "FaqUpdateTime_";

    /** The language of the lists in memory. */
    private String mLang;
    /**
     * loadCache replaces these lists and never clears them in place. getSectionsList hands out
     * this same list object.
     */
    private List<FaqSectionInfo> mSections = new ArrayList<>();
    private List<FaqQuestionInfo> mQuestions = new ArrayList<>();

    private static class SingletonHolder {
        private static FaqManager instance = new FaqManager();
    }

    private FaqManager() {
    }

    public static FaqManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Asks the server for its FAQ update time and, when it is not the cached one, fetches all
     * FAQs of the current language.
     */
    public void updateFaqCache() {
        // Read before the request, so the answer is stored under the language in use when the
        // request was made, even if the user switches meanwhile.
        final String lang = GlobalManager.getInstance().getLanguageTwoDigits();
        FaqService.getUpdate(new SdkResponseHandler("获取FAQ更新时间") {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    long updateTime = new JSONObject(jsonString).getLong("faqUpdateTime");
                    long cachedTime = SPUtil.getLongFromSP(SPUtil.PREFERENCES_NAME_FAQ, KEY_FAQ_UPDATE_TIME + lang);
                    // Also fetches when this language's stored data is empty. For example, stored
                    // time 100 and server time 100 with no stored data still triggers a download.
                    if (updateTime != cachedTime || TextUtils.isEmpty(SPUtil.getStringFromSP(SPUtil.PREFERENCES_NAME_FAQ, KEY_FAQ_DATA + lang))) {
                        fetchAll(lang);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void fetchAll(final String lang) {
        FaqService.getFaqAllData(new SdkResponseHandler("获取全部FAQ") {
            @Override
            protected void onRealSuccess(String jsonString) {
                try {
                    // The stored time comes from the full answer itself, so the stored data and
                    // its time always come from the same reply.
                    long updateTime = new JSONObject(jsonString).getLong("faqUpdateTime");
                    SPUtil.putStringToSP(SPUtil.PREFERENCES_NAME_FAQ, KEY_FAQ_DATA + lang, jsonString);
                    SPUtil.putLongToSP(SPUtil.PREFERENCES_NAME_FAQ, KEY_FAQ_UPDATE_TIME + lang, updateTime);
                    // Read again from the file on the next use.
                    mLang = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads the cached FAQs of the current language into memory, once per language and fetch.
     */
    private void loadCache() {
        String lang = GlobalManager.getInstance().getLanguageTwoDigits();
        // A null mLang, on first use or after a fetch, never equals lang, so the stored JSON is
        // read again.
        if (lang.equals(mLang)) {
            return;
        }
        mLang = lang;
        // Reset before reading, so with no stored data or unreadable JSON the lookups see empty
        // lists rather than another language's data.
        mSections = new ArrayList<>();
        mQuestions = new ArrayList<>();
        String data = SPUtil.getStringFromSP(SPUtil.PREFERENCES_NAME_FAQ, KEY_FAQ_DATA + lang);
        if (TextUtils.isEmpty(data)) {
            return;
        }
        try {
            JSONObject jo = new JSONObject(data);
            Gson gson = new Gson();
            // Each array is optional, and a missing one leaves its list empty.
            if (jo.has("sections")) {
                mSections = gson.fromJson(jo.getJSONArray("sections").toString(), new TypeToken<List<FaqSectionInfo>>() {
                }.getType());
            }
            if (jo.has("questions")) {
                mQuestions = gson.fromJson(jo.getJSONArray("questions").toString(), new TypeToken<List<FaqQuestionInfo>>() {
                }.getType());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<FaqSectionInfo> getSectionsList() {
        loadCache();
        return mSections;
    }

    public FaqSectionInfo getSectionInfoByCode(String sectionCode) {
        loadCache();
        for (FaqSectionInfo section : mSections) {
            // The first section with a matching code wins. A null code matches a section whose
            // code is also null.
            if (TextUtils.equals(section.getSectionCode(), sectionCode)) {
                return section;
            }
        }
        return null;
    }

    public List<FaqQuestionInfo> getQuestionsListById(String sectionId) {
        loadCache();
        List<FaqQuestionInfo> result = new ArrayList<>();
        for (FaqQuestionInfo question : mQuestions) {
            if (TextUtils.equals(question.getSectionId(), sectionId)) {
                result.add(question);
            }
        }
        return result;
    }

    public List<FaqQuestionInfo> getQuestionsListByCode(String sectionCode) {
        FaqSectionInfo section = getSectionInfoByCode(sectionCode);
        // An unknown code yields a new empty list, not null.
        return section == null ? new ArrayList<FaqQuestionInfo>() : getQuestionsListById(section.getSectionId());
    }

    public FaqQuestionInfo getQuestionInfoById(String questionId) {
        loadCache();
        for (FaqQuestionInfo question : mQuestions) {
            if (TextUtils.equals(question.getQuestionId(), questionId)) {
                return question;
            }
        }
        return null;
    }

    public FaqQuestionInfo getQuestionInfoByCode(String questionCode) {
        loadCache();
        for (FaqQuestionInfo question : mQuestions) {
            if (TextUtils.equals(question.getQuestionCode(), questionCode)) {
                return question;
            }
        }
        return null;
    }

    /**
     * The cached questions whose title or answer text (the HTML tags left out) holds the keyword,
     * in any letter case.
     */
    public List<FaqQuestionInfo> queryQuestionsByKeyword(String keyword) {
        loadCache();
        List<FaqQuestionInfo> result = new ArrayList<>();
        // Locale.ROOT keeps the lower-casing the same whatever the device's default locale, so
        // "FAQ" and "faq" match on every device.
        String word = keyword.toLowerCase(Locale.ROOT);
        for (FaqQuestionInfo question : mQuestions) {
            if ((question.getTitle() != null && question.getTitle().toLowerCase(Locale.ROOT).contains(word))
                    || (question.getContent() != null && Html.fromHtml(question.getContent()).toString().toLowerCase(Locale.ROOT).contains(word))) {
                result.add(question);
            }
        }
        return result;
    }
}
