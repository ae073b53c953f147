/*
 * Answers named calls with app and SDK facts: the init block binds each call name to a handler,
 * and every handler takes the call's argument map and returns an FLTCommonResult. Most handlers
 * read one value from IxriZaCore, IxriZaIdentifier, AccountProvider or the config managers and
 * replace null with a default, usually an empty string. The heavier paths are the asset copy into
 * filesDir, guarded by a canonical-path check; the JSON built from the SDK host list plus a lazily
 * read string resource; and the permission request, which suspends until PermissionManager reports
 * back.
 */
package com.ixriza.sdk.flutter.core.services

import android.content.Context
import com.ixriza.sdk.component.permission.OnPermissionResultListener
import com.ixriza.sdk.component.permission.PermissionManager
import com.ixriza.sdk.component.util.FileIOUtils
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.FLTCommonResultContinuationCallback
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.FlutterManager
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.identifier.IxriZaIdentifier
import org.json.JSONObject
import java.io.File
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FLTSDKAppService(applicationContext: Context, sdkCore: OMTSDKCore) : FLTSDKService(applicationContext, sdkCore) {
    private val tag = "FLTSDKAppService"

    /**
     * Looks up the string resource named ixriza_flutter_config by name in the current activity's
     * package. Being lazy, it is read once on first use by getSdkConfig and stays null for good if
     * there was no activity at that moment.
     */
    private val flutterCfg by lazy { sdkCore.activity?.run { getString(resources.getIdentifier("ixriza_flutter_config", "string", packageName)) } }
    override fun getServiceName() = "AppService"
    init {
        // Each pair binds a call name to the handler method reference it is dispatched to.
        registerFlutterMethodCalls(
            "getAppId" to ::getAppId,
            "getAppKey" to ::getAppKey,
            "getAppBase64Key" to ::getAppBase64Key,
            "getAppChannel" to ::getAppChannel,
            "getSdkVersion" to ::getSdkVersion,
            "getAppVersion" to ::getAppVersion,
            "getDeviceId" to ::getDeviceId,
            "getOriginalId" to ::getOriginalId,
            "getPackageName" to ::getPackageName,
            "getSessionId" to ::getSessionId,
            "getEnvironment" to ::getEnvironment,
            "getSdkConfig" to ::getSdkConfig,
            "getServerConfig" to ::getServerConfig,
            "requestPermission" to ::requestPermission,
            "log" to ::log,
            "isGameReviewing" to ::isGameReviewing,
            "getAndroidAssetFile" to ::getAndroidAssetFile,
            "openFltPage" to ::openFltPage,
            "closeFltPage" to ::closeFltPage,
            )
    }
    private suspend fun closeFltPage(arguments: Map<String, Any>): FLTCommonResult<*> {
        // Hides the page through FlutterManager's visibility setting; openFltPage sets it back to
        // true.
        FlutterManager.setVisibility(false)
        return FLTCommonResult.SUCCESS
    }

    // Copies the asset into the app's files dir (once) and returns the local path, or "" on failure.
    private suspend fun getAndroidAssetFile(arguments: Map<String, Any>): FLTCommonResult<String> {
        return kotlin.runCatching {

            // A missing filePath key becomes an empty string, which resolves to filesDir itself;
            // isInsideDir rejects that, so the call returns an empty path.
            val filePath = if (arguments.containsKey("filePath")) arguments["filePath"] as String? else ""

            LogUtil.d("getAndroidAssetFile:${filePath}")
            val fileOutput = File(applicationContext.filesDir, filePath?.replace("file:///android_asset/", "") ?: "")
            LogUtil.d("getAndroidAssetFile:$fileOutput")
            // Rejects relative paths such as ../shared_prefs/x that would land outside filesDir
            // once canonicalized.
            if (!isInsideDir(applicationContext.filesDir, fileOutput)) {
                FLTCommonResult(0, "")
            } else if (!fileOutput.isFile || !fileOutput.exists() || fileOutput.length() <= 0) {
                // Deleting clears a leftover empty file or empty directory so that createNewFile
                // can succeed.
                fileOutput.delete()
                fileOutput.parentFile?.mkdirs()
                if (fileOutput.createNewFile()) {
                    val assetManager = applicationContext.assets
                    val input = assetManager.open(filePath?.replace("file:///android_asset/", "") ?: "")
                    val result = FileIOUtils.writeFileFromIS(fileOutput, input)
                    if (result) {
                        FLTCommonResult(0, fileOutput.absolutePath)
                    } else {
                        FLTCommonResult(0, "")
                    }
                } else {
                    FLTCommonResult(0, "")
                }
            } else {
                FLTCommonResult(0, fileOutput.absolutePath)
            }
        }.getOrDefault(FLTCommonResult(0, ""))
    }

    /**
     * Compares canonical paths, which resolve .. segments and symlinks. Appending the separator
     * means the base directory itself and siblings such as files2 do not count as inside.
     */
    private fun isInsideDir(baseDir: File, file: File): Boolean {
        val base = baseDir.canonicalFile
        val target = file.canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

    private suspend fun getAppBase64Key(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGameAppKeyBase64() ?: "")
    }

    private suspend fun getAppChannel(arguments: Map<String, Any>): FLTCommonResult<String> {
        // Unlike the other getters, a null channel falls back to google rather than an empty
        // string.
        return FLTCommonResult.stringData(IxriZaCore.getGameChannel() ?: "google")
    }

    private suspend fun getAppId(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGameAppId() ?: "")
    }
    private suspend fun getAppKey(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGameAppKey() ?: "")
    }

    private suspend fun getAppVersion(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getAppVersion() ?: "")
    }

    private suspend fun getDeviceId(arguments: Map<String, Any>): FLTCommonResult<String> {
        // getOriginalId reads sdId from the same identifier instance built for the current
        // activity.
        return FLTCommonResult.stringData(IxriZaIdentifier.getInstance(sdkCore.activity).deviceId ?: "")
    }

    private suspend fun getEnvironment(arguments: Map<String, Any>): FLTCommonResult<Int> {
        // Maps the HTTP environment to an integer: DEBUG gives 10, BETA gives 20, and any other
        // value, null included, gives 30.
        val env = when (IxriZaCore.getHttpEnvironment()) {
            OneMTSDKHttpEnvironment.DEBUG -> 10
            OneMTSDKHttpEnvironment.BETA -> 20
            else -> 30
        }
        return FLTCommonResult(0, env)
    }
    private suspend fun getGameVersion(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGameVersion() ?: "")
    }

    private suspend fun getOriginalId(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaIdentifier.getInstance(sdkCore.activity).sdId ?: "")
    }

    private suspend fun getPackageName(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(sdkCore.activity?.packageName ?: "")
    }

    private suspend fun getSdkConfig(arguments: Map<String, Any>): FLTCommonResult<String> {
        val sdkConfig = SDKConfigManager.getSDKConfig()
        val hosts = JSONObject()
        // Each host becomes an entry keyed by its name; if two hosts share a name, the later one
        // replaces the earlier.
        sdkConfig.urlHosts.forEach { hostConfig ->
            val host = JSONObject().apply {
                put("name", hostConfig.name)
                put("url", hostConfig.url)
                put("betaUrl", hostConfig.betaUrl)
                put("debugUrl", hostConfig.debugUrl)
                put("retryUrl", hostConfig.retryUrl)
            }
            hosts.put(hostConfig.name, host)
        }
        // Result shape: {hosts: {name: {name, url, betaUrl, debugUrl, retryUrl}}, flutterCfg:
        // string}, with flutterCfg empty when the resource could not be read.
        val result = JSONObject().apply {
            put("hosts", hosts)
            put("flutterCfg", flutterCfg ?: "")
        }.toString()
        return FLTCommonResult.stringData(result)
    }

    private suspend fun getSdkVersion(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getSdkVersion() ?: "")
    }

    private suspend fun getServerConfig(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(GsonUtil.toJsonStr(ServerConfigManager.getInstance().serverConfig))
    }

    private suspend fun getSessionId(arguments: Map<String, Any>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(AccountProvider.getSessionId() ?: "")
    }

    private suspend fun isGameReviewing(arguments: Map<String, Any>): FLTCommonResult<Boolean> = FLTCommonResult(0, IxriZaCore.isGameReviewing())


    private suspend fun log(arguments: Map<String, Any>): FLTCommonResult<*> {
        return kotlin.runCatching {
            // A missing or wrongly typed argument throws here, and runCatching turns that into
            // FAILURE.
            val level = arguments["level"] as Int
            val tag = arguments["tag"] as String
            val message = arguments["message"] as String
            val msg = "$tag: $message"
            // Levels 0 to 3 pick verbose, debug, info and warn; every other level, negatives
            // included, logs as error. All go under the tag flt with the caller's tag folded into
            // the message, e.g. level 2, tag net, message ok logs "net: ok" at info.
            when (level) {
                0 -> LogUtil.v("flt", msg)
                1 -> LogUtil.d("flt", msg)
                2 -> LogUtil.i("flt", msg)
                3 -> LogUtil.w("flt", msg)
                else -> LogUtil.e("flt", msg)
            }
            FLTCommonResult.SUCCESS
        }.getOrDefault(FLTCommonResult.FAILURE)
    }

    private suspend fun openFltPage(arguments: Map<String, Any>): FLTCommonResult<*> {
        FlutterManager.setVisibility(true)
        return FLTCommonResult.SUCCESS
    }

    private suspend fun requestPermission(arguments: Map<String, Any>): FLTCommonResult<Boolean> = kotlin.runCatching {
        val permissions = arguments["permissions"] as List<String>
        // Suspends until the permission manager calls back: granted resumes with true, and any
        // denial resumes with false.
        suspendCancellableCoroutine<FLTCommonResult<Boolean>> { continuation ->
            PermissionManager.getInstance(applicationContext).request(
                permissions.toTypedArray(),
                object : OnPermissionResultListener {
                    override fun onDenied(deniedPermission: MutableList<String>?) = FLTCommonResultContinuationCallback(continuation).onSuccess(false)
                    override fun onGranted() = FLTCommonResultContinuationCallback(continuation).onSuccess(true)
                }
            )
        }
    }.getOrElse { FLTCommonResult(-1) }
}
