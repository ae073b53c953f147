/*
 * Plain mutable model of a saved account. It has a text form of the next-login flag for storage
 * and a check of how long ago the last login was.
 */
package com.ixriza.sdk.gamco.account.base;

/**
 * The fields of an account row in the account table. Usertype "02" is a normal (registered)
 * account.
 */
public class AccountDBModel implements Cloneable {

    /**
     * A saved session stops logging in by itself once its last login is older than this.
     */
    private static final long SESSION_VALID_MILLIS = 30L * 24 * 60 * 60 * 1000;

    protected String userid;
    protected String name;
    protected String sessionid;
    protected long lastlogintime;
    protected String usertype;
    protected boolean iscanloginnext;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSessionid() {
        return sessionid;
    }

    public void setSessionid(String sessionid) {
        this.sessionid = sessionid;
    }

    public long getLastlogintime() {
        return lastlogintime;
    }

    public void setLastlogintime(long lastlogintime) {
        this.lastlogintime = lastlogintime;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public boolean getIscanloginnext() {
        return iscanloginnext;
    }

    public void setIscanloginnext(boolean iscanloginnext) {
        this.iscanloginnext = iscanloginnext;
    }

    /**
     * The database keeps the flag as text.
     */
    public String getStringIscanloginnext() {
        return String.valueOf(iscanloginnext);
    }

    /**
     * parseBoolean gives true only for the text true, in any case; null or any other text reads as
     * false.
     */
    public void setStringIscanloginnext(String iscanloginnext) {
        this.iscanloginnext = Boolean.parseBoolean(iscanloginnext);
    }

    public boolean checkTimeIsOverdue() {
        // Thirty days is 2,592,000,000 ms, which is above int's maximum, so the constant starts
        // with 30L. The check is strictly greater: a login exactly 30 days ago is not overdue, and
        // one 31 days ago is. A lastlogintime left at 0 is always overdue.
        return System.currentTimeMillis() - lastlogintime > SESSION_VALID_MILLIS;
    }

    @Override
    public String toString() {
        // The session id is left out of this text.
        return "userid=" + userid + ", name=" + name + ", usertype=" + usertype + ", lastlogintime=" + lastlogintime;
    }
}
