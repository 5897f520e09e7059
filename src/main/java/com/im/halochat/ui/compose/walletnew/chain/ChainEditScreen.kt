/*
 * Shows the editable network list that the view model filters by the search query, and lets the
 * user remove a network after confirming. A remove tap stores the chain's id, type and list key in
 * remembered state and opens the dialog. Choosing "Yes" passes that id and type to the wallet SDK
 * with false, then calls model.reload() so the list can refresh, and resets the state. The list
 * card either wraps its rows or fills the remaining height and scrolls, depending on a fixed
 * row-height estimate.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.EmptyState
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.walletnew.common.HaloConfirmDialog
import com.im.halochat.ui.compose.walletnew.common.WalletSearchInput

/**
 * Manage Networks (Edit / Remove mode).
 */
@Composable
fun ChainEditScreen(
    model: ChainViewModel = hiltViewModel(),
) {
    val navController = localNavController.current
    val theme = localTheme.current
    // Both the top bar and the content area clear focus on a tap, so tapping outside the search
    // field dismisses its focus.
    val focusManager = LocalFocusManager.current

    // Until editFilteredChains emits, the list is empty, so the empty state can show on the first
    // frame.
    val chains     = model.editFilteredChains.collectAsState(initial = emptyList())
    // The search field shows model.query, so its text is whatever the model holds after
    // updateQuery.
    val query      by model.query.collectAsState()

    // ── "Remove Network?" dialog state ────────────────────────────────────────
    var showRemove     by remember { mutableStateOf(false) }
    // 0L and null mean no removal is pending. Every exit from the dialog resets them to these
    // values.
    var removeChainId  by remember { mutableStateOf(0L) }
    // The type is sent to the SDK together with the id, so both must come from the same tapped
    // chain.
    var removeChainType by remember { mutableStateOf("") }
    var removeChainKey by remember { mutableStateOf<String?>(null) }

    // ✅ 是否发生过编辑
    var hasEdited by remember { mutableStateOf(false) }



    HaloScaffold(
        containerColor = theme.background,
        topBar = {
            Box(modifier = Modifier.pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) }) {
                // Both the back icon and the select icon just pop the screen. Removals are applied
                // at once in the dialog, so there is nothing left to save.
                CustomTopBar(
                    title = LanguageUtils.getUiString(R.string.a_wallet_edit_networks_title),
                    leftIconRes = R.drawable.ic_wallet_top_back,
                    rightIconRes = R.drawable.ic_wallet_top_select,
                    titleColor = theme.zise,
                    onLeftClick = { navController.pop() },
                    onRightClick = { navController.pop() },
                )
            }
        },

    ) {

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
                .pointerInput(Unit) { detectTapGestures(onTap = { focusManager.clearFocus() }) },
        ) {
            Spacer(modifier = Modifier.height(12.dp))

            // Each keystroke goes straight to model::updateQuery. No filtering is done in this
            // composable.
            WalletSearchInput(
                modifier = Modifier,
                query = query,
                onQueryChange = model::updateQuery,
                hint = LanguageUtils.getUiString(R.string.a_wallet_search_networks_hint),
            )

            Spacer(modifier = Modifier.height(16.dp))

            // An empty list, whether there are no chains or none match the query, shows the
            // centred EmptyState. weight(1f) gives it the height left under the search field.
            if (chains.value.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    EmptyState(
                        message = LanguageUtils.getUiString(R.string.a_wallet_no_networks),
                    )
                }
            } else {
                Box(
                    modifier = Modifier
                        .weight(1f),
                    contentAlignment = Alignment.TopStart,
                ) {
                    // maxHeight here is the height left for the card after the search field and
                    // spacers.
                    BoxWithConstraints{
                        val modifier = Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(roundedScale(26.dp)))
                            .background(theme.white)
                            .padding(vertical = 8.dp)
                        // Fixed row height, used to check whether the whole list fits
                        val itemH = 48.dp
                        // The extra 16dp matches the card's 8dp top and 8dp bottom padding. For
                        // example, 5 chains give 48 × 5 + 16 = 256dp.
                        val totalH = itemH * chains.value.size + 16.dp
                        val contentPadding = PaddingValues(vertical = 4.dp)
                        // With maxHeight 500dp, 10 chains give 496dp, which is less, so the card
                        // wraps its rows and its white background ends after the last one. 11
                        // chains give 544dp and take the scrolling branch.
                        if (totalH < maxHeight) {
                            Column(modifier) {
                                // The item key is chain_name + chain_id, so a row keeps its
                                // identity when filtering changes the list. Lazy list keys must be
                                // unique, so each name-plus-id string must appear once.
                                LazyColumn(contentPadding = contentPadding) {
                                    itemsIndexed(
                                        chains.value,
                                        key = { _, chain -> chain.chain_name + chain.chain_id }
                                    ) { index, chain ->
                                        ChainEditItem(
                                            index,
                                            chain,
                                            chains.value,
                                            onRemove = { key ->
                                                removeChainId = chain.chain_id
                                                removeChainType = chain.chain_type.orEmpty()
                                                removeChainKey = key
                                                showRemove = true
                                            }
                                        )
                                    }
                                }
                            }
                        } else {
                            // The weighted Box makes this card take the full bounded height. The
                            // LazyColumn inside then fills it and scrolls instead of growing past
                            // the screen.
                            Column(modifier) {
                                Box(
                                    modifier = Modifier
                                        .weight(1f),
                                    contentAlignment = Alignment.TopStart,
                                ) {
                                    LazyColumn(
                                        modifier = Modifier.fillMaxSize(),
                                        contentPadding = contentPadding
                                    ) {
                                        itemsIndexed(
                                            chains.value,
                                            key = { _, chain -> chain.chain_name + chain.chain_id }
                                        ) { index, chain ->
                                            ChainEditItem(
                                                index,
                                                chain,
                                                chains.value,
                                                onRemove = { key ->
                                                    removeChainId = chain.chain_id
                                                    removeChainType = chain.chain_type.orEmpty()
                                                    removeChainKey = key
                                                    showRemove = true
                                                }
                                            )
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // ── "Remove Network?" confirmation dialog ──
    if (showRemove) {
        // The confirm slot is labelled "Later" and the cancel slot "Yes". Only onCancel changes
        // any data. The dismiss path leaves removeChainType as it is, but the next remove tap
        // overwrites it before the dialog can open.
        HaloConfirmDialog(
            title = LanguageUtils.getUiString(R.string.a_wallet_remove_network_title),
            message = LanguageUtils.getUiString(R.string.a_wallet_remove_network_msg),
            dialogIcon = {},
            backgroundColor = theme.background,
            confirmText = LanguageUtils.getUiString(R.string.a_wallet_later),
            cancelText = LanguageUtils.getUiString(R.string.a_wallet_yes),
            onDismissRequest = {
                showRemove = false; removeChainId = 0L; removeChainKey = null
            },
            onConfirm = {
                // "Later" — closes without changing any network
                showRemove = false; removeChainId = 0L; removeChainKey = null
            },
            onCancel = {
                // "Yes" — removes the network
                hasEdited = true
                HaloWalletSdk.getInstance()
                    .updateEditEntry(removeChainId, removeChainType, false)
                model.reload()
                showRemove = false; removeChainId = 0L; removeChainKey = null; removeChainType = ""
            },
            blurRadius = 11f
        )
    }
}

/**
 * One row of the edit list: the chain with its remove icon. The remove tap hands back the row's
 * list key (chain_name + chain_id).
 */
@Composable
private fun ChainEditItem(
    index: Int,
    chain: ChainBean,
    chains: List<ChainBean>,
    onRemove: (key: String) -> Unit
) {
    // Rows here are never selected and ignore plain taps; only the remove icon acts. isFirst and
    // isLast come from the index, so a one-item list sets both to true.
    ChainListRow(
        chain = chain,
        isSelected = false,
        onClick = {},
        isFirst = index == 0,
        isLast = index == chains.lastIndex,
        showRemoveIcon = true,
        onRemoveClick = { onRemove(chain.chain_name + chain.chain_id) }
    )
}
