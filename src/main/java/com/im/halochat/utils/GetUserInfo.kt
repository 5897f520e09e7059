/*
 * Looks up a UserInfo by id. A null or empty id gives null. For the current user, unless skipSp is
 * set, the info is built from HaloUtils fields and cached. Other ids go to
 * UserUtils.getUserInfoAsync, and exceptions are printed and become null.
 */
package com.im.halochat.utils

import com.im.halochat.cache.UserCache
import com.im.halochat.sdk.bean.UserInfo

suspend fun getUserInfo(userId: String?, skipSp: Boolean):UserInfo?{
    try {
        if (userId.isNullOrEmpty()){
            return null
        }
        // When skipSp is true, the own id also goes through UserUtils like any other user.
        if (userId == HaloUtils.userId && !skipSp){
            val nickname: String = HaloUtils.name
            val avatar: String = HaloUtils.avatar
            val color: String = HaloUtils.getAvatarColor()
            val con: String = HaloUtils.shortName
            val info = UserInfo(
                avatar,
                color,
                nickname,
                null,
                userId,
                con,
                null,
                null,
                null,
                null,
                null,
                true,
                true,
            )
            UserCache.put(info)
            return info
        }
        return UserUtils.getUserInfoAsync(userId)
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return null
}
