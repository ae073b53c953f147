/*
 * Forwards host activity lifecycle and result callbacks to FlutterActivityProxy behind a single
 * enabled flag that initFlutterEngine sets. Every forwarder checks the flag and catches any
 * Exception from the proxy, so a failure inside the Flutter layer does not reach the host
 * activity; such exceptions are dropped without logging.
 */
package com.ixriza.sdk.entry

import android.content.Intent
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.flutter.core.FlutterActivityProxy
import java.util.LinkedHashMap

object IxriZaFlutter {

    @JvmStatic
    fun initFlutterEngine(enable: Boolean) {
        // The flag is stored before the engine is created, so passing false also silences every
        // later forwarder, although nothing is torn down here.
        enabled = enable
        if (enabled) {
            try {
                FlutterActivityProxy.onCreate()
            } catch (e: Exception) {
            }
        }
        // The log runs whether creation happened, was skipped or threw, and records the requested
        // value under the enable key.
        IxriZaLogger.logInfo("common", "initFlutterEngine", mapOf("enable" to enable), LinkedHashMap())
    }

    /**
     * Starts true, so lifecycle calls are forwarded even if initFlutterEngine is never called.
     */
    private var enabled = true

    @JvmStatic
    fun onTrimMemory(level: Int) {
        try {
            if (enabled) {
                FlutterActivityProxy.onTrimMemory(level)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onPostResume() {
        try {
            if (enabled) {
                FlutterActivityProxy.onPostResume()
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onDestroy() {
        try {
            if (enabled) {
                FlutterActivityProxy.onDestroy()
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            if (enabled) {
                FlutterActivityProxy.onActivityResult(requestCode, resultCode, data)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onNewIntent(intent: Intent) {
        try {
            if (enabled) {
                FlutterActivityProxy.onNewIntent(intent)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        try {
            if (enabled) {
                FlutterActivityProxy.onRequestPermissionsResult(requestCode, permissions, grantResults)
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onUserLeaveHint() {
        try {
            if (enabled) {
                FlutterActivityProxy.onUserLeaveHint()
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun onBackPressed() {
        try {
            if (enabled) {
                FlutterActivityProxy.onBackPressed()
            }
        } catch (e: Exception) {
        }
    }
}
