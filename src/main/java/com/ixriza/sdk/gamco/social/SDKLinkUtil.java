package com.ixriza.sdk.gamco.social;

import android.app.Activity;

import com.ixriza.sdk.base.Global;
import com.ixriza.sdk.gamco.SdkActivityManager;
import com.ixriza.sdk.gamco.config.ConfigManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 帖子内容和帖子评论内解析 超链接 的逻辑处理
 */

public class SDKLinkUtil {
    /**
     * 处理 openSDKLink
     * @param link
     */
    public static void openSDKLink(String link){
        // Post patterns are tried before board patterns. Only if neither yields an id does the
        // link open in a web view.
        Activity activity = Global.getGameActivity();
        try {
            // Patterns come from config as one comma-separated string, so a single pattern cannot
            // contain a comma.
            String[] postRegs = ConfigManager.getIntance().getSettings().getPostUrlReg().split(",");
            String[] boardRegs = ConfigManager.getIntance().getSettings().getBoardUrlReg().split(",");
            long postId = match(postRegs,link);
            if(postId != 0){
                SdkActivityManager.openPostDetailsActivity(activity,postId,false,"direct");
                return;
            }
            long boardId = match(boardRegs,link);
            if(boardId != 0){
                SdkActivityManager.openBoardPostActivity(activity,null, boardId, "direct");
                return;
            }
        }catch (Exception e){
            // A pattern that does not give an id leaves the link to the web view below.
            e.printStackTrace();
        }
        SdkActivityManager.openWebViewActivity(activity,link);
    }

    /**
     * 解析String, 和 正则 的配置在config
     * @param regsArr
     * @param link
     * @return
     */
    private static long match(String[] regsArr,String link){
        // The first pattern that finds a match wins. Its group 1 is parsed as the id, and 0 means
        // no match.
        for (int i = 0; i < regsArr.length; i++){
            Pattern p = Pattern.compile(regsArr[i]);
            Matcher m = p.matcher(link);
            if (m.find()) {
                return Long.parseLong(m.group(1));
            }
        }
        return 0;
    }
}
