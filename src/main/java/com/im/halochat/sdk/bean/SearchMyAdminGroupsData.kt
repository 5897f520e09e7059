package com.im.halochat.sdk.bean

/**
 * 搜索“我管理的群”返回 data
 *
 * - users：用户列表
 * - groups：我管理的群列表
 */
data class SearchMyAdminGroupsData(
    /** 用户列表 */
    val users: List<SearchMyAdminGroupsUserItem>,
    /** 我管理的群列表 */
    val groups: List<SearchMyAdminGroupsGroupItem>
)
