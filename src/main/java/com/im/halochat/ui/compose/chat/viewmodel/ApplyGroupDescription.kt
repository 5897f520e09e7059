/*
 * Writes a new description into the cached group data, shows a localized success toast, then runs
 * the caller's callback.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun GroupChatViewModel.applyGroupDescription(description: String, succeed: () -> Unit) {
    // If groupData is null it stays null, but the toast and callback still run.
    groupData = groupData?.copy(description = description)
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_update_success))
    succeed()
}
