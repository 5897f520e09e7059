/*
 * Keeps process-wide, in-memory lookup tables for one-to-one user info, group info, group member
 * lists (per chat, and per chat plus client id) and member names by uid. Callers fill them with
 * the add methods and read them back by the same key. Nothing here is persisted except chat
 * creation times, which go through LocalDataHelper. The maps are plain HashMaps with no locking,
 * so concurrent writers are not coordinated. createTimeToMessage turns a creation time into a
 * synthetic chat list entry.
 */
package com.im.halochat.ui

import com.im.halochat.sdk.bean.ChatListBeanItem
import com.im.halochat.ui.calls.bean.GroupInfo
import com.im.halochat.ui.calls.bean.MemberListBean
import com.im.halochat.ui.message.MessageStatus
import com.im.halochat.ui.message.bean.UserInfo
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.Tools
import com.im.halochat.sdk.getUuid

class ChatUserInfoHelper private constructor(){

    private val userMaps = HashMap<String, UserInfo>()
    private val userInitDb = HashMap<String, Boolean>()
    private val groupMaps = HashMap<String, GroupInfo>()
    private val groupMemberInfoMap = HashMap<String, HashMap<String, List<MemberListBean>>>()
    private val groupMemberInfo = HashMap<String, List<MemberListBean>>()
    private val userInfoMaps = HashMap<String, MemberListBean>()

    /**
     * The JVM initializes Holder only on first access, so the single instance is created lazily.
     */
    private object Holder{
        val instance = ChatUserInfoHelper()
    }

    companion object{
        /**
         * The getter is renamed for Java callers because the default name getInstance would clash
         * with the explicit getInstance() below.
         */
        @get:JvmName("instanceValue")
        val instance = Holder.instance
        fun getInstance() = instance
    }

    fun addUserInfo(chatId: String, userInfo: UserInfo){
        userMaps[chatId] = userInfo
    }

    fun getUserInfo(chatId: String): UserInfo?{
        return userMaps[chatId]
    }

    fun addUserDb(chatId: String){
        userInitDb[chatId] = true
    }

    /**
     * Returns true once addUserDb was called for the chat, otherwise null; it never returns false.
     */
    fun getUserDbInit(chatId: String) = userInitDb[chatId]

    fun addGroupInfo(chatId: String, groupMsgBean: GroupInfo){
        groupMaps[chatId] = groupMsgBean
    }

    fun getGroupInfo(chatId: String) = groupMaps[chatId]

    /**
     * A later member with the same member_uid overwrites the earlier entry, and a null list
     * changes nothing.
     */
    fun addUserInfoMap(memberList: List<MemberListBean>?){
        memberList?.forEach {
            userInfoMaps[it.member_uid] = it
        }
    }

    /**
     * Yields an empty string both for an unknown uid and for a member whose user_name is null.
     */
    fun getUserName(uid: String) = userInfoMaps[uid]?.user_name?: ""

    /**
     * Null or empty lists are ignored, so a previously cached member list for the chat is kept
     * rather than cleared.
     */
    fun addGroupMember(chatId: String, memberList: List<MemberListBean>?){
        if (!memberList.isNullOrEmpty()){
            groupMemberInfo[chatId] = memberList
        }
    }

    fun getGroupMember(chatId: String): List<MemberListBean>?{
        return groupMemberInfo[chatId]
    }

    /**
     * The inner map is created on first use for a chat, and a repeated clientId replaces that
     * client's list.
     */
    fun addGroupListByClientId(memberList: List<MemberListBean>, chatId: String, clientId: String) {
        var list = groupMemberInfoMap[chatId]
        if (list == null) {
            list = HashMap()
        }
        list[clientId] = memberList
        groupMemberInfoMap[chatId] = list
    }

    fun getGroupMemberByClientId(chatId: String, clientId: String): List<MemberListBean>? {
        return groupMemberInfoMap[chatId]?.let {
            it[clientId]
        }
    }

    /**
     * A stored 0 counts as missing, so the first call writes the current time under the chat id
     * and later calls return that same value.
     */
    fun getChatCreateTime(chatId: String): Long {
        var createTime = LocalDataHelper.getInstance(Constance.context).getLong(chatId,0);
        if (createTime == 0L) {
            createTime = Tools.getCurrentTime();
            LocalDataHelper.getInstance(Constance.context).putLong(chatId, createTime);
        }
        return createTime;
    }

    /**
     * Each call produces two fresh UUIDs and puts createTime in three of the time fields, so two
     * items built from one time are still distinct.
     */
    fun createTimeToMessage(createTime: Long): ChatListBeanItem {
       return ChatListBeanItem(
            0, 0, createTime, 0, 0, 0, "", "",
            getUuid(),
            createTime, "",
            100003, 0, MessageStatus.READED.code,
            0, createTime, getUuid(), 1, Constance.DEFAULT_DESTROY_TIME
        )
    }

}
