/*
 * Presents provider buttons for email, Facebook, Google and Instagram and runs them in one of
 * three modes read from the launching intent: switch account, bind account or start a new game. A
 * Facebook or Google tap first runs that provider's sign-in, then uses currentType to call the
 * matching login, bind or register method of its manager. Email instead opens the dialog for the
 * mode. The activity listens for account changes between onActivityCreate and onDestroy, and in
 * bind mode it redraws which providers are already linked. Activity results are forwarded to the
 * Facebook and Google APIs.
 */
package com.ixriza.sdk.gamco.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.facebook.FacebookApi;
import com.ixriza.sdk.gamco.account.facebook.FacebookManager;
import com.ixriza.sdk.gamco.account.google.GoogleApi;
import com.ixriza.sdk.gamco.account.google.GoogleManager;
import com.ixriza.sdk.gamco.account.instagram.InstagramApp;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

public class SelectAccountTypeActivity extends BaseSdkActivity implements UserCenterManager.OnAccountInfoChangeListener, View.OnClickListener {

    private LinearLayout select_facebook_bt;
    private LinearLayout select_email_bt;
    private LinearLayout select_google_bt;
    private LinearLayout select_instagram_bt;
    private TextView hint_tv;
    private TextView google_tv;
    private TextView instagram_tv;
    private TextView email_tv;
    private TextView facebook_tv;

    //////////instagram///////////
    private InstagramApp mApp;
    /**
     * Defaults to switch mode, but refreshViews overwrites it from the intent. The provider
     * callbacks read it when they fire.
     */
    private int currentType = TYPE_SWITCH_ACCOUNT;
    public static final int TYPE_SWITCH_ACCOUNT = 1;
    public static final int TYPE_START_NEW_GAME = 2;
    public static final int TYPE_BIND_ACCOUNT = 3;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        ///////////////////添加账号变化监听//////////////////
        UserCenterManager.getInstance().addOnAccountChangeListener(this);

        // initViews must run before refreshViews and initListener, which use the views it looks
        // up.
        initViews();
        refreshViews();
        initListener();

        initInstagram();
        // checkInstagram hides the Instagram button and shows Facebook, whatever the mode.
        checkInstagram();
    }


    public void initViews() {
        select_facebook_bt = (LinearLayout) findViewById(R.id.select_facebook_bt);
        select_email_bt = (LinearLayout) findViewById(R.id.select_email_bt);
        select_google_bt = (LinearLayout) findViewById(R.id.select_google_bt);
        select_instagram_bt = (LinearLayout) findViewById(R.id.select_instagram_bt);
        google_tv = (TextView) findViewById(R.id.google_tv);
        instagram_tv = (TextView) findViewById(R.id.instagram_tv);
        email_tv = (TextView) findViewById(R.id.email_tv);
        facebook_tv = (TextView) findViewById(R.id.facebook_tv);
        hint_tv = (TextView) findViewById(R.id.hint_tv);
    }

    private void refreshViews() {
        // The extra "select_account_type_key" selects the mode. Any value other than 1 or 3, for
        // example 7, falls through to the start-new-game texts and to registration in the click
        // handlers.
        currentType = getIntent().getIntExtra("select_account_type_key", TYPE_SWITCH_ACCOUNT);
        if(currentType == TYPE_SWITCH_ACCOUNT) {
            setTitle(R.string.sdk_switch_account_button);
            hint_tv.setText(R.string.sdk_switch_account_for_android_tooltip);
        } else if(currentType == TYPE_BIND_ACCOUNT) {
            setTitle(R.string.sdk_bind_account_view_title);
            hint_tv.setText(R.string.sdk_bind_account_for_android_tooltip);
            // Only bind mode reads the current account, so that each provider shows whether it is
            // already linked.
            AccountInfo account = AccountManager.getInstance().getCurrentLoginAccount();
            refreshBindStatus(account);
        } else {
            setTitle(R.string.sdk_start_a_new_game_button);
            hint_tv.setText(R.string.sdk_start_a_new_game_for_android_tooltip);
        }
    }

    /**
     * A provider with a non-empty linked name shows that name and is disabled and dimmed to 0.6
     * alpha, so it cannot be bound twice; one without shows its label and is enabled again. A null
     * account changes nothing.
     */
    private void refreshBindStatus(AccountInfo account) {
        if(null != account) {
            // Visibility is forced here because showBindStatus changes only text, enablement and
            // alpha. Instagram therefore stays hidden even when it has a linked name.
            select_instagram_bt.setVisibility(View.GONE);
            select_facebook_bt.setVisibility(View.VISIBLE);
            showBindStatus(select_instagram_bt, instagram_tv, account.getIgname(), R.string.sdk_account_instagram_label);
            showBindStatus(select_facebook_bt, facebook_tv, account.getFbname(), R.string.sdk_account_facebook_label);
            showBindStatus(select_email_bt, email_tv, account.getName(), R.string.sdk_account_email_label);
            showBindStatus(select_google_bt, google_tv, account.getGgname(), R.string.sdk_account_google_label);
        }
    }

    /**
     * Example: a linkedName of "Ann" sets the label to Ann, disables the button and dims it to
     * 0.6. Null or an empty string sets defaultLabel, enables the button and keeps full opacity.
     */
    private void showBindStatus(View button, TextView label, String linkedName, int defaultLabel) {
        boolean linked = !TextUtils.isEmpty(linkedName);
        if (linked) {
            label.setText(linkedName);
        } else {
            label.setText(defaultLabel);
        }
        button.setEnabled(!linked);
        button.setAlpha(linked ? 0.6f : 1);
    }

    private void initInstagram() {
    }

    private void checkInstagram() {

        select_instagram_bt.setVisibility(View.GONE);
        select_facebook_bt.setVisibility(View.VISIBLE);

    }

    public void initListener() {
        // Every button routes to the single onClick, which tells them apart by view id.
        select_email_bt.setOnClickListener(this);
        select_facebook_bt.setOnClickListener(this);
        select_google_bt.setOnClickListener(this);
        select_instagram_bt.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if(vId == select_facebook_bt.getId()) {
            FacebookApi.getInstance().facebookLogin(SelectAccountTypeActivity.this, new FacebookApi.onFacebookLoginListener() {
                        // userid is the Facebook id from sign-in. currentType is read when this
                        // callback fires, not when the button was tapped.
                        public void onLoginSuccess(String userid) {
                            if(currentType == TYPE_SWITCH_ACCOUNT) {
                                FacebookManager.getInstance().loginWithFacebook(SelectAccountTypeActivity.this, userid, true);
                            } else if(currentType == TYPE_BIND_ACCOUNT) {
                                // Binding pairs the current account's user id with the id of the
                                // provider account that just signed in.
                                String currentUserid = AccountManager.getInstance().getCurrentAccountUserId();
                                FacebookManager.getInstance().bindWithFacebook(SelectAccountTypeActivity.this, currentUserid, userid);
                            } else {
                                FacebookManager.getInstance().registerWithFacebook(SelectAccountTypeActivity.this, userid, true);
                            }
                        }
            });
        } else if(vId == select_email_bt.getId()) {
            // Email opens a dialog chosen by mode rather than an external sign-in.
            if(currentType == TYPE_SWITCH_ACCOUNT) {
                DialogSkipManager.getInstance().skipToSwicthAccountDialog(SelectAccountTypeActivity.this);
            } else if(currentType == TYPE_BIND_ACCOUNT) {
                DialogSkipManager.getInstance().skipToUserCenterBindDialog(SelectAccountTypeActivity.this);
            } else {
                DialogSkipManager.getInstance().skipToStartNewGameDialog(SelectAccountTypeActivity.this);
            }
        } else if(vId == select_google_bt.getId()) {
            GoogleApi.getInstance().connectToGoogle(SelectAccountTypeActivity.this, new GoogleApi.OnAuthCallBack() {
                // Uses the same three-way dispatch as Facebook, with the Google user id delivered
                // to the callback.
                public void onLoginSuccess(String userid) {
                    if(currentType == TYPE_SWITCH_ACCOUNT) {
                        GoogleManager.getInstance().loginWithGoogleGames(SelectAccountTypeActivity.this, userid, true, null);
                    } else if(currentType == TYPE_BIND_ACCOUNT) {
                        String currentUserid = AccountManager.getInstance().getCurrentAccountUserId();
                        GoogleManager.getInstance().bindWithGoogleGames(SelectAccountTypeActivity.this, currentUserid, userid, true, false);
                    } else {
                        GoogleManager.getInstance().registerWithGoogleGames(SelectAccountTypeActivity.this, userid, true);
                    }
                }
            });
        } else if(vId == select_instagram_bt.getId()) {
            mApp.authorize();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to both APIs. No requestCode filtering happens here.
        FacebookApi.getInstance().onActivityResult(requestCode, resultCode, data);
        GoogleApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ///////////////////删除账号变化监听//////////////////
        UserCenterManager.getInstance().removeOnAccountChangeListener(this);
        // The listener removal pairs with the registration in onActivityCreate. Both API
        // singletons are told to clearRefrence, since the sign-in calls above handed them this
        // activity.
        GoogleApi.getInstance().clearRefrence();
        FacebookApi.getInstance().clearRefrence();
        // mApp is released and nulled only if it was set.
        if(mApp != null) {
            mApp.clear();
            mApp = null;
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_user_choose_account_type;
    }


    @Override
    public void onAccountInfoChanged(AccountInfo account) {
        // Only bind mode shows the bindings; the other modes keep every provider usable.
        if(currentType == TYPE_BIND_ACCOUNT) {
            refreshBindStatus(account);
        }
    }
}
