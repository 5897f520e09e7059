/*
 * Keeps the current user's profile and a few app-wide values (connection status, a Google Drive
 * error code and the total unread count) as in-memory StateFlows. Each private MutableStateFlow is
 * exposed read-only, and only the update methods write to it. The profile setters replace the user
 * with a copy of the current value that changes one field or a small group of fields, so
 * collectors receive a new snapshot. StateFlow skips a value equal to the one it holds, so setting
 * a field to what it already contains emits nothing.
 */
package com.im.halochat.ui.compose.repository

import com.im.halochat.extension.safeInt
import com.im.halochat.extension.safeLong
import com.im.halochat.ui.login.bean.UserExtend
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.HaloUtils
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

@Singleton
class MeUserRepositoryMpl @Inject constructor(
) : MeUserRepository {

    private val _user = MutableStateFlow(
        // 初始为空
        UserInfoBean()
    )
    /**
     * Collectors read the user here, and a new repository serves a default UserInfoBean until
     * updateUser is called.
     */
    override val user = _user.asStateFlow()

    /**
     * Seeded once from HaloUtils.isConnected at construction, and afterwards changed only through
     * updateIsConnected.
     */
    private val _isConnected = MutableStateFlow(HaloUtils.isConnected)
    override val isConnected = _isConnected.asStateFlow()

    /**
     * Starts at 0 and holds whatever integer updateIsGoogleDriveError is given.
     */
    private val _isGoogleDriveError = MutableStateFlow(0)
    override val isGoogleDriveError = _isGoogleDriveError.asStateFlow()

    private val _allUnreadNum = MutableStateFlow(0)
    override val allUnreadNum = _allUnreadNum.asStateFlow()

    override fun updateUser(newUser: UserInfoBean) {
        _user.value = newUser
    }

    override fun updateFirstName(first_name: String) {
        _user.value = _user.value.copy(first_name = first_name)
    }

    override fun updateLastName(last_name: String) {
        _user.value = _user.value.copy(last_name = last_name)
    }

    override fun updateNickname(
        firstName: String,
        lastName: String
    ) {
        // Sets both name parts and rebuilds nick by joining them with one space, e.g. "Ann" and
        // "Lee" give "Ann Lee".
        _user.value = _user.value.copy(
            first_name = firstName,
            last_name = lastName,
            nick = "$firstName $lastName",
        )
    }

    override fun updateNick(name: String) {
        _user.value = _user.value.copy(
            nick = name,
        )
    }

    override fun updateAvatarColor(newAvatarColor: String) {
        _user.value = _user.value.copy(avatar_color = newAvatarColor)
    }

    override fun updateAvatar(newAvatarUrl: String) {
        _user.value = _user.value.copy(avatar = newAvatarUrl)
    }

    override fun updateBirthday(birthday: Long?) {
        _user.value = _user.value.copy(birthday = birthday)
    }

    override fun updateUsername(username: String) {
        _user.value = _user.value.copy(username = username)
    }

    override fun updateBioText(bioText: String) {
        _user.value = _user.value.copy(bio = bioText)
    }

    override fun updateLocation(location: String) {
        _user.value = _user.value.copy(location = location)
    }

    override fun updateHometown(hometown: String) {
        _user.value = _user.value.copy(hometown = hometown)
    }

    override fun updateGender(gender: String) {
        _user.value = _user.value.copy(gender = gender)
    }

    override fun updateVoiceBioUrl(url: String) {
        _user.value = _user.value.copy(voice_bio_url = url)
    }

    override fun updateVoiceBioDuration(duration: Int) {
        _user.value = _user.value.copy(voice_bio_duration = duration)
    }

    override fun updateExtend(userExtend: UserExtend) {
        // Copies the extended profile fields over the current ones in a single emission, while
        // names, avatar and username keep their current values.
        _user.value = _user.value.copy(
            bio = userExtend.bio,
            hometown = userExtend.hometown,
            location = userExtend.location,
            gender = userExtend.gender,
            birthday = if(userExtend.birthday.isNullOrEmpty()) {
                // A null or empty birthday string clears the stored birthday instead of being
                // parsed, e.g. "" gives null.
                null
            } else {
                userExtend.birthday?.safeLong()
            },
            voice_bio_url = userExtend.voice_bio_url,
            voice_bio_duration = userExtend.voice_bio_duration.safeInt(),
        )
    }

    override fun updateIsConnected(isConnected: Boolean) {
        _isConnected.value = isConnected
    }

    override fun updateAllUnreadNum(unreadNum: Int) {
        _allUnreadNum.value = unreadNum
    }

    override fun updateIsGoogleDriveError(isGoogleDriveError: Int) {
        _isGoogleDriveError.value = isGoogleDriveError
    }
}
