/*
 * Exception carrying a method channel error's code, message and details.
 */
package com.ixriza.sdk.flutter.core

internal class MethodChannelError constructor(private val errorCode: String?, private val errorMessage: String?, private val errorDetails: Any?) :
    Exception()
