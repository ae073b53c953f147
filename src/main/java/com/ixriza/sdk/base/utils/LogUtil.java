/*
 * Thin wrappers over android.util.Log, one per level, plus a de-duplicated list of files to attach
 * to an uploaded log.
 */
package com.ixriza.sdk.base.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * SDK log output, one tag a caller; the files added with addUploadLogFiles are the extra files that
 * go with an uploaded log.
 */
public class LogUtil {

    /**
     * Static and shared by every caller; the add method skips null and any file already in the
     * list by File.equals, which compares paths.
     */
    private static final List<File> uploadLogFiles = new ArrayList<File>();

    public static void v(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void addUploadLogFiles(File file) {
        if (file != null && !uploadLogFiles.contains(file)) {
            uploadLogFiles.add(file);
        }
    }
}
