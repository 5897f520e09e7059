/*
 * Layout callback that stores a session row's window-space bounds in a snapshot map keyed by
 * chat_id, so readers of that map see fresh positions after each layout.
 */
package com.im.halochat.ui.compose.message

import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow

import com.im.halochat.sdk.bean.Session

class ItemBoundsUpdater(
    private val item: Session,
    private val itemBounds: SnapshotStateMap<String, Rect>
) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        // Sessions with a null chat_id are never recorded.
        item.chat_id?.let { chatId ->
            val bounds = coordinates.boundsInWindow()
            itemBounds[chatId] = bounds
        }
    }

}
