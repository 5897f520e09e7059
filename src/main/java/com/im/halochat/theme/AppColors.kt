package com.im.halochat.theme

import androidx.compose.ui.graphics.Color

/**
 * Fixed colours some wallet screens use directly, outside the theme state.
 */
object AppColors {
    val themeGreen: Color = HaloGreen
    val greyLine: Color = divider
}
