/*
 * Posts the peer's id as a one-element user_ids JSON list to the chat status endpoint, parses the
 * reply as CommonResult<MediaStatusBean>, and switches to the main dispatcher only to clear the
 * view model.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.Session
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.call.bean.MediaStatusBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Asks for the call status of the single chat's peer; with no call going on the chat's call
 * info is cleared.
 */
internal suspend fun mediaInfoByIdTask(session: Session, viewModel: SingleChatViewModel) {
    val peer = SessionUtils.getSingleUerId(session.chat_id) ?: return
    val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost(
        "/api/v2/chat/status", "", GsonTools.toJson(mapOf("user_ids" to listOf(peer))).toByteArray(Charsets.UTF_8)
    )
    // Any nonzero transport code leaves the view model unchanged.
    if (result.code != 0) return
    // Unparseable data yields null, so the check below fails quietly instead of throwing.
    val status: CommonResult<MediaStatusBean>? = try {
        JSONUtil.toBean(result.data, object : TypeToken<CommonResult<MediaStatusBean>>() {}.type)
    } catch (e: Exception) {
        null
    }
    // Code 1 with a null or empty media_call list is the only case that clears state.
    if (status?.code == 1 && status.data?.media_call.isNullOrEmpty()) {
        withContext(Dispatchers.Main) {
            viewModel.mediaInfoBean = null
            viewModel.membersMediaList.clear()
        }
    }
}
