/*
 * Runs the email login form: it fills the username field, offers a dropdown of saved email
 * accounts, validates and submits credentials, and routes to signup, forgotten password or
 * third-party login. The saved list arrives through the account-list permission request. A grant
 * reads it from AccountDBDao, a denial substitutes an empty list, and both then call initUserList.
 * After a login attempt passes validation, isRemoveAll arms the password field so the next delete
 * key wipes it whole instead of removing one character.
 */
package com.ixriza.sdk.gamco.account;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixriza.sdk.R;
import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.permission.PermissionListener;
import com.ixriza.sdk.base.permission.PermissionService;
import com.ixriza.sdk.base.ui.widget.SendButton;
import com.ixriza.sdk.base.utils.TelephoneUtil;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.email.EmailManager;
import com.ixriza.sdk.gamco.account.email.ForgetPasswordDialog;
import com.ixriza.sdk.gamco.account.email.UserListPopupWindow;
import com.ixriza.sdk.gamco.account.utils.CheckUtils;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录对话框
 */
public class LoginDialog extends BaseSdkDialog implements View.OnClickListener {
	private TextView ivTitle;
	private RelativeLayout rlUsername;
	private EditText etUsername;
	private ImageButton ibPull;
	private EditText etPassword;
	private SendButton btnLogin;
	private TextView tvSignup;
	private TextView tvForgetPassword;
	private TextView facebook_login_tv;
	/**
	 * Applied in onCreate through setCancelable. LoginManager passes false when an expired session
	 * forces this dialog open, so the back key cannot cancel it.
	 */
	private boolean isCancelable = true;
	/**
	 * Null until the permission callback assigns it. The popup and its item-click handler index
	 * into this list by adapter position.
	 */
	private ArrayList<AccountInfo> userList;
	private UserListPopupWindow userListPopupWindow;
	/**
	 * Set true only after CheckUtils accepts a login attempt and reset by the delete-key listener,
	 * so only the first delete afterwards clears the password.
	 */
	private boolean isRemoveAll = false;

	public LoginDialog(Activity activity, boolean isCancelable) {
		super(activity);
		this.isCancelable = isCancelable;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.ixriza_user_login;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setCancelable(isCancelable);
		rlUsername = (RelativeLayout) findViewById(R.id.rlUsername);
		etUsername = (EditText) findViewById(R.id.etUsername);
		ibPull = (ImageButton) findViewById(R.id.ibPull);
		etPassword = (EditText) findViewById(R.id.etPassword);
		btnLogin = (SendButton) findViewById(R.id.btnLogin);
		tvSignup = (TextView) findViewById(R.id.tvSignup);
		tvForgetPassword = (TextView) findViewById(R.id.tvForgetPassword);
		facebook_login_tv = (TextView) findViewById(R.id.facebook_login_tv);


		ivTitle = (TextView) findViewById(R.id.ivTitle);
		ivTitle.setText(activity.getString(R.string.sdk_login_view_title));
		facebook_login_tv.setText(R.string.sdk_login_with_facebook_button);
		tvSignup.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tvForgetPassword.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		facebook_login_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		ibPull.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
		tvSignup.setOnClickListener(this);
		tvForgetPassword.setOnClickListener(this);
		facebook_login_tv.setOnClickListener(this);
		// Returning false lets the EditText still apply its own delete handling. The flag is
		// flipped on the first delete event, so the field is cleared once even though onKey can
		// fire again for the same key.
		etPassword.setOnKeyListener(new View.OnKeyListener() {
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_DEL) {
							if (isRemoveAll) {
								etPassword.setText("");
								isRemoveAll = !isRemoveAll;
							}
							etPassword.requestFocus();
						}
						return false;
					}
		});
		// Both outcomes call initUserList, so the username field is filled either way. The empty
		// list on denial keeps the later size and isEmpty checks from ever seeing null.
		PermissionService.requestAccountListPermission(Global.getAppContext(), new PermissionListener() {
					public void onGranted() {
						userList = AccountDBDao.getInstance().getEmailAccountList();
						initUserList();
					}

					public void onDenied(List<String> permissionList) {
						userList = new ArrayList<AccountInfo>();
						initUserList();
					}
		});
	}

	/**
	 * Prefers the current non-guest account's name; usertype "01" is the guest type set by
	 * LoginManager. With a guest or no current account and a list [a, b], the field shows a, and
	 * the pull button appears because the size is 2.
	 */
	private void initUserList() {
		AccountInfo acc = AccountManager.getInstance().getCurrentLoginAccount();
		if (null != acc && !"01".equals(acc.getUsertype())) {
			etUsername.setText(acc.getName());
		}

		// 用户列表只有一个用户的时候不需要弹出按钮
		if (null != userList && userList.size() > 1) {
			ibPull.setVisibility(View.VISIBLE);
		}

		// 如果上次登陆的是游客身份，或者找不到上次记录的登陆账号，那么默认显示用户列表的第一个用户
		if ((null == acc || "01".equals(acc.getUsertype())) && null != userList && !userList.isEmpty()) {
			etUsername.setText(userList.get(0).getName());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ibPull) {
			ibPull.setImageResource(R.drawable.ixriza_push);
			// Built once on the first tap and then reused, so it keeps the list reference and
			// listeners captured at that moment.
			if(userListPopupWindow == null) {
				userListPopupWindow = new UserListPopupWindow(activity, rlUsername, userList, new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						String username = userList.get(position).getName();
						if (username != null) {
							// The password is cleared only when a different name is picked.
							// Choosing the name already shown keeps what was typed.
							if (!username.equals(etUsername.getText().toString())) {
								etPassword.setText(null);
							}
						}
						etUsername.setText(userList.get(position).getName());
						userListPopupWindow.dismiss();
					}
				});
				userListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Dismissal restores the pull icon and hides the button when there is
						// nothing left to choose.
						ibPull.setImageResource(R.drawable.ixriza_pull);
						if(userList == null || userList.isEmpty()) {
							ibPull.setVisibility(View.GONE);
						}
					}
				});
			}
			// Anchored under the username row and shifted 14 dp to the right, converted through
			// dp2px for the screen density.
			userListPopupWindow.showAsDropDown(rlUsername, TelephoneUtil.dp2px(activity, 14), 0);
		} else if (v.getId() == R.id.tvSignup) {
			// 跳转到注册Dialog
			DialogSkipManager.getInstance().skipToSignupDialog(activity);

		} else if (v.getId() == R.id.tvForgetPassword) {
			// 跳转到忘记密码Dialog
			DialogSkipManager.getInstance().skipToForgetPasswordDialog(activity, ForgetPasswordDialog.TYPE_LOGIN);
		} else if (v.getId() == R.id.btnLogin) {
			// 登录操作
			// 隐藏键盘
			TelephoneUtil.closeInput(LoginDialog.this.getWindow().getDecorView());

			// 得到用户名和密码并进行登录
			String email = etUsername.getText().toString();
			String password = etPassword.getText().toString();
			// 检查用户名和密码的正确性
			if (CheckUtils.checkLogin(email, password)) {
					isRemoveAll = true;
					// 调用登录接口
					EmailManager.getInstance().loginWithEmail(activity, email, password, btnLogin, false);
			}
		} else if (v.getId() == facebook_login_tv.getId()) {
			// Matched by the view's own id rather than an R.id constant. This dialog closes right
			// after the third-party login activity is launched with true.
			UserActivityManager.skipToThirdPartyLoginActivity(activity, true);
			dismiss();
		}
	}
}
