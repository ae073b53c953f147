/*
 * Holds one process-wide status that tells whether normal SDK initialisation has happened in this
 * process.
 */
package com.ixriza.sdk.base.app;

/**
 * APP 状态管理类
 * 本 SDK 只需要区分 APP 是否被强制杀死过
 */
public class AppStatusManager {

    private static final String TAG = AppStatusManager.class.getName();

    public static final int STATUS_FORCE_KILLED = -1;
    public static final int STATUS_NORMAL = 9999;

    /**
     * Starts as force-killed and stays that way until setAppStatus(STATUS_NORMAL) is called, as
     * IxriZaBase.initBase does. So needProtectApp is true for a process that was never
     * initialised.
     */
    private int  mAppStatus = STATUS_FORCE_KILLED;

    private AppStatusManager() {

    }

    private static class SingletonHolder {
        private static AppStatusManager instance = new AppStatusManager();
    }

    public static AppStatusManager getInstance() {
        return SingletonHolder.instance;
    }

    public int getAppStatus() {
        return mAppStatus;
    }

    public void setAppStatus(int mAppStatus) {
        this.mAppStatus = mAppStatus;
    }

    /**
     * APP 是否需要数据保护
     * @return true 时 APP 处于被强制杀死后的状态
     */
    public boolean needProtectApp() {
        return mAppStatus == STATUS_FORCE_KILLED;
    }
}
