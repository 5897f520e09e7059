/*
 * Draws a draggable floating button over the whole screen. When the user lets go, it slides to the
 * nearer side edge. Visibility and the icon come from the view model's state flows. The starting
 * spot is the saved position, or a default near the bottom right, clamped into an allowed vertical
 * band. Two Animatables hold the live X and Y: dragging snaps them, release animates X to an edge
 * and saves the position. The snap state picks a half-rounded shape on an edge or a circle while
 * floating, and GlassyBackground paints the translucent layers behind the icon.
 */
package com.im.halochat.ui.compose.widget.floatbutton

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale

import kotlin.math.roundToInt

import kotlinx.coroutines.launch

@Composable
fun GlobalFloatingButton(viewModel: FloatingButtonViewModel) {
    val clickCount by viewModel.clickCount.collectAsState()
    val visible by viewModel.isVisible.collectAsState()
    val iconState by viewModel.iconState.collectAsState()
    // Returning here drops the composition below, so everything it remembered is lost; when the
    // button shows again, the position is read back from the view model.
    if (!visible) return

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        val density = LocalDensity.current
        // Offsets are applied in pixels, so every size and bound is converted once through the
        // current density.
        val parentWidthPx = with(density) { maxWidth.toPx() }
        val containerHeightPx = with(density) { maxHeight.toPx() }
        val baseSizeDp = 48.dp.scale()
        val baseSizePx = with(density) { baseSizeDp.toPx() }
        val minTopPx = with(density) { 85.dp.scale().toPx() }
        val bottomToolbarHeightPx = with(density) { 120.dp.scale().toPx() }

        // 1. 在 remember 中记录上次保存的位置
        val lastPosition = remember { viewModel.getSavedPosition() }

        // 2. 将记录的位置作为初始值，而不是固定的 X 或 Y
        val initialX = lastPosition?.first ?: (parentWidthPx - baseSizePx)
        // With nothing saved, the button starts at the right edge, 70% down. Example: width
        // 1080px, button 144px, height 2000px gives X 936 and Y 1400.
        val initialY = lastPosition?.second ?: (0.7f * containerHeightPx)
        val maxXBase = parentWidthPx - baseSizePx
        val clampedX = initialX.coerceIn(0f, maxXBase)
        // Y stays between the top margin and the space left above the bottom toolbar. Example:
        // height 2000, toolbar 360, button 144 gives a maximum of 1496.
        val clampedY = initialY.coerceIn(minTopPx, containerHeightPx - bottomToolbarHeightPx - baseSizePx)

        // 3. 根据初始 X 值，决定初始的吸附状态
        val initialSnapState = when {
            // Positions are saved only after a snap, so a saved X is 0 or the right edge, and the
            // button starts docked. Clamping also moves an out-of-range X onto an edge.
            clampedX <= 0f -> SnapState.LEFT
            clampedX >= maxXBase -> SnapState.RIGHT
            else -> SnapState.FLOATING
        }

        // Keyless remember computes this once, so later size changes don't reset the snap state or
        // the two Animatables below.
        var snapState by remember { mutableStateOf(initialSnapState) }

        val offsetX = remember { Animatable(clampedX) }
        val offsetY = remember { Animatable(clampedY) }
        val coroutineScope = rememberCoroutineScope()

        val shape = when (snapState) {
            SnapState.LEFT -> RoundedCornerShape(topEnd = 28.dp.scale(), bottomEnd = 28.dp.scale())
            SnapState.RIGHT -> RoundedCornerShape(topStart = 28.dp.scale(), bottomStart = 28.dp.scale())
            SnapState.FLOATING -> CircleShape
        }

        // The outer box is the button plus this padding on each side. Example: 48 + 2×12 = 72dp
        // before scaling.
        val shadowPaddingDp = 12.dp.scale()
        val containerSizeDp = baseSizeDp + shadowPaddingDp * 2

        Box(
            modifier = Modifier
                .offset {
                    // Subtracting the padding puts the visible button's top-left corner at
                    // offsetX/offsetY. Reading the values inside the offset lambda moves the
                    // button during placement.
                    val shadowPaddingPx = with(density) { shadowPaddingDp.toPx() }
                    IntOffset((offsetX.value - shadowPaddingPx).roundToInt(), (offsetY.value - shadowPaddingPx).roundToInt())
                }
                .pointerInput(Unit) {
                    // Drag start switches to the circle shape.
                    detectDragGestures(
                        onDragStart = {
                            snapState = SnapState.FLOATING
                        },
                        onDragEnd = {
                            // 松手后吸附到离得更近的一侧
                            val targetX = if (offsetX.value + baseSizePx / 2 < parentWidthPx / 2) 0f else parentWidthPx - baseSizePx
                            coroutineScope.launch {
                                // The side is chosen by the button's centre. Example: X 400 + 72 =
                                // 472 < 540 picks the left. The snap state changes only after the
                                // 300ms slide, so the circle stays during the slide. The current Y
                                // is saved along with the edge X.
                                offsetX.animateTo(targetX, animationSpec = tween(300))
                                snapState = if (targetX == 0f) SnapState.LEFT else SnapState.RIGHT
                                // 4. 在拖动结束后保存最终位置
                                viewModel.savePosition(targetX, offsetY.value)
                            }
                        }
                    ) { change, dragAmount ->
                        change.consume()
                        // Each drag event launches its own update. snapTo cancels any running
                        // animation, so grabbing the button mid-slide stops it. The clamps match
                        // the starting bounds.
                        coroutineScope.launch {
                            val newX = (offsetX.value + dragAmount.x).coerceIn(0f, parentWidthPx - baseSizePx)
                            val newY = (offsetY.value + dragAmount.y).coerceIn(minTopPx, containerHeightPx - bottomToolbarHeightPx - baseSizePx)
                            offsetX.snapTo(newX)
                            offsetY.snapTo(newY)
                        }
                    }
                }
                .size(containerSizeDp)
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {
                    // The click goes to the view model; the null indication removes the ripple.
                    viewModel.onFloatingButtonClick()
                },
            contentAlignment = Alignment.Center
        ) {
            val visualSizeDp = baseSizeDp
            Box(modifier = Modifier.size(visualSizeDp), contentAlignment = Alignment.Center) {

                GlassyBackground(shape = shape)

                // Floating, the icon is 6dp smaller than the button, e.g. 42dp; docked, it is a
                // fixed 36dp.
                val iconContainerSize = if (snapState == SnapState.FLOATING) visualSizeDp - 6.dp.scale() else 36.dp.scale()

                Box(
                    modifier = Modifier
                        .size(iconContainerSize)
                        .clip(CircleShape)
                        .then(Modifier),
                    contentAlignment = Alignment.Center
                ) {
                    // Each icon state fills the round clip with ContentScale.Crop, taken from the
                    // built-in default, a resource id or a bitmap.
                    when (val state = iconState) {
                        is GlobalFloatingButtonControl.FloatingButtonIcon.Default -> {
                            Image(painterResource(R.drawable.ic_web_default), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        }
                        is GlobalFloatingButtonControl.FloatingButtonIcon.ResIcon -> {
                            // ✨ 从 state 对象中获取资源ID
                            Image(painterResource(state.resId), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        }
                        is GlobalFloatingButtonControl.FloatingButtonIcon.BitmapIcon -> {
                            // ✨ 从 state 对象中获取 Bitmap
                            Image(state.bitmap.asImageBitmap(), null, modifier = Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Stacks two layers in the given shape. The lower layer casts a faint shadow, then clips and blurs
 * its own white fill. The upper layer adds a lighter translucent fill and a thin pale border.
 */
@Composable
private fun GlassyBackground(shape: Shape) {
    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .shadow(elevation = 8.dp.scale(), shape = shape, spotColor = Color(0x1A000000))
                .clip(shape)
                .blur(radius = 16.dp.scale())
                .background(Color(0xCCFFFFFF))
        )
        Box(
            modifier = Modifier
                .fillMaxSize()
                .clip(shape)
                .background(Color(0x99FFFFFF))
                .border(width = 1.dp.scale(), color = Color(0x66FFFFFF), shape = shape)
        )
    }
}

/**
 * A count above zero shows as white text. Zero or a negative count shows a white plus icon,
 * described by a localized string.
 */
@Composable
private fun ButtonContent(count: Int) {
    if (count > 0) {
        Text(text = "$count", color = Color.White)
    } else {
        Icon(imageVector = Icons.Filled.Add, contentDescription = LanguageUtils.getUiString(R.string.buttons_add), tint = Color.White)
    }
}
