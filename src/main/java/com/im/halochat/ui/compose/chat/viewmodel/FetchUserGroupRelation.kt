/*
 * Loads the groups linked to the given user and replaces the view model's session list with them
 * on the main thread. Only an outer code of 0 together with a payload code of 1 changes the list.
 * Parse errors are logged and dropped, which leaves the old list in place.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.compose.bean.CommonGroup
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchUserGroupRelation(userId: String, model: SingleChatViewModel) {
    val account = AccountHelper.getInstance(HaloUtils.getUserId())
    val params = mapOf("uid" to userId)
    val res = account.connectionsManager.haloGet("/api/v1/group/user/relation", params)
    if (res.code == 0) {
        val parsed: Any? = try {
            val type = GroupRelationResponseType().type
            JSONUtil.toBean(res.data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }
        @Suppress("UNCHECKED_CAST")
        val data = parsed as CommonResult<CommonGroup>?
        // The payload inside the response reports success with code 1
        if (data != null && data.code == 1) {
            withContext(Dispatchers.Main) {
                model._session_list.apply {
                    // Clearing before adding replaces the old entries, so a success with no groups
                    // leaves the list empty.
                    clear()
                    addAll(data.data?.groups ?: listOf())
                }
            }
        }
    }
}
