/*
 * Requests a user's card by uid and, only when the outer response code is 0 and the parsed
 * payload's own code is 1, stores the card on the view model from the main thread. A parse error
 * is logged and treated like a failed request, so every failure path leaves the model untouched.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchUserCard(userId: String, model: SingleChatViewModel) {
    val account = AccountHelper.getInstance(HaloUtils.getUserId())
    val params = mapOf("uid" to userId)
    val res = account.connectionsManager.haloGet("/api/v1/user/card", params)
    if (res.code == 0) {
        val parsed: Any? = try {
            val type = UserCardResponseType().type
            JSONUtil.toBean(res.data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }
        val data = parsed as CommonResult<*>?
        // The payload inside the response reports success with code 1
        if (data != null && data.code == 1) {
            withContext(Dispatchers.Main) {
                updateUserCard(model, data)
            }
        }
    }
}

// The card's user fills the chat's userInfoBean, which the stranger card shows.
private fun updateUserCard(model: SingleChatViewModel, data: CommonResult<*>) {
    // A payload that is missing or not a UserInfoBean sets the field to null instead of throwing.
    model.userInfoBean = data.data as? UserInfoBean
}
