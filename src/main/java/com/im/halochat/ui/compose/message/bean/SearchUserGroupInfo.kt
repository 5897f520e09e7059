/*
 * Holds a search hit for a chat target, with nullable fields that default to empty values, and
 * maps it onto the same SearchUserInfoBean shape that the local user search produces.
 */
package com.im.halochat.ui.compose.message.bean

import com.im.halochat.utils.HaloUtils

data class SearchUserGroupInfo(
    var target_id: String? = "",//替代为对端user_id
    var target_name: String? = "", //替代为对端nick_name
    var target_avatar_color: String? = "",//好友的随机色
    var target_username: String? = "",
    var have_user_key: Boolean? = false,//个人的password，true 不需要输入，false 需要输入user_password
    var have_group_key: Boolean? = false,//群组的password，true 不需要输入，false 需要输入group_password
    val first_name: String? = "",//好友的名称
    val last_name: String? = "",
    val target_avatar: String? = "",//好友头像

    val group_numbers: Long? = 0,
    val target_type: Long? = 0,
    val identifier_type: Int? = 0,
){
    /**
     * Null strings become empty strings, the remark names are sent as null and state as 0; the
     * HaloUtils.userId comparison uses the raw target_id, before its empty-string fallback is
     * applied.
     */
    fun toSearchUserInfoBean(): SearchUserInfoBean {
        return SearchUserInfoBean(
            target_avatar ?: "",
            target_avatar_color ?:"",
            target_name ?:"",
            target_username ?: "",

            first_name ,
            last_name ,
            null,null,
            have_user_key,
            have_group_key,
            0,
            false,
            target_id == HaloUtils.userId,
            target_id ?: "",
            identifier_type
        )
    }
}
