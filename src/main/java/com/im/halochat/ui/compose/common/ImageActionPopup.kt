/*
 * Shows a floating menu of image actions over a blurred, frosted backdrop. ImageViewerActionPopup
 * turns each non-null callback into an ImagePopupItem and passes the list to ImageActionPopup.
 * ImageActionPopup hosts a Popup while visible is true and animates the panel in from its
 * top-right corner. ImageActionPopupContent draws the panel and stacks one ImageActionItem row per
 * entry. A tap on a row runs that item's callback and then onDismiss, and the menu leaves
 * composition only when the caller passes visible = false again.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ScreenUtils
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy

/**
 * 图片操作项数据类
 */
data class ImagePopupItem(
    val action: ImagePopupAction,
    val onClick: () -> Unit
)

/**
 * 图片操作弹窗（高斯模糊 + 动画效果）- 内部组件
 * @param alignment 弹窗对齐位置，默认为 TopEnd（右上角）
 * @param offset 弹窗位置偏移量，默认为 (0, 0)
 */
@Composable
private fun ImageActionPopup(
    visible: Boolean,
    onDismiss: () -> Unit,
    items: List<ImagePopupItem>,
    alignment: Alignment = Alignment.TopEnd,
    offset: IntOffset = IntOffset.Zero,
    backdrop: Backdrop
) {
    /**
     * Starts false and is copied from visible inside an effect, so on first show
     * AnimatedVisibility sees false and then true, and plays the enter animation instead of
     * appearing fully shown.
     */
    var visibleState by remember { mutableStateOf(false) }
    
    /**
     * The effect restarts each time visible changes, keeping visibleState in step after the first
     * frame.
     */
    LaunchedEffect(visible) {
        visibleState = visible
    }
    
    /**
     * The Popup exists only while visible is true; being focusable, it receives outside taps and
     * back presses and reports them through onDismissRequest.
     */
    if (visible) {
        Popup(
            alignment = alignment,
            offset = offset,
            onDismissRequest = onDismiss,
            properties = PopupProperties(
                focusable = true
            )
        ) {
            // 应用动画效果（缩放和透明度）
            AnimatedVisibility(
                visible = visibleState,
                enter = fadeIn(
                    animationSpec = tween(200),
                    initialAlpha = 0f
                ) + scaleIn(
                    animationSpec = tween(200),
                    initialScale = 0f,
                    transformOrigin = TransformOrigin(1f, 0f)
                ),
                exit = fadeOut(
                    animationSpec = tween(150),
                    targetAlpha = 0f
                ) + scaleOut(
                    animationSpec = tween(150),
                    targetScale = 0f,
                    transformOrigin = TransformOrigin(1f, 0f)
                )
            ) {
                // The item's own callback runs before onDismiss, so the action fires even though
                // the menu is closing. The fade and scale both pivot on TransformOrigin(1f, 0f),
                // the top-right corner, matching the default TopEnd alignment.
                ImageActionPopupContent(
                    backdrop = backdrop,
                    items = items,
                    onItemClick = { item ->
                        item.onClick()
                        onDismiss()
                    }
                )
            }
        }
    }
}

/**
 * 图片操作弹窗内容（高斯模糊背景）
 */
@Composable
private fun ImageActionPopupContent(
    backdrop: Backdrop,
    items: List<ImagePopupItem>,
    onItemClick: (ImagePopupItem) -> Unit
) {
    val state: AppThemeState = LocalTheme.current
    val popupShape = RoundedCornerShape(roundedScale(26.dp))
    val context = LocalContext.current
    val screenWidth = ScreenUtils.getScreenWidth(context)
    // The panel width is a fixed fraction of the screen width in pixels, converted to dp. For
    // example, a 1080 px wide screen gives about 698.5 px before conversion.
    val listWidth = (screenWidth * 0.6467662f).pxToDp()
    // 弹窗宽度取屏幕宽度的固定比例
    val popupModifier = Modifier.width(listWidth)

    // The content behind the popup, taken from backdrop, is drawn inside the rounded shape with
    // vibrancy, a 100f blur and a lens effect. A dark translucent fill is then drawn over it as
    // the surface.
    Box(
        modifier = popupModifier
            .drawBackdrop(
                backdrop = backdrop,
                shape = { popupShape },
                effects = {
                    vibrancy()
                    blur(100f)
                    lens(16.dp.toPx(), 32.dp.toPx())
                },
                onDrawSurface = {
                    drawRect(Color(0xCC2A2A2A))
                }
            )
    ) {
        // Because indication is null, taps on the 10 dp padding above and below the rows are
        // consumed with no ripple and trigger no action.
        Column(
            modifier = Modifier
                .padding(vertical = 10.dp)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // 吃掉点击事件
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Rows appear in list order; an empty list leaves a panel holding only its vertical
            // padding.
            items.forEach { item ->
                ImageActionItem(
                    item = item,
                    onClick = { onItemClick(item) }
                )
            }
        }
    }
}

/**
 * Clips to shape and fills it with a linear gradient whose start and end points are pushed outside
 * the box, so the gradient runs corner to corner of a square that covers the whole rectangle.
 */
private fun Modifier.glassPopupBorder(
    shape: Shape,
    colors: List<Color>
) = this
    .clip(shape)
    .drawBehind {
        val w = size.width
        val h = size.height

        val start: Offset
        val end: Offset

        // The gradient line is stretched along the shorter side. For w = 200 and h = 100, d = 100,
        // so start = (0, -50) and end = (200, 150), a 45 degree diagonal across a 200 by 200
        // square centred on the box.
        if (w > h) {
            val d = w - h
            start = Offset(0f, -d / 2)
            end = Offset(w, h + d / 2)
        } else {
            val d = h - w
            start = Offset(-d / 2, 0f)
            end = Offset(w + d / 2, h)
        }
        drawRect(
            brush = Brush.linearGradient(
                colors = colors,
                start = start,
                end = end
            )
        )
    }

/**
 * 图片操作项组件
 */
@Composable
private fun ImageActionItem(
    item: ImagePopupItem,
    onClick: () -> Unit
) {
    // The whole full-width row is the tap target, and its padding sits inside the clickable area.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Image(
            painter = painterResource(item.action.iconResId),
            contentDescription = null,
            modifier = Modifier.size(scale(24.dp))
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Custom 类型直接使用 title，其余类型按 titleResId 取文本
        val text = if (item.action is ImagePopupAction.Custom) {
            // The smart cast to Custom works because action is a val, giving direct access to its
            // title.
            item.action.title
        } else {
            LanguageUtils.getUiString(item.action.titleResId)
        }
        Text(
            text = text,
            style = TextStyle(
                color = Color.White,
                fontSize = scale(16.sp),
                fontWeight = FontWeight.Medium
            )
        )
    }
}

/**
 * 图片浏览器操作弹窗（公开接口）
 */
@Composable
fun ImageViewerActionPopup(
    visible: Boolean,
    onDismiss: () -> Unit,
    onSaveToPhotos: (() -> Unit)?,
    onShowInChat: (() -> Unit)?,
    onReply: (() -> Unit)?,
    alignment: Alignment = Alignment.TopEnd,
    offset: IntOffset = IntOffset.Zero,
    backdrop: Backdrop
) {
    // Entries are added in a fixed order (save, show in chat, reply). A null callback drops its
    // entry, so passing all three as null yields an empty menu.
    val items = buildList {
        if (onSaveToPhotos != null) {
            add(ImagePopupItem(ImagePopupAction.SaveToPhotos, onSaveToPhotos))
        }
        if (onShowInChat != null) {
            add(ImagePopupItem(ImagePopupAction.ShowInChat, onShowInChat))
        }
        if (onReply != null) {
            add(ImagePopupItem(ImagePopupAction.Reply, onReply))
        }
    }

    // The alignment and offset defaults repeat those of ImageActionPopup, so callers who omit them
    // still get a top-right menu.
    ImageActionPopup(
        visible = visible,
        onDismiss = onDismiss,
        items = items,
        alignment = alignment,
        offset = offset,
        backdrop = backdrop
    )
}
