/*
 * User listener with no-op defaults for user-list, group-member, user-state, block-list and
 * profile updates.
 */
package com.im.halochat.sdk.event

import com.im.halochat.sdk.bean.GroupMembersList
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.bean.UserState

/**
 * userProfile receives an untyped Map<String, Any>, so an implementer must cast its values itself.
 */
interface ChatUserEvent {

    /**
     * 用户列表更新
     */
    fun userListNew(list: List<UserInfo>) {}

    /**
     * 群成员信息回调
     */
    fun groupMembers(list: GroupMembersList) {}

    /**
     * 用户状态发生变化回调
     */
    fun userStateChanged(state: UserState) {}

    /**
     * 屏蔽用户列表
     */
    fun blockUserListUpdate(result: List<String>) {}

    /**
     * 用户信息
     */
    fun userProfile(json: Map<String, Any>) {}

}
