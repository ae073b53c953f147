/*
 * Defines the string error code used for an illegal argument.
 */
package com.ixriza.sdk.flutter.core.constants

object PlatformErrorCodes {
    val errIllegalArg = "illegalArgument"
}
