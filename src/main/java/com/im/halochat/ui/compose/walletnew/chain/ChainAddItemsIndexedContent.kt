/*
 * Draws one entry of a flattened chain list, chosen by index, as either a gray section title or a
 * chain row with switch and remove callbacks. The shared map of playing animations is read here to
 * decide whether a row animates, and it is also handed to the switch handler. Each row is also
 * given whether it is first or last in its group, which shapes its card corners.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.airbnb.lottie.compose.LottieCompositionResult
import com.fenrovio.chat.wallet.sdk.model.SubAccountBean

/** Item content for the indexed list: a section header or a chain row. */
class ChainAddItemsIndexedContent(
    private val items: List<FlatItem>,
    private val playingLottieChainIds: SnapshotStateMap<Long, Boolean>,
    private val isPrivateKeyAccount: Boolean,
    private val currentAccount: SubAccountBean,
    private val vm: ChainViewModel,
    private val lottieComposition: LottieCompositionResult,
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list's bounds throws from List.get.
        when (val it = items[index]) {
            is FlatItem.Header -> {
                // This spacer and the text's 12dp top padding give 24dp above each title.
                Spacer(modifier = Modifier.height(12.dp))
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 14.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    Text(
                        it.title,
                        modifier = Modifier.padding(vertical = 12.dp),
                        color = Color.Gray,
                        fontSize = 14.sp,
                    )
                }
            }

            is FlatItem.Chain -> {
                val chain = it.chain
                // A missing entry and an explicit false both count as not playing.
                val isPlaying = playingLottieChainIds[chain.chain_id] == true
                // Remembering the handler keeps the row's callback stable across recompositions.
                // It is rebuilt only when the account, chain, view model or key-account flag
                // changes.
                val onSwitch = remember(currentAccount, chain, vm, isPrivateKeyAccount) {
                    {
                        chainAddToggle(currentAccount, chain, vm, isPrivateKeyAccount, playingLottieChainIds)
                    }
                }
                // This handler is keyed only on the view model and gets no chain.
                val onRemoveRequest = remember(vm) {
                    {
                        chainAddRemove(vm)
                    }
                }
                // A row marked both first and last shows all four rounded corners. The animation
                // value passed in is null until it has loaded.
                ChainAddListRow(
                    chain = chain,
                    isPrivateKeyAccount = isPrivateKeyAccount,
                    canUpdate = it.canUpdate,
                    isPlaying = isPlaying,
                    onSwitch = onSwitch,
                    onRemoveRequest = onRemoveRequest,
                    lottieComposition = lottieComposition.value,
                    showCardTopCorners = it.isFirst,
                    showCardBottomCorners = it.isLast,
                )
            }
        }
    }
}
