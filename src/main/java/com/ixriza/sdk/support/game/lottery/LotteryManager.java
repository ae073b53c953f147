/*
 * Builds the lottery page address and opens it in the lottery web view activity. Identity fields
 * come from the SDK's global, device id and account managers. Only the game name is URL-encoded,
 * and the time is taken in seconds. LotteryParameter.toPrames turns the filled fields into the
 * text appended to the configured lottery URL.
 */
package com.ixriza.sdk.support.game.lottery;

import android.content.Context;

import com.ixriza.sdk.OriginalIdManager;
import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.utils.TimeUtil;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.account.AccountManager;
import com.ixriza.sdk.gamco.config.ConfigManager;

import java.net.URLEncoder;

/**
 * @Description lottery manager
 */
public class LotteryManager {

    /**
     * Charset name for URLEncoder.encode, which throws on an unknown name; this is one reason
     * showLottery declares throws Exception.
     */
    public static final String ENCODEING = "UTF-8";

    public void showLottery(Context context, String guName, String guUserId, String sid) throws Exception{
        LotteryParameter lotteryParameter = new LotteryParameter();
        lotteryParameter.setAppid(GlobalManager.getInstance().getAppId());
        lotteryParameter.setDeviceid(OriginalIdManager.getInstance().getOriginalId());
        lotteryParameter.setLang(GlobalManager.getInstance().getLanguageTwoDigits());
        // A space in the name becomes "+"; guUserId and sid are stored exactly as given.
        lotteryParameter.setName(URLEncoder.encode(guName, ENCODEING));
        lotteryParameter.setPlatform("android");
        lotteryParameter.setSid(sid);
        lotteryParameter.setTime(TimeUtil.getCurrentTimeBySecond());
        lotteryParameter.setUid(AccountManager.getInstance().getCurrentAccountUserId());
        lotteryParameter.setGuid(guUserId);

        // No separator is added here, so any "?" between address and parameters must come from the
        // configured URL or from toPrames.
        String lotteryUrl = ConfigManager.getIntance().getSettings().getLotteryUrl() + lotteryParameter.toPrames();
        SdkActivityManager.openLotteryWebViewActivity(context, lotteryUrl);
    }
}
