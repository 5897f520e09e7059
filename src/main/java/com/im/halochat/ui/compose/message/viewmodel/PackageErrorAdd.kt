/*
 * Records a package error in both the view model's own list and the shared HaloUtils list.
 */
package com.im.halochat.ui.compose.message.viewmodel

import com.im.halochat.sdk.bean.PackageError
import com.im.halochat.utils.HaloUtils

internal fun packageErrorAdd(chatListViewModel: ChatListViewModel, event: PackageError) {
    chatListViewModel._packageErrors.add(event)
    HaloUtils.packageErrors.add(event)
}
