/*
 * Static launchers for the SDK's screens. Each builds an intent for one activity, puts its extras
 * under the key strings that screen reads, and starts it from the given context. intent adds
 * FLAG_ACTIVITY_NEW_TASK when the context is not an activity, so these launchers work from an
 * application context too. The keys are plain strings shared with the screens, so renaming one on
 * a single side breaks the screen's read.
 */
package com.ixriza.sdk.gamco;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ixriza.sdk.gamco.common.activity.WebViewActivity;
import com.ixriza.sdk.gamco.common.post.WritePostActivity;
import com.ixriza.sdk.gamco.common.post.WritePostStrategy;
import com.ixriza.sdk.gamco.common.vieworiginal.EventParameter;
import com.ixriza.sdk.gamco.common.vieworiginal.OriginalParamter;
import com.ixriza.sdk.gamco.common.vieworiginal.OriginalPictureActivity;
import com.ixriza.sdk.gamco.social.SocialActivity;
import com.ixriza.sdk.gamco.social.board.AllBoardsActivity;
import com.ixriza.sdk.gamco.social.board.BoardPostActivity;
import com.ixriza.sdk.gamco.social.message.MessageActivity;
import com.ixriza.sdk.gamco.social.post.PostDetailActivity;
import com.ixriza.sdk.gamco.support.chat.ChatCSActivity;
import com.ixriza.sdk.gamco.support.cspost.CsCategoryActivity;
import com.ixriza.sdk.gamco.support.cspost.strategy.SupportPostStrategy;
import com.ixriza.sdk.gamco.support.faq.FaqQuestionActivity;
import com.ixriza.sdk.gamco.support.faq.FaqSearchActivity;
import com.ixriza.sdk.gamco.support.faq.FaqSectionActivity;
import com.ixriza.sdk.gamco.support.faq.dao.FaqQuestionInfo;
import com.ixriza.sdk.gamco.support.faq.dao.FaqSectionInfo;
import com.ixriza.sdk.gamco.support.myissues.MyIssuesActivity;
import com.ixriza.sdk.support.game.lottery.LotteryWebViewActivity;
import com.ixriza.sdk.support.game.notice.EventNoticeWebViewActivity;

/**
 * Opens the SDK's screens, each with the extras that it reads.
 */
public class SdkActivityManager {

    /**
     * The social screen opens on its Discuss tab (showDiscuss), or on its Support tab (showFaq).
     */
    public static void openSocialActivity(Context context, boolean showDiscuss, boolean showFaq) {
        start(context, intent(context, SocialActivity.class).putExtra("ShowFaq", showFaq));
    }

    public static void openFaqSectionActivity(Context context, String sectionCode) {
        // Both overloads open the same screen. This one passes only a code under SectionCode; the
        // other passes a whole FaqSectionInfo under SectionInfo.
        start(context, intent(context, FaqSectionActivity.class).putExtra("SectionCode", sectionCode));
    }

    public static void openFaqSectionActivity(Context context, FaqSectionInfo sectionInfo) {
        start(context, intent(context, FaqSectionActivity.class).putExtra("SectionInfo", sectionInfo));
    }

    public static void openFaqQuestionByCode(Context context, String questionCode) {
        // Opens by code alone, with QuestionId left unset; both question launchers set
        // NeedFeedBack to true.
        start(context, intent(context, FaqQuestionActivity.class).putExtra("QuestionCode", questionCode)
                .putExtra("NeedFeedBack", true));
    }

    public static void openFaqQuestionActivity(Context context, FaqQuestionInfo questionInfo) {
        // questionInfo must not be null, because its id and code are read here.
        start(context, intent(context, FaqQuestionActivity.class).putExtra("QuestionId", questionInfo.getQuestionId())
                .putExtra("QuestionCode", questionInfo.getQuestionCode()).putExtra("NeedFeedBack", true));
    }

    public static void openFaqSearchActivity(Context context, String source) {
        // source goes under EventSource, the same key that openBoardPostActivity uses.
        start(context, intent(context, FaqSearchActivity.class).putExtra("EventSource", source));
    }

    public static void openMyIssuesActivity(Context context, String entry) {
        start(context, intent(context, MyIssuesActivity.class).putExtra("Entry", entry));
    }

    /**
     * Feedback starts with the choice of a category, then the post is written with the strategy.
     */
    public static void openFeedbackFlow(Context context, String entry, SupportPostStrategy strategy) {
        // strategy goes in as an extra, so its type has to be Parcelable or Serializable for
        // putExtra to accept it.
        start(context, intent(context, CsCategoryActivity.class).putExtra("Entry", entry).putExtra("Strategy", strategy));
    }

    public static void openChatCSActivity(Context context, long issueId) {
        // issueId is a long extra, so the screen has to read it as a long.
        start(context, intent(context, ChatCSActivity.class).putExtra("IssueId", issueId));
    }

    public static void openMessageActivity(Context context) {
        // ShowBuoy defaults to false.
        openMessageActivity(context, false);
    }

    public static void openMessageActivity(Context context, boolean showBuoy) {
        start(context, intent(context, MessageActivity.class).putExtra("ShowBuoy", showBuoy));
    }

    public static void openAllBoardsActivity(Context context) {
        start(context, intent(context, AllBoardsActivity.class));
    }

    public static void openBoardPostActivity(Context context, String boardName, long boardId, String source) {
        start(context, intent(context, BoardPostActivity.class).putExtra("BoardName", boardName)
                .putExtra("BoardId", boardId).putExtra("EventSource", source));
    }

    public static void openPostDetailsActivity(Context context, long postId, boolean showKeyboard, String source) {
        // The source goes under PostSource here, not under EventSource.
        start(context, intent(context, PostDetailActivity.class).putExtra("PostId", postId)
                .putExtra("ShowKeyBoard", showKeyboard).putExtra("PostSource", source));
    }

    public static void openWritePostActivity(Context context, WritePostStrategy strategy) {
        start(context, intent(context, WritePostActivity.class).putExtra("Strategy", strategy));
    }

    public static void openOriginalPictureActivity(Context context, OriginalParamter originalParamter) {
        // Passes a null EventParameter, which is put as a null extra.
        openOriginalPictureActivity(context, originalParamter, null);
    }

    public static void openOriginalPictureActivity(Context context, OriginalParamter originalParamter, EventParameter eventParameter) {
        start(context, intent(context, OriginalPictureActivity.class).putExtra("OriginalParamter", originalParamter)
                .putExtra("EventParameter", eventParameter));
    }

    public static void openWebViewActivity(Context context, String url) {
        start(context, intent(context, WebViewActivity.class).putExtra("Url", url));
    }

    public static void openPlayWebActivityByUrl(Context context, String url) {
        // Opens the same screen with the same extra as openWebViewActivity.
        openWebViewActivity(context, url);
    }

    public static void openLotteryWebViewActivity(Context context, String url) {
        // The lottery and event notice pages each use their own activity, but under the same Url
        // key.
        start(context, intent(context, LotteryWebViewActivity.class).putExtra("Url", url));
    }

    public static void openEventNoticeWebViewActivity(Context context, String url) {
        start(context, intent(context, EventNoticeWebViewActivity.class).putExtra("Url", url));
    }

    private static Intent intent(Context context, Class<? extends Activity> screen) {
        Intent intent = new Intent(context, screen);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK. From an
        // activity, the new screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    private static void start(Context context, Intent intent) {
        context.startActivity(intent);
    }
}
