/*
 * Base class for the account managers. It gives subclasses an AccountHelper and two ways to finish
 * a login: restart the game through the registered reload listener, or hand the user to the
 * registered login callback and report the event.
 */
package com.ixriza.sdk.gamco.account.base;

import com.ixriza.sdk.IxriZaSupport;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.gamco.account.AccountHelper;
import com.ixriza.sdk.gamco.account.CallBackManager;
import com.ixriza.sdk.gamco.common.DialogSkipManager;

public class BaseManager {

    protected AccountHelper accountHelper;

    public BaseManager() {
        accountHelper = new AccountHelper();
    }

    /**
     * Does nothing when no reload listener is registered. Otherwise it releases dialog state and
     * closes every SDK activity before onReload, so no SDK screen is still open when the listener
     * runs.
     */
    protected void reloadGames(boolean isNeedClearGoogleAccountCache) {
        ReloadListener reloadListener = CallBackManager.getInstance().getReloadListener();
        if (null != reloadListener) {
            DialogSkipManager.getInstance().onRelease();
            GlobalManager.getInstance().removeAllSdkActivity();
            if (isNeedClearGoogleAccountCache) {
                accountHelper.clearGoogleAccountCache();
            }
            reloadListener.onReload();
        }
    }

    /**
     * Both reports run even when no login callback is registered, and reportRegister runs on every
     * call, including logins of existing accounts.
     */
    protected void notifyGameLoginSuccess(AccountInfo accountInfo) {
        LoginCallback loginCallback = CallBackManager.getInstance().getLoginCallback();
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(accountInfo.toIxriZaUserInfo());
        }
        IxriZaSupport.reportRegister();
        IxriZaSupport.reportLogin(accountInfo.getUserid());
    }

}
