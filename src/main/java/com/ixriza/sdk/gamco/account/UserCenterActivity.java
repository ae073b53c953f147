/*
 * An account center screen that shows a guest panel or a normal-account panel. Each panel is
 * inflated from its ViewStub on first use and only shown or hidden afterwards. The panel type
 * comes from the "usercenter_type" extra, defaulting to guest, and is recomputed from isGuest
 * whenever UserCenterManager reports an account change. For normal accounts, the binding labels,
 * the security status and the visibility of change-password, verify-email and the bind entry all
 * come from the account's name, email and third-party names. Buttons lead to warning dialogs,
 * password and email dialogs, or the account type selection screen. A one-shot layout pass gives
 * the switch and new-game buttons equal width.
 */
package com.ixriza.sdk.gamco.account;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.global.ConfigConstants;
import com.ixriza.sdk.common.global.SDKConstants;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.base.BaseSdkActivity;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.ViewUtil;

public class UserCenterActivity extends BaseSdkActivity implements View.OnClickListener, UserCenterManager.OnAccountInfoChangeListener, ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * refreshUserCenter handles only these two values; any other type reaches the default branch
     * and shows neither panel.
     */
    public static final int TYPE_GUEST = 1;
    public static final int TYPE_NORMAL = 2;

    private Button switch_bt;
    private Button start_newgame_bt;
    private TextView version_tv;

    private ViewStub mGuestViewStub;
    private View mGuestView;

    private TextView guest_account_hint_tv;//'游客ID：'
    private TextView guest_bind_account_bt;//游客绑定账号

    private ViewStub mNormalViewStub;
    private View mNormalView;

    private TextView normal_account_status_tv;//账号安全状态
    private TextView normal_change_pwd_tv;
    private TextView normal_email_tv;//绑定邮箱或者未绑定
    private TextView normal_verify_email_tv;//验证邮箱
    private TextView normal_googleplus_status_tv;//绑定或者未绑定
    private TextView normal_facebook_status_tv; //绑定或者未绑定
    private TextView normal_bind_bt; //普通账号绑定按钮
    private TextView normal_instagram_status_tv; //绑定或者未绑定

    private LinearLayout bind_parent;//绑定账号的父容器

    private View facebook_container;
    private View instagram_container;

    /**
     * Written only from the intent in initDatas. Account-change refreshes pass their own type and
     * leave this field as it was.
     */
    private int currentType = TYPE_GUEST;  //默认为游客
    /**
     * Set on the first layout pass that finds both buttons, so later layout callbacks do nothing.
     */
    private boolean mHasLayout = false;

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        setTitle(R.string.sdk_account_view_title);
        UserCenterManager.getInstance().addOnAccountChangeListener(this);
        initViews();
        initDatas();
        initListener();
    }

    public void initViews() {
        switch_bt = (Button) findViewById(R.id.switch_bt);
        start_newgame_bt = (Button) findViewById(R.id.start_newgame_bt);
        // In mode 3 the version label is never looked up and version_tv stays null.
        if (ConfigConstants.MODE != 3) {
            version_tv = (TextView) findViewById(R.id.version_tv);
            version_tv.setText("Build v" + SDKConstants.SDK_VERSION + "." + SDKConstants.PUBLISH_DATE);
        }
    }

    private void initDatas() {
        currentType = getIntent().getIntExtra("usercenter_type", TYPE_GUEST);
        // The current login account may be null; the guest panel then shows the label with an
        // empty id.
        refreshUserCenter(currentType, AccountManager.getInstance().getCurrentLoginAccount());
    }

    private void initGuestView() {
        // A ViewStub inflates only once, so later calls reuse the stored view and just make it
        // visible again.
        if (mGuestView == null) {
            mGuestViewStub = (ViewStub) findViewById(R.id.guest_vs);
            mGuestView = mGuestViewStub.inflate();
            guest_bind_account_bt = (TextView) mGuestView.findViewById(R.id.guest_bind_account_bt);
            guest_account_hint_tv = (TextView) mGuestView.findViewById(R.id.guest_account_hint_tv);
            guest_bind_account_bt.setOnClickListener(this);
        } else {
            mGuestView.setVisibility(View.VISIBLE);
        }
        // Hiding the other panel keeps exactly one visible when an account change switches type.
        if (mNormalView != null) {
            mNormalView.setVisibility(View.GONE);
        }

    }

    private void initNormalView() {
        if (mNormalView == null) {
            mNormalViewStub = (ViewStub) findViewById(R.id.normal_vs);
            mNormalView = mNormalViewStub.inflate();

            normal_bind_bt = (TextView) mNormalView.findViewById(R.id.normal_bind_bt);
            normal_account_status_tv = (TextView) mNormalView.findViewById(R.id.normal_account_status_tv);
            normal_googleplus_status_tv = (TextView) mNormalView.findViewById(R.id.normal_googleplus_status_tv);
            normal_email_tv = (TextView) mNormalView.findViewById(R.id.normal_email_tv);

            normal_verify_email_tv = (TextView) mNormalView.findViewById(R.id.normal_verify_email_tv);
            normal_change_pwd_tv = (TextView) mNormalView.findViewById(R.id.normal_change_pwd_tv);

            instagram_container = mNormalView.findViewById(R.id.instagram_container);
            facebook_container = mNormalView.findViewById(R.id.facebook_container);

            normal_instagram_status_tv = (TextView) mNormalView.findViewById(R.id.normal_instagram_status_tv);

            // OR-ing the underline flag into the existing paint flags keeps the other flags.
            normal_change_pwd_tv.getPaint().setFlags(normal_change_pwd_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线
            normal_verify_email_tv.getPaint().setFlags(normal_verify_email_tv.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG); //下划线

            normal_facebook_status_tv = (TextView) mNormalView.findViewById(R.id.normal_facebook_status_tv);
            bind_parent = (LinearLayout) mNormalView.findViewById(R.id.bind_parent);

            normal_change_pwd_tv.setOnClickListener(this);
            normal_verify_email_tv.setOnClickListener(this);
            normal_bind_bt.setOnClickListener(this);
        } else {
            mNormalView.setVisibility(View.VISIBLE);
        }

        if (mGuestView != null) {
            mGuestView.setVisibility(View.GONE);
        }
    }

    public void refreshUserCenter(int type, AccountInfo accountInfo) {
        switch (type) {
            case TYPE_GUEST:
                initGuestView();
                // The text is the label, ": " and the userid; a null account yields the label and
                // ": " alone.
                guest_account_hint_tv.setText(getString(R.string.sdk_account_guest_id_label) + ": "
                        + (accountInfo == null ? "" : accountInfo.getUserid()));
                break;

            case TYPE_NORMAL:
                initNormalView();
                // With a null account the normal panel is shown but its fields keep earlier
                // values, and only a toast appears.
                if (accountInfo == null) {//应该显示服务器错误。
                    ToastUtil.showToastShort(R.string.sdk_server_error_tooltip);
                } else {
                    String fbname = accountInfo.getFbname();
                    String name = accountInfo.getName();
                    String email = accountInfo.getEmail();
                    String ggname = accountInfo.getGgname();
                    String igname = accountInfo.getIgname();
                    String status = "";

                    // Instagram's row is always hidden here, yet its label is still filled, so
                    // showing the container needs no other change.
                    instagram_container.setVisibility(View.GONE);
                    facebook_container.setVisibility(View.VISIBLE);
                    normal_instagram_status_tv.setText(TextUtils.isEmpty(igname) ? getString(R.string.sdk_status_unbound_info) : igname);
                    normal_facebook_status_tv.setText(TextUtils.isEmpty(fbname) ? getString(R.string.sdk_status_unbound_info) : fbname);

                    // The name field drives both the change-password link and the email label.
                    // That label shows name, not email, or "unbound" when name is empty.
                    normal_change_pwd_tv.setVisibility(TextUtils.isEmpty(name) ? View.GONE : View.VISIBLE);
                    normal_email_tv.setText(TextUtils.isEmpty(name) ? getString(R.string.sdk_status_unbound_info) : name);

                    normal_googleplus_status_tv.setText(TextUtils.isEmpty(ggname) ? getString(R.string.sdk_status_unbound_info) : ggname);

                    // The bind entry is hidden only when name, Google and Facebook are all set,
                    // and shown again otherwise.
                    bind_parent.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(ggname)) {  //email、google、facebook都已绑定时隐藏绑定入口
                        if (!TextUtils.isEmpty(fbname)) {
                            bind_parent.setVisibility(View.GONE);
                        }
                    }

                    // Status reads unverified only when email and all three third-party names are
                    // empty; a name alone does not count. For example, an account with only a name
                    // gets the unverified status in the nickname colour.
                    if (TextUtils.isEmpty(email)
                            && TextUtils.isEmpty(fbname)
                            && TextUtils.isEmpty(ggname)
                            && TextUtils.isEmpty(igname)) {
                        status = getString(R.string.sdk_status_unverified_email_info);
                        normal_account_status_tv.setTextColor(getResources().getColor(R.color.ixriza_account_center_nickname));
                    } else {
                        status = getString(R.string.sdk_status_secured_info);
                        normal_account_status_tv.setTextColor(getResources().getColor(R.color.ixriza_account_center_status_normal));
                    }
                    normal_account_status_tv.setText(status);

                    //没有绑定邮箱时，不显示'验证邮箱'；已绑定邮箱未验证时，显示'验证邮箱'；已验证，不显示'验证邮箱'
                    if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(name)) {//验证状态为空
                        normal_verify_email_tv.setVisibility(View.VISIBLE);
                    } else {
                        normal_verify_email_tv.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }

    }

    public void initListener() {
        switch_bt.setOnClickListener(this);
        start_newgame_bt.setOnClickListener(this);
        // The listener is never removed; mHasLayout makes every call after the first layout pass
        // return at once.
        switch_bt.getViewTreeObserver().addOnGlobalLayoutListener(this);  //添加btnSwitchAccount监听,动态计算按钮宽度
    }

    @Override
    public void onClick(View v) {
        // User type "01" goes to a warning dialog; other types, and no current account, go
        // straight to type selection.
        // Code 1 is for switching, 2 for a new game and 3 for binding.
        if (v.getId() == R.id.switch_bt) {// 切换账号按钮
            AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
            // Only user type "01" gets the warning dialog first, with a separate warning type for
            // switching and for a new game.
            if (accountInfo != null && "01".equals(accountInfo.getUsertype())) {
                DialogSkipManager.getInstance().skipToCommonWarnDialog(this, CommonWarnDialog.TYPE_SWITCH_ACCOUNT);
            } else {
                UserActivityManager.skipToSelectAccountTypeActivity(mContext, SelectAccountTypeActivity.TYPE_SWITCH_ACCOUNT);
            }
        } else if (v.getId() == R.id.start_newgame_bt) {// 创建新游客账号按钮
            AccountInfo accountInfo = AccountManager.getInstance().getCurrentLoginAccount();
            if (accountInfo != null && "01".equals(accountInfo.getUsertype())) {
                DialogSkipManager.getInstance().skipToCommonWarnDialog(this, CommonWarnDialog.TYPE_START_NEWGAME);
            } else {
                UserActivityManager.skipToSelectAccountTypeActivity(mContext, SelectAccountTypeActivity.TYPE_START_NEW_GAME);
            }
        } else if (v.getId() == R.id.normal_change_pwd_tv) {// 修改密码
            DialogSkipManager.getInstance().skipToModifyPasswordDialog(this);
        } else if (v.getId() == R.id.normal_verify_email_tv) {// 验证邮箱
            DialogSkipManager.getInstance().skipToBindEmailDialog(this);
        } else if (v.getId() == R.id.normal_bind_bt) {// 绑定邮箱，Facebook，Google，Instagram
            // The normal bind entry and the guest bind button open the same binding selection.
            UserActivityManager.skipToSelectAccountTypeActivity(mContext, SelectAccountTypeActivity.TYPE_BIND_ACCOUNT);
        } else if (v.getId() == R.id.guest_bind_account_bt) {// 游客绑定账号
            UserActivityManager.skipToSelectAccountTypeActivity(mContext, SelectAccountTypeActivity.TYPE_BIND_ACCOUNT);
        }
    }

    @Override
    protected int getContentLayoutResId() {
        return R.layout.ixriza_user_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops account changes from refreshing views of a destroyed activity.
        UserCenterManager.getInstance().removeOnAccountChangeListener(this);
    }

    @Override
    public void onAccountInfoChanged(AccountInfo accountInfo) {
        // The panel follows the new account's isGuest, not the type first passed in the intent, so
        // a guest that binds an account moves to the normal panel.
        int userCenterType = accountInfo.isGuest() ? TYPE_GUEST : TYPE_NORMAL;
        refreshUserCenter(userCenterType, accountInfo);
    }


    /**
     * GlobalLayout回调
     */
    @Override
    public void onGlobalLayout() {
        if (mHasLayout) return;//防止重复计算
        if (switch_bt != null && start_newgame_bt != null) {
            mHasLayout = true;
            int switchWidth = switch_bt.getWidth();
            int startGameWidth = start_newgame_bt.getWidth();
            // The narrower button is widened to match the wider one. For example, widths of 240
            // and 200 set the new-game button to 240; equal widths change nothing.
            if (switchWidth != startGameWidth) {
                if (switchWidth > startGameWidth) {
                    ViewUtil.setWidth(start_newgame_bt, switchWidth);
                } else {
                    ViewUtil.setWidth(switch_bt, startGameWidth);
                }
            }
        }
    }
}
