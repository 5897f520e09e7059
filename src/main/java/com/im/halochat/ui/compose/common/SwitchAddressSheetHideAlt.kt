/*
 * A suspend action that takes a coroutine scope and awaits SheetState.hide() on the stored sheet
 * before returning, just as SwitchAddressSheetHide does.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class SwitchAddressSheetHideAlt(
    private val sheetState: SheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheetState.hide()
    }
}
