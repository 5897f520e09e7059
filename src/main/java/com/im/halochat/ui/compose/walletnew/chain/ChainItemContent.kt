/*
 * Draws one chain row in edit mode: row clicks do nothing and the row is never shown as selected.
 * Tapping its remove icon copies the chain's id, type and name into state owned by the caller,
 * then sets the dialog flag. The caller can read those values once the flag is set.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import com.fenrovio.chat.wallet.sdk.model.ChainBean

@Composable
internal fun LazyItemScope.ChainItemContent(
    items: List<ChainBean>,
    chains: State<List<ChainBean>>,
    removingChainId: MutableState<Long>,
    removingChainType: MutableState<String>,
    removingChainName: MutableState<String>,
    showRemoveDialog: MutableState<Boolean>,
    index: Int,
) {
    val chain = items[index]
    val noop = { }
    // Compares index against chains, not items, so both lists must share order and length. With
    // five chains, only index 4 gets isLast.
    val isLastItem = index == chains.value.lastIndex
    // Keyed on chain so the callback is rebuilt when the row's chain changes; null type or name is
    // stored as an empty string.
    val removeChainCallback = remember(chain) {
        {
            removingChainId.value = chain.chain_id
            removingChainType.value = chain.chain_type.orEmpty()
            removingChainName.value = chain.chain_name.orEmpty()
            showRemoveDialog.value = true
        }
    }
    ChainListRow(
        chain = chain,
        isSelected = false,
        onClick = noop,
        isLast = isLastItem,
        showRemoveIcon = true,
        onRemoveClick = removeChainCallback,
    )
}
