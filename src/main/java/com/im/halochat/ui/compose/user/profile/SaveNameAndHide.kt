/*
 * Hands both names to the callback first, then suspends while the sheet animates to hidden.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.material3.SheetState

internal suspend fun saveNameAndHide(
    updateName: (String, String) -> Unit,
    trimmedFirstName: String,
    trimmedLastName: String,
    sheetState: SheetState
) {
    updateName.invoke(trimmedFirstName, trimmedLastName)
    sheetState.hide()
}
