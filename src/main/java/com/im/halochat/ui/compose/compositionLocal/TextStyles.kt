/*
 * Defines Compose text styles in two groupings, one keyed by purpose and one by font size with a
 * Normal and a Medium weight each. Default instances are exposed through static composition
 * locals, which a provider higher in the tree can replace.
 */
package com.im.halochat.ui.compose.compositionLocal

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp

// 按用途命名的文字样式
class TextStyles(
    val body14Medium: TextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Medium)
)

// 按字号命名的文字样式：size12.medius / size14.regular
class HaloSizeTextStyle(size: TextUnit) {
    val regular = TextStyle(fontSize = size, fontWeight = FontWeight.Normal)
    val medius = TextStyle(fontSize = size, fontWeight = FontWeight.Medium)
}

class HaloTextStyle {
    val size10 = HaloSizeTextStyle(10.sp)
    val size12 = HaloSizeTextStyle(12.sp)
    val size14 = HaloSizeTextStyle(14.sp)
}

/**
 * With staticCompositionLocalOf, providing a new value recomposes the whole provided subtree, not
 * only its readers; with no provider, reads get a fresh default instance.
 */
val LocalTextStyles: ProvidableCompositionLocal<TextStyles> = staticCompositionLocalOf { TextStyles() }
val LocalHaloTextStyle: ProvidableCompositionLocal<HaloTextStyle> = staticCompositionLocalOf { HaloTextStyle() }
