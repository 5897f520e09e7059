/*
 * Loads a group's members for the member-picker view model and turns them into display rows. It
 * fetches the member list and stores it in _membersList and hasGroupMember. It then resolves user
 * profiles for those ids and filters them by the mode flags and id sets into GroupMemberInfo rows.
 * It copies the profile fields back onto the stored members, reorders the rows in remove mode, and
 * finally passes the rows to dataClassification.
 */
package com.im.halochat.ui.compose.message.dialog.viewmodel

import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.ReqResultT
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UserUtils

/**
 * Makes two suspending calls in sequence; the profile lookup runs only after a successful,
 * non-empty member fetch, because it needs the member ids.
 */
internal suspend fun SelectGroupMemberViewModel.loadGroupMembers(groupId: String) {
    var uList:List<UserInfo> = arrayListOf()
    val cgmList: MutableList<GroupMemberInfo> = arrayListOf()

    // With an empty groupId nothing is fetched, so cgmList stays empty and dataClassification
    // still runs with no rows.
    if (groupId.isNotEmpty()) {
        val gms: ReqResultT<List<GroupMember>?> =
            AccountHelper.getInstance(account).connectionsManager.fetchGroupMembers(groupId, false)
        Log.e(TAG, GsonTools.toJson(gms))
        // A nonzero code or an empty member list leaves _membersList and hasGroupMember as they
        // were and yields no rows.
        if (gms.code == 0) {
            val groupMembers: List<GroupMember>? = gms.data
            if (!groupMembers.isNullOrEmpty()) {
                _membersList.clear()
                _membersList.addAll(groupMembers)
                hasGroupMember.clear()
                // Members without a user_id are recorded as an empty string, both here and in the
                // profile request below.
                hasGroupMember.addAll(groupMembers.map { it.user_id ?: "" })

                val reqResult: ReqResultT<List<UserInfo>?> =
                    AccountHelper.getInstance(account).connectionsManager
                        .resolveUsersInfo(groupMembers.map { it.user_id ?: "" }, false)
                if (reqResult.code == 0) {
                    uList = reqResult.data ?:arrayListOf()

                    // A user is kept only if all three hold: in select or add mode they are not
                    // the signed-in user; in every mode except remove they are not deleted; and
                    // they are not in filterUserIds. For example, in select mode the signed-in
                    // user is dropped, while in remove mode a deleted user is still listed.
                    uList?.forEach { info ->
                        if ((!isSelectMember && !isAddMember || info.user_id != HaloUtils.userId)
                            && (isRemoveMember || !UserUtils.isDelete(info))
                            && !filterUserIds.contains(info.user_id)
                        ) {
                            // If no member matches, gu is null, so role is null and none of the
                            // role checks below skip the user.
                            val gu = groupMembers.firstOrNull {
                                it.user_id == info.user_id
                            }
                            // Members with these roles are left out of mention lists unless the group shows its members
                            if (isAlt && !GroupUtils.showGroupMember(groupId)) {
                                if (gu?.role == 3) {
                                    return@forEach
                                }
                                if (gu?.role == 0) {
                                    return@forEach
                                }
                                if (gu?.role == 4) {
                                    return@forEach
                                }
                            }
                            val cgmInfo = GroupMemberInfo(
                                avatar = info.avatar ?: "",
                                avatar_color = info.avatar_color ?: "",
                                name = info.name ?: "",
                                userId = info.user_id ?: "",
                                username = info.username ?: "",
                                first_name = info.first_name ?: "",
                                last_name = info.last_name ?: "",
                                remark_first_name = info.remark_first_name ?: "",
                                remark_last_name = info.remark_last_name ?: "",
                                role = gu?.role,
                                have_user_key = info.have_user_key,
                                have_group_key = info.have_group_key,
                                state = info.state ?: 0,
                                disEnable = disableUserIds.contains(info.user_id)
                            )
                            cgmList.add(cgmInfo)
                        }
                    }

                    // Indexes resolved profiles by user_id; if two profiles share an id, the later
                    // one wins.
                    val uMap: HashMap<String?, UserInfo> = HashMap()
                    uList?.let {
                        for (i in it.indices) {
                            uMap[it[i].user_id] = it[i]
                        }
                    }
                    // Updates the stored GroupMember objects in place, including members filtered
                    // out of cgmList; a member with no resolved profile keeps its current fields.
                    _membersList.forEach { member ->
                        uMap[member.user_id]?.let {
                            member.avatar = it.avatar ?: ""
                            member.name = it.name ?: ""
                            member.username = it.username ?: ""
                            member.avatar_color = it.avatar_color ?: ""
                            member.first_name = it.first_name ?: ""
                            member.last_name = it.last_name ?: ""
                            member.remark_first_name = it.remark_first_name ?: ""
                            member.remark_last_name = it.remark_last_name ?: ""
                            member.have_user_key = it.have_user_key
                            member.have_group_key = it.have_group_key ?: false
                            member.state = it.state ?: 0
                        }
                    }
                }

            }

        }
    }
    // UserUtils.sortGroupMembers works on GroupMember, so in remove mode each row is converted for
    // sorting and then converted back.
    if (isRemoveMember) {
        //最后调整群成员的顺序
        val sList = UserUtils.sortGroupMembers(cgmList.map {
            GroupMember(
                avatar = it.avatar,
                name = it.name,
                user_id = it.userId,
                role = it.role,
                first_name = it.first_name,
                last_name = it.last_name,
                remark_first_name = it.remark_first_name,
                remark_last_name = it.remark_last_name,
                username = it.username,
                avatar_color = it.avatar_color,
                state = it.state,
                have_user_key = it.have_user_key,
                have_group_key = it.have_group_key
            )
        })

        // disEnable is recomputed from disableUserIds because the GroupMember copies do not carry
        // it.
        cgmList.clear()
        cgmList.addAll(sList.map {
            GroupMemberInfo(
                avatar = it.avatar ?: "",
                avatar_color = it.avatar_color ?: "",
                name = it.name ?: "",
                userId = it.user_id ?: "",
                username = it.username ?: "",
                first_name = it.first_name,
                last_name = it.last_name,
                remark_first_name = it.remark_first_name,
                remark_last_name = it.remark_last_name,
                role = it.role,
                have_user_key = it.have_user_key,
                have_group_key = it.have_group_key,
                state = it.state ?: 0,
                disEnable = disableUserIds.contains(it.user_id)
            )
        })
    }

    // Receives the filtered and possibly sorted rows, not _membersList.
    dataClassification(cgmList)
}
