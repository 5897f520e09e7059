package com.im.halochat.sdk.bean

/**
 * 我管理的群信息
 */
data class SearchMyAdminGroupsGroupItem(
    /** 群id */
    val gid: String,
    /** 群名称 */
    val group_name: String,
    /** 群头像 */
    val avatar: String,
    /** 头像颜色 */
    val avatar_color: String,
    /** 群成员数 */
    val group_numbers: Int,
    /** 群角色，可能为空 */
    val role: Int?
)
