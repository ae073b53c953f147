/*
 * Declares the milestone reports the game fires, each taking only the ids or value that milestone
 * needs. The methods return void, so an implementation decides how and where each report is sent.
 */
package com.ixriza.sdk.support.analysis;

import android.os.Bundle;

/**
 * The game's milestones that are reported.
 */
public interface IReport {

    void reportActivation();

    void reportLogin(String userid);

    void reportRegister();

    void reportOnline(String gameuserid, String serverid, String internalVersion);

    void reportFinishGuide(String gameuserid, String serverid);

    void reportDeviceFlag();

    void reportPay(String value);

    void reportCastleLevel(String value);

    void reportFacebookEvent(String eventName, Bundle bundle);
}
