/*
 * Holds a crop circle's center and radius, both zero by default.
 */
package com.im.halochat.ui.compose.common.crop

import androidx.compose.ui.geometry.Offset

data class CircleCropInfo(
    val center: Offset = Offset.Zero,
    val radius: Float = 0f
)
