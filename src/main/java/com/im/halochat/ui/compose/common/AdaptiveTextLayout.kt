/*
 * Pairs the text to display with the font size chosen for it.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.ui.unit.TextUnit

internal data class AdaptiveTextLayout(
    val text: String,
    val fontSize: TextUnit,
)
