/*
 * Holds a sealed set of Effect results: every case ending in Success carries data, while the
 * taken, failed and saving cases are data objects with no fields, and because the class is sealed,
 * a when over it can cover every case without an else.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.compose.common.Effect
import com.im.halochat.ui.login.bean.UserExtend
import com.im.halochat.ui.login.bean.UserInfoBean

sealed class PersonalHomeEffect : Effect {
    data class UpdateAvatarSuccess(val content: String) : PersonalHomeEffect()

    /**
     * The new name comes as separate first and last parts rather than as one string.
     */
    data class UpdateNicknameSuccess(val firstName: String, val lastName: String) : PersonalHomeEffect()

    data class UpdateUsernameSuccess(val content: String) : PersonalHomeEffect()

    data object UsernameTaken : PersonalHomeEffect()

    data object NameTaken : PersonalHomeEffect()

    data class UpdateUserExtendSuccess(val content: UserExtend) : PersonalHomeEffect()

    data object AvatarUploadFailed : PersonalHomeEffect()

    data object SavingStarted : PersonalHomeEffect()

    data class SaveAllSuccess(val userInfo: UserInfoBean) : PersonalHomeEffect()

    data object SavingEnded : PersonalHomeEffect()
}
