/*
 * Gathers the data for the call float dialog, then shows it. For group chats it fetches the room's
 * sync info, parses the members, keeps invitees other than the current user and caches their
 * resolved user info. For one-to-one chats, or when the sync or parsing fails, the invitee list
 * stays empty. Network and parsing run in the caller's context, and only showFloatDialog is moved
 * to the main dispatcher.
 */
package com.im.halochat.ui.compose.message.viewmodel

import android.app.Activity
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.ui.call.bean.CallMembersBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 通话浮窗
 */
internal suspend fun ChatListViewModel.loadFloatDialogInfo(
    bean: CallBean,
    activity: Activity,
    name: String,
    avatar: String,
    isOtherCallIng: Boolean
) {
    var invitees = emptyList<String>()
    if (SessionUtils.isGroup(bean.chat_id)) {
        val result =
            AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper
                .mediaCallSyncInfo(bean.room_id ?: "")
        if (result.code == 0) {
            // 解析通话成员，解析失败时记录日志并视为空
            val parsed: Any? = try {
                val type = object : TypeToken<CallMembersBean>() {}.type
                JSONUtil.toBean(result.data, type!!)
            } catch (e: Exception) {
                Log.e("GsonTools", "error-->${e.message}")
                null
            }
            // A failed parse gives null, which casts to a null CallMembersBean, so the invitee
            // branch is skipped.
            val callMembersBean = parsed as CallMembersBean?
            if (callMembersBean?.invite_users?.isNotEmpty() == true) {
                // The current user is filtered out: invite_users [me, A, B] becomes [A, B].
                invitees = callMembersBean.invite_users!!
                    .filterNot { it == HaloUtils.getUserId() }

                // User info is cached only for code 0 with a non-empty list. A failure here still
                // leaves invitees set for the dialog.
                val seatsResult = connectionManager.resolveUsersInfo(invitees, false)
                if (seatsResult.code == 0) {
                    seatsResult.data?.let {
                        if (it.isNotEmpty()) {
                            UserCache.putAll(it)
                        }
                    }
                }
            }
        }
    }

    // 在主线程显示Dialog
    withContext(Dispatchers.Main) {
        // this@loadFloatDialogInfo passes the view model itself, not the withContext coroutine
        // scope.
        showFloatDialog(activity, bean, name, avatar, this@loadFloatDialogInfo, isOtherCallIng, invitees)
    }
}
