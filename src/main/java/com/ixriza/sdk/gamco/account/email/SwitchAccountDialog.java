/*
 * Lets a player switch to another email account, either by typing an email and password or by
 * picking a stored account from a drop-down. Stored accounts are read from AccountDBDao once the
 * account-list permission is granted. Picking an account that has a cached user id and session id
 * fills the password box with the preset defaultPassword and sets isAutoLogin; btnDone then checks
 * the cached session through SessionIdManager instead of sending a password. A key listener on the
 * password box and a text watcher on the email box keep isAutoLogin, isRemoveAll and
 * currentSelectedEmail in step with the user's edits. Otherwise btnDone validates the fields and
 * logs in through EmailManager.
 */
package com.ixriza.sdk.gamco.account.email;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.account.SessionIdManager;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.account.utils.CheckUtils;
import com.ixriza.sdk.gamco.base.BaseSdkDialog;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

public class SwitchAccountDialog extends BaseSdkDialog implements View.OnClickListener {

    private EditText email_ed;
    private EditText pwd_ed;
    private TextView forgot_pwd_tv;
    private ImageButton ibPull;
    private SendButton btnDone;
    private RelativeLayout rlUsername;
    private ArrayList<AccountInfo> userList;
    private UserListPopupWindow userListPopupWindow;
    /**
     * True while the password box holds the preset password for a picked account with a cached
     * session; btnDone then uses autoUserId and autoSessionId.
     */
    private boolean isAutoLogin = false;
    /**
     * When true, the next delete key in the password box wipes the whole box and ends auto-login.
     */
    private boolean isRemoveAll = false;
    /**
     * Placeholder put in the password box during auto-login; btnDone compares the box with it to
     * tell whether the user has typed over it.
     */
    private String defaultPassword = "ltzdgameco";
    /**
     * Email of the account whose cached session was picked; null when no such account has been
     * picked or after its record was removed with the delete key.
     */
    private String currentSelectedEmail = null;
    /**
     * This field and the next hold the two halves of the cached session value for the picked
     * account; only the drop-down's item handler sets them.
     */
    private String autoUserId;
    private String autoSessionId;
    private TextView ivTitle;


    public SwitchAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ixriza_user_login_switch_account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rlUsername = (RelativeLayout) findViewById(R.id.rlUsername);
        email_ed = (EditText) findViewById(R.id.email_ed);
        pwd_ed = (EditText) findViewById(R.id.pwd_ed);
        forgot_pwd_tv = (TextView) findViewById(R.id.forgot_pwd_tv);
        ibPull = (ImageButton) findViewById(R.id.ibPull);
        btnDone = (SendButton) findViewById(R.id.btnDone);
        ivTitle = (TextView)findViewById(R.id.ivTitle);
        ivTitle.setText(activity.getString(R.string.sdk_switch_account_for_email_title));

        forgot_pwd_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);    //下划线
        forgot_pwd_tv.getPaint().setAntiAlias(true);//抗锯齿

        ibPull.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        forgot_pwd_tv.setOnClickListener(this);

        email_ed.setText("");
        pwd_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A single delete key while isRemoveAll is set clears the preset password in one
                // step, ends auto-login, and removes the SPUtil record keyed by the current email
                // text. Returning false lets the EditText still handle the key.
                if (keyCode == KeyEvent.KEYCODE_DEL) {
                    if (isRemoveAll) {
                        pwd_ed.setText("");
                        isRemoveAll = false;
                        isAutoLogin = false;
                        // 移除指定的sp记录
                        SPUtil.removeSpRecordByKey(activity,email_ed.getText().toString());
                        currentSelectedEmail = null;
                    }
                    pwd_ed.requestFocus();
                }
                return false;
            }
        });

        email_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Nothing happens here until an account with a cached session has been picked.
                // Editing the email away from that account clears the preset password once. Typing
                // the email back restores the preset password and auto-login, with autoUserId and
                // autoSessionId still holding their earlier values.
                if (currentSelectedEmail != null){
                    if (!email_ed.getText().toString().equals(currentSelectedEmail)){
                        // 当选中账号邮箱后对邮箱框进行输入时调整用户输入状态
                        if (isAutoLogin){
                            pwd_ed.setText("");
                            isRemoveAll = false;
                            isAutoLogin = false;
                        }
                    }else{
                        // 邮箱框内容与选中的邮箱一致时恢复自动登入状态
                        pwd_ed.setText(defaultPassword);
                        isAutoLogin = true;
                        isRemoveAll = true;
                    }
                }
            }
        });

        // 请求账号列表权限，授权后读取本地邮箱账号记录，否则使用空列表
        PermissionService.requestAccountListPermission(Global.getAppContext(), new PermissionListener() {
            @Override
            public void onGranted() {
                // Both permission branches end in initUserList, so userList is not null once the
                // callback has run.
                userList = AccountDBDao.getInstance().getEmailAccountList();
                initUserList();
            }

            @Override
            public void onDenied(List<String> permissions) {
                userList = new ArrayList<AccountInfo>();
                initUserList();
            }
        });
    }

    private void initUserList() {
        AccountInfo acc = AccountManager.getInstance().getCurrentLoginAccount();
        // The drop-down arrow is shown only when more than one stored account exists.
        if (userList != null && userList.size() > 1) {
            ibPull.setVisibility(View.VISIBLE);
        }

        // The first stored email is prefilled when no account is logged in or the current
        // account's user type is "01"; otherwise the email box stays empty.
        if (acc == null || "01".equals(acc.getUsertype())) {
            if (userList != null && !userList.isEmpty()) {
                email_ed.setText(userList.get(0).getName());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ibPull) {
            ibPull.setImageResource(R.drawable.ixriza_push);
            // The popup is built once and reused. It keeps the same userList object as this
            // dialog, so rows deleted in the popup also disappear from the list used here.
            if (userListPopupWindow == null) {
                userListPopupWindow = new UserListPopupWindow(activity, rlUsername, userList,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking a different account looks up its cached session. The
                                // value holds the user id and session id separated by "IxriZa", and
                                // auto-login is set only when both parts are non-empty.
                                String username = userList.get(position).getName();
                                // Choosing the email already in the box keeps the current password
                                // state; only a different email looks up the cache.
                                if (username != null && !username.equals(email_ed.getText().toString())) {

                                    // 尝试获取这个username对应的sessionID
                                    String cache = SPUtil.getCacheSessionIdByEmail(activity,username);
                                    // 没有缓存时清空密码框，否则用预设密码填充密码框以便自动登入
                                    if (TextUtils.isEmpty(cache)){
                                        pwd_ed.setText(null);
                                        isAutoLogin = false;
                                    }else{
                                        // 从SP中拿到id与sessionID两个值，赋值给临时变量，供登入按钮配合使用
                                        String[] ids = cache.split("IxriZa");
                                        autoUserId = ids[0];
                                        autoSessionId = ids.length > 1 ? ids[1] : null;
                                        if (TextUtils.isEmpty(autoUserId) || TextUtils.isEmpty(autoSessionId)){
                                            pwd_ed.setText(null);
                                            isAutoLogin = false;
                                        }else{
                                            currentSelectedEmail = username;
                                            pwd_ed.setText(defaultPassword);
                                            isAutoLogin = true;
                                            isRemoveAll = true;
                                        }
                                    }
                                }
                                // Setting the email text fires the text watcher. For an account
                                // with a cached session, the text matches currentSelectedEmail,
                                // and the watcher applies the preset password again.
                                email_ed.setText(userList.get(position).getName());
                                userListPopupWindow.dismiss();
                            }
                        });

                userListPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        ibPull.setImageResource(R.drawable.ixriza_pull);
                        // After the popup closes, the arrow is hidden if deletions have emptied
                        // the list.
                        if (userList == null || userList.isEmpty()) {
                            ibPull.setVisibility(View.GONE);
                        }
                    }
                });
            }
            // Drops the list below rlUsername, shifted 14 dp to the right after conversion to
            // pixels.
            userListPopupWindow.showAsDropDown(rlUsername, TelephoneUtil.dp2px(activity, 14), 0);
        }else if (v.getId() == R.id.tvSignup) {
                DialogSkipManager.getInstance().skipToSignupDialog(activity);
        } else if (v.getId() == R.id.btnDone) {
            // The cached session is checked only while the box still equals the preset password;
            // otherwise the tap sends nothing as long as isAutoLogin stays set.
            if (isAutoLogin){
                if (defaultPassword.equals(pwd_ed.getText().toString())){
                    // 密码框仍为预设密码时，使用缓存的id与sessionID检测登入
                    SessionIdManager.getInstance().checkAccountSessionId(activity,email_ed.getText().toString(),
                            autoUserId,autoSessionId,btnDone,true);
                }
            }else{
                TelephoneUtil.closeInput(getWindow().getDecorView());
                String email = email_ed.getText().toString();
                String password = pwd_ed.getText().toString();
                if (CheckUtils.checkLogin(email, password)) {
                    // isRemoveAll is set before the login request, so a later delete key in the
                    // password box clears the whole box and the SPUtil record for that email.
                    isRemoveAll = true;
                    EmailManager.getInstance().loginWithEmail(activity, email, password, btnDone, true);
                }
            }
        } else if(v.getId() == forgot_pwd_tv.getId()){
            // Opens the forgot-password dialog with TYPE_SWITCH as its flow type.
            DialogSkipManager.getInstance().skipToForgetPasswordDialog(activity, ForgetPasswordDialog.TYPE_SWITCH);
        }
    }
}
