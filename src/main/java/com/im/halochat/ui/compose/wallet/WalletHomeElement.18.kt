/*
 * Shows an account-switching panel: a header bar, a fixed-height scrolling list built from
 * vm.accountList, and a pair of bottom buttons. Every click is passed straight to a lambda from
 * the caller, and the page itself keeps only the list's scroll state. A private helper hides a
 * SheetState in a coroutine and runs a dismiss callback after hiding ends.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.cdp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Hides the delete-account sheet and calls onDismiss once it is no longer visible.
@OptIn(ExperimentalMaterial3Api::class)
private fun hideDeleteAccountBottom(
    scope: CoroutineScope,
    sheetState: SheetState,
    onDismiss: () -> Unit,
) {
    // invokeOnCompletion runs when the hide coroutine ends, whether it finished or was cancelled,
    // so the visibility check decides whether onDismiss runs.
    scope.launch { sheetState.hide() }.invokeOnCompletion {
        if (!sheetState.isVisible) {
            onDismiss()
        }
    }
}

@Composable
fun SwitchAccountPage(
    vm: WalletHomeViewModel,
    onAddWallet: () -> Unit,
    onSync: () -> Unit,
    onClick: () -> Unit,
    onManageStateChange: () -> Unit,
) {
    // Remembered so the list keeps its scroll position across recompositions.
    val listState = rememberLazyListState()
    // heightIn keeps the panel's height between the 375 and 558 bounds, whatever its content asks
    // for.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .heightIn(min = 375.cdp(), max = 558.cdp())
    ) {
        Spacer(Modifier.height(24.dp))
        // The left label calls onClick and the right label calls onManageStateChange.
        BottomTopBar(
            leftLabel = LanguageUtils.getUiString(R.string.wallet_switch_account),
            rightLabel = LanguageUtils.getUiString(R.string.wallet_switch_account_manage),
            onLeftClick = {
                onClick()
            },
            onRightClick = {
                onManageStateChange()
            },
        )

        Spacer(Modifier.height(10.dp))
        // The fixed 224 height makes the accounts scroll inside this area, however many there are,
        // with 14.dp between rows.
        LazyColumn(
            modifier = Modifier.height(224.cdp()),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(14.dp),
        ) {
            // Row keys come from each item's hashCode, and the row index is passed to
            // SwitchAccountItem along with the item.
            itemsIndexed(vm.accountList, key = { _, item -> item.hashCode() }) { index, item ->
                SwitchAccountItem(vm, index, item)
            }
        }
        Box(modifier = Modifier, contentAlignment = Alignment.BottomCenter) {
            // The cancel slot shows the sync label and calls onSync, while the confirm slot shows
            // the add-wallet label and calls onAddWallet.
            WalletBottomButtons(
                cancelText = LanguageUtils.getUiString(R.string.wallet_switch_account_sync_data),
                confirmText = LanguageUtils.getUiString(R.string.wallet_switch_account_add_wallet),
                onCancel = {
                    onSync()
                },
                onConfirm = {
                    onAddWallet()
                },
            )
        }
    }
}
