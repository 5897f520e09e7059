/*
 * Sets isSavedContacts true only for category 1, so a value such as 0 or 2 sets it false.
 */
package com.im.halochat.ui.compose.group.groupSetting

suspend fun updateSavedContacts(
    viewModel: GroupSettingsViewModel,
    category: Int,
) {
    viewModel.isSavedContacts = (category == 1)

}
