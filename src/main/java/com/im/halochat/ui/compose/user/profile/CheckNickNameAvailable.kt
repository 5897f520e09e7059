/*
 * Asks the server whether a username is free and reports the result through two Compose states.
 * The name is sent as JSON under the key username. A parsed result code of 1 marks it Available.
 * Any other code marks it UnAvailable and copies the server message into errorDes. A non-zero
 * request code also marks it UnAvailable.
 */
package com.im.halochat.ui.compose.user.profile

import android.util.Log

import androidx.compose.runtime.MutableState

import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.im.CheckResult
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils

internal suspend fun checkNickNameAvailable(
    res: String,
    nickNameState: MutableState<NickNameState>,
    errorDes: MutableState<String>
): Unit {
    val json = GsonTools.toJson(mapOf("username" to res))
    // Set before the suspending post, so observers see Checking for the whole request.
    nickNameState.value = NickNameState.Checking
    val accountHelper = AccountHelper.getInstance(HaloUtils.getUserId())
    // Remaining request options keep their defaults
    val reqResult = accountHelper.connectionsManager.haloPost(
        "/api/v1/user/username/check",
        body = json.toByteArray()
    )
    if (reqResult.code == 0) {
        // A body that cannot be parsed is logged and leaves the state untouched
        val fromJson: CheckResult? = try {
            GsonBuilder().create().fromJson<CheckResult>(reqResult.data, object : TypeToken<CheckResult>() {}.type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        if (fromJson == null) return
        if (fromJson.code == 1) {
            nickNameState.value = NickNameState.Available
        } else {
            nickNameState.value = NickNameState.UnAvailable
            errorDes.value = fromJson.message
        }
    } else {
        // errorDes keeps whatever text it held before.
        nickNameState.value = NickNameState.UnAvailable
    }
}
