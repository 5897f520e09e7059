/*
 * Shared Compose building blocks: a ripple-free click modifier, a circular image loaded from a
 * URL, thin wrappers over HaloTopBar and the material3 Tab, a back icon, an empty-list placeholder
 * and a confirm/cancel bottom dialog. Selection, visibility and click handling stay with the
 * caller and arrive only as flags and lambdas. The only state kept here is the remembered
 * interaction sources. Theme colours are read from LocalTheme during composition, so they follow
 * whatever theme is provided above the call site.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Tab as MaterialTab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil3.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

// 无水波纹的点击
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // composed gives each modified element its own remember slot, so one MutableInteractionSource
    // per element survives recomposition. indication = null removes the ripple, while the click
    // semantics and the onClick call stay in place.
    this.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
}

// 圆形网络图片
@Composable
fun CircleImage(
    imageUrl: String,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // The raw URL string is the model. Crop scales the image to fill the box and trims the
    // overflow: a 200x100 image in a 40dp box is scaled by 0.4 to 80x40 and cut at the sides. size
    // is applied before clip, so the circle matches the given diameter.
    AsyncImage(
        model = imageUrl,
        contentDescription = null,
        contentScale = ContentScale.Crop,
        modifier = modifier
            .size(size)
            .clip(CircleShape)
    )
}

// 通用顶部栏：标题居中，左侧返回上一页
@Composable
fun CommonTopAppBar(
    title: String,
    onBack: (() -> Unit)? = null,
) {
    // onBack may stay null and is passed through unchanged as the left-click action.
    HaloTopBar(title = title, onLeftClick = onBack)
}

// 返回按钮
@Composable
fun HaloBackNavChip(
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
    type: Int = 0,
) {
    // The icon uses the ripple-free click above, so tapping it calls onBack with no press
    // feedback.
    Image(
        painter = painterResource(id = R.drawable.ic_back),
        contentDescription = null,
        modifier = modifier
            .size(scale(24.dp))
            .noRippleClickable(onBack)
    )
}

// 列表为空时的提示
@Composable
fun EmptyState(
    message: String,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier comes first, then full width and vertical padding. Arrangement.Center
    // only has an effect when the column is given more height than the image, gap and text need.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = scale(60.dp)),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_search_empty),
            contentDescription = null,
            modifier = Modifier.size(scale(100.dp))
        )
        Spacer(modifier = Modifier.height(scale(12.dp)))
        Text(
            text = message,
            color = LocalTheme.current.fontT5,
            fontSize = scale(14.sp),
            textAlign = TextAlign.Center
        )
    }
}

// 标签页：与 material3 Tab 相同，文字颜色默认取主题
@Composable
fun HaloTab(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    text: (@Composable () -> Unit)? = null,
    icon: (@Composable () -> Unit)? = null,
    selectedContentColor: Color = LocalTheme.current.fontT1,
    unselectedContentColor: Color = LocalTheme.current.fontT5,
) {
    // Same parameters as the material3 Tab, except that the content colours default to the theme's
    // fontT1 and fontT5. A remembered MutableInteractionSource keeps one source per tab across
    // recompositions.
    MaterialTab(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        text = text,
        icon = icon,
        selectedContentColor = selectedContentColor,
        unselectedContentColor = unselectedContentColor,
        interactionSource = remember { MutableInteractionSource() },
    )
}

// 内容自定义的标签页
@Composable
fun Tab(
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable ColumnScope.() -> Unit,
) {
    // This name shadows the material3 Tab inside this package, and the library version is reached
    // through the MaterialTab alias. The content and its colours come entirely from the caller.
    MaterialTab(
        selected = selected,
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        content = content,
    )
}

// 底部确认弹窗：标题、说明、取消与确认
@Composable
fun CommonBottomDialog(
    title: String,
    subtitle: String,
    cancelText: String = LanguageUtils.getUiString(R.string.buttons_cancel),
    confirmText: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // onCancel is also passed as the dismiss request, so dismissing the dialog reaches the same
    // callback as the cancel button.
    CommonBottomCustomDialog(onDismissRequest = onCancel, showCancel = false) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(scale(20.dp)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                color = LocalTheme.current.fontT1,
                fontSize = scale(16.sp),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(scale(8.dp)))
            Text(
                text = subtitle,
                color = LocalTheme.current.fontT5,
                fontSize = scale(14.sp),
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(scale(16.dp)))
            // SpaceEvenly puts equal gaps before, between and after the two buttons. Cancel uses
            // the muted fontT5 colour and confirm uses the theme's zise colour.
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                TextButton(onClick = onCancel) {
                    Text(text = cancelText, color = LocalTheme.current.fontT5, fontSize = scale(14.sp))
                }
                TextButton(onClick = onConfirm) {
                    Text(text = confirmText, color = LocalTheme.current.zise, fontSize = scale(14.sp))
                }
            }
        }
    }
}
