/*
 * Group-change listener whose methods all have empty default bodies, so an implementer overrides
 * only the notifications it handles and ignores the rest. Each kind of change arrives on its own
 * method with its own bean type, so the caller picks the method by the kind of change. The options
 * callbacks are overloaded, pairing a list parameter with a single-bean parameter.
 */
package com.im.halochat.sdk.event

import com.im.halochat.ui.compose.bean.GroupAdminChangedBean
import com.im.halochat.ui.compose.bean.GroupDesChangeBean
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import com.im.halochat.ui.compose.bean.GroupJoinsChangedBean
import com.im.halochat.ui.compose.bean.GroupNameChangedBean
import com.im.halochat.ui.compose.bean.GroupOptionsChangedBean
import com.im.halochat.ui.compose.bean.GroupOptionsPartialChangedBean
import com.im.halochat.ui.compose.bean.GroupOwnerTransferBean
import com.im.halochat.ui.compose.bean.GroupStatusBean
import com.im.halochat.ui.compose.message.bean.GroupMember

interface ChatGroupEvent {

    /**
     * 群成员更新 / 新增 / 剔除
     */
    fun myGroupJoinsChanged(bean: GroupJoinsChangedBean) {}

    /**
     * 群管理员变化
     */
    fun groupAdminChanged(bean: GroupAdminChangedBean) {}

    /**
     *  修改群名称
     */
    fun groupNameChanged(bean: GroupNameChangedBean) {}

    /**
     * 群信息变更
     */
    fun groupInfoChanged(bean: GroupInfoChangedBean) {}

    /**
     * 群描述变换
     */
    fun groupDesChanged(bean: GroupDesChangeBean) {}

    /**
     *  群解散/ 退群
     */
    fun groupStatus(bean: GroupStatusBean) {}

    /**
     *  在群内角色变换
     */
    fun myGroupRoleChanged(bean: GroupMember) {}

    /**
     * 群聊转移群主
     */
    fun groupOwnerChanged(bean: GroupOwnerTransferBean) {}

    /**
     * 群聊选项变更
     */
    fun groupOptionsChanged(bean: List<GroupOptionsChangedBean>) {}
    /**
     * Single-bean overload of the list version above. Both default to no-ops, so overriding one
     * does not route calls to the other.
     */
    fun groupOptionsChanged(bean: GroupOptionsChangedBean) {}

    /**
     * 单独修改群聊选项【局部更新】
     */
    fun groupOptionsPartialChanged(bean: List<GroupOptionsChangedBean>) {}
    /**
     * This partial-update overload takes GroupOptionsPartialChangedBean, while the list overload
     * above takes GroupOptionsChangedBean items.
     */
    fun groupOptionsPartialChanged(bean: GroupOptionsPartialChangedBean) {}
}
