/*
 * Permission name constants for this app package: its C2D_MESSAGE and RECEIVE_ADM_MESSAGE
 * permission strings.
 */
package com.normelor.riseofthekings;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.normelor.riseofthekings.permission.C2D_MESSAGE";
    public static final String RECEIVE_ADM_MESSAGE="com.normelor.riseofthekings.permission.RECEIVE_ADM_MESSAGE";
  }
}
