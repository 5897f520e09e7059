/*
 * Shows a modal bottom sheet that holds either the account switching page or the wallet management
 * page, chosen by a local flag that the switching page sets and the management page's click
 * clears. Any close launches the hide animation and calls onDismissRequest only if the sheet is no
 * longer visible afterwards.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import kotlinx.coroutines.launch

// Bottom sheet that switches between accounts and manages wallets.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SwitchAccountBottom(
    vm: WalletHomeViewModel, modifier: Modifier = Modifier,
    onAddWallet: () -> Unit, onSync: () -> Unit, onDismissRequest: () -> Unit
) {
    var pageIndex by remember { mutableStateOf(0) }
    // Starts false, so the sheet opens on account switching.
    var showManageWallet by remember { mutableStateOf(false) }
    var showRenameDialog by remember { mutableStateOf(false) }
    // Lets the non-suspending click and dismiss callbacks run the suspending hide().
    val scope = rememberCoroutineScope()
    // The sheet moves only between hidden and fully expanded, with no half-open stop.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    BottomDialog(
        sheetState = state,
        attemptDismiss = false,
        onDismiss = { scope.launch { state.hide() }.invokeOnCompletion { if (!state.isVisible) onDismissRequest() } },
        headerFont = LocalTheme.current.fontT2,
        content = {
            if (showManageWallet) {
                // List change and delete callbacks are no-ops here.
                val accountList = vm.accountList
                ManageWalletPage(accountList = accountList, onListChange = {}, onRename = { showRenameDialog = true },
                    onDelete = {}, onClick = { showManageWallet = false }
                )
            } else {
                // The page's onClick (its top bar's first action) closes the sheet with the same
                // hide-then-notify sequence as dismissal.
                SwitchAccountPage(vm, onAddWallet = onAddWallet, onSync = onSync, onClick = {
                    scope.launch { state.hide() }.invokeOnCompletion { if (!state.isVisible) onDismissRequest() }
                }, onManageStateChange = { showManageWallet = true }
                )
            }
        })
}
