/*
 * Uploads an image as the group avatar, sets it on the server, and mirrors it into the view
 * model's session and group data. The upload and setGroupInfo calls run on the caller's
 * dispatcher, while state changes, the event and callbacks switch to Main. Every branch ends in
 * succeed or fail.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import android.net.Uri
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.HttpUtils
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun GroupChatViewModel.uploadAndUpdateAvatar(uri: Uri, succeed: () -> Unit, fail: () -> Unit) {
    val avatars = HttpUtils.upLoadImages(listOf(uri), "avatar")
    // An empty upload result becomes an empty string, which the blank check sends to the failure
    // path.
    val avatar = avatars.firstOrNull() ?: ""
    // The loading indicator is dismissed before branching, so no branch dismisses it again.
    LoadingUtils.getInstance().dismissLoading()
    if (avatar.isNotBlank()) {
        // The current session name is sent back unchanged with the new avatar; a null session
        // sends an empty name.
        val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.setGroupInfo(chat_id, sessionBean?.name ?: "", avatar)
        // Success also needs a non-null sessionBean; otherwise the failure path runs even when the
        // server returned code 0.
        if (result.code == 0 && sessionBean != null) {
            withContext(Dispatchers.Main) {
                sessionBean = sessionBean?.copy(avatar = avatar)
                groupData = groupData?.copy(avatar = avatar)
                // The event carries the already-updated groupData, so it is posted after the local
                // copies change.
                AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.postGroupEvent(
                    GroupInfoChangedBean(
                        chat_id, groupData
                    )
                )
                succeed()
            }
        } else {
            withContext(Dispatchers.Main) {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
                fail()
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
            fail()
        }
    }

}
