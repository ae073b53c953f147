/*
 * Validates the email, login, password-change and verification-code form inputs. Each method runs
 * its checks in a fixed order and shows a toast for the first failure only. It returns true only
 * when every check passes. The format and length rules come from StringUtil.
 */
package com.ixriza.sdk.gamco.account.utils;

import android.text.TextUtils;

import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.gamco.common.util.StringUtil;

public class CheckUtils{
	
	/**
	 * Null and empty are both reported as blank before the format is checked.
	 */
	public static boolean checkEmail(String email){
		boolean bCheckEmail = false;
		if (TextUtils.isEmpty(email)) {
			ToastUtil.showToastShort(R.string.sdk_email_cannot_be_blank_message);
		}else if (!StringUtil.isEmailValid(email)) {
			ToastUtil.showToastShort(R.string.sdk_email_format_invalid_message);
		}else{
			bCheckEmail = true;
		}
		return bCheckEmail;
	}
	
	/**
	 * Both blank checks come before the format checks. For example, email "abc" with an empty
	 * password shows the blank-password message, not the invalid-email one.
	 */
	public static boolean checkLogin(String email, String password){
		boolean bCheckInput = false;
		if (TextUtils.isEmpty(email)) {
			ToastUtil.showToastShort(R.string.sdk_email_cannot_be_blank_message);
		} else if (TextUtils.isEmpty(password)) {
			ToastUtil.showToastShort(R.string.sdk_password_cannot_be_blank_message);
		} else if (!StringUtil.isEmailValid(email)) {
			ToastUtil.showToastShort(R.string.sdk_email_format_invalid_message);
		} else if (!StringUtil.isPasswordValid(password)) {
			ToastUtil.showToastShort(R.string.sdk_password_out_of_range_message);
		} else {
			bCheckInput = true;
		}
		return bCheckInput;
	}
	/**
	 * Blankness is checked for all three fields first, then the length rule for each field, and
	 * matching last. So a mismatched pair in which one password is too short gets the range
	 * message.
	 */
	public static boolean checkPassword(String oldpwd, String newpwd, String newrepwd){
		boolean bCheckInput = false;
		
		if (TextUtils.isEmpty(oldpwd)) {
			ToastUtil.showToastShort(R.string.sdk_current_password_cannot_be_blank_message);
		} else if (TextUtils.isEmpty(newpwd)) {
			ToastUtil.showToastShort(R.string.sdk_new_password_cannot_be_blank_message);
		} else if (TextUtils.isEmpty(newrepwd)) {
			ToastUtil.showToastShort(R.string.sdk_reenter_password_cannot_be_blank_message);
		} else if (!StringUtil.isPasswordValid(oldpwd)) {
			ToastUtil.showToastShort(R.string.sdk_password_out_of_range_message);
		}else if(!StringUtil.isPasswordValid(newpwd)){
			ToastUtil.showToastShort(R.string.sdk_password_out_of_range_message);
		}else if(!StringUtil.isPasswordValid(newrepwd)){
			ToastUtil.showToastShort(R.string.sdk_password_out_of_range_message);
		}else if(!newpwd.equals(newrepwd)){
			ToastUtil.showToastShort(R.string.sdk_passwords_do_not_match_message);
		}else {
			bCheckInput = true;
		}
		return bCheckInput;
	}
	
	/**
	 * The passwords have no blank check of their own; they go straight to isPasswordValid, before
	 * the code is looked at.
	 */
	public static boolean checkVerifyCode(String newPassword, String reNewPassword, String emailVC){
		boolean bCheckInput = false;

		if (!StringUtil.isPasswordValid(newPassword) || !StringUtil.isPasswordValid(reNewPassword)) {
			ToastUtil.showToastShort(R.string.sdk_password_out_of_range_message);
		} else if (TextUtils.isEmpty(emailVC)) {
			ToastUtil.showToastShort(R.string.sdk_verification_code_cannot_be_blank_message);
		} else if (!StringUtil.isEmailVCodeValid(emailVC)) {
			ToastUtil.showToastShort(R.string.sdk_verification_code_invalid_message);
		} else if (!newPassword.equals(reNewPassword)) {
			ToastUtil.showToastShort(R.string.sdk_passwords_do_not_match_message);
		} else {
			bCheckInput = true;
		}
		return bCheckInput;
	}
}
