/*
 * Changes the user's username through the connection manager. On code 0 it caches the new value
 * locally under user_short_name and emits UpdateUsernameSuccess, sending and storing a null
 * username as an empty string.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ToastUtil

internal suspend fun PersonalHomeViewModel.updateUserNameId(userInfoBean: UserInfoBean) {
    val commonReuslt = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager
        .setUserNameId(userInfoBean.username?:"")
    if (commonReuslt?.code == 0) {
        LocalDataHelper.getInstance(Constance.context)
            .putString("user_short_name", userInfoBean.username?:"")
        emitEffect { PersonalHomeEffect.UpdateUsernameSuccess(userInfoBean.username?:"") }
    } else {
        // On failure, the response's data string is shown directly as the toast text, and a null
        // result gives an empty toast.
        ToastUtil.show(commonReuslt?.data.orEmpty())
    }
    LoadingUtils.getInstance().dismissLoading()
}
