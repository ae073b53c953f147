package com.ixriza.sdk.gamco.account;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.base.permission.PermissionService;
import com.ixriza.sdk.common.dao.AccountDBDao;
import com.ixriza.sdk.common.http.SdkResponseConfig;
import com.ixriza.sdk.common.http.SdkResponseHandler;
import com.ixriza.sdk.gamco.account.base.AccountInfo;
import com.ixriza.sdk.gamco.common.DialogSkipManager;
import com.ixriza.sdk.gamco.common.util.SPUtil;

/**
 * Base handler for every call that answers with an account. Subclasses get the merged account
 * through onParseAccountSuccess.
 */
public abstract class AccountHandler extends SdkResponseHandler {

    public AccountHandler(String apiName) {
        super(apiName);
    }

    public AccountHandler(String apiName, SdkResponseConfig config) {
        super(apiName, config);
    }

    protected AccountInfo getServerReturnAccount(String response) {
        return AccountInfo.parseAccount(response);
    }

    @Override
    protected void onRealSuccess(String response) {
        // Order matters. updateAccount must run first so the kept session id and login time are in
        // the copy that is saved and dispatched. Any exception is printed and handled as an answer
        // that could not be read, as BaseResponseHandler does, so the failure path runs.
        try {
            AccountInfo account = getServerReturnAccount(response);
            account = AccountManager.getInstance().updateAccount(account);
            // 保存账户信息到SharedPreference
            SPUtil.saveLastLoginAccountToSp(account);
            // Only usertype "02" accounts go into the database, and only when SD card permission
            // is granted.
            if (account.getUsertype().equals("02") && PermissionService.isHaveSDCardPermission(Global.getAppContext())) {
                AccountDBDao.getInstance().insertOrUpdateAccount(account);
            }
            DialogSkipManager.getInstance().dismissCurrentDialog();

            UserCenterManager.getInstance().dispathAccountInfoChanged(account);
            onParseAccountSuccess(account);
        } catch (Exception e) {
            e.printStackTrace();
            onParseError("LOCAL_RESPONSE_FORMAT_ERROR", "LOCAL_RESPONSE_FORMAT_ERROR");
        }
    }

    protected abstract void onParseAccountSuccess(AccountInfo account);
}
