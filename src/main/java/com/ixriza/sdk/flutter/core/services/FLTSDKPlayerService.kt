/*
 * Bridges the game player's and account's details to Flutter. The init block maps method-channel
 * names to suspend getters that read IxriZaCore and AccountProvider and wrap the values as
 * FLTCommonResult string data. Events go the other way through notifyEvent: EventBus handlers
 * forward language changes, game-online and user-login events. Player updates take one of two
 * routes, chosen by the SDK version check made once in init: the CompatibilityWith5131
 * subscription, or calls to updateGamePlayer. isBefore5131 is the shared state that keeps just one
 * of those routes active.
 */
package com.ixriza.sdk.flutter.core.services

import android.content.Context

import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.base.IxriZaLanguage
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.flutter.core.CompatibilityWith5131
import com.ixriza.sdk.flutter.core.FLTCommonResult
import com.ixriza.sdk.flutter.core.FLTSDKService
import com.ixriza.sdk.flutter.core.OMTSDKCore
import com.ixriza.sdk.flutter.core.Utils
import com.ixriza.sdk.launch.base.GamePlayerUpdateEvent
import com.ixriza.sdk.launch.base.GameOnlineEvent
import com.ixriza.sdk.launch.base.GameLanguageEvent
import com.ixriza.sdk.launch.base.UserLoginEvent

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class FLTSDKPlayerService(applicationContext: Context, sdkCore: OMTSDKCore) :
    FLTSDKService(applicationContext, sdkCore) {

    private val tag = "FLTSDKPlayerService"

    private val serviceName = "PlayerService"

    /**
     * Stays false until init runs the version check, so newer-SDK behaviour is the default.
     */
    private var isBefore5131 = false

    init {
        // The keys are the names Flutter calls. "getPlayerExtension" is routed to getExtension, so
        // the channel name and the Kotlin name differ here.
        registerFlutterMethodCalls(
            "getPlayerInfo" to ::getPlayerInfo,
            "getGuid" to ::getGuid,
            "getName" to ::getName,
            "getServerId" to ::getServerId,
            "getVipLevel" to ::getVipLevel,
            "getPlayerExtension" to ::getExtension,
            "getLanguage" to ::getLanguage,
            "getUserId" to ::getUserId,
            "getSessionId" to ::getSessionId,
            "getUserInfo" to ::getUserInfo
        )
        // Registration is what lets the three @Subscribe handlers below receive posted events.
        EventBus.getDefault().register(this)
        isBefore5131 = Utils.sdkVersionBefore("5.13.1")
        // Newer SDKs report player updates through CompatibilityWith5131; older ones go through updateGamePlayer
        if (!isBefore5131) {
            // Event fields supply guid, name, extension and serverId. vipLevel, language and the
            // account ids are read at delivery time, so they reflect current state rather than the
            // event itself.
            CompatibilityWith5131.subscribe { updateEvent: GamePlayerUpdateEvent ->
                return@subscribe notifyEvent(
                    "updateGamePlayer", hashMapOf(
                        "guid" to updateEvent.playerId,
                        "name" to updateEvent.playerName,
                        "extension" to updateEvent.extension,
                        "vipLevel" to IxriZaCore.getGamePlayerVipLevel(),
                        "serverId" to updateEvent.serverId,
                        "language" to IxriZaCore.getGameLanguageStr(),
                        "userId" to AccountProvider.getUserId(),
                        "sessionId" to AccountProvider.getSessionId()
                    )
                )
            }
        }
    }

    override fun getServiceName() = serviceName

    /**
     * Builds one JSON string holding six player fields; args is ignored. Unlike the single-value
     * getters, nulls are not replaced by "". org.json's put with a null value drops the key, so
     * Flutter may receive fewer than six keys.
     */
    suspend fun getPlayerInfo(args: Map<String, *>): FLTCommonResult<String> {
        val playerInfo = JSONObject()
        playerInfo.put("guid", IxriZaCore.getGamePlayerId())
        playerInfo.put("name", IxriZaCore.getGamePlayerName())
        playerInfo.put("serverId", IxriZaCore.getGameServerId())
        playerInfo.put("vipLevel", IxriZaCore.getGamePlayerVipLevel())
        playerInfo.put("extension", IxriZaCore.getGamePlayerExtension())
        playerInfo.put("language", IxriZaCore.getGameLanguageStr())
        return FLTCommonResult.stringData(playerInfo.toString())
    }

    suspend fun getGuid(args: Map<String, *>): FLTCommonResult<String> {
        // Falls back to "" so Flutter gets an empty string rather than null when no player id is
        // set; the getters below use the same fallback.
        return FLTCommonResult.stringData(IxriZaCore.getGamePlayerId() ?: "")
    }

    suspend fun getName(args: Map<String, *>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGamePlayerName() ?: "")
    }

    suspend fun getServerId(args: Map<String, *>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGameServerId() ?: "")
    }

    suspend fun getVipLevel(args: Map<String, *>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGamePlayerVipLevel() ?: "")
    }

    suspend fun getExtension(args: Map<String, *>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGamePlayerExtension() ?: "")
    }

    suspend fun getLanguage(args: Map<String, *>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(IxriZaCore.getGameLanguageStr() ?: "")
    }

    private fun setAppLanguage() {
        notifyEvent("setAppLanguage", mapOf("lang" to IxriZaCore.getGameLanguageStr()))
    }

    suspend fun getUserId(args: Map<String, *>): FLTCommonResult<String> {
        // The AccountProvider value is passed through with no empty-string fallback, as in the two
        // getters that follow.
        return FLTCommonResult.stringData(AccountProvider.getUserId())
    }

    suspend fun getSessionId(args: Map<String, *>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(AccountProvider.getSessionId())
    }

    suspend fun getUserInfo(args: Map<String, *>): FLTCommonResult<String> {
        return FLTCommonResult.stringData(AccountProvider.getAccountInfo())
    }

    /**
     * ThreadMode.MAIN makes EventBus deliver this on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLanguageChanged(event: GameLanguageEvent) {
        // Converts the numeric language index to its code and sends it under "lang", using the
        // same event name and key as setAppLanguage.
        notifyEvent("setAppLanguage", mapOf("lang" to IxriZaLanguage.getLanguageByIndex(event.languageIndex).lang))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun gameOnline(event: GameOnlineEvent) {
        // Player fields come from the event, but extension and language are read from IxriZaCore
        // when the event arrives.
        notifyEvent(
            "gameOnline", hashMapOf(
                "guid" to event.playerId,
                "name" to event.playerName,
                "extension" to IxriZaCore.getGamePlayerExtension(),
                "vipLevel" to event.vipLevel,
                "serverId" to event.serverId,
                "language" to IxriZaCore.getGameLanguageStr(),
                "userId" to AccountProvider.getUserId(),
                "sessionId" to AccountProvider.getSessionId()
            )
        )
    }

    fun updateGamePlayer(
        playerName: String?,
        playerId: String?,
        serverId: String?,
        playerVipLevel: String?,
        extension: String?
    ) {
        // On 5.13.1 or newer this returns without notifying, because the CompatibilityWith5131
        // subscription already sends updateGamePlayer; Flutter would otherwise get the update
        // twice.
        if (!isBefore5131) {
            return
        }
        notifyEvent(
            "updateGamePlayer", hashMapOf(
                "guid" to playerId,
                "name" to playerName,
                "extension" to extension,
                "vipLevel" to playerVipLevel,
                "serverId" to serverId,
                "language" to IxriZaCore.getGameLanguageStr(),
                "userId" to AccountProvider.getUserId(),
                "sessionId" to AccountProvider.getSessionId()
            )
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun userLogin(event: UserLoginEvent) {
        // Sends only the login identifiers carried by the event, with no player fields.
        notifyEvent(
            "userLogin", hashMapOf(
                "userId" to event.userId,
                "sessionId" to event.sessionId
            )
        )
    }
}
