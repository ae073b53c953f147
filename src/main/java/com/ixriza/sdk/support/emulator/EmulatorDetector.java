/*
 * A one-shot builder. with wraps the application context, and the add and set calls record
 * options. detect then starts a new thread that runs the checks in a fixed order and stops at the
 * first one that finds an emulator. Set options before calling detect, because the thread reads
 * them only when it runs. Each detect call starts its own thread, and nothing is cached between
 * calls.
 */
package com.ixriza.sdk.support.emulator;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ixriza.sdk.base.utils.LogUtil;
import com.ixriza.sdk.base.utils.TelephoneUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Tells, off the main thread, whether the app runs on an emulator: by the build's names, the
 * files that emulators have, installed apps whose package starts with a name given, and, when
 * asked, the telephony values that emulators report.
 */
public class EmulatorDetector {
    private static final String TAG = "EmulatorDetector";

    /**
     * The presence of any one of these paths alone marks an emulator and ends checkFiles with
     * true.
     */
    private static final String[] EMULATOR_FILES = {
            "/dev/socket/qemud", "/dev/qemu_pipe", "/system/lib/libc_malloc_debug_qemu.so",
            "/sys/qemu_trace", "/system/bin/qemu-props"};

    private final Context mContext;
    /**
     * Package-name prefixes for checkPackages. The list is empty by default, which skips that
     * check.
     */
    private final List<String> mPackageNames = new ArrayList<>();
    private boolean isCheckTelephony = false;
    private boolean isDebug = false;

    private EmulatorDetector(Context context) {
        mContext = context;
    }

    public static EmulatorDetector with(Context context) {
        // Holding the application context instead of the caller's keeps an activity from being
        // held while the thread runs.
        return new EmulatorDetector(context.getApplicationContext());
    }

    public EmulatorDetector setCheckTelephony(boolean checkTelephony) {
        isCheckTelephony = checkTelephony;
        return this;
    }

    public EmulatorDetector addPackageName(String packageName) {
        mPackageNames.add(packageName);
        return this;
    }

    public EmulatorDetector setDebug(boolean debug) {
        isDebug = debug;
        return this;
    }

    /**
     * The listener hears the result on the checking thread.
     */
    public void detect(final OnEmulatorDetectorListener listener) {
        new Thread() {
            @Override
            public void run() {
                // The checks short-circuit in order: build names, files, packages, then telephony
                // only when it is enabled. A match in checkBuild therefore means no file, package
                // or telephony lookups happen.
                boolean isEmulator = checkBuild() || checkFiles() || checkPackages() || (isCheckTelephony && checkTelephony());
                log("isEmulator=" + isEmulator);
                // With no listener, the result is only logged, and only in debug mode.
                if (listener != null) {
                    listener.onResult(isEmulator);
                }
            }
        }.start();
    }

    private boolean checkBuild() {
        // Any one of these matches is enough; for example, a FINGERPRINT starting with "generic"
        // returns true whatever the other fields hold.
        boolean result = Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || Build.HARDWARE.equals("goldfish")
                || Build.HARDWARE.equals("ranchu")
                || Build.HARDWARE.contains("vbox86")
                || Build.PRODUCT.startsWith("sdk")
                || Build.PRODUCT.contains("google_sdk");
        log("build: " + result);
        return result;
    }

    private boolean checkFiles() {
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                log("file: " + path);
                return true;
            }
        }
        return false;
    }

    private boolean checkPackages() {
        if (mPackageNames.isEmpty()) {
            return false;
        }
        // Lists every installed app; this runs only after the build and file checks have found
        // nothing.
        List<ApplicationInfo> apps = mContext.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo app : apps) {
            for (String name : mPackageNames) {
                // This is a plain prefix match: the prefix "com.example" matches both
                // "com.example.app" and "com.examplegame".
                if (app.packageName.startsWith(name)) {
                    log("package: " + app.packageName);
                    return true;
                }
            }
        }
        return false;
    }

    private boolean checkTelephony() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // True when the operator name is "Android" in any letter case, or when the IMEI is made
        // only of zeros, e.g. "000000000000000".
        boolean result = (tm != null && "Android".equalsIgnoreCase(tm.getNetworkOperatorName()))
                || TelephoneUtil.getIMEI(mContext).matches("0+");
        log("telephony: " + result);
        return result;
    }

    private void log(String message) {
        if (isDebug) {
            LogUtil.v(TAG, message);
        }
    }

    public interface OnEmulatorDetectorListener {
        void onResult(boolean isEmulator);
    }
}
