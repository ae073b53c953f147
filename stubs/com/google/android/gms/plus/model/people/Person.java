/*
 * Stand-in for Google+ Person in Google Play services (a sign-in service can't be had here).
 */
package com.google.android.gms.plus.model.people;

public interface Person {

    String getId();
}
