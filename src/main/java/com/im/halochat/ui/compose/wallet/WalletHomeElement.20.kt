/*
 * Renders the wallet-management panel: a title bar with a back icon above an account list that can
 * be reordered by dragging. The lazy list state is shared with the reorder state, whose move
 * callback builds a reordered copy of accountList and sends it to onListChange with a haptic tick.
 * The caller must pass that list back in as accountList for the new order to show.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.cdp
import sh.calvin.reorderable.rememberReorderableLazyListState

@Composable
fun ManageWalletPage(
    modifier: Modifier = Modifier,
    accountList: List<AccountData>,
    onListChange: (List<AccountData>) -> Unit,
    onRename: () -> Unit,
    onDelete: () -> Unit,
    onClick: () -> Unit,
){
    val haptic = LocalHapticFeedback.current

    // 列表状态
    val listState = rememberLazyListState()

    // 拖拽排序状态：交换位置后回调新列表
    val dragState = rememberReorderableLazyListState(listState) { from, to ->
        val newList = accountList.toMutableList().apply {
            // The list has no header rows, so lazy indices match accountList positions: for
            // [A,B,C] with from 0 and to 2, removing A leaves [B,C] and adding at 2 gives [B,C,A].
            add(to.index, removeAt(from.index))
        }
        onListChange(newList)
        // 拖拽提示
        haptic.performHapticFeedback(HapticFeedbackType.SegmentFrequentTick)
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .height(558.cdp)
            .pointerInput(Unit) {},
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(Modifier.height(24.dp))
        BottomTopBar(
            leftLabel = LanguageUtils.getUiString(R.string.wallet_switch_account_manage_wallet),
            rightLabel = "",
            iconRes = R.drawable.icon_back,
            onLeftClick = onClick, onRightClick = {}
        )

        Spacer(Modifier.height(10.dp))

        // This list fills the space left in the fixed-height column under the bar and spacers, so
        // it scrolls inside that height.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = listState,
            contentPadding = PaddingValues(8.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            items(
                accountList,
                key = { it.hashCode() }
            ) { account ->

                ManageWalletItemContent(
                    accountList = accountList,
                    account = account,
                    dragState = dragState,
                    haptic = haptic,
                )
            }
        }
    }
}
