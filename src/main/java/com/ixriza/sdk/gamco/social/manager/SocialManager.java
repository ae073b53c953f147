/*
 * Static wrappers around the SDK's social HTTP endpoints. Each method builds a parameter map with
 * the call's ids and text and posts it to the ApiHttpClient singleton under an HttpConstants
 * endpoint; the caller's SdkResponseHandler receives the outcome. Methods that take a Context post
 * with it, and the rest use the application context from Global, so they need no activity.
 * createMapWithUserid and createMapWithLanguage start a map already holding the current account's
 * userId or the two-letter language code. Board detail, post detail and the unread count use the
 * userId map.
 */
package com.ixriza.sdk.gamco.social.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.http.ApiHttpClient;
import com.ixriza.sdk.common.http.HttpConstants;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.account.AccountManager;

import java.util.HashMap;
import java.util.Map;

public class SocialManager {
    /**
     * Posts an empty map; the request carries no ids of its own.
     */
    public static void getSupportPostCount(Context context,SdkResponseHandler responseHandlerInterface){
        Map<String,Object> paramMap = new HashMap<>();
        ApiHttpClient.getInstance().post(context, HttpConstants.SUPPORT_GETCOUNT,paramMap,responseHandlerInterface);
    }

    /**
     * Sends the current userId next to boardId, unlike follow and cancel-follow, which send
     * boardId alone.
     */
    public static void getBoardDetail(Context context, long boardId, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = createMapWithUserid();
        paramMap.put("boardId", boardId);
        ApiHttpClient.getInstance().post(context, HttpConstants.BOARD_GET_DETAIL,paramMap, responseHandlerInterface);
    }

    public static void followBoard(long boardId, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("boardId", boardId);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.BOARD_FOLLOW,paramMap, responseHandlerInterface);
    }

    public static void cancelFollowBoard(long boardId, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("boardId", boardId);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.BOARD_CANCEL_FOLLOW,paramMap, responseHandlerInterface);
    }

    /**
     * Same shape as getBoardDetail: the current userId plus postId.
     */
    public static void getPostDetail(Context context, long postId, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = createMapWithUserid();
        paramMap.put("postId", postId);
        ApiHttpClient.getInstance().post(context, HttpConstants.POST_GET_DETAIL,paramMap, responseHandlerInterface);
    }

    public static void likePost(long postId, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("postId", postId);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.POST_LIKE,paramMap, responseHandlerInterface);
    }

    public static void cancelLikePost(long postId, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("postId", postId);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.POST_CANCEL_LIKE,paramMap, responseHandlerInterface);
    }

    /**
     * commentId is sent only when positive, so passing 0 sends just postId and content:
     * replyPost(12, 0, "hi", h) posts postId=12 and content=hi with no commentId key.
     */
    public static void replyPost(long postId, long commentId, String content, SdkResponseHandler responseHandlerInterface){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("postId", postId);
        if (commentId > 0) {
            paramMap.put("commentId", commentId);
        }
        paramMap.put("content", content);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.POST_REPLY,paramMap, responseHandlerInterface);
    }

    public static void deletePost(long postId, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("postId", postId);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.POST_DELETE,paramMap, responseHandlerInterface);
    }

    /**
     * Sends only postId and the new content; no userId is added.
     */
    public static void editPost(Context context,long postId, String content,  SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("postId", postId);
        paramMap.put("content", content);
        ApiHttpClient.getInstance().post(context, HttpConstants.POST_EDIT,paramMap, responseHandlerInterface);
    }

    public static void sendPost(Context context, long boardId, String content, String picture, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("boardId", boardId);
        paramMap.put("content", content);
        // As in csreply, a post without a picture leaves the key out.
        if (!TextUtils.isEmpty(picture)) {
            paramMap.put("picture", picture);
        }
        ApiHttpClient.getInstance().post(context, HttpConstants.POST_SEND, paramMap, responseHandlerInterface);
    }

    /**
     * The unread counts of the community and of support, and the message for the buoy.
     */
    public static void getUnreadMsgCount(SdkResponseHandler responseHandlerInterface) {
        // The request body is only the current userId.
        Map<String, Object> paramMap = createMapWithUserid();
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.MESSAGE_GET_UNREAD_COUNT, paramMap, responseHandlerInterface);
    }

    /**
     * Where the claim was made goes as the handler config's source.
     */
    public static void claimGift(long messageId, SdkResponseHandler responseHandlerInterface) {
        // The request carries messageId alone.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("messageId", messageId);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.MESSAGE_CLAIM_GIFT, paramMap, responseHandlerInterface);
    }

    /**
     * Sends lang from createMapWithLanguage, the fixed type "singleQuestion" and id to
     * FAQ_VISITRECORD.
     */
    public static void uploadVisitrecord(int id, SdkResponseHandler responseHandlerInterface){
        Map<String, Object> map = createMapWithLanguage();
        map.put("type", "singleQuestion");
        map.put("id", id);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.FAQ_VISITRECORD, map, responseHandlerInterface);

    }

    public static void getAllBoardList(Context context, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        ApiHttpClient.getInstance().post(context, HttpConstants.BOARD_GET_ALL_LIST,paramMap, responseHandlerInterface);
    }

    /**
     * pageIndex goes as given next to supportId; no page size is sent.
     */
    public static void getCSSessionList(Context context,int supportId, int pageIndex, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("supportId", supportId);
        paramMap.put("pageIndex", pageIndex);
        ApiHttpClient.getInstance().post(context, HttpConstants.SUPPORT_GETSESSION,paramMap, responseHandlerInterface);
    }

    /**
     * picture is left out when null or empty, so a text-only reply sends just supportId and
     * content.
     */
    public static void csreply(Context context,int supportId, String content, String picture, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("supportId", supportId);
        paramMap.put("content", content);
        if (!TextUtils.isEmpty(picture)) {
            paramMap.put("picture", picture);
        }
        ApiHttpClient.getInstance().post(context, HttpConstants.SUPPORT_REPLY,paramMap, responseHandlerInterface);
    }

    /**
     * Unlike the other support calls, this one uses the application context and takes no Context.
     */
    public static void deleteSupportPost(int supportId, SdkResponseHandler responseHandlerInterface){
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("supportId", supportId);
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.SUPPORT_DELETE, paramMap, responseHandlerInterface);
    }

    public static void reportPost(long postId, SdkResponseHandler responseHandlerInterface) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("postId", postId);
        // reason is always sent as an empty string, so every report carries the key.
        paramMap.put("reason", "");
        ApiHttpClient.getInstance().post(Global.getAppContext(), HttpConstants.POST_REPORT,paramMap, responseHandlerInterface);
    }

    /**
     * Public so callers can start their own request map with lang already set; each call returns a
     * new mutable HashMap.
     */
    public static Map<String, Object> createMapWithLanguage() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        addLanguage(dataMap);
        return dataMap;
    }

    /**
     * Returns a new HashMap holding only userId, which callers then extend with their own keys.
     */
    public static Map<String, Object> createMapWithUserid() {
        Map<String, Object> dataMap = new HashMap<String, Object>();
        addUserId(dataMap);
        return dataMap;
    }

    private static void addUserId(Map<String, Object> dataMap){
        AccountManager.getInstance().getCurrentLoginAccount();
        // The id is read at call time, so each request carries the account manager's current
        // value.
        String userId = AccountManager.getInstance().getCurrentAccountUserId();

        dataMap.put("userId", userId);
    }

    private static void addLanguage(Map<String, Object> dataMap) {
        // lang is the two-letter code that GlobalManager reports when the map is built.
        String lang = GlobalManager.getInstance().getLanguageTwoDigits();
        dataMap.put("lang", lang);
    }
}
