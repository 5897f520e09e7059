/*
 * Builds the candidate lists for an inline mention search and hands them to the view model. When
 * the session is a group, its members are fetched and resolved. A remote session search and a
 * local contact search run alongside that fetch in the given scope, and all results are awaited
 * before any filtering. Matching group members come first, then local contact hits not already
 * listed, then remote hits not in either list. Deleted users are dropped everywhere, and an empty
 * key yields group members only.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.message.bean.SearchLocalUserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

internal suspend fun searchInlineMention(
    scope: CoroutineScope,
    model: SelectGroupMemberViewModel,
    groupId: String,
    searchKey: String
) {
    val localMembers = mutableListOf<GroupMemberInfo>()
    val remoteUsers = mutableListOf<GroupMemberInfo>()
    val notInGroupUsers: MutableList<GroupMemberInfo> = arrayListOf()
    val myUserId = HaloUtils.getUserId()
    // For a non-group session no fetch is started, the deferred is null, and localMembers stays
    // empty.
    val groupDeferred = if (SessionUtils.isGroup(groupId)) {
        scope.async {
            val manager = AccountHelper.getInstance(model.account).connectionsManager
            val membersResult = manager.fetchGroupMembers(groupId, false)
            val members = membersResult.data
            // User details are resolved only after a successful fetch that returned members;
            // members without a user_id are sent as empty strings.
            if (membersResult.code == 0 && !members.isNullOrEmpty()) {
                AccountHelper.getInstance(model.account).connectionsManager
                    .resolveUsersInfo(members.map { it.user_id ?: "" }, false)
            } else {
                null
            }
        }
    } else {
        null
    }
    val resolvedGroupUsersDeferred = groupDeferred
    val remoteResultDeferred = scope.async {
        AccountHelper.getInstance(model.account).connectionsManager.sessionSearchByKey(searchKey, true)
    }
    val localSearchDeferred = scope.async {
        contactSearchDeferred(myUserId, searchKey)
    }
    // Each async block was already started above, so awaiting them one after another still lets
    // all three requests run in parallel. An exception from any of them is rethrown here.
    val resolvedGroupUsersBean = resolvedGroupUsersDeferred?.await()
    val remoteResult = remoteResultDeferred.await()
    val localSearchBean = localSearchDeferred.await()

    // Group members come first; the other lists skip users that are already listed
    if (resolvedGroupUsersBean?.code == 0) {
        resolvedGroupUsersBean.data?.forEach { userInfo ->
            if (!UserUtils.isDelete(userInfo)) {
                val displayName = UserUtils.getDisPlayName(userInfo)
                // An empty key matches every non-deleted member. Otherwise the match is a
                // case-insensitive substring test on the display name or username, so the key "an"
                // matches the display name "Dana".
                val matchKeyword = searchKey.isEmpty() ||
                    displayName.contains(searchKey, ignoreCase = true) ||
                    userInfo.username?.contains(searchKey, ignoreCase = true) == true
                if (matchKeyword) {
                    localMembers.add(
                        GroupMemberInfo(
                            userInfo.avatar ?: "",
                            userInfo.avatar_color ?: "",
                            displayName,
                            userInfo.user_id ?: "",
                            userInfo.username ?: "",
                            userInfo.first_name,
                            userInfo.last_name,
                            group_id = groupId
                        )
                    )
                }
            }
        }
    }

    // Local contact results are used only when the key is non-empty. The TypeToken keeps the
    // generic element type for the JSON conversion.
    if (localSearchBean.code == 0 && searchKey.isNotEmpty()) {
        val result: SearchLocalBean<SearchLocalUserInfoBean>? = try {
            val type = object : TypeToken<SearchLocalBean<SearchLocalUserInfoBean>>() {}.type
            JSONUtil.toBean(localSearchBean.data, type)
        } catch (e: Exception) {
            // A parse failure is logged and treated as no local results, and the rest of the
            // search still runs.
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        result?.users?.forEach {
            // Contacts already shown as group members are skipped by userId, and deleted contacts
            // are skipped too.
            if (localMembers.none { member -> member.userId == it.user_id } && !UserUtils.isDelete(it)) {
                remoteUsers.add(
                    GroupMemberInfo(
                        it.avatar ?: "",
                        it.avatar_color ?: "",
                        it.name ?: "",
                        it.user_id ?: "",
                        it.username ?: "",
                        it.remark_first_name,
                        it.remark_last_name,
                        group_id = ""
                    )
                )
            }
        }
    }
    if (remoteResult.code == 0 && searchKey.isNotEmpty()) {
        remoteResult.data?.forEach {
            // Remote hits already in either earlier list are skipped. A user found by several
            // searches therefore appears only in the first list that took them.
            if (localMembers.none { local -> local.userId == it.user_id } &&
                remoteUsers.none { remote -> remote.userId == it.user_id } &&
                !UserUtils.isDelete(it)
            ) {
                notInGroupUsers.add(
                    GroupMemberInfo(
                        it.avatar ?: "",
                        it.avatar_color ?: "",
                        it.name ?: "",
                        it.user_id ?: "",
                        it.username ?: "",
                        it.remark_first_name ?: "",
                        it.remark_last_name ?: "",
                        group_id = ""
                    )
                )
            }
        }
    }
    // The view model is updated on Dispatchers.Main with the search key and group id, so the
    // result stays tied to the query that produced it.
    withContext(Dispatchers.Main) {
        model.updateInlineMention(searchKey, groupId, localMembers, remoteUsers, notInGroupUsers)
    }
}
