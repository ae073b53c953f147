/*
 * Puts text into a TextView with its URLs made clickable. StringUtil.getUrlLink finds the links,
 * each occurrence is covered by a span, and a movement method is installed so taps reach the
 * spans. When an entry is given, links containing the form base URL open a form page in the SDK
 * web view with language, time, user id and form id added. All other links are normalized with
 * getStandedUrl and passed to SDKLinkUtil.
 */
package com.ixriza.sdk.gamco.common.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.global.SDKLinkMovementMethod;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.social.SDKLinkUtil;
import com.ixriza.sdk.support.form.FormParameter;

import java.util.List;

/**
 * 判断url
 */
public class UrlContentUtil {

    public static void parseContent(Context context,TextView textView, String content,String entry) {
        List<String> urllinkList = StringUtil.getUrlLink(content);
        SpannableString sp = new SpannableString(content);
        // With no links, the text is set without spans, but the movement method is still
        // installed.
        if (urllinkList.size() !=0 ) {
            int end = 0;
            for (int i = 0; i < urllinkList.size(); i++) {
                String url = urllinkList.get(i);
                // The links come in the order of the text, so each is searched after the one
                // before, and a link written twice gets a span on each copy.
                int start = content.indexOf(url, end);
                end = start + url.length();
                // A form span needs both conditions. For example, a form link with a null or empty
                // entry gets a plain CustomUrlSpan instead.
                if (url.contains(HttpConstants.BASE_FORM_URL) && !TextUtils.isEmpty(entry)) {
                    sp.setSpan(new FormClickSpan(context, url, entry), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    sp.setSpan(new CustomUrlSpan(context, StringUtil.getStandedUrl(url)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        textView.setText(sp);
        // Without this movement method, taps on a ClickableSpan do not reach its onClick.
        textView.setMovementMethod(SDKLinkMovementMethod.getInstance());
    }

    /**
     * Draws form links orange without an underline. A tap builds the form address from the current
     * user and language.
     */
    private static class FormClickSpan extends ClickableSpan {
        String url;
        Context context;
        String entry;

        public FormClickSpan(Context context, String url,String entry) {
            this.url = url;
            this.context = context;
            this.entry = entry;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Global.getAppContext().getResources().getColor(R.color.ixriza_orange));//设置文字颜色
            ds.setUnderlineText(false); //设置下划线
        }

        @Override
        public void onClick(View widget) {
            // This test is stricter than the contains check in parseContent. A link that only
            // contains the base URL gets the form style, but a tap does nothing.
            if (url.startsWith(HttpConstants.BASE_FORM_URL)) {
                String formId = FormParameter.idOf(url);
                FormParameter parameter = new FormParameter();
                parameter.setEntry(entry);
                parameter.setLang(GlobalManager.getInstance().getLanguageTwoDigits());
                // The timestamp and user id are read at tap time, so each tap builds a fresh form
                // URL.
                parameter.setTimestamp(System.currentTimeMillis());
                parameter.setUserid(AccountManager.getInstance().getCurrentAccountUserId());
                parameter.setId(formId);
                try {
                    // If building the parameters throws, the exception is printed and no page
                    // opens.
                    String formUrl = HttpConstants.BASE_FORM_URL + parameter.toPrames();
                    SdkActivityManager.openWebViewActivity(context, formUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Draws ordinary links orange and underlined. A tap sends the normalized URL to SDKLinkUtil.
     */
    public static class CustomUrlSpan extends ClickableSpan {
        String url;
        Context context;
        public CustomUrlSpan(Context context, String url) {
            this.url = url;
            this.context = context;
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(Global.getAppContext().getResources().getColor(R.color.ixriza_orange));//设置文字颜色
            ds.setUnderlineText(true); //设置下划线
        }
        @Override
        public void onClick(View widget) {
            // The context is only checked here, not passed on; an empty URL is ignored.
            if (context != null && !TextUtils.isEmpty(url)) {
                SDKLinkUtil.openSDKLink(url);
            }
        }
    }
}
