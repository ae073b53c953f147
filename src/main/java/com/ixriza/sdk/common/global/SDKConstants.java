/*
 * Compile-time string constants; readers get the values inlined when compiled.
 */
package com.ixriza.sdk.common.global;

public class SDKConstants {

    public static final String SDK_VERSION = "5.13.1";

    public static final String PUBLISH_DATE = "20201215";
}
