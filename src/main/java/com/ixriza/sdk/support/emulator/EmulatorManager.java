/*
 * Runs an emulator check and hands the caller a digest instead of a raw boolean. EmulatorDetector
 * is set to check telephony data and to look for one extra package name. Its result is moved onto
 * the main thread by a Handler. There a positive result is also reported as a device flag, and the
 * callback receives the MD5 of the result text joined with the app key.
 */
package com.ixriza.sdk.support.emulator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.base.manager.GlobalManager;
import com.ixriza.sdk.common.utils.MD5Util;
import com.ixriza.sdk.support.analysis.ReportManager;

/**
 * @Description Emulator Manager
 */
public class EmulatorManager {
    private Handler mHandler;

    public EmulatorManager() {
        // Bound to the main looper, so the reporting and the callback run on the main thread
        // whichever thread the detector answers on.
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void check(Context context, final EmulatorCheckCallback callback){
        EmulatorDetector.with(context)
                .setCheckTelephony(true)
                .addPackageName("com.bluestacks")
                .setDebug(true)
                .detect(new EmulatorDetector.OnEmulatorDetectorListener() {
                    @Override
                    public void onResult(final boolean isEmulator) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (isEmulator) {
                                    ReportManager.getInstance().reportDeviceFlag();
                                }
                                // The text is "true" or "false" followed by the app key, so the
                                // two outcomes give different digests that only a holder of the
                                // app key can recompute.
                                String checkResult = isEmulator + GlobalManager.getInstance().getAppKey();
                                // The device flag is still reported when no callback was given.
                                if (callback != null) {
                                    callback.checkResult(MD5Util.ONEMD5(checkResult));
                                }
                            }
                        });
                    }
                });
    }
}
