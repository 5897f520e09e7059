/*
 * Replaces the user's avatar in two steps. First it uploads the picked image to get a URL, then it
 * registers that URL through the current account's connection manager. A failure at either step
 * ends in a network-error toast. On success it caches the URL locally and emits
 * UpdateAvatarSuccess.
 */
package com.im.halochat.ui.compose.user.profile

import android.net.Uri
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.HttpUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun PersonalHomeViewModel.uploadImage(uri: Uri?) {
    // A null uri returns here before any loading dialog appears, and no toast is shown.
    if (uri == null) return
    // 显示loading
    LoadingUtils.getInstance().showLoading()
    // Uploads a one-element list under the "avatar" category, and only the first returned URL is
    // used.
    val uploadImage = HttpUtils.upLoadImages(listOf(uri), "avatar")
    // 隐藏loading
    LoadingUtils.getInstance().dismissLoading()
    // An empty result list falls back to a blank value, so both it and a blank URL take the error
    // branch below.
    val avatar = uploadImage.firstOrNull() ?: ""
    if (avatar.isBlank()) {
        withContext(Dispatchers.Main) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
        }
        return
    }
    // 向服务端更新用户头像
    val accountHelper = AccountHelper.getInstance(HaloUtils.getUserId())
    val reqResult = accountHelper.connectionsManager.uploadAvatar(avatar)
    // Code 0 means success. The URL is stored under "user_avatar" before the effect is emitted, so
    // later reads of local data get the new avatar.
    if (reqResult.code == 0) {
        // 保存用户头像
        LocalDataHelper.getInstance(Constance.context).putString("user_avatar", avatar)
        // 请求成功，改变当前UI
        emitEffect { PersonalHomeEffect.UpdateAvatarSuccess(avatar) }
    } else {
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
    }
}
