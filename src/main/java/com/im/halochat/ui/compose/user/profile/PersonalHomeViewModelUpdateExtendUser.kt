/*
 * Sends the current user's extended profile fields from the bean (bio, hometown, location, gender,
 * birthday and voice bio) through the connection manager, then reports the result to the screen.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.login.bean.UserExtend
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil

internal suspend fun PersonalHomeViewModel.updateExtendUser(userInfoBean: UserInfoBean) {
    val exUser = UserExtend(
        userInfoBean.bio,
        userInfoBean.hometown,
        userInfoBean.location,
        userInfoBean.gender,
        userInfoBean.birthday?.toString(),
        userInfoBean.voice_bio_url,
        userInfoBean.voice_bio_duration.toString()
    )
    // Code 0 emits UpdateUserExtendSuccess carrying the same UserExtend that was sent; any other
    // code only shows the network-error toast.
    AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.setExtendUserProfiles(exUser)
        .apply {
            if (this.code == 0) {
                emitEffect { PersonalHomeEffect.UpdateUserExtendSuccess(exUser) }
            } else {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
            }
        }
    // Runs after either branch, so the loading indicator closes on success and failure alike.
    LoadingUtils.getInstance().dismissLoading()
}
