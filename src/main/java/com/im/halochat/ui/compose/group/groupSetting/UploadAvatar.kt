/*
 * Uploads an image as the group avatar and saves the returned URL through setGroupInfo. The upload
 * and the save run on the caller's coroutine context, while the state update, the event post and
 * the callbacks switch to Dispatchers.Main. On success the URL is copied into groupData and a
 * GroupInfoChangedBean is posted, and any other outcome shows a network-error toast and calls
 * fail.
 */
package com.im.halochat.ui.compose.group.groupSetting

import android.net.Uri
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.im.HttpUtils
import com.im.halochat.ui.compose.bean.GroupInfoChangedBean
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun uploadAvatar(
    uri: Uri,
    model: GroupSettingsViewModel,
    succeed: () -> Unit,
    fail: () -> Unit
) {
    val imageUrls = HttpUtils.upLoadImages(listOf(uri), "avatar")

    // If no URL comes back, the path is blank, so the save is skipped and the call fails.
    val path = imageUrls.firstOrNull() ?: ""
    LoadingUtils.getInstance().dismissLoading()
    if (path.isNotBlank()) {
        // Resends the current name along with the new path, and missing values become empty
        // strings.
        val code = model.connectionsManager.setGroupInfo(
            model.groupData?.gid ?: "",
            model.groupData?.group_name ?: "",
            path
        ).code
        // A null groupData takes the failure branch even when code is 0.
        if (code == 0 && model.groupData != null) {
            withContext(Dispatchers.Main) {
                model.groupData = model.groupData?.copy(avatar = path)

                AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.postGroupEvent(
                    GroupInfoChangedBean(model.groupData?.gid ?: "", model.groupData)
                )
                succeed()
            }
        } else {
            withContext(Dispatchers.Main) {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
                fail.invoke()
            }
        }
    } else {
        withContext(Dispatchers.Main) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_network_error))
            fail()
        }
    }
}
