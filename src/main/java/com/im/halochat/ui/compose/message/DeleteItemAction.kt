/*
 * Delete callback bound to one session: it stores that session as the item to delete, raises the
 * dialog flag, and empties the shared swipe-state map.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.material.SwipeableState
import androidx.compose.runtime.MutableState

import com.im.halochat.sdk.bean.Session

class DeleteItemAction(
    private val item: Session,
    private val swipeStates: MutableMap<String, SwipeableState<Int>>,
    private val itemToDelete: MutableState<Session>,
    private val showDeleteDialog: MutableState<Boolean>
) : (String) -> Unit {
    override fun invoke(chatId: String) {
        itemToDelete.value = item
        showDeleteDialog.value = true
        swipeStates.clear()
    }

}
