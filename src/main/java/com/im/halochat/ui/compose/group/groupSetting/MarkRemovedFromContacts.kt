/*
 * Sets isSavedContacts to false, then shows a toast whose text LanguageUtils resolves from a
 * string resource.
 */
package com.im.halochat.ui.compose.group.groupSetting

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.utils.ToastUtil

private suspend fun GroupSettingsViewModel.markRemovedFromContacts() {
    isSavedContacts = false
    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_contacts_removed))
}
