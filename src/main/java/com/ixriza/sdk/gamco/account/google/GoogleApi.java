/*
 * Wraps one shared GoogleApiClient that combines the Plus and Games APIs and drives Google
 * sign-in, fetching the server auth code, achievements and the video capture overlay. Callers
 * build the client with initGoogleGamesApi, then connect through connectToGoogle,
 * initializeGoogleGamesAuth, displayAchievement or showVideoOverlay. These paths set the flags
 * isOnlyAuth, isLoginByDisplay and isLoginByRecord, which onConnected and GetTokenTask read to
 * decide whether to show a waiting dialog, invoke the login callback, open a screen or bind the
 * account. Failed connections go to a resolution screen, and the host activity must forward
 * results to onActivityResult, which reconnects or stores a refusal flag in shared preferences.
 */
package com.ixriza.sdk.gamco.account.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.CallBackManager;
import com.ixriza.sdk.gamco.account.WaitingUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.base.OnGoogleLoginListener;
import com.ixriza.sdk.gamco.common.util.SPUtil;

/**
 * Implements both connection listener interfaces so the client built in initGoogleGamesApi reports
 * back to this singleton.
 */
public class GoogleApi implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = GoogleApi.class.getName();
    /**
     * Request codes for startActivityForResult; onActivityResult acts on RC_SIGN_IN and
     * RC_DISPLAY_ACHIEVEMENT, while RC_RECORD is only sent.
     */
    private static final int RC_SIGN_IN = 9001;
    private static final int RC_DISPLAY_ACHIEVEMENT = 9002;
    private static final int RC_RECORD = 9003;
    /**
     * Preference set to true on a cancelled sign-in or on result code 10001 from the achievements
     * screen; while it is true, initializeGoogleGamesAuth does not connect. This class never sets
     * it back to false.
     */
    public static final String SP_KEY_REFUSED_AUTH = "RefusedAuth";

    private GoogleApiClient mGoogleApiClient;
    private Activity mActivity;
    /**
     * Set when a connection is started to open achievements or the capture overlay; onConnected
     * then opens that screen, and GetTokenTask skips the waiting dialog and clears all three flags
     * when it finishes.
     */
    private boolean isLoginByDisplay = false;
    private boolean isLoginByRecord = false;
    /**
     * True for the silent auth begun by initializeGoogleGamesAuth; it suppresses the waiting
     * dialog and the onAuthCallBack call.
     */
    private boolean isOnlyAuth = false;
    /**
     * Code from the latest GetTokenTask run, or null if that run failed;
     * juageIsNeedCheckGoogleStatus passes it to checkGoogleStatus.
     */
    private String gameAuthCode = null;
    private OnAuthCallBack onAuthCallBack;
    /**
     * Stored by the public achievement methods so doUnlock and doIncrement read the same id and
     * step.
     */
    private String mAchievementId;
    private int mStep;
    /**
     * Counts polling attempts in juageIsNeedCheckGoogleStatus; checkAccountIsConsistent sets it
     * back to 1 before each check.
     */
    private int retryCount = 1;

    private GoogleApi() {
    }

    public static GoogleApi getInstance() {
        return SingleTonHolder.instance;
    }

    /**
     * The holder defers creating the instance until getInstance first loads this class, and JVM
     * class initialisation runs that creation once.
     */
    private static class SingleTonHolder {
        private static GoogleApi instance = new GoogleApi();
    }

    public void initGoogleGamesApi(Activity activity) {
        //初始化GoogleApiClient
        mActivity = activity;
        // The client is built once; later calls only replace mActivity and do not rebuild it.
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(Plus.API)
                    .addScope(Plus.SCOPE_PLUS_LOGIN)
                    .addApi(Games.API)
                    .addScope(Games.SCOPE_GAMES)
                    .build();
        }
    }

    /**
     * 主动google登录
     *
     * @param listener 登录授权成功回调
     */
    public void connectToGoogle(Activity activity, GoogleApi.OnAuthCallBack listener) {
        this.mActivity = activity;
        this.onAuthCallBack = listener;
        isOnlyAuth = false;
        // When Play services is unavailable, an error dialog is shown and no connection is tried.
        if (checkGoogleServiceAvailable(activity)) {
            // signOut disconnects a connected client, so the connect below starts a new connection
            // that ends in onConnected or onConnectionFailed.
            signOut();
            mGoogleApiClient.connect();
        }
    }

    /**
     * 已连接时同步获取服务器授权码，失败返回null
     */
    public String getAvailableAuthCode() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            String clientId = GoogleManager.getInstance().getGoogleClientId();
            if (!TextUtils.isEmpty(clientId)) {
                // await blocks until the result arrives, so this method must not be called on the
                // main thread.
                Games.GetServerAuthCodeResult authCodeResult = Games.getGamesServerAuthCode(mGoogleApiClient, clientId).await();
                if (authCodeResult.getStatus().isSuccess()) {
                    LogUtil.v(TAG, "GameServerAuthCode obtained");
                    return authCodeResult.getCode();
                }
            }
        }
        return null;
    }

    /**
     * 连接挂起时重新连接
     */
    @Override
    public void onConnectionSuspended(int cause) {
        // Reconnecting leads to onConnected again, which starts another GetTokenTask.
        mGoogleApiClient.connect();
    }

    /**
     * google登陆失败回调
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // RC_SIGN_IN routes the resolution result to the sign-in branch of onActivityResult; with
        // no resolution or no activity nothing more happens.
        resolveConnectionFailure(mActivity, mGoogleApiClient, connectionResult, RC_SIGN_IN);
    }

    /**
     * 成功回调
     */
    @Override
    public void onConnected(Bundle bundle) {
        // The code is fetched in the background on every connection, and the requested screen
        // opens at once without waiting for it.
        new GetTokenTask().execute("");
        if (isLoginByDisplay) {
            doDisplay();
        }
        if (isLoginByRecord) {
            doRecord();
        }
    }

    /**
     * 登录授权后者注册回调
     */
    public interface OnAuthCallBack {
        void onLoginSuccess(String authCode);
    }

    /**
     * 解锁成就
     */
    public void unlockAchievement(String achievementsId) {
        mAchievementId = achievementsId;
        LogUtil.v(TAG, "调用解锁成就");
        // getCurrentLoginAccount is used without a null check, so a logged-in account is expected
        // here.
        if (!TextUtils.isEmpty(AccountManager.getInstance().getCurrentLoginAccount().getGgname())) {
            LogUtil.v(TAG, "已绑定Google，准备解锁");
            //如果google账户和游戏里google一致的才能执行google
            if (AccountManager.getInstance().getCurrentLoginAccount().getGgid().equals(getCurrentAuthAccountGoogleId())) {
                LogUtil.v(TAG, "绑定的Google跟本地授权的Google一致");
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    doUnlock();
                    LogUtil.v(TAG, "解锁成就成功");
                }
            } else {
                LogUtil.v(TAG, "绑定的Google跟本地授权的Google不一致，不执行解锁");
            }
        } else {
            //没绑定的google帐号不账号不支持google相关的功能
            LogUtil.v(TAG, "未绑定google，不执行解锁");
        }
    }

    /**
     * 增量成就
     */
    public void incrementAchievement(String achievementsId, int step) {
        // The id and step are stored first, even when the checks below stop the call.
        mAchievementId = achievementsId;
        mStep = step;
        LogUtil.v(TAG, "调用增量成就");
        if (!TextUtils.isEmpty(AccountManager.getInstance().getCurrentLoginAccount().getGgname())) {
            LogUtil.v(TAG, "已绑定Google，准备增量");
            //如果google账户和游戏里google一致的才能执行google
            if (AccountManager.getInstance().getCurrentLoginAccount().getGgid().equals(getCurrentAuthAccountGoogleId())) {
                LogUtil.v(TAG, "绑定的Google跟本地授权的Google一致");
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    doIncrement();
                    LogUtil.v(TAG, "增量成就成功");
                }
            } else {
                LogUtil.v(TAG, "绑定的Google跟本地授权的Google不一致，不执行增量");
            }
        } else {
            //没绑定的google帐号不账号不支持google相关的功能
            LogUtil.v(TAG, "未绑定google，不执行增量");
        }
    }

    /**
     * 解锁成就
     */
    public void doUnlock() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The connected Person id is compared with the ggid bound to the current game account,
            // the same rule the public methods apply.
            if (getCurrentAuthAccountGoogleId().equals(AccountManager.getInstance().getCurrentLoginAccount().getGgid())) {
                // Popups such as the unlock banner are attached to the game activity's content
                // view.
                Games.setViewForPopups(mGoogleApiClient,
                        Global.getGameActivity().getWindow().getDecorView().findViewById(android.R.id.content));
                Games.Achievements.unlock(mGoogleApiClient, mAchievementId);
                LogUtil.v(TAG, "成就成功解锁");
            } else {
                LogUtil.v(TAG, "授权的账号跟绑定的账号不一致，不解锁成就");
            }
        }
    }

    /**
     * 增量成就
     */
    public void doIncrement() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            if (getCurrentAuthAccountGoogleId().equals(AccountManager.getInstance().getCurrentLoginAccount().getGgid())) {
                Games.setViewForPopups(mGoogleApiClient,
                        Global.getGameActivity().getWindow().getDecorView().findViewById(android.R.id.content));
                // mStep is added to the achievement's current progress rather than replacing it.
                Games.Achievements.increment(mGoogleApiClient, mAchievementId, mStep);
                LogUtil.v(TAG, "成就成功增量");
            } else {
                LogUtil.v(TAG, "授权的账号跟绑定的账号不一致，不增量成就");
            }
        }
    }

    /**
     * 打开成就
     */
    public void doDisplay() {
        // Notifies the registered login listener before the screen starts; this runs both from
        // displayAchievement and from onConnected.
        OnGoogleLoginListener listener = CallBackManager.getInstance().getOnGoogleLoginListener();
        if (listener != null) {
            listener.onLoginSuccess();
        }
        // The result returns to onActivityResult under RC_DISPLAY_ACHIEVEMENT.
        Global.getGameActivity().startActivityForResult(Games.Achievements.getAchievementsIntent(mGoogleApiClient), RC_DISPLAY_ACHIEVEMENT);
    }

    /**
     * 当前登陆账号是否是google账号
     */
    public boolean isLoginByGoogle() {
        // True only when a current account exists, it has a Google name, and the client is
        // connected.
        boolean isLoginByGoogle = false;
        if (AccountManager.getInstance().getCurrentLoginAccount() != null) {
            String googleName = AccountManager.getInstance().getCurrentLoginAccount().getGgname();
            if (!TextUtils.isEmpty(googleName)) {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    isLoginByGoogle = true;
                }
            }
        }
        return isLoginByGoogle;
    }

    /**
     * 登出
     */
    public void signOut() {
        //执行登出
        LogUtil.v(TAG, "执行Google登出");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The Games sign-out is sent while the client is still connected, before disconnect.
            Games.signOut(mGoogleApiClient);
            mGoogleApiClient.disconnect();
            LogUtil.v(TAG, "Google有登录，登出成功");
        } else {
            LogUtil.v(TAG, "Google没登录，没必要登出");
        }
    }

    /**
     * 初始化google授权
     */
    public void initializeGoogleGamesAuth(Activity activity) {
        // Silent path: the callback is dropped and isOnlyAuth keeps GetTokenTask from showing the
        // waiting dialog or calling back.
        this.onAuthCallBack = null;
        this.isOnlyAuth = true;
        LogUtil.v(TAG, "读缓存");
        AccountInfo accountInfo = SPUtil.getLastLoginAccountFromSp(activity);
        if (accountInfo != null) {
            LogUtil.v(TAG, "缓存有数据");
            // A cached usertype of "01" connects unless auth was refused, without needing a Google
            // name; other usertypes connect only when a Google name is bound and auth was not
            // refused.
            if (accountInfo.getUsertype().equals("01")) {//登陆成游客帐号
                LogUtil.v(TAG, "是游客账号");
                boolean hasRefusedAuth = SPUtil.getBooleanFromSP(activity, SP_KEY_REFUSED_AUTH);
                if (!hasRefusedAuth) {
                    // mGoogleApiClient stays null until initGoogleGamesApi runs, and in that case
                    // nothing happens.
                    if (mGoogleApiClient != null) {
                        mGoogleApiClient.connect();
                    }
                } else {
                    LogUtil.v(TAG, "已拒绝过授权，不授权");
                }
            } else if (!TextUtils.isEmpty(accountInfo.getGgname())) {//登陆成正式帐号，且已绑定google
                LogUtil.v(TAG, "是正式账号并已绑定google");
                boolean hasRefusedAuth = SPUtil.getBooleanFromSP(activity, SP_KEY_REFUSED_AUTH);
                if (mGoogleApiClient != null && !hasRefusedAuth) {
                    LogUtil.v(TAG, "为拒绝过授权，执行授权");
                    mGoogleApiClient.connect();
                } else {
                    LogUtil.v(TAG, "已拒绝过授权，不授权");
                }
            } else {//登陆成正式帐号，未绑定google
                LogUtil.v(TAG, "是正式账号并未绑定google，不执行授权");
            }
        } else {
            // With no cached account, the same refusal rule as the "01" branch applies.
            LogUtil.v(TAG, "缓存无数据");
            LogUtil.v(TAG, "是游客，授权");
            boolean hasRefusedAuth = SPUtil.getBooleanFromSP(activity, SP_KEY_REFUSED_AUTH);
            if (!hasRefusedAuth) {
                LogUtil.v(TAG, "未拒绝过授权，授权");
                if (mGoogleApiClient != null) {
                    mGoogleApiClient.connect();
                }
            } else {
                LogUtil.v(TAG, "已拒绝过授权，不授权");
            }
        }
    }

    /**
     * 每次账号登陆成功，都检查账号状态
     * <p/>
     * 非重新加载游戏时，检查当前账号绑定的google是否与本地授权的google一致，不一致则去验证
     */
    public void checkAccountIsConsistent(Activity activity, AccountInfo newAccountInfo) {

        LogUtil.v(TAG, "是否是重新加载游戏");
        // The reload flag is reset below in either branch, so only the first check after a reload
        // is skipped.
        boolean isReloadGame = GlobalManager.getInstance().isReloadGame();

        if (isReloadGame) {
            LogUtil.v(TAG, "是重新加载游戏，不做任何操作");
        } else {
            LogUtil.v(TAG, "不是重新加载游戏");
            // Each check starts with its full count of retries.
            retryCount = 1;
            juageIsNeedCheckGoogleStatus(activity, newAccountInfo);
        }
        LogUtil.v(TAG, "重置状态");
        GlobalManager.getInstance().setIsReloadGame(false);


    }

    /**
     * Sends the account for verification once the client is connected, polling while it is not.
     * Trace: retryCount starts at 1; each delayed run while it is at most 5 re-checks and then
     * increments it, so runs 1 to 5 re-check about every 2 seconds, and the sixth run finds 6,
     * sets 0 and stops.
     */
    private void juageIsNeedCheckGoogleStatus(final Activity activity, final AccountInfo newAccountInfo) {
        LogUtil.v(TAG, "初始化是否有授权过google");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LogUtil.v(TAG, "初始化有授权过google");
            // Verification runs when the account lacks a Google name or id, or when its id differs
            // from the connected Person id; gameAuthCode may still be null if GetTokenTask has not
            // finished.
            if (TextUtils.isEmpty(newAccountInfo.getGgname())
                    || TextUtils.isEmpty(newAccountInfo.getGgid())
                    || (!newAccountInfo.getGgid().equals(getCurrentAuthAccountGoogleId()))) {//当前账号未绑定，或者绑定过google，但和授权的google不一致
                LogUtil.v(TAG, "当前账号未绑定google或绑定的google跟本地授权不一致，去验证");
                GoogleManager.getInstance().checkGoogleStatus(activity, newAccountInfo.getUserid(), gameAuthCode);
            } else {
                LogUtil.v(TAG, "当前账号已绑定google并且跟本地授权的google账号一致，不做任何操作");
            }
        } else {
            LogUtil.v(TAG, "初始化没有授权过google");
            // 尚未连接时每隔2秒重试，最多5次
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (retryCount <= 5) {
                                juageIsNeedCheckGoogleStatus(activity, newAccountInfo);
                                LogUtil.v(TAG, "第" + retryCount + "次重试");
                                retryCount++;
                            } else {
                                retryCount = 0;
                            }
                        }
                    }, 2000L);
        }
    }

    /**
     * google成就
     */
    public void displayAchievement() {
        LogUtil.v(TAG, "打开成就");
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LogUtil.v(TAG, "已授权google，直接打开成就");
            doDisplay();
        } else {
            LogUtil.v(TAG, "未授权google，授权");
            // The flag makes onConnected open achievements after connecting, and makes
            // GetTokenTask bind an account that has no Google name.
            isLoginByDisplay = true;
            this.onAuthCallBack = null;
            // Builds the client if needed, then connects; the result arrives in onConnected or
            // onConnectionFailed.
            initGoogleGamesApi(Global.getGameActivity());
            mGoogleApiClient.connect();
        }
    }

    /**
     * google录制
     */
    public void showVideoOverlay() {
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            doRecord();
        } else {
            LogUtil.v(TAG, "未授权google，授权");
            isLoginByRecord = true;
            this.onAuthCallBack = null;
            initGoogleGamesApi(Global.getGameActivity());
            mGoogleApiClient.connect();
        }
    }

    /**
     * 执行录像
     */
    private void doRecord() {
        // The result returns under RC_RECORD, which onActivityResult does not handle.
        Intent intent = Games.Videos.getCaptureOverlayIntent(mGoogleApiClient);
        Global.getGameActivity().startActivityForResult(intent, RC_RECORD);
    }

    /**
     * 获取当前google账户
     */
    public String getCurrentAuthAccountGoogleId() {
        // Null when not connected or when no Plus person is available; callers compare it with
        // equals.
        String googleId = null;
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Person currentPerson = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
            if (currentPerson != null) {
                googleId = currentPerson.getId();
            }
        }
        return googleId;
    }

    /**
     * 重试登陆
     */
    public boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
                                            ConnectionResult result, int requestCode) {
        // Returns true only when the resolution screen was started; on SendIntentException it
        // reconnects and returns false.
        if (result.hasResolution()) {//如果检测到未登录错误，则弹出登陆选择框
            if (activity != null) {
                try {
                    result.startResolutionForResult(activity, requestCode);
                    return true;
                } catch (IntentSender.SendIntentException sendIntentException) {
                    // try connecting again
                    client.connect();
                }
            }
        }
        return false;
    }

    /**
     * google登陆回调
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The host activity must forward its results here for sign-in to finish.
        if (requestCode == RC_SIGN_IN) {
            if (resultCode == Activity.RESULT_OK) {//google登陆成功回调
                // Reconnecting after a successful resolution reaches onConnected and GetTokenTask.
                mGoogleApiClient.connect();
            } else if (resultCode == Activity.RESULT_CANCELED) {//用户取消google登陆
                LogUtil.v(TAG, "用户取消授权, 标记为已经被拒绝");
                SPUtil.putBooleanToSP(Global.getAppContext(), SP_KEY_REFUSED_AUTH, true);
            } else {
                // Other result codes clear two of the flags and show a failure toast;
                // isLoginByRecord keeps its value.
                this.isOnlyAuth = false;
                this.isLoginByDisplay = false;
                ToastUtil.showToastShort(R.string.sdk_google_connection_failed_message);
            }
        }
        // 用户在成就页面中退出登录
        if (requestCode == RC_DISPLAY_ACHIEVEMENT && resultCode == 10001) {
            // A connected client is disconnected, and the refusal flag is stored as for a
            // cancelled sign-in.
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }

            LogUtil.v(TAG, "用户退出登录, 标记为已经被拒绝");
            SPUtil.putBooleanToSP(Global.getAppContext(), SP_KEY_REFUSED_AUTH, true);
        }
    }

    /**
     * google获取token
     */
    public class GetTokenTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog appears only when all three flags are false, as after connectToGoogle or
            // a reconnect from onConnectionSuspended.
            if (!isOnlyAuth && !isLoginByDisplay && !isLoginByRecord) {
                WaitingUtil.show(mActivity);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String clientId = GoogleManager.getInstance().getGoogleClientId();
            gameAuthCode = null;
            if (!TextUtils.isEmpty(clientId)) {
                // doInBackground runs on the AsyncTask worker thread, where blocking on await is
                // allowed.
                Games.GetServerAuthCodeResult authCodeResult = Games.getGamesServerAuthCode(mGoogleApiClient, clientId).await();
                if (authCodeResult.getStatus().isSuccess()) {
                    gameAuthCode = authCodeResult.getCode();
                    LogUtil.v(TAG, "GameServerAuthCode obtained");
                }
            }
            // The field is cleared first, so a failed fetch yields null, never the code of an
            // earlier connection.
            return gameAuthCode;
        }

        @Override
        protected void onPostExecute(String code) {
            super.onPostExecute(code);
            // Hides the waiting dialog that onPreExecute showed for an explicit login.
            if (!isOnlyAuth && !isLoginByDisplay && !isLoginByRecord) {
                WaitingUtil.dismiss();
            }
            // A null or empty code shows a failure toast; the flags are still cleared below.
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToastLong(R.string.sdk_google_connection_failed_message);
            } else {
                // The callback receives the code only outside silent auth.
                if (onAuthCallBack != null && !isOnlyAuth) {
                    onAuthCallBack.onLoginSuccess(code);
                }
                // After a login for display or recording, an account with no Google name is bound
                // asynchronously using the code just fetched.
                if ((isLoginByDisplay || isLoginByRecord)
                        && AccountManager.getInstance().getCurrentLoginAccount() != null
                        && TextUtils.isEmpty(AccountManager.getInstance().getCurrentLoginAccount().getGgname())) {
                    LogUtil.v(TAG, "打开成就并当前账号还未绑定google，执行异步绑定");
                    GoogleManager.getInstance().bindWithGoogleGames(mActivity,
                            AccountManager.getInstance().getCurrentAccountUserId(),
                            gameAuthCode,
                            false,
                            true);
                }
            }
            // Once cleared, a later reconnect behaves like an explicit login: the waiting dialog
            // shows and any set callback is invoked.
            isLoginByDisplay = false;
            isOnlyAuth = false;
            isLoginByRecord = false;
        }
    }

    private boolean checkGoogleServiceAvailable(final Activity activity) {
        boolean available = false;
        // Request code 0 is passed to the error dialog.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Returns true only for SUCCESS; otherwise it shows the Play services error dialog when
        // one exists.
        if (status == ConnectionResult.SUCCESS) {
            available = true;
        } else {
            Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 0);
            if (dialog != null) {
                dialog.show();
            }
        }
        return available;
    }

    /**
     * Drops the activity and callback references but keeps the client; with mActivity null,
     * resolveConnectionFailure skips the resolution screen.
     */
    public void clearRefrence() {
        this.onAuthCallBack = null;
        this.mActivity = null;
    }

}
