package com.ixriza.sdk.component.util;

import java.util.ArrayList;
import java.util.List;

public class DebugUtils {

    /**
     * Where the current thread stands: the frame in the caller's class and the frames that led to
     * it, at most depth frames, one a line.
     */
    public static String stackTrace(Object caller, int depth) {
        StackTraceElement[] frames = Thread.currentThread().getStackTrace();
        String callerClass = caller.getClass().getName();
        int start = 0;
        while (start < frames.length && !frames[start].getClassName().equals(callerClass)) {
            start++;
        }
        List<String> lines = new ArrayList<>();
        for (int i = start; i < frames.length && lines.size() < depth; i++) {
            lines.add(frames[i].toString());
        }
        return String.join("\n", lines);
    }
}
