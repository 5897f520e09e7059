/*
 * Records on the view model that the group is saved to contacts, then toasts a localized
 * confirmation.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

internal fun GroupSettingsViewModel.addGroupToContactsSaved() {
    isSavedContacts = true
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_saved_to_contacts))
}
