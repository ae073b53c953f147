/*
 * Fetches and updates the user's personal info over HTTP, and stores each successful response's
 * raw JSON in a shared-preferences file keyed by the user id parsed from that JSON. Both methods
 * wrap the service call in a lambda and pass it, with a UserHttpResultSubscriber, to
 * IxriZaHttp.execute for the given activity. The preferences helper is created on first use, so
 * IxriZaCore's application context must be ready by the first successful response.
 */
package com.ixriza.sdk.user.base

import android.app.Activity
import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.util.SharedPrefUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkRequestBodyFactory
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory
import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo

object PersonalInfoApiManager {

    private val SP_NAME = StringFog.decrypt("")
    private val sharedPrefUtil: SharedPrefUtil by lazy { SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME) }

    fun asyncPersonalInfo(
        activity: Activity,
        args: Map<String, Any?>,
        callback: (Boolean, String?) -> Unit
    ) {
        // The request is wrapped in a lambda rather than built here, so the request body is
        // created only when IxriZaHttp.execute invokes it.
        val observable = { UserBaseApiServiceFactory.getUserBaseApiService().getPersonalInfo(SdkRequestBodyFactory.createRequestBodyForUC(args)) }
        val subscriber = object : UserHttpResultSubscriber() {

            override fun onFailed(e: Throwable?) {
                // The base failure handling runs before the caller is told, and the caller gets no
                // error here, only false.
                super.onFailed(e)
                callback(false, null)
            }

            override fun onSuccess(data: String?) {
                val personalInfo = GsonUtil.fromJsonStr(data, IxriZaPersonalInfo::class.java)
                // The unparsed response string is stored, so a later read gets the exact server
                // JSON under that user id; a second fetch for the same user overwrites it.
                sharedPrefUtil.putString(personalInfo.userid, data)
                callback(true, data)
            }
        }
        IxriZaHttp.execute(activity, observable, subscriber)
    }

    fun setPersonalInfo(
        activity: Activity,
        args: Map<String, Any?>,
        callback: (Boolean, IxriZaPersonalInfo?, Throwable?) -> Unit
    ) {
        val observable =
            { UserBaseApiServiceFactory.getUserBaseApiService().setPersonalInfo(SdkRequestBodyFactory.createRequestBodyForUC(args)) }
        IxriZaHttp.execute(activity, observable, object : UserHttpResultSubscriber() {

            override fun onFailed(e: Throwable?) {
                super.onFailed(e)
                callback(false, null, e)
            }

            override fun onSuccess(data: String?) {
                val personalInfo = GsonUtil.fromJsonStr(data, IxriZaPersonalInfo::class.java)
                sharedPrefUtil.putString(personalInfo.userid, data)
                // Unlike asyncPersonalInfo, this callback gets the parsed object, and failures
                // pass the Throwable on.
                callback(true, personalInfo, null)
            }
        })
    }

}
