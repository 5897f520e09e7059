/*
 * Copies the new description into the model's group info, which stays null if absent, then shows a
 * success toast and runs the success callback.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal suspend fun onGroupDescriptionUpdated(
    model: GroupJoinViewModel,
    description: String,
    succeed: () -> Unit
) {
    model.groupInfo = model.groupInfo?.copy(description = description)
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_update_success))
    succeed()
}
