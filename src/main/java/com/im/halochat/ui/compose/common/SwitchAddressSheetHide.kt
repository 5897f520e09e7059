/*
 * A suspend action that takes a coroutine scope and hides the stored bottom sheet, returning only
 * once SheetState.hide() finishes.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.material3.SheetState
import kotlinx.coroutines.CoroutineScope

internal class SwitchAddressSheetHide(
    private val sheetState: SheetState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        sheetState.hide()
    }
}
