/*
 * Fixed build-time switches; being static final, callers read constant values.
 */
package com.ixriza.sdk.common.constants;

public class UniqueConstants {
    public static final boolean isIranVersion = false;
    
    public static final boolean isUseCustomFont = true;
}
