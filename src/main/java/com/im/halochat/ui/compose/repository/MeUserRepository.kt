/*
 * Exposes the current user's profile, connection status, Google Drive error code and total unread
 * count as StateFlows for observers, while the update methods replace the whole user or set a
 * single field or status.
 */
package com.im.halochat.ui.compose.repository

import com.im.halochat.ui.login.bean.UserExtend
import com.im.halochat.ui.login.bean.UserInfoBean
import kotlinx.coroutines.flow.StateFlow

/**
 * 当前登录用户的资料与状态，实现为 [MeUserRepositoryMpl]（AppModule 绑定）。
 */
interface MeUserRepository {
    val user: StateFlow<UserInfoBean>
    val isConnected: StateFlow<Boolean>
    val isGoogleDriveError: StateFlow<Int>
    val allUnreadNum: StateFlow<Int>

    fun updateUser(newUser: UserInfoBean)
    fun updateFirstName(first_name: String)
    fun updateLastName(last_name: String)
    /**
     * Sets first and last name in one call, next to the separate updateFirstName and
     * updateLastName.
     */
    fun updateNickname(firstName: String, lastName: String)
    fun updateNick(name: String)
    fun updateAvatarColor(newAvatarColor: String)
    fun updateAvatar(newAvatarUrl: String)
    /**
     * The birthday is nullable, so a null value can be passed.
     */
    fun updateBirthday(birthday: Long?)
    fun updateUsername(username: String)
    fun updateBioText(bioText: String)
    fun updateLocation(location: String)
    fun updateHometown(hometown: String)
    fun updateGender(gender: String)
    fun updateVoiceBioUrl(url: String)
    fun updateVoiceBioDuration(duration: Int)
    fun updateExtend(userExtend: UserExtend)
    fun updateIsConnected(isConnected: Boolean)
    fun updateAllUnreadNum(unreadNum: Int)
    fun updateIsGoogleDriveError(isGoogleDriveError: Int)
}
