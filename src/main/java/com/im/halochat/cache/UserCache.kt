/*
 * Holds up to 300 user profiles in memory, keyed by user id, behind one lock, and evicts the least
 * recently used entries. Writes skip users with a blank avatar or state 0. For the signed-in
 * user's id, get never reads the cache and instead builds a fresh UserInfo from HaloUtils. init
 * simply empties the cache.
 */
package com.im.halochat.cache

import android.util.LruCache

import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.HaloUtils

object UserCache {
    private const val MAX_CACHE_SIZE = 300

    private val memoryCache = object : LruCache<String, UserInfo>(MAX_CACHE_SIZE) {
        override fun sizeOf(key: String, value: UserInfo): Int = 1
    }

    private val lock = Any()

    // 存储用户信息（内存）
    fun putAll(users: List<UserInfo>) {
        // Unlike putAllGroupMembers, this overwrites existing entries for the same id.
        synchronized(lock) {
            users.forEach { user ->
                if (!user.avatar.isNullOrBlank() && user.state != 0)
                    memoryCache.put(user.user_id, user)
            }
        }
    }

    fun putAllGroupMembers(users: List<GroupMember>) {
        synchronized(lock) {
            users.forEach { user ->
                if (memoryCache.get(user.user_id) == null) {
                    if (!user.avatar.isNullOrBlank() && user.state != 0)
                        // Builds the UserInfo by copying the member's fields one to one, including
                        // state.
                        memoryCache.put(
                            user.user_id,
                            UserInfo(
                                user_id = user.user_id,
                                name = user.name,
                                avatar = user.avatar,
                                avatar_color = user.avatar_color,
                                username = user.username,
                                first_name = user.first_name,
                                last_name = user.last_name,
                                remark_first_name = user.remark_first_name,
                                remark_last_name = user.remark_last_name,
                                have_user_key = user.have_user_key,
                                have_group_key = user.have_group_key,
                                state = user.state
                            )
                        )
                }
            }
        }
    }

    fun put(user: UserInfo) {
        // Checked before locking; a rejected user leaves any earlier entry for that id untouched.
        if (user.avatar.isNullOrBlank() || user.state == 0) return
        synchronized(lock) {
            memoryCache.put(user.user_id, user)
        }
    }

    // 获取用户信息
    fun get(userId: String?): UserInfo? {
        // A null or empty id returns null without locking.
        if (userId.isNullOrEmpty()) return null
        return synchronized(lock) {
            // For the signed-in user's own id the cache is bypassed, so the result always carries
            // the current HaloUtils name, avatar and colour, with both key flags set to true.
            return if (userId != HaloUtils.getUserId()) {
                memoryCache.get(userId)
            } else {
                UserInfo(
                    user_id = userId,
                    name = HaloUtils.getName(),
                    username = HaloUtils.getShortName(),
                    avatar = HaloUtils.getAvatar(),
                    avatar_color = HaloUtils.getAvatarColor(),
                    have_user_key = true,
                    have_group_key = true
                )
            }
        }
    }

    fun remove(id: String) {
        synchronized(lock) {
            // Removing an id that is not cached does nothing.
            memoryCache.remove(id)
        }
    }

    /**
     * Starts the cache afresh for the signed-in account (the contacts are added next).
     */
    fun init() {
        // Callers are expected to fill the cache again after this, as the doc comment says.
        clear()
    }

    // 清空所有用户缓存
    fun clear() {
        synchronized(lock) {
            memoryCache.evictAll()
        }
    }
}
