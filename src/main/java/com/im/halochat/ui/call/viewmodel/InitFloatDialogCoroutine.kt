/*
 * Builds the invite list for a call's floating dialog, then hands it to the call manager on the
 * main thread. For group chats it fetches the room's call sync info, parses the invited user ids,
 * drops the current user and caches profiles for the rest. One-to-one chats pass an empty list.
 */
package com.im.halochat.ui.call.viewmodel

import android.app.Activity
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.CallMembersBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import java.lang.reflect.Type
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InitFloatDialogCoroutine(
    private val bean: CallBean,
    private val context: Activity,
    private val name: String,
    private val avatar: String,
    private val viewModel: CallVideoViewModel
) {
    suspend fun invokeSuspend() {
        // This stays empty unless a group lookup returns a non-empty member list, so every failure
        // still opens the dialog, just without invitees.
        var inviteUsers = emptyList<String>()
        if (SessionUtils.isGroup(bean.chat_id)) {
            val groupSyncInfo = AccountHelper.getInstance(
                HaloUtils.getUserId()
            ).sendMessageHelper.mediaCallSyncInfo(bean.room_id ?: "")
            if (groupSyncInfo.code == 0) {
                // A malformed payload is logged and treated as a missing list instead of aborting
                // the dialog.
                val membersBean: CallMembersBean? = try {
                    val type: Type = object : TypeToken<CallMembersBean>() {}.type
                    JSONUtil.toBean(groupSyncInfo.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                val members = membersBean?.invite_users
                if (!members.isNullOrEmpty()) {
                    // Everyone invited except the current user
                    inviteUsers = members.filter { it != HaloUtils.getUserId() }
                    val usersInfo = AccountHelper.getInstance(HaloUtils.getUserId())
                        .getConnectionsManager().resolveUsersInfo(inviteUsers, false)
                    // Caching is skipped when the lookup fails or returns nothing, but the
                    // filtered ids are still passed on.
                    if (usersInfo.code == 0 && usersInfo.data != null && usersInfo.data!!.isNotEmpty()) {
                        UserCache.putAll(usersInfo.data!!)
                    }
                }
            }
        }
        // Only the dialog setup switches to the main dispatcher; the lookups above run on the
        // caller's dispatcher.
        withContext(Dispatchers.Main) {
            CallManager.getInstance().initFloatDialogContent(context, bean, name, avatar, viewModel, inviteUsers)
        }
    }
}
