/*
 * Shows caller-supplied content in a modal bottom sheet that opens fully expanded, with a
 * transparent background, no drag handle, and a bottom spacer the height of the navigation bar. A
 * single dismiss lambda serves both the sheet's own dismiss request and the content's close
 * action, so either path hides the sheet before calling onDismissRequest.
 */
package com.im.halochat.ui.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.utils.Constance
import com.im.halochat.utils.ScreenUtils
import kotlinx.coroutines.launch

/**
 * Contenu générique en [ModalBottomSheet] à fond [Color.Transparent], sans poignée.
 * `content` reçoit une fonction qui ferme la feuille avec animation avant d'appeler `onDismissRequest`.
 */
@Composable
internal fun HaloBottomSheetContent(
    scrimColor: Color,
    onDismissRequest: () -> Unit,
    content: @Composable (dismissSheet: () -> Unit) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Once a dismissal starts, further calls do nothing, such as a scrim tap while a button's
    // dismiss is animating, so onDismissRequest runs at most once. The flag is never reset.
    val dismissSheetInFlight = remember { mutableStateOf(false) }
    val dismiss = remember(sheetState, scope, onDismissRequest) {
        {
            if (!dismissSheetInFlight.value) {
                dismissSheetInFlight.value = true
                if (sheetState.isVisible) {
                    // invokeOnCompletion also fires if hide() is cancelled, so the caller is still
                    // notified.
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        onDismissRequest()
                    }
                } else {
                    // The sheet is already hidden, for example after being swiped away, so it is
                    // dismissed without an animation.
                    onDismissRequest()
                }
            }
        }
    }
    ModalBottomSheet(
        onDismissRequest = dismiss,
        sheetState = sheetState,
        containerColor = Color.Transparent,
        scrimColor = scrimColor,
        dragHandle = null,
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            content(dismiss)
            // The bar height comes in pixels and is converted to dp so the content sits above the
            // system navigation bar.
            Spacer(Modifier.height((ScreenUtils.getBottomNavigationBarHeight(Constance.context)).pxToDp()))
        }
    }
}
