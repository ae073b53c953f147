/*
 * A login screen offering Facebook, email, Google and Instagram entries. On create it reads the
 * skip flag, binds the views and click handlers, and shows the names from the last saved account.
 * It also registers for account changes, and onDestroy undoes that and clears the Facebook and
 * Google API references. Facebook and Google clicks start their SDK sign-in. Results come back
 * through the forwarded onActivityResult, and the returned id goes to the matching manager to log
 * in. When UserCenterManager reports a non-null account, the screen finishes; back is ignored
 * unless the screen was opened from the login dialog.
 */
package com.ixriza.sdk.gamco.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.facebook.FacebookApi;
import com.ixriza.sdk.gamco.account.facebook.FacebookManager;
import com.ixriza.sdk.gamco.account.google.GoogleApi;
import com.ixriza.sdk.gamco.account.google.GoogleManager;
import com.ixriza.sdk.gamco.account.instagram.InstagramApp;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

public class ThirdPartyLoginActivity extends BaseSdkActivity implements UserCenterManager.OnAccountInfoChangeListener, View.OnClickListener {
    private LinearLayout facebook_login_bt;
    private LinearLayout email_login_bt;
    private LinearLayout google_login_bt;
    private LinearLayout instagram_login_bt;

    /**
     * Read from the "skip_from_login" extra and defaults to false. It decides whether back returns
     * to the login dialog or does nothing.
     */
    private boolean isSkipFromLogin = false;

    private TextView fbname_tv;
    private TextView ggname_tv;
    private TextView igname_tv;
    private TextView ivTitle;

    private InstagramApp mApp;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        initIntent();
        initViews();
        initListeners();
        initLastAccountInfo();
        initInstagram();
        // Registration lets a login finished through FacebookManager or GoogleManager close this
        // screen via onAccountInfoChanged.
        UserCenterManager.getInstance().addOnAccountChangeListener(this);
    }

    private void initIntent() {
        isSkipFromLogin = getIntent().getBooleanExtra("skip_from_login", false);
    }

    private void initViews() {
        facebook_login_bt = (LinearLayout) findViewById(R.id.facebook_login_bt);
        email_login_bt = (LinearLayout) findViewById(R.id.email_login_bt);
        google_login_bt = (LinearLayout) findViewById(R.id.google_login_bt);
        instagram_login_bt = (LinearLayout) findViewById(R.id.instagram_login_bt);

        fbname_tv = (TextView) findViewById(R.id.fbname_tv);
        ggname_tv = (TextView) findViewById(R.id.ggname_tv);
        igname_tv = (TextView) findViewById(R.id.igname_tv);

        ivTitle = (TextView) findViewById(R.id.ivTitle);
        ivTitle.setText("・" + getString(R.string.sdk_login_view_title) + "・");
    }

    private void initListeners() {
        facebook_login_bt.setOnClickListener(this);
        email_login_bt.setOnClickListener(this);
        google_login_bt.setOnClickListener(this);
        instagram_login_bt.setOnClickListener(this);
    }

    private void initLastAccountInfo() {
        // Without a saved last account, all entry visibility and the name labels stay as the
        // layout defines them.
        AccountInfo lastAccountInfo = SPUtil.getLastLoginAccountFromSp(this);
        if (lastAccountInfo != null) {
            String fbname = lastAccountInfo.getFbname();
            String ggname = lastAccountInfo.getGgname();

            // With a saved account, Instagram is hidden and Facebook shown, whatever names the
            // account holds.
            instagram_login_bt.setVisibility(View.GONE);
            facebook_login_bt.setVisibility(View.VISIBLE);
            // 绑定过Facebook,显示上次登录的Facebook用户名
            if (!TextUtils.isEmpty(fbname)) {
                // The name is wrapped in parentheses, so a Facebook name "abc" shows as "(abc)";
                // an empty name hides the label.
                fbname_tv.setText("(" + fbname + ")");
                fbname_tv.setVisibility(View.VISIBLE);
            } else {
                fbname_tv.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(ggname)) {
                ggname_tv.setText("(" + ggname + ")");
                ggname_tv.setVisibility(View.VISIBLE);
            } else {
                ggname_tv.setVisibility(View.GONE);
            }
        }
    }

    private void initInstagram() {
        //disable instagram login now
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing view ids against the four bound buttons; any other
        // view is ignored.
        if (v.getId() == (facebook_login_bt.getId())) {// Facebook登录按钮
            FacebookApi.getInstance().facebookLogin(this, new FacebookApi.onFacebookLoginListener() {

                @Override
                public void onLoginSuccess(String facebookId) {
                    // The Facebook id from the SDK callback goes to FacebookManager, which
                    // performs the account login. This screen closes only once the account change
                    // arrives.
                    FacebookManager.getInstance().loginWithFacebook(ThirdPartyLoginActivity.this, facebookId, false);
                }

            });
        } else if (v.getId() == (email_login_bt.getId())) {// 邮箱登录按钮
            // Email login is shown as a dialog on the game activity, and this screen finishes at
            // once rather than waiting for an account change.
            DialogSkipManager.getInstance().skipToLoginDialog(Global.getGameActivity(), false);
            finish();
        } else if (v.getId() == (google_login_bt.getId())) {// Google+登录按钮
            GoogleApi.getInstance().connectToGoogle(this, new GoogleApi.OnAuthCallBack() {

                @Override
                public void onLoginSuccess(String id) {
                    GoogleManager.getInstance().loginWithGoogleGames(ThirdPartyLoginActivity.this, id, false, null);
                }

            });
        } else if (v.getId() == (instagram_login_bt.getId())) {
            mApp.authorize();
        }
    }

    @Override
    public void onBackPressed() {
        // When not opened from the login dialog, back is swallowed, so it cannot close the screen.
        if (isSkipFromLogin) {
            DialogSkipManager.getInstance().skipToLoginDialog(Global.getGameActivity(), false);
            finish();
        }
    }

    // 消费窗口之外的按下事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consuming an outside ACTION_DOWN keeps it from Activity.onTouchEvent, which would
        // otherwise finish the activity when the window closes on outside touch.
        if (event.getAction() == MotionEvent.ACTION_DOWN && isOutOfBounds(this, event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * 判断触摸点是否在View之外
     */
    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View root = context.getWindow().getDecorView();//获取根布局
        // The slop widens the bounds on every side. With slop 10 and a root 600 wide, x = 605
        // still counts as inside, while x = 611 or x = -11 is outside.
        return (x < -slop) || (y < -slop)
                || (x > (root.getWidth() + slop))
                || (y > (root.getHeight() + slop));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 转发回调信息
        FacebookApi.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_user_login_third_party;
    }

    @Override
    protected boolean needHeader() {
        return false;
    }

    @Override
    protected boolean needBackBtn() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops account changes from reaching a destroyed screen. The API
        // references are then cleared so they do not hold this activity.
        UserCenterManager.getInstance().removeOnAccountChangeListener(this);
        GoogleApi.getInstance().clearRefrence();
        FacebookApi.getInstance().clearRefrence();
        if (mApp != null) {
            mApp.clear();
            mApp = null;
        }
    }

    @Override
    public void onAccountInfoChanged(AccountInfo accountInfo) {
        // A null account leaves the screen open; any non-null change finishes it.
        if (accountInfo != null) {
            finish();
        }
    }
}
