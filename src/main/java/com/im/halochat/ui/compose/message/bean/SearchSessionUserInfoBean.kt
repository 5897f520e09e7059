/*
 * Carries a user found through a session search and copies it into a SearchGlobalUserInfoBean by
 * position, keeping the nullable name, key and state fields unchanged.
 */
package com.im.halochat.ui.compose.message.bean

class SearchSessionUserInfoBean(
    val avatar: String,
    val avatar_color: String,
    val name: String,
    val user_id: String,
    val username: String,
    var have_user_key: Boolean? = false,
    var have_group_key: Boolean? = false,
    val state: Int? = 0,//1黑名单 0 正常数据
    val remark_first_name: String? = "",
    val remark_last_name: String? = "",
    val first_name: String? = "",
    val last_name: String? = "",
){
    /**
     * Arguments are positional: first and last names are passed before the remark names, unlike
     * this constructor's own order.
     */
    fun toSearchGlobalUserInfoBean(): SearchGlobalUserInfoBean {
        return SearchGlobalUserInfoBean(
            avatar,
            avatar_color,
            name,
            user_id,
            username,
            first_name,
            last_name,
            remark_first_name,remark_last_name,
            have_user_key,
            have_group_key,
            state
        )
    }
}
