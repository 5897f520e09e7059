/*
 * Renders one row of a reorderable crypto list. It looks up the entry by index, wraps it in a
 * ReorderableItem bound to the shared ReorderableLazyListState, and draws a CryptoItem whose drag
 * handle gives haptic feedback. Tapping the row passes the entry to onClick. A divider follows
 * each row except the one at the last index of addedList. The LazyItemScope must come from the
 * list that owns the reorder state.
 */
package com.im.halochat.ui.compose.wallet.manage_crypto

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.haloWhite
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.ReorderableLazyListState

class AddedCryptoItemContent(
    private val items: List<CryptoDate>,
    private val reorderableLazyGridState: ReorderableLazyListState,
    private val addedList: List<CryptoDate>,
    private val hapticFeedback: HapticFeedback,
    private val onClick: (CryptoDate) -> Unit,
) {
    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, it: Int) {
        // Throws IndexOutOfBoundsException when the index falls outside items.
        val item = items[it]
        lazyItemScope.ReorderableItem(
            state = reorderableLazyGridState,
            key = item.hashCode(),
            enabled = true
        ) { isDragging ->

            val shadowHeight by animateDpAsState(
                targetValue = if (isDragging) 4.dp else 0.dp
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .shadow(shadowHeight, RoundedCornerShape(crdp(10)))
                    .background(haloWhite),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only this handle starts a drag: a long-press haptic marks the start and a
                // text-handle-move haptic marks the release.
                CryptoItem(
                    modifier = Modifier
                        .draggableHandle(
                            onDragStarted = {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                            },
                            onDragStopped = {
                                hapticFeedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)

                            }
                        ),
                    selectedCrypto = item,
                    startPadding = false,
                    dragAble = true
                ) {
                    onClick(item)

                }
            }
        }
        // With three entries in addedList, indices 0 and 1 get a divider and index 2 does not.
        if (it != addedList.size - 1) {
            SettingsItemSpa()
        }

    }

}
