/*
 * Holds one user entry for search and selection lists: avatar, profile and remark names, key
 * flags, state and identifier type. Its select flag is Compose state and its first letter is built
 * lazily from the display name. toUserInfo copies the fields into a UserInfo, with an empty string
 * in the fourth position.
 */
package com.im.halochat.ui.compose.message.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.utils.PinyinUtils
import com.im.halochat.utils.UserUtils

class SearchUserInfoBean(
    val avatar: String,
    val avatar_color: String,
    val name: String,
    val username: String,
    val first_name: String? = "",
    val last_name: String? = "",
    var remark_first_name: String? = "",
    var remark_last_name: String? = "",
    var have_user_key: Boolean? = false,
    var have_group_key: Boolean? = false,
    val state: Int? = 0, select: Boolean = false,
    val isMe: Boolean = false,
    val user_id: String = "",
    val identifier_type: Int? = 0
) {
    val userId: String = user_id
    /**
     * Backed by mutableStateOf, so toggling it recomposes readers; the select constructor argument
     * only seeds it.
     */
    var select by mutableStateOf(select)
    /**
     * Computed on first read and cached, so later changes to the var fields never recompute it.
     */
    val firstLetter by lazy {
        PinyinUtils.toFirstLetters(UserUtils.getDisPlayName(this))
    }

    fun toUserInfo(): UserInfo {
        return UserInfo(
            avatar,
            avatar_color,
            name,
            "",
            user_id,
            username,
            first_name,
            last_name,
            remark_first_name,
            remark_last_name,
            have_user_key = have_user_key,
            have_group_key = have_group_key,
            state = state,
            identifier_type = identifier_type
        )
    }
}
