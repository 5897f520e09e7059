/*
 * Holds a contact row whose selection can change in the UI.
 */
package com.im.halochat.ui.compose.message.bean

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ContractBean(
    val avater: String,
    val name: String,
    select: Boolean
) {
    /**
     * Backed by Compose state, so toggling it recomposes readers. The constructor argument only
     * sets the starting value.
     */
    var select by mutableStateOf(select)
}
