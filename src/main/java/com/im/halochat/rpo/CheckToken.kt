/*
 * Verifies a wallet login token with the server, sending device, user, signature and Google sub id
 * fields with fixed login and account types.
 */
package com.im.halochat.rpo

import com.im.halochat.api.ApiService
import com.im.halochat.base.BaseResponseData
import com.im.halochat.net.ApiProxy
import com.im.halochat.ui.login.bean.LoginInfoBean

suspend fun checkToken(
    token: String,
    device_id: String,
    device_type: Int,
    uid: String,
    sig: String,
    subId: String,
    trace_id: String?,
): BaseResponseData<LoginInfoBean> {
    val map = HashMap<String, Any>()
    map["token"] = token
    map["device_id"] = device_id
    map["device_type"] = device_type
    map["uid"] = uid
    map["login_type"] = "wallet"
    map["sig"] = sig
    map["account_type"] = "google"
    map["sub_id"] = subId

    // The trace_id key is left out entirely when it is null or empty, never sent blank.
    if (!trace_id.isNullOrEmpty()) {
        map["trace_id"] = trace_id
    }
    val api = ApiProxy.instance.createApi(ApiService::class.java)
    return api.checkToken(map)
}
