/*
 * Renders the grid cell at an index as a KeypadButton for the key string there, wiring its click
 * to onKeyPress.
 */
package com.im.halochat.ui.compose.walletnew.interaction

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

/**
 * Grid item content of the keypad: one button per key.
 */
internal class KeypadItemContent(
    private val items: List<String>,
    private val onKeyPress: (String) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val key = items[index]
        // Remembering on handler and key keeps one click object across recompositions until either
        // changes.
        val onKeyPressItem = remember(onKeyPress, key) { KeypadKeyPress(onKeyPress, key) }
        KeypadButton(key, onKeyPressItem)
    }
}
