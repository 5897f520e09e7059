/*
 * Holds what one bottom item needs: an icon id, a title, colors defaulting to a white background
 * with haloT1 content, and a click callback.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.ui.graphics.Color
import com.im.halochat.theme.haloT1

data class BottomItemParams(
    val iconId: Int,
    val title: String,
    val bgColor: Color = Color.White,
    val contentColor: Color = haloT1,
    val onClick: () -> Unit
)
