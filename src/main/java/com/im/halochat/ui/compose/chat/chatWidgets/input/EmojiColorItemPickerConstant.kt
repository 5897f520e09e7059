/*
 * Sizes and spacing for the emoji color picker row and popup; the item size is scaled by the theme
 * and a scale factor.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.scale

internal object EmojiColorItemPickerConstant {
    fun getItemSize(localTheme: AppThemeState, localScale: Float): Dp = 30.dp.scale(localTheme, localScale)
    val lazyRowHorizontalPadding = 8.dp
    const val dragMultiplier = 2f
    /**
     * The spacing between items reuses the horizontal padding value.
     */
    val itemSpacing = lazyRowHorizontalPadding
    val dividerThickness =  1.dp
    val popupHorizontalMargin =  8.dp
}
