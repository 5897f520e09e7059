/*
 * Draws glass-like backgrounds with the backdrop library. haloDrawBackdrop renders the backdrop
 * inside a shape with vibrancy, a 4dp blur and a lens effect, then can paint a flat surface color
 * over it. LiquidButton applies it with a circle shape to make a round button that dims and
 * ignores taps when disabled.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.common.noRippleClickable
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy

/**
 * 毛玻璃背景：把 backdrop 按 shape 模糊、折射后画在内容之下，可选再叠一层表面色
 */
fun Modifier.haloDrawBackdrop(
    backdrop: Backdrop,
    shape: () -> Shape,
    surfaceColor: Color = Color.Unspecified,
): Modifier = this.drawBackdrop(
    backdrop = backdrop,
    shape = shape,
    effects = {
        vibrancy()
        blur(4.dp.toPx())
        lens(16.dp.toPx(), 32.dp.toPx())
    },
    onDrawSurface = {
        if (surfaceColor != Color.Unspecified) drawRect(surfaceColor)
    }
)

/**
 * 圆形毛玻璃按钮。tint / color 为按钮表面色（两者同义，tint 优先）
 */
@Composable
fun LiquidButton(
    onClick: () -> Unit,
    backdrop: Backdrop,
    modifier: Modifier = Modifier,
    tint: Color = Color.Unspecified,
    color: Color = Color.Unspecified,
    enabled: Boolean = true,
    content: @Composable BoxScope.() -> Unit,
) {
    // A specified tint always wins over color. If both are Unspecified, no surface rect is drawn
    // and only the backdrop effects show.
    val surface = if (tint != Color.Unspecified) tint else color
    // A disabled button is still laid out and still receives taps, but it draws at half opacity
    // and skips onClick.
    Box(
        modifier = modifier
            .haloDrawBackdrop(backdrop = backdrop, shape = { CircleShape }, surfaceColor = surface)
            .alpha(if (enabled) 1f else 0.5f)
            .noRippleClickable { if (enabled) onClick() },
        contentAlignment = Alignment.Center,
        content = content
    )
}
