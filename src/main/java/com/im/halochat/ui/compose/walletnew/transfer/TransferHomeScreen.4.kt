/*
 * Shows a searchable network picker in a bottom sheet. Picking a chain writes it to the shared
 * selected-chain state and to TransferDataManager, then closes the sheet. Every close path hides
 * the sheet in the given scope before clearing showNetworkSheet, so the caller's flag stays true
 * until the hide animation ends.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.walletnew.common.SelectableListFullScreen
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * This function only ever sets showNetworkSheet to false. The sheet state and scope must be the
 * ones the caller uses to show the sheet.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun NetworkPickerBottomDialog(
    showNetworkSheet: MutableState<Boolean>,
    isSystemInDarkTheme: Boolean,
    networks: List<ChainBean>,
    selectedChainState: MutableState<ChainBean?>,
    bottomDialogSheetState: SheetState,
    coroutineScope: CoroutineScope
) {
    // Bottom sheet dialog with search - reuses SelectableListFullScreen from common
    BottomDialog(
        sheetState = bottomDialogSheetState,
        onDismissRequest = {
            // Hide the sheet first; drop it only once it is no longer visible
            coroutineScope.launch {
                bottomDialogSheetState.hide()
            }.invokeOnCompletion {
                if (!bottomDialogSheetState.isVisible) {
                    showNetworkSheet.value = false
                }
            }
        }
    ) {
        // Search matches chain_name case-insensitively. A network whose name is null never matches
        // a query.
        SelectableListFullScreen(
            title = LanguageUtils.getUiString(R.string.a_wallet_select_network_title),
            hintText = LanguageUtils.getUiString(R.string.a_wallet_search_network_hint),
            items = networks,
            selected = { network ->
                selectedChainState.value?.let {
                    // A row counts as selected only when both chain_id and chain_type match the
                    // current choice. When nothing is chosen, no row is selected.
                    it.chain_id == network.chain_id && it.chain_type == network.chain_type
                } ?: false
            },
            onDismiss = {
                coroutineScope.launch {
                    bottomDialogSheetState.hide()
                }.invokeOnCompletion {
                    if (!bottomDialogSheetState.isVisible) {
                        showNetworkSheet.value = false
                    }
                }
            },
            onSelect = { chain ->
                selectedChainState.value = chain
                TransferDataManager.putChainBean(chain)
                coroutineScope.launch {
                    bottomDialogSheetState.hide()
                }.invokeOnCompletion {
                    // If the hide job ends while the sheet is still visible, the flag stays true
                    // and the sheet remains in composition.
                    if (!bottomDialogSheetState.isVisible) {
                        showNetworkSheet.value = false
                    }
                }
            },
            itemFilter = { network, query ->
                network.chain_name?.contains(query, ignoreCase = true) == true
            },
            itemContent = { network, selected -> NetworkRow(network = network, selected = selected) }
        )
    }
}
