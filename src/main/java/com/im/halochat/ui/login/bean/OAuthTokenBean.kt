package com.im.halochat.ui.login.bean

/**
 * @desc Token
 */
data class OAuthTokenBean (
        val user_id: String? = null,
        val name: String? = null,
        val avatar: String? = null,
        val token: String? = null,
        val username: String? = null,
        val have_user_key: Boolean? = null,
        val have_group_key: Boolean? = null,
        val first_name: String? = null,
        val last_name: String? = null,
        val avatar_color: String? = null,
        val expire_time: Long? = null,
        val server_time: Long? = null,
        val id_token: String? = null,
        val is_new_user: Boolean? = null,
        val message: String? = null,
        val trace_id: String? = null
)
