/*
 * Adjusts dimensions and text sizes to the app's font-size level, screen width or rounding scale,
 * and converts between pixels and dp. The font-size levels use one step table: levels 1 to 3
 * subtract 3, 2 or 1 only while the result stays positive, level 4 keeps the value, and levels 5
 * to 7 add 1, 2 or 4. A theme flag equal to 1 bypasses the table entirely. The function forms and
 * property forms further down delegate to the extension functions, so every form yields the same
 * result. Composable variants read CompositionLocals and must run inside composition.
 */
package com.im.halochat.ui.compose.ext

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.extension.px2dp
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.compositionLocal.LocalRoundedScale
import com.im.halochat.ui.compose.compositionLocal.LocalScale
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.utils.Constance
import com.im.halochat.utils.ScreenUtils

/**
 * 获取当前字号的字体大小
 */
@Composable
fun TextUnit.scale(): TextUnit {
    // When isSysTemSize is 1, the user's level is ignored and the size comes back unchanged.
    if (LocalTheme.current.isSysTemSize == 1) {
        return this
    }
    // LocalScale holds a Float that toInt truncates, so 4.9 is treated as level 4.
    return when (LocalScale.current.toInt()) {
        1 -> {
            // Shrink only if the result stays above zero: 14.sp at level 1 becomes 11.sp, but 2.sp
            // would give -1 and is kept as 2.sp.
            if (this.value - 3 > 0) {
                (this.value - 3).sp
            } else {
                this
            }
        }

        2 -> {
            if (this.value - 2 > 0) {
                (this.value - 2).sp
            } else {
                this
            }
        }

        3 -> {
            if (this.value - 1 > 0) {
                (this.value - 1).sp
            } else {
                this
            }
        }

        4 -> {
            this
        }

        // At level 5, 14.sp becomes 15.sp.
        5 -> {
            (this.value + 1).sp
        }

        6 -> {
            (this.value + 2).sp
        }

        // Level 7 grows by 4 rather than 3, so 14.sp becomes 18.sp.
        7 -> {
            (this.value + 4).sp
        }

        else -> {
            // Levels outside 1 to 7, including 0 and negative values, leave the size as it is.
            this
        }
    }
}

/**
 * 获取当前字号的字体大小
 */
@Composable
fun Dp.scale(): Dp {
    // Reads the locals and hands them to the plain overload, so both overloads share one table.
    return this.scale(LocalTheme.current, LocalScale.current)
}

/**
 * Not composable: callers outside composition pass the theme state and level themselves, and the
 * same step table is applied in dp.
 */
fun Dp.scale(localTheme: AppThemeState, localScale: Float): Dp {
    if (localTheme.isSysTemSize == 1) {
        return this
    }
    return when (localScale.toInt()) {
        1 -> {
            // 2.dp at level 1 stays 2.dp because 2 - 3 is not positive.
            if (this.value - 3 > 0) {
                (this.value - 3).dp
            } else {
                this
            }
        }

        2 -> {
            if (this.value - 2 > 0) {
                (this.value - 2).dp
            } else {
                this
            }
        }

        3 -> {
            if (this.value - 1 > 0) {
                (this.value - 1).dp
            } else {
                this
            }
        }

        4 -> {
            this
        }

        5 -> {
            (this.value + 1).dp
        }

        6 -> {
            (this.value + 2).dp
        }

        7 -> {
            (this.value + 4).dp
        }

        else -> {
            this
        }
    }
}

/**
 * Screen width in pixels is converted to dp and divided by 402, then multiplied in. On an
 * 804-dp-wide screen, 10.dp becomes 20.dp. The width is recomputed from Constance.context on every
 * access.
 */
val Dp.wdp: Dp
    get() {
        val pxWidth =
            px2dp(ScreenUtils.getScreenWidth(Constance.context), Constance.context).toFloat()
        return this * (pxWidth / 402)
    }
/**
 * Same as wdp but divides by 375, so on a 750-dp-wide screen 10.dp becomes 20.dp.
 */
val Dp.wdp2: Dp
    get() {
        val pxWidth =
            px2dp(ScreenUtils.getScreenWidth(Constance.context), Constance.context).toFloat()
        return this * (pxWidth / 375)
    }
/**
 * Scales the raw sp value by width / 375 and ignores the font-size level: 14.sp on a 750-dp-wide
 * screen gives 28.sp.
 */
val TextUnit.wsp2: TextUnit
    get() {
        val pxWidth =
            px2dp(ScreenUtils.getScreenWidth(Constance.context), Constance.context).toFloat()
        val ratio = pxWidth / 375

        return (this.value * ratio).sp
    }

/**
 * The Int is multiplied by the ratio before conversion to dp, so fractions are kept: 10.wdp on an
 * 804-dp-wide screen gives 20.dp.
 */
val Int.wdp: Dp
    get() {
        val pxWidth =
            px2dp(ScreenUtils.getScreenWidth(Constance.context), Constance.context).toFloat()
        return (this * (pxWidth / 402)).dp
    }

/**
 * Applies the same step table as scale() to a level supplied by the caller, but still honours the
 * theme's system-size flag.
 */
@Composable
fun TextUnit.GeneralScale(level: Int): TextUnit {
    if (LocalTheme.current.isSysTemSize == 1) {
        return this
    }
    return when (level) {
        1 -> {
            if (this.value - 3 > 0) {
                (this.value - 3).sp
            } else {
                this
            }
        }

        2 -> {
            if (this.value - 2 > 0) {
                (this.value - 2).sp
            } else {
                this
            }
        }

        3 -> {
            if (this.value - 1 > 0) {
                (this.value - 1).sp
            } else {
                this
            }
        }

        4 -> {
            this
        }

        5 -> {
            (this.value + 1).sp
        }

        6 -> {
            (this.value + 2).sp
        }

        7 -> {
            (this.value + 4).sp
        }

        else -> {
            this
        }
    }
}


/**
 * Dp counterpart of TextUnit.GeneralScale with the same table and the same bypass.
 */
@Composable
fun Dp.GeneralScale(level: Int): Dp {
    if (LocalTheme.current.isSysTemSize == 1) {
        return this
    }
    return when (level) {
        1 -> {
            if (this.value - 3 > 0) {
                (this.value - 3).dp
            } else {
                this
            }
        }

        2 -> {
            if (this.value - 2 > 0) {
                (this.value - 2).dp
            } else {
                this
            }
        }

        3 -> {
            if (this.value - 1 > 0) {
                (this.value - 1).dp
            } else {
                this
            }
        }

        4 -> {
            this
        }

        5 -> {
            (this.value + 1).dp
        }

        6 -> {
            (this.value + 2).dp
        }

        7 -> {
            (this.value + 4).dp
        }

        else -> {
            this
        }
    }
}

/**
 * Multiplies by LocalRoundedScale directly, with no step table and no system-size check.
 */
@Composable
fun Dp.roundedScale(): Dp {
    return this * (LocalRoundedScale.current)
}

/**
 * Uses the current composition density: at density 2.0, 100f px gives 50.dp.
 */
@Composable
fun Float.pxToDp(): Dp {
    val density = LocalDensity.current
    return with(density) { this@pxToDp.toDp() }
}

@Composable
fun Int.pxToDp(): Dp {
    val density = LocalDensity.current
    return with(density) { this@pxToDp.toDp() }
}

/**
 * Inverse of pxToDp: at density 2.0, 50.dp gives 100f.
 */
@Composable
fun Dp.dpToPx(): Float {
    val density = LocalDensity.current
    return with(density) { this@dpToPx.toPx() }
}

/**
 *   部分圆角矩形，需要指定左右半径
 *   @param rect 矩形位置
 *   @param leftRadius 左侧圆角
 *   @param rightRadius 右侧圆角
 *   @param color 填充色
 */
fun DrawScope.drawLeftRightRoundedRect(
    rect: Rect,
    leftRadius: Float,
    rightRadius: Float,
    color: Color
) {
    // Traces the outline clockwise from the top edge. Each corner arc sits in a square of side 2 ×
    // radius, and forceMoveTo = false joins each arc to the preceding line instead of starting a
    // new contour.
    val path = Path().apply {
        // 起始点
        moveTo(rect.left + leftRadius, rect.top)

        // 顶部右侧到圆角开始
        lineTo(rect.right - rightRadius, rect.top)

        // 右上角圆角
        arcTo(
            rect = Rect(
                left = rect.right - 2 * rightRadius,
                top = rect.top,
                right = rect.right,
                bottom = rect.top + 2 * rightRadius
            ),
            startAngleDegrees = -90f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )

        // 右侧边缘
        lineTo(rect.right, rect.bottom - rightRadius)

        // 右下角圆角
        arcTo(
            rect = Rect(
                left = rect.right - 2 * rightRadius,
                top = rect.bottom - 2 * rightRadius,
                right = rect.right,
                bottom = rect.bottom
            ),
            startAngleDegrees = 0f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )

        // 底部左侧到圆角开始
        lineTo(rect.left + leftRadius, rect.bottom)

        // 左下角圆角
        arcTo(
            rect = Rect(
                left = rect.left,
                top = rect.bottom - 2 * leftRadius,
                right = rect.left + 2 * leftRadius,
                bottom = rect.bottom
            ),
            startAngleDegrees = 90f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )

        // 左侧边缘
        lineTo(rect.left, rect.top + leftRadius)

        // 左上角圆角
        arcTo(
            rect = Rect(
                left = rect.left,
                top = rect.top,
                right = rect.left + 2 * leftRadius,
                bottom = rect.top + 2 * leftRadius
            ),
            startAngleDegrees = 180f,
            sweepAngleDegrees = 90f,
            forceMoveTo = false
        )

        // Closes the path back to the start point at (left + leftRadius, top).
        close()
    }

    // Fills the closed path with the given colour.
    drawPath(path, color)
}

/**
 * 函数形式：scale(14.dp) 与 14.dp.scale() 相同
 */
@JvmName("scaleOf")
@Composable
fun scale(dp: Dp): Dp = dp.scale()

/**
 * Function form that delegates to TextUnit.scale(), so it matches 14.sp.scale().
 */
@JvmName("scaleOf")
@Composable
fun scale(sp: TextUnit): TextUnit = sp.scale()

@JvmName("roundedScaleOf")
@Composable
fun roundedScale(dp: Dp): Dp = dp.roundedScale()

/**
 * Not composable, so it can be called outside composition, like the wdp2 property it wraps.
 */
@JvmName("wdp2Of")
fun wdp2(dp: Dp): Dp = dp.wdp2

@JvmName("wsp2Of")
fun wsp2(sp: TextUnit): TextUnit = sp.wsp2

@JvmName("dpToPxOf")
@Composable
fun dpToPx(dp: Dp): Float = dp.dpToPx()

@JvmName("pxToDpOf")
@Composable
fun pxToDp(px: Float): Dp = px.pxToDp()

/**
 * Int overload that delegates to Int.pxToDp() with the same density conversion.
 */
@JvmName("pxToDpOfInt")
@Composable
fun pxToDp(px: Int): Dp = px.pxToDp()

/**
 * 文字大小与 dp 数值相同并按字号缩放：scaleText(14.dp) == 14.sp.scale()
 */
@Composable
fun scaleText(size: Dp): TextUnit = size.value.sp.scale()

// 属性形式：12.cdp 与 12.cdp() 相同
val Number.cdp: Dp @Composable get() = cdp()
/**
 * The property getter calls the csp() function, so both forms return the same size.
 */
val Number.csp: TextUnit @Composable get() = csp()
/**
 * The property getter calls crdp(), so both forms agree.
 */
val Number.crdp: Dp @Composable get() = crdp()

/**
 * 属性形式：14.dp.scale 与 14.dp.scale() 相同
 */
val Dp.scale: Dp
    /**
     * The parentheses resolve to the composable extension function rather than this property, so
     * the getter does not call itself.
     */
    @Composable get() = scale()

val TextUnit.scale: TextUnit
    /**
     * Resolves to TextUnit.scale(), so the property and the function apply the same level table.
     */
    @Composable get() = scale()

val Dp.roundedScale: Dp
    /**
     * Calls the Dp.roundedScale() function, not this property, so there is no recursion.
     */
    @Composable get() = roundedScale()
