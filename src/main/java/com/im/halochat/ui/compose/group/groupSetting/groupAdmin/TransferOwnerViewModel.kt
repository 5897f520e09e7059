/*
 * Holds the candidates for a group ownership transfer and performs the transfer. setData splits
 * the raw member list into admins and ordinary members. It drops deleted, failed and owner entries
 * and keeps these as full sorted copies. onSearch rebuilds the observable adminList and memberList
 * from those copies, so setData must run first. transferOwner asks GroupUtils to move ownership to
 * the chosen user inside viewModelScope and reports the outcome through its callback.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import android.util.Log
import androidx.compose.runtime.mutableStateListOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import kotlinx.coroutines.launch

class TransferOwnerViewModel : ViewModel() {
    /**
     * Must be set before transferOwner, since its gid names the group sent to the server.
     */
    var groupBean: GroupInfoBean? = null
    /**
     * These keep the unfiltered, sorted sets, so clearing a search restores the lists without
     * reloading members.
     */
    private val _allAdmins = mutableListOf<GroupMember>()
    private val _allMembers = mutableListOf<GroupMember>()
    /**
     * Snapshot-state lists, so Compose redraws when onSearch clears and refills them.
     */
    private val _adminList = mutableStateListOf<GroupMember>()
    private val _memberList = mutableStateListOf<GroupMember>()
    val adminList: List<GroupMember> get() = _adminList
    val memberList: List<GroupMember> get() = _memberList

    var searchKey: String = ""
        private set

    fun setData(members: List<GroupMember>) {
        _allAdmins.clear()
        _allMembers.clear()
        members.forEach {
            when {
                // Deleted or failed entries are skipped before their role is read, so they appear
                // in neither list.
                UserUtils.isDelete(it) || UserUtils.showFail(it) -> return@forEach
                // role 1: owner, role 2: admin
                it.role == 1 -> return@forEach
                it.role == 2 -> _allAdmins.add(it)
                else -> _allMembers.add(it)
            }
        }
        if (_allAdmins.size > 1) {
            _allAdmins.sortBy { it.name }
        }
        if (_allMembers.size > 1) {
            _allMembers.sortBy { it.name }
        }
        _adminList.clear()
        _adminList.addAll(_allAdmins)
        _memberList.clear()
        _memberList.addAll(_allMembers)
    }

    fun onSearch(query: String) {
        // The trimmed key is kept for the UI. For example, "  Ann " becomes "ann" and matches a
        // member named "Joanna".
        searchKey = query.trim()
        val lowerKey = searchKey.lowercase()

        fun matches(member: GroupMember): Boolean {
            // One matching field is enough, and a null field never matches.
            return listOf(
                member.name,
                member.username,
                member.first_name,
                member.last_name,
                member.remark_first_name,
                member.remark_last_name
            ).any { it?.lowercase()?.contains(lowerKey) == true }
        }

        _adminList.clear()
        // An empty key restores both full lists instead of filtering.
        if (lowerKey.isEmpty()) {
            _adminList.addAll(_allAdmins)
        } else {
            _adminList.addAll(_allAdmins.filter { matches(it) })
        }

        _memberList.clear()
        if (lowerKey.isEmpty()) {
            _memberList.addAll(_allMembers)
        } else {
            _memberList.addAll(_allMembers.filter { matches(it) })
        }
    }

    /**
     * 转让群主
     * */
    fun transferOwner(
        userId: String,
        callback: (Boolean) -> Unit = {}
    ) {
        try {
            viewModelScope.launch {
                Log.d(
                    "TAG",
                    "updateGroupMemberRole: ++++++++++++++++++++++++++++ 001 $userId , $groupBean"
                )
                val result =
                    GroupUtils.transferGroupOwnership(groupBean?.gid ?: "", userId)
                // Only code 0 counts as success, so a null result takes the failure branch.
                if (result?.code == 0) {
                    // The new owner's role is changed in place on whichever list entry holds that
                    // user; the lists themselves are not rebuilt.
                    val admin = _adminList.find { it.user_id == userId }
                    admin?.role = 1

                    val member = _memberList.find { it.user_id == userId }
                    member?.role = 1

                    callback(true)
                } else {
                    // On failure the toast is shown before callback(false) runs.
                    ToastUtil.show(
                        LanguageUtils.getUiStringCommon(R.string.a_extracted_transfer_owner_fail)
                    )
                    callback(false)
                }
                Log.d(
                    "TAG",
                    "updateGroupMemberRole: ++++++++++++++++++++++++++++ $result"
                )
            }
        } catch (e: Exception) {
            callback(false);e.printStackTrace()
        }
    }
}
