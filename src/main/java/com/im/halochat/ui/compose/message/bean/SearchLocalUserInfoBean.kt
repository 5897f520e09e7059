/*
 * Holds a locally found user's profile fields and converts them into a SearchUserInfoBean, passing
 * every value by position, so the argument order here must follow that constructor's parameter
 * order.
 */
package com.im.halochat.ui.compose.message.bean

import com.im.halochat.utils.HaloUtils

class SearchLocalUserInfoBean(
    val avatar: String,
    val avatar_color: String,
    val name: String,
    val user_id: String,
    val username: String,
    val remark_first_name: String? = "",
    val remark_last_name: String? = "",
    val first_name: String? = "",
    val last_name: String? = "",
    var have_user_key: Boolean? = false,
    var have_group_key: Boolean? = false,
    val state: Int? = 0,//1黑名单 0 正常数据
    val identifier_type: Int? = 0,
) {
    /**
     * First and last names go before the remark pair, the reverse of this class's order; the
     * literal false is fixed, and the next flag is true only when user_id equals HaloUtils.userId.
     */
    fun toSearchUserInfoBean(): SearchUserInfoBean {
        return SearchUserInfoBean(
            avatar,
            avatar_color,
            name,
            username,
            first_name,
            last_name,
            remark_first_name,
            remark_last_name,
            have_user_key,
            have_group_key,
            state,
            false,
            user_id == HaloUtils.userId,
            user_id,
            identifier_type
        )
    }
}
