/*
 * Renders one session row of a lazy list as a swipe-to-menu cell. Before drawing, invoke edits the
 * session's last message in place: it copies the session's chat id onto it and clears its payload
 * when payload_type is 2. It then builds the swipe, menu and confirm-delete handlers and passes
 * them with the chat id to SwipeToMenuView. Delete is a two-step flow: the swipe handler writes
 * itemToDelete and showDeleteDialog, and the confirm handler runs the debounced delete.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.SwipeableState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect
import androidx.navigation.NavController
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.message.viewmodel.ChatListViewModel
import com.im.halochat.ui.compose.widget.SwipeToMenuView

class ContentListViewItem(
    private val items: List<Session>,
    private val swipeStates: Map<String, SwipeableState<Int>>,
    private val itemToDelete: MutableState<Session?>,
    private val showDeleteDialog: MutableState<Boolean>,
    private val navController: NavController,
    private val itemBounds: SnapshotStateMap<String, Rect>,
    private val selectedSession: MutableState<Session?>,
    private val vm: ChatListViewModel,
    private val debouncedDelteCell: (Session) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be inside items, or the list access throws IndexOutOfBoundsException.
        val session = items[index]
        // This changes the shared Session on each recomposition. A null last_message skips it, and
        // a null chat_id is stored as an empty string.
        session.last_message?.chat_id = session.chat_id ?: ""
        if (session.last_message?.payload_type == 2) {
            session.last_message?.payload = ""
        }
        val chatId = session.chat_id ?: ""
        // Rebuilt only when session or swipeStates change. Otherwise it keeps the itemToDelete and
        // showDeleteDialog it first captured.
        val onSwipe = remember(session, swipeStates) { ContentListViewSwipeLambda(session, swipeStates, itemToDelete, showDeleteDialog) }
        val menuContent = SessionMenuContent(session, navController, itemBounds, selectedSession, vm, index)
        // Keyed only on swipeStates, so it keeps the debouncedDelteCell passed when it was first
        // created.
        val onConfirmDelete = remember(swipeStates) { ContentListViewDeleteLambda(debouncedDelteCell, swipeStates) }
        SwipeToMenuView(
            chatId,
            onSwipe = onSwipe,
            menuContent = menuContent,
            onConfirmDelete = onConfirmDelete
        )
    }
}
