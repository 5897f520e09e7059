/*
 * Holds one group member's profile, key flags, role and status, plus a Compose-observable
 * selection flag and a lazily cached first-letter key built from the display name.
 * toSearchUserInfoBean turns the member into the bean that search screens use.
 */
package com.im.halochat.ui.compose.message.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.PinyinUtils
import com.im.halochat.utils.UserUtils

/**
 * select is a plain constructor parameter, not a property; it only sets the first value of the
 * observable select property below.
 */
class GroupMemberInfo (
    val avatar: String,
    val avatar_color: String,
    val name: String,
    val userId: String,
    val username: String,

    val first_name: String? = "",
    val last_name: String? = "",
    val remark_first_name: String? = "",
    val remark_last_name: String? = "",
    val group_id: String? = "",
    val joined_at: Long? = 0,
    val role: Int? = 0,
    val status: Int? = 0,
    var have_user_key: Boolean? = false,
    var have_group_key: Boolean? = false,
    val state: Int? = 0,
    val chat_id: String? = "",
    select: Boolean = false,
    val disEnable: Boolean = false,
    val type: String = ""
) {
    /**
     * Members are identified by userId alone.
     */
    fun getId() = userId

    // Observable selection state for Compose
    var select by mutableStateOf(select)

    /**
     * isMe is checked against the current user id when this is called. Remark names, group_id,
     * role, status, joined_at and chat_id are not copied.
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
            user_id = userId,
            isMe = userId == HaloUtils.getUserId(),
        )
    }
    /**
     * Computed on first read from the display name, then cached for the life of this instance.
     */
    val firstLetter by lazy {
        PinyinUtils.toFirstLetters(UserUtils.getDisPlayName(this))
    }
}
