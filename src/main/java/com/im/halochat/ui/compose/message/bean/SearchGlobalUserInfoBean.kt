/*
 * Describes a user found by global search, with derived flags for self, deletion, robot accounts
 * and failure display. It converts to a SearchUserInfoBean.
 */
package com.im.halochat.ui.compose.message.bean

import com.im.halochat.utils.HaloUtils

class SearchGlobalUserInfoBean(
    val avatar: String,
    val avatar_color: String,
    val name: String,
    val user_id: String,
    val username: String,
    val first_name: String? = "",
    val last_name: String? = "",
    var remark_first_name: String? = "",
    var remark_last_name: String? = "",
    var have_user_key: Boolean? = false,
    var have_group_key: Boolean? = false,
    val state: Int? = 0,// 用户状态： 2 删除
    val identifier_type: Int? = 0,
    val account_type: String? = "",
) {
    val isMe: Boolean
        get() = user_id == HaloUtils.getUserId()
    /**
     * Comparisons with false skip null keys. For example, another user with have_user_key null and
     * have_group_key true gets false, unless the account is a robot.
     */
    val showFail: Boolean
        get() {
            return !isMe && (have_user_key == false || have_group_key == false || isRobot)
        }

    val isDeleted: Boolean
        get() = state == 2
    val isRobot: Boolean
        get() = account_type == "robot"
    /**
     * Passes the derived isMe through. Remark names and account_type are dropped.
     */
    fun toSearchUserInfoBean(): SearchUserInfoBean {
        return SearchUserInfoBean(
            avatar = avatar,
            avatar_color = avatar_color,
            name = name,
            username = username,
            first_name = first_name,
            last_name = last_name,
            have_user_key = have_user_key,
            have_group_key = have_group_key,
            state = state,
            identifier_type = identifier_type,
            user_id = user_id,
            isMe = isMe,
        )
    }
}
