/*
 * Builds every endpoint URL once, at class load, by joining the configured host with a fixed path.
 * The host is read from an asset through Global's application context, which must be ready before
 * anything touches this class. If the asset can't be read, loading fails with
 * ExceptionInInitializerError and later uses throw NoClassDefFoundError.
 */
package com.ixriza.sdk.common.http;

import com.ixriza.sdk.base.Global;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The game server's endpoints. The host comes from apiHost in the SDK's settings shipped with the
 * app (assets/ixriza_sdk.properties).
 */
public class HttpConstants {

    /**
     * Declared first because static fields initialize in textual order; placed below the URLs,
     * HOST would still be null while they are built and each URL would start with "null".
     */
    public static final String HOST = readHost();

    /**
     * The form page; the form's parameters follow the "?".
     */
    public static final String BASE_FORM_URL = HOST + "form/index?";

    /**
     * The fields are sorted by name, not by path. HOST comes from a method call, so none of these
     * is a compile-time constant: each read goes through this class and triggers its loading, and
     * with it the asset read.
     */
    public static final String ACTIVE_URL = HOST + "report/active";
    /**
     * The app/ paths fetch per-game configuration, info and settings.
     */
    public static final String APP_GET_GAME_CONFIG = HOST + "app/getgameconfig";
    public static final String APP_GET_GAME_INFO = HOST + "app/getgameinfo";
    public static final String APP_GET_GAME_SETTINGS = HOST + "app/getgamesettings";
    /**
     * The board/ paths list boards, read one, and follow or unfollow it.
     */
    public static final String BOARD_CANCEL_FOLLOW = HOST + "board/cancelfollow";
    public static final String BOARD_FOLLOW = HOST + "board/follow";
    public static final String BOARD_GET_ALL_LIST = HOST + "board/getalllist";
    public static final String BOARD_GET_DETAIL = HOST + "board/getdetail";
    public static final String DATA_REPORT = HOST + "data/report";
    /**
     * Most report/ paths sit among these: active, deviceflag, error, event, guide, kochava, login,
     * online, registerpush and snapshot.
     */
    public static final String DEVICE_FLAG_URL = HOST + "report/deviceflag";
    public static final String ERROR_URL = HOST + "report/error";
    public static final String EVENT_URL = HOST + "report/event";
    public static final String FACEBOOK_GUEST_BIND = HOST + "facebook/guestbind";
    public static final String FACEBOOK_LOGIN = HOST + "facebook/login";
    public static final String FACEBOOK_REGISTER = HOST + "facebook/register";
    /**
     * The faq/ paths fetch sections, questions and FAQs by code, check for updates, and record
     * visits.
     */
    public static final String FAQ_GET_FAQS_BY_CODE = HOST + "faq/getfaqsbycode";
    public static final String FAQ_GET_QUESTIONS_BY_CODE = HOST + "faq/getquestionsbycode";
    public static final String FAQ_GET_SECTIONS_BY_CODE = HOST + "faq/getsectionsbycode";
    public static final String FAQ_GET_SINGLE_QUESTIONS_BY_CODE = HOST + "faq/getsinglequestionsbycode";
    public static final String FAQ_GET_UPDATE = HOST + "faq/getupdate";
    public static final String FAQ_VISITRECORD = HOST + "faq/visitrecord";
    public static final String GOOGLE_PLUS_BIND = HOST + "google/plusbind";
    public static final String GOOGLE_PLUS_LOGIN = HOST + "google/pluslogin";
    public static final String GOOGLE_PLUS_REGISTER = HOST + "google/plusregister";
    public static final String GOOGLE_PLUS_REG_OR_BIND = HOST + "google/plusregorbind";
    public static final String GUIDE_URL = HOST + "report/guide";
    /**
     * The path is used as spelled; changing the string changes the URL that is requested.
     */
    public static final String INTAGRAM_BIND = HOST + "intagram/bind";
    public static final String INTAGRAM_LOGIN = HOST + "intagram/login";
    public static final String INTAGRAM_REG = HOST + "intagram/reg";
    public static final String KOCHAVA_URL = HOST + "report/kochava";
    public static final String LOGIN_URL = HOST + "report/login";
    public static final String MAIN_GETINDEX = HOST + "main/getindex";
    public static final String MESSAGE_OPEN = HOST + "message/open";
    public static final String MESSAGE_CLAIM_GIFT = HOST + "message/claimgift";
    public static final String MESSAGE_GET_LIST = HOST + "message/getlist";
    public static final String MESSAGE_GET_UNREAD_COUNT = HOST + "message/getunreadcount";
    public static final String ONLINE_URL = HOST + "report/online";
    /**
     * The post/ paths cover sending, editing, deleting, liking, replying and reporting, and
     * reading a post, its comments or a board's posts.
     */
    public static final String POST_CANCEL_LIKE = HOST + "post/cancellike";
    public static final String POST_DELETE = HOST + "post/delete";
    public static final String POST_EDIT = HOST + "post/edit";
    public static final String POST_GET_COMMENTLIST = HOST + "post/getcommentlist";
    public static final String POST_GET_DETAIL = HOST + "post/getdetail";
    public static final String POST_GET_LIST_BY_BOARD = HOST + "post/getlistbyboard";
    public static final String POST_LIKE = HOST + "post/like";
    public static final String POST_SEND = HOST + "post/send";
    public static final String POST_REPLY = HOST + "post/reply";
    public static final String POST_REPORT = HOST + "post/report";
    public static final String REGISTER_PUSH_URL = HOST + "report/registerpush";
    public static final String REMOVE_LATEST_LOGIN = HOST + "remove/latestlogin";
    public static final String SNAPSHOT_URL = HOST + "report/snapshot";
    /**
     * The support/ paths read config, settings, a session, a list and counts, and add, reply or
     * delete.
     */
    public static final String SUPPORT_ADD = HOST + "support/add";
    public static final String SUPPORT_DELETE = HOST + "support/delete";
    public static final String SUPPORT_GETCOUNT = HOST + "support/getcount";
    public static final String SUPPORT_GETLIST = HOST + "support/getlist";
    public static final String SUPPORT_GETSESSION = HOST + "support/getsession";
    public static final String SUPPORT_GET_CONFIG = HOST + "support/getconfig";
    public static final String SUPPORT_GET_SETTINGS = HOST + "support/getsettings";
    public static final String SUPPORT_GET_UNREAD_COUNT = HOST + "support/getunreadcount";
    public static final String SUPPORT_REPLY = HOST + "support/reply";
    public static final String UPLOAD_PICTURE = HOST + "upload/picture";
    /**
     * The user/ paths cover login, registration, email binding, password change and reset, user
     * info, and the game user update.
     */
    public static final String USER_BINDEMAIL = HOST + "user/bindemail";
    public static final String USER_CHANGEPASSWORD = HOST + "user/changepassword";
    public static final String USER_GETEMAILVC = HOST + "user/getemailvc";
    public static final String USER_GETINFO = HOST + "user/getinfo";
    public static final String USER_LOGIN = HOST + "user/login";
    public static final String USER_REG = HOST + "user/reg";
    public static final String USER_RESETPASSWORD = HOST + "user/resetpassword";
    public static final String USER_UPDATE_GAME_USER = HOST + "user/updategameuser";
    public static final String VISITOR_BIND = HOST + "visitor/bind";
    public static final String VISITOR_LOGIN = HOST + "visitor/login";
    public static final String VISITOR_REG = HOST + "visitor/reg";

    private static String readHost() {
        Properties settings = new Properties();
        // try-with-resources closes the asset stream even when load fails; the IOException is
        // wrapped because a static initializer can't throw a checked exception.
        try (InputStream in = Global.getAppContext().getAssets().open("ixriza_sdk.properties")) {
            settings.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        String host = settings.getProperty("apiHost");
        // The slash is added only when missing, so "host" and "host/" both give "host/", and a
        // path then joins as "host/user/login".
        return host.endsWith("/") ? host : host + "/";
    }
}
