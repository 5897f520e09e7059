/*
 * Applies an edited description locally, shows a success toast, then runs the callback.
 */
package com.im.halochat.ui.compose.group.groupManagement

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

fun GroupManagerViewModel.applyGroupDescription(description : String, succeed: () -> Unit) {
    // If groupData is null it stays null.
    groupData = groupData?.copy(description = description)
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_update_success))
    succeed()
}
