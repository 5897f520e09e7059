package com.im.halochat.utils

import com.im.halochat.cache.UserCache

object FriendUtils {

    /**
     * The remark name given to this user ("first last"), from the user cache; "" when none.
     */
    fun getFriendRemark(userId: String?): String {
        val user = UserCache.get(userId) ?: return ""
        return "${user.remark_first_name.orEmpty()} ${user.remark_last_name.orEmpty()}".trim()
    }
}
