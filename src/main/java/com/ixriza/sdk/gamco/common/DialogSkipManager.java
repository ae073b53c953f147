/*
 * Keeps at most one SDK dialog on screen at a time. Each skipTo method first dismisses the dialog
 * currently tracked, then builds a new dialog for the given activity, shows it and records it as
 * currentDialog. All callers share one lazily created instance, so a skip from any screen closes
 * whatever dialog the previous skip opened. The typed fields hold the latest dialog of each kind
 * until onRelease dismisses the current one and nulls every reference.
 */
package com.ixriza.sdk.gamco.common;

import android.app.Activity;
import android.view.View;

import com.ixriza.sdk.base.ui.widget.dialog.BaseDialog;
import com.ixriza.sdk.gamco.account.CommonWarnDialog;
import com.ixriza.sdk.gamco.account.LoginDialog;
import com.ixriza.sdk.gamco.account.email.BindEmailDialog;
import com.ixriza.sdk.gamco.account.email.ForgetPasswordDialog;
import com.ixriza.sdk.gamco.account.email.ModifyPwdDialog;
import com.ixriza.sdk.gamco.account.email.ResetPasswordDialog;
import com.ixriza.sdk.gamco.account.email.SignupDialog;
import com.ixriza.sdk.gamco.account.email.StartNewGameDialog;
import com.ixriza.sdk.gamco.account.email.SwitchAccountDialog;
import com.ixriza.sdk.gamco.account.email.UserCenterBindDialog;
import com.ixriza.sdk.gamco.common.dialog.picker.CommonHandleAdapter;
import com.ixriza.sdk.gamco.common.dialog.picker.CommonHandleInfo;
import com.ixriza.sdk.gamco.common.dialog.picker.PickerDialog;
import com.ixriza.sdk.gamco.social.post.dialog.PostHandleDialog;

import java.util.List;

public class DialogSkipManager {
    
    /**
     * The one dialog this manager will close on the next skip or dismiss; it is replaced by every
     * skipTo call and set to null by dismissCurrentDialog.
     */
    private BaseDialog currentDialog;
    /**
     * Latest instance of each dialog kind, overwritten on every matching skip; onRelease nulls
     * them so the dialogs, and the contexts a Dialog keeps, are no longer held by this singleton.
     */
    private LoginDialog loginDialog;
    private SignupDialog signupDialog;
    private ForgetPasswordDialog forgetPasswordDialog;
    private ResetPasswordDialog resetPasswordDialog;
    private UserCenterBindDialog userCenterBindDialog;
	private SwitchAccountDialog switchAccountDialog;
	private StartNewGameDialog startNewGameDialog;
    private CommonWarnDialog commonWarnDialog;
	private ModifyPwdDialog modifyPwdDialog;
	private BindEmailDialog bindEmailDialog;

    public static DialogSkipManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Initialization-on-demand holder: the JVM initializes this class, and so constructs the
     * instance, the first time getInstance reads the field, and class initialization guarantees a
     * single construction even across threads.
     */
    private static class SingletonHolder {
        private static DialogSkipManager instance = new DialogSkipManager();
    }

    private DialogSkipManager() {
    }

    /**
     * The steps run in this order: close the old dialog, show the new one, then record it, so that
     * the next skip closes this one. If construction or show throws, currentDialog is already null
     * and nothing is tracked.
     */
    public void skipToLoginDialog(Activity activity, boolean isCancelable) {
        dismissCurrentDialog();
        loginDialog = new LoginDialog(activity, isCancelable);
        loginDialog.show();
        currentDialog = loginDialog;
    }

    public void skipToSignupDialog(Activity activity) {
        dismissCurrentDialog();
        signupDialog = new SignupDialog(activity);
        signupDialog.show();
        currentDialog = signupDialog;
    }

    public void skipToForgetPasswordDialog(Activity activity, int forgetPasswordDialogType) {
        dismissCurrentDialog();
        forgetPasswordDialog = new ForgetPasswordDialog(activity, forgetPasswordDialogType);
        forgetPasswordDialog.show();
        currentDialog = forgetPasswordDialog;
    }

    public void skipToResetPasswordDialog(Activity activity, String email, int forgetPwdType) {
        dismissCurrentDialog();
        resetPasswordDialog = new ResetPasswordDialog(activity, email, forgetPwdType);
        resetPasswordDialog.show();
        currentDialog = resetPasswordDialog;
    }

    public void skipToUserCenterBindDialog(Activity activity) {
        dismissCurrentDialog();
        userCenterBindDialog = new UserCenterBindDialog(activity);
        userCenterBindDialog.show();
        currentDialog = userCenterBindDialog;
    }
	public void skipToSwicthAccountDialog(Activity activity) {
		dismissCurrentDialog();
		switchAccountDialog = new SwitchAccountDialog(activity);
		switchAccountDialog.show();
		currentDialog = switchAccountDialog;
	}
	public void skipToStartNewGameDialog(Activity activity){
		dismissCurrentDialog();
		startNewGameDialog = new StartNewGameDialog(activity);
		startNewGameDialog.show();
		currentDialog = startNewGameDialog;
	}
    public void skipToCommonWarnDialog(Activity activity, int commonWarnDialogType) {
        dismissCurrentDialog();
        commonWarnDialog = new CommonWarnDialog(activity, commonWarnDialogType);
        commonWarnDialog.show();
        currentDialog = commonWarnDialog;
    }

    /**
     * Same as the type-only overload but with ready-made title and content text, a cancelable flag
     * and a listener for the middle button, all handed to CommonWarnDialog.
     */
    public void skipToCommonWarnDialog(Activity activity, int type, String title, String content,
                                       boolean cancelable, View.OnClickListener middleButtonClickListener) {
        dismissCurrentDialog();
        commonWarnDialog = new CommonWarnDialog(activity, type, title, content, cancelable, middleButtonClickListener);
        commonWarnDialog.show();
        currentDialog = commonWarnDialog;
    }

    /**
     * Both resource ids are resolved through the activity before the dialog is built; an unknown
     * id makes getString throw Resources.NotFoundException after the previous dialog has already
     * been dismissed.
     */
    public void skipToCommonWarnDialog(Activity activity, int type, int titleResid, int contentResis,
                                       boolean cancelable, View.OnClickListener middleButtonClickListener) {
        dismissCurrentDialog();
        commonWarnDialog = new CommonWarnDialog(activity, type, activity.getString(titleResid), activity.getString(contentResis), cancelable, middleButtonClickListener);
        commonWarnDialog.show();
        currentDialog = commonWarnDialog;
    }

    public void skipToModifyPasswordDialog(Activity activity) {
        dismissCurrentDialog();
        modifyPwdDialog = new ModifyPwdDialog(activity);
        modifyPwdDialog.show();
        currentDialog = modifyPwdDialog;
    }
	public void skipToBindEmailDialog(Activity activity) {
		dismissCurrentDialog();
		bindEmailDialog = new BindEmailDialog(activity);
		bindEmailDialog.show();
		currentDialog = bindEmailDialog;
	}
	/**
	 * The post handle dialog has no typed field, so currentDialog is its only reference here and
	 * onRelease drops it through dismissCurrentDialog.
	 */
	public void skipToPostHandleDialog(Activity activity, String[] handleStrings, PostHandleDialog.OnItemClickListener onItemClickListener) {
		dismissCurrentDialog();
		PostHandleDialog postHandleDialog = new PostHandleDialog(activity, handleStrings);
		postHandleDialog.setOnItemClickListener(onItemClickListener);
		postHandleDialog.show();
		currentDialog = postHandleDialog;
	}
	/**
	 * Wraps handleInfos in a CommonHandleAdapter and sets it before show, because
	 * PickerDialog.show throws when no adapter is set. isCancelRequestIfDismiss is passed straight
	 * to the dialog.
	 */
	public void skipToPickerDialog(Activity activity, List<CommonHandleInfo> handleInfos, boolean isCancelRequestIfDismiss,
								   PickerDialog.onItemClickListener<CommonHandleInfo> onItemClickListener) {
		dismissCurrentDialog();
		CommonHandleAdapter commonHandleAdapter = new CommonHandleAdapter(activity, handleInfos);
		PickerDialog<CommonHandleInfo> pickerDialog = new PickerDialog<CommonHandleInfo>(activity);
		pickerDialog.setCancelRequestIfDismiss(isCancelRequestIfDismiss);
		pickerDialog.setAdapter(commonHandleAdapter);
		pickerDialog.setOnItemClickListener(onItemClickListener);
		pickerDialog.show();
		currentDialog = pickerDialog;
	}
	/**
	 * Convenience overload that passes false for isCancelRequestIfDismiss.
	 */
	public void skipToPickerDialog(Activity activity, List<CommonHandleInfo> handleInfos, PickerDialog.onItemClickListener<CommonHandleInfo> onItemClickListener) {
    	skipToPickerDialog(activity, handleInfos, false, onItemClickListener);
	}

    /**
     * dismiss is called only while the dialog's decor view still has a window token, meaning its
     * window is attached; Android's dismiss can throw for a window that is no longer attached, for
     * example after the activity has gone. The field is cleared in every case, so a detached
     * dialog is forgotten rather than retried.
     */
    public void dismissCurrentDialog() {
        if (currentDialog != null && currentDialog.getWindow() != null
                && currentDialog.getWindow().getDecorView() != null
                && currentDialog.getWindow().getDecorView().getWindowToken() != null) {
            currentDialog.dismiss();
        }
        currentDialog = null;
    }

    /**
     * Dismisses whatever is showing and drops every dialog reference this singleton holds.
     */
    public void onRelease() {
        dismissCurrentDialog();
        currentDialog = null;
        loginDialog = null;
        signupDialog = null;
        forgetPasswordDialog = null;
        resetPasswordDialog = null;
        userCenterBindDialog = null;
		switchAccountDialog = null;
		startNewGameDialog = null;
        commonWarnDialog = null;
        modifyPwdDialog = null;
		bindEmailDialog = null;
    }
}
