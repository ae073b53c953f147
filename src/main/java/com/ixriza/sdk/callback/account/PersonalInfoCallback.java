/*
 * One method carries both outcomes, so read personalInfo only when isSuccess is true.
 */
package com.ixriza.sdk.callback.account;

/**
 * The answer of IxriZaAccount.getPersonalInfo: the account's details as JSON, or null.
 */
public interface PersonalInfoCallback {
    void onResult(boolean isSuccess, String personalInfo);
}
