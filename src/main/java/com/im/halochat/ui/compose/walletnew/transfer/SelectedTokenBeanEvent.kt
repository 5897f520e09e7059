/*
 * Wraps a list of selected tokens so the whole selection travels as one value.
 */
package com.im.halochat.ui.compose.walletnew.transfer

data class SelectedTokenBeanEvent(
    val list: List<SelectedTokenBean>
)
