/*
 * Stand-in for Google Play services' PendingResult (Play services can't be had here). The result is
 * known at once, so await() returns it without waiting.
 */
package com.google.android.gms.common.api;

public class PendingResult<R extends Result> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }
}
