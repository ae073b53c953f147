/*
 * Converts JSON text into plain Kotlin maps and lists, and compares the SDK version reported by
 * IxriZaCore against a dotted target version.
 */
package com.ixriza.sdk.flutter.core

import android.util.Log

import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore

import org.json.JSONArray
import org.json.JSONObject

object Utils {
    /**
     * Recursively replaces nested JSONArray and JSONObject values, so the result holds only maps,
     * lists and org.json leaf values; a JSON null stays as the JSONObject.NULL sentinel.
     */
    private fun jsonArrayToList(array: JSONArray): List<Any?> {
        val list = mutableListOf<Any?>()
        for (i in 0 until array.length()) {
            var elem = array[i]
            if (elem is JSONArray) {
                elem = jsonArrayToList(elem)
            } else if (elem is JSONObject) {
                elem = jsonObjectToMap(elem)
            }
            list.add(elem)
        }
        return list
    }

    private fun jsonObjectToMap(jsonObject: JSONObject): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in jsonObject.keys()) {
            var value = jsonObject[key]
            if (value is JSONArray) {
                value = jsonArrayToList(value)
            } else if (value is JSONObject) {
                value = jsonObjectToMap(value)
            }
            map[key] = value
        }
        return map
    }

    fun jsonStringToMap(json: String?): Map<String, Any?> {
        // A null argument fails the !! and malformed JSON fails the constructor; both end in
        // getOrElse and yield an empty map.
        return kotlin.runCatching {
            val jsonObject = JSONObject(json!!)
            jsonObjectToMap(jsonObject)
        }.getOrElse { emptyMap() }
    }

    fun sdkVersionBefore(target: String): Boolean {
        val version = IxriZaCore.getSdkVersion()
        if (version == target) return false
        try {
            val intSdkVers = version.split(".").map {
                it.toInt()
            }

            val intTargetSdkVers = target.split(".").map {
                it.toInt()
            }

            // Compares major, then minor, then patch: for example, 1.2.3 against 1.3.0 ties on
            // major and returns true on minor. Fewer than three parts or a non-numeric part
            // throws, is logged, and gives false; parts after the third are ignored.
            if (intSdkVers[0] < intTargetSdkVers[0]) {
                return true
            } else if (intSdkVers[0] > intTargetSdkVers[0]) {
                return false
            } else {
                if (intSdkVers[1] < intTargetSdkVers[1]) {
                    return true
                } else if (intSdkVers[1] > intTargetSdkVers[1]) {
                    return false
                } else {
                    if (intSdkVers[2] < intTargetSdkVers[2]) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        return false
    }
}
