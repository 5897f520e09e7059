/*
 * Builds a ShowToast effect whose text is the localized clicked string, formatted with the
 * button's id.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils

suspend fun onActionShowToast(action: GroupSettingsAction): GroupSettingsEffect.ShowToast {
    // The unchecked cast throws for any action other than OnButtonClicked.
    return GroupSettingsEffect.ShowToast(
        LanguageUtils.getUiStringCommon(
            R.string.a_clicked,
            (action as GroupSettingsAction.OnButtonClicked).id
        )
    )
}
