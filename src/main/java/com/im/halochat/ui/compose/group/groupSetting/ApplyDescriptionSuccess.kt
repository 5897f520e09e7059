/*
 * Applies a saved description to the cached group data, shows a success toast, then calls succeed.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

private fun applyDescriptionSuccess(
    model: GroupSettingsViewModel,
    description: String,
    succeed: () -> Unit
) {
    // A null groupData stays null, but the toast and callback still run.
    model.groupData = model.groupData?.copy(description = description)
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_update_success))
    succeed()
}
