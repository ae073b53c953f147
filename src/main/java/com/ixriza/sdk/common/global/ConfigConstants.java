/*
 * A compile-time constant: readers get its value inlined when compiled.
 */
package com.ixriza.sdk.common.global;

public class ConfigConstants {

    /**
     * The build mode: 1 development, 2 test, 3 release. Release builds hide the SDK's build line.
     */
    public static final int MODE = 3;
}
