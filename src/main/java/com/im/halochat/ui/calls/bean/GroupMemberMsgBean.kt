/*
 * Wraps a mutable, non-null list of MemberListBean entries with no default.
 */
package com.im.halochat.ui.calls.bean

data class GroupMemberMsgBean(
var member_list: MutableList<MemberListBean>
)
