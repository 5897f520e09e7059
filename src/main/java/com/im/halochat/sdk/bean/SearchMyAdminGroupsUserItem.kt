package com.im.halochat.sdk.bean

/**
 * 用户信息
 */
data class SearchMyAdminGroupsUserItem(
    /** 用户id */
    val user_id: String,
    /** 用户名 */
    val user_name: String,
    /** 头像颜色 */
    val avatar_color: String,
    /** 是否持有用户 key */
    val have_user_key: Boolean,

    /** 是否持有群 key */
    val have_group_key: Boolean,
    val first_name: String,
    val last_name: String,
    val avatar: String
)
