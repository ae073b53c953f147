/*
 * A read-only view of a reply: it has only getters, and isOk tests the return code.
 */
package com.ixriza.sdk.common.http;

/**
 * The server's envelope: a return code, its message, and the URL-encoded JSON of the answer.
 */
public class ApiResponse {

    public static final String CODE_SUCCESS = "SUCCESS";

    private String rtncode;
    private String rtnmsg;
    private Object rspdata;

    public boolean isOk() {
        // Calling equals on the constant makes a missing rtncode give false instead of throwing.
        return CODE_SUCCESS.equals(rtncode);
    }

    public String getRtncode() {
        return rtncode;
    }

    public String getRtnmsg() {
        return rtnmsg;
    }

    public Object getRspdata() {
        return rspdata;
    }
}
