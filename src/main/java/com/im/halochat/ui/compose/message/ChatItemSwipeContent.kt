/*
 * Builds the content of one chat row as a BoxScope lambda: a scaled 74dp-high box that reports
 * where it is laid out, handles clicks and long clicks, and draws the row view. The positioning
 * listener receives itemBounds, the long-click action receives selectedSession, and the click
 * action receives navController, so all three connect this row to state shared across the list.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel

internal class ChatItemSwipeContent(
    private val item: Session,
    private val navController: NavController,
    private val itemBounds: SnapshotStateMap<String, Rect>,
    private val selectedSession: MutableState<Session?>,
    private val vm: ChatListViewModel,
    private val index: Int,
) : @Composable BoxScope.() -> Unit {
    @Composable
    override fun invoke(scope: BoxScope) {
        // The listener is remembered with item as its key, so recomposition reuses it and it is
        // only rebuilt when the row shows a different session. The scope parameter is not used.
        val modifier = Modifier
            .height(scale(74.dp))
            .onGloballyPositioned(
                remember(item) { ChatItemBoundsListener(item, itemBounds) },
            )

        Box(
            modifier = modifier.clickAnimCell(
                item = item,
                onLongClick = remember(item) {
                    // Keyed only on item, so a change to selectedSession alone reuses the same
                    // action.
                    ChatItemSelectAction(item, selectedSession)
                },
                onClick = remember(item, navController) {
                    // Keyed on both item and navController, so a new controller gets a fresh
                    // action.
                    ChatItemOpenAction(item, navController)
                },
            ),
            contentAlignment = Alignment.BottomStart
        ) {
            // vm and index are only passed through to the row view; this class does not use them
            // itself.
            ChatItemView(vm, item, index)
        }
    }
}
