/*
 * Draws a top bar with a centered title, a left slot and a right slot, all overlaid in one
 * centered Box. The outer modifier adds the status-bar height as top padding when requested and
 * fixes the scaled bar height below it. The inner modifier extends that chain with side and bottom
 * padding. The left slot uses custom content if given, otherwise the back chip when showBack is
 * true. The right slot uses custom content if given, otherwise the text. The back action is
 * onLeftClick when given, otherwise a pop on the current nav controller.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.extension.px2dp
import com.im.halochat.extension.pop
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.ScreenUtils

/**
 * ✅ 通用顶部导航栏组件
 *
 * 功能特性：
 * 1. 返回按钮（可完全自定义内容）
 * 2. 居中标题
 * 3. 右侧操作区（支持文本或完全自定义内容）
 * 4. 自动适配状态栏（沉浸式）或常规模式
 *
 * @param title 顶部栏标题文本
 * @param modifier 修饰符
 * @param showBack 是否显示返回按钮（默认 true）
 * @param leftContent 自定义左侧返回按钮区域
 * @param leftImage 左侧返回图标资源 ID（当前未使用）
 * @param rightText 右侧文本（例如“保存”“完成”等）
 * @param rightTextColor 右侧文本颜色
 * @param titleTextColor 标题文字颜色
 * @param rightContent 完全自定义右侧内容区（例如保存按钮、更多按钮等）
 * @param onLeftClick 返回按钮点击事件（可选，默认自动返回上一页）
 * @param onRightClick 右侧文本点击事件
 * @param addStatusBarPadding 是否添加状态栏内边距（适配沉浸式状态栏）
 * @param titlePadding 标题水平边距，用于防止被按钮压住
 * @param titleSingleLine 标题是否强制单行显示
 */
@Composable
fun HaloTopBar(
    title: String,                            // 界面标题
    modifier: Modifier = Modifier,            // 外部可修改容器样式
    showBack: Boolean = true,                 // 是否显示返回按钮
    leftContent: (@Composable () -> Unit)? = null,  // 自定义左侧区域
    leftImage: Int? = null,                       // 左侧图标（当前未使用）
    rightText: String? = null,                    // 右侧文字
    rightTextColor: Color? = null,                // 自定义右侧文字颜色
    titleTextColor: Color? = null,                // 自定义标题颜色
    leftIconColor: Color? = null,                 // 左侧图标颜色（当前未使用）
    rightContent: (@Composable () -> Unit)? = null, // 右侧自定义内容
    onLeftClick: (() -> Unit)? = null,            // 返回事件回调
    onRightClick: (() -> Unit)? = null,           // 右侧点击回调
    addStatusBarPadding: Boolean = true,          // 是否添加状态栏高度的 padding
    titlePadding: Dp = 100.dp,                    // 标题水平边距，防遮挡
    titleSingleLine: Boolean = false              // 标题是否强制单行
) {
    // Needed only to read the status-bar height in pixels and convert it to dp for the top
    // padding.
    val context = LocalContext.current
    // Read on every composition but used only through the default onBack, so it matters only when
    // onLeftClick is null.
    val navController = LocalNavController.current // 获取导航控制器，用于返回操作
    // Collected as state so the bar recomposes on theme changes; fontColor is the fallback colour
    // for both the title and the right text.
    val themeState by ThemeManager.themeState.collectAsState()

    // 容器修饰符，支持状态栏高度与样式定制
    val containerModifier = modifier
        .fillMaxWidth()
        .padding(
            top = if (addStatusBarPadding)
                ScreenUtils.getStatusBarHeight(context).px2dp(context).toFloat().dp
            else 0.dp
        )
        .height(scale(HaloUtils.haloTopbarHeight.dp))

    // 内层内容修饰符（内边距缩放）
    val contentModifier = containerModifier
        .padding(
            start = scale(8.dp),
            end = scale(8.dp),
            bottom = scale(10.dp)
        )

    // 默认返回动作（优先使用外部传入的回调）
    val onBack: () -> Unit = onLeftClick ?: { navController.pop() }

    // Children are drawn in order, so the left and right slots sit on top of the title where they
    // overlap. The title spans the full width, inset by titlePadding on each side. For a 360dp bar
    // with unscaled 8dp side padding and the default 100dp, 344dp of content leaves 144dp for the
    // title text. The bottom padding shifts the centre line slightly above the middle of the bar.
    Box(
        modifier = contentModifier,
        contentAlignment = Alignment.Center
    ) {
        /** ------------------ 中间标题 ------------------ */
        Text(
            text = title,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = titlePadding),
            style = MaterialTheme.typography.bodyLarge.copy(
                color = titleTextColor ?: themeState.fontColor, // 标题颜色
                fontSize = scale(16.sp),
                fontWeight = FontWeight.Bold
            ),
            textAlign = TextAlign.Center,
            overflow = if (titleSingleLine)
                TextOverflow.Ellipsis else TextOverflow.Visible, // 标题是否允许省略
            maxLines = if (titleSingleLine) 1 else Int.MAX_VALUE
        )

        /** ------------------ 左侧区域 ------------------ */
        if (leftContent != null) {
            // 自定义左侧内容
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = scale(6.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // Custom content replaces the back chip even when showBack is true, and no click
                // handler is attached here, so the content must handle its own taps.
                leftContent()
            }
        } else if (showBack) {
            // 默认返回按钮
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = scale(8.dp))
                    .notIndicationClick { onBack() },
                contentAlignment = Alignment.TopStart
            ) {
                // The same onBack is passed to the chip and used by the wrapping Box's click, so a
                // given onLeftClick replaces the pop in both places.
                HaloBackNavChip(onBack = onBack)
            }
        }

        /** ------------------ 右侧区域 ------------------ */
        if (rightContent != null) {
            // 自定义右侧内容
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = scale(6.dp)),
                contentAlignment = Alignment.TopStart
            ) {
                // When rightContent is set, rightText, rightTextColor and onRightClick are all
                // ignored.
                rightContent()
            }
        } else if (rightText != null) {
            // 默认右侧文本按钮
            Text(
                text = rightText,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .notIndicationClick(enabled = onRightClick != null) {
                        // The click is enabled only when onRightClick is non-null, so text without
                        // a callback does not react. Because the padding comes after the click
                        // modifier, the 8dp padding lies inside the tappable area.
                        onRightClick?.invoke()
                    }
                    .padding(scale(8.dp)),
                color = rightTextColor ?: themeState.fontColor, // 文字颜色（可自定义）
                style = MaterialTheme.typography.bodyMedium.copy(
                    fontSize = scale(14.sp)
                )
            )
        }
    }
}
