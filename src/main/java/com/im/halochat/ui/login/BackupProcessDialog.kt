/*
 * Shows the backup process as a bottom sheet that opens fully expanded, with all of its content
 * drawn by BackupProcessDialogContent. It only sets up the sheet, then passes down a three-page
 * pager state, a coroutine scope, the context and the three callbacks.
 */
package com.im.halochat.ui.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties

@Composable
fun BackupProcessDialog(
    onDismissRequest: () -> Unit,
    onJumpToFaq: () -> Unit,
    onBackToLogin: () -> Unit
) {
    // The lambda fixes the page count at three, and the pager starts on the first page.
    val pagerState = rememberPagerState(initialPage = 0) { 3 }
    // Coroutines launched in this scope are cancelled when the dialog leaves composition.
    val scope = rememberCoroutineScope()
    val context = LocalContext.current

    // The colour is ARGB, with alpha 0xE6 out of 0xFF, so the bar is slightly see-through white.
    val navigationBarProperties = NavigationBarProperties(
        color = Color(0xE6FFFFFF)
    )

    BottomSheetDialog(
        onDismissRequest = onDismissRequest,
        properties = BottomSheetDialogProperties(
            enableEdgeToEdge = true,
            navigationBarProperties = navigationBarProperties,
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                isDraggable = true,
                skipCollapsed = true
            )
        )
    ) {
        // 整个对话框内容
        Column {
            // The arguments are passed by position, so they must follow the content function's
            // parameter order, where onBackToLogin comes before onJumpToFaq.
            BackupProcessDialogContent(
                context,
                pagerState,
                onBackToLogin,
                onJumpToFaq,
                onDismissRequest,
                scope
            )
        }
    }
}
