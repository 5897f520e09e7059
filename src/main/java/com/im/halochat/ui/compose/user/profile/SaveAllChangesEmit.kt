/*
 * Builds the profile to show after a save by laying the user's edited fields over the previous
 * UserInfoBean, then hands the result to the view model as a SaveAllSuccess effect. No network
 * call happens here, only the merge and the emit.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.login.bean.UserInfoBean

/**
 * A null argument means the field is unchanged. For example, a null bio keeps the old bio, but an
 * empty bio is non-null and replaces it. The name, location, id, key flags and counters are always
 * copied from originalUserInfo.
 */
suspend fun PersonalHomeViewModel.saveAllChangesEmit(
    originalUserInfo: UserInfoBean,
    avatarUrl: String?,
    gender: String?,
    birthday: Long?,
    bio: String?,
    firstName: String?,
    lastName: String?,
    username: String?
) {
    // 基于原有信息创建新的UserInfoBean，未传入的可编辑字段沿用原值
    val updatedUserInfo = UserInfoBean(
        name = originalUserInfo.name,
        city = originalUserInfo.city,
        country = originalUserInfo.country,
        province = originalUserInfo.province,
        user_id = originalUserInfo.user_id,
        avatar = avatarUrl ?: originalUserInfo.avatar,
        avatar_color = originalUserInfo.avatar_color,
        first_name = firstName ?: originalUserInfo.first_name,
        last_name = lastName ?: originalUserInfo.last_name,
        username = username ?: originalUserInfo.username,
        state = originalUserInfo.state,
        have_user_key = originalUserInfo.have_user_key,
        have_group_key = originalUserInfo.have_group_key,
        bio = bio ?: originalUserInfo.bio,
        hometown = originalUserInfo.hometown,
        location = originalUserInfo.location,
        gender = gender ?: originalUserInfo.gender,
        birthday = birthday ?: originalUserInfo.birthday,
        voice_bio_url = originalUserInfo.voice_bio_url,
        voice_bio_duration = originalUserInfo.voice_bio_duration,
        groups_num = originalUserInfo.groups_num,
        register_time = originalUserInfo.register_time,
        is_risk = originalUserInfo.is_risk
    )
    // Emits the newly built copy, and this code does not change originalUserInfo.
    emitEffect(PersonalHomeEffect.SaveAllSuccess(updatedUserInfo))
}
