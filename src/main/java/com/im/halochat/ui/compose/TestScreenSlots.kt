/*
 * Holds the composable lambdas that the test screen passes into its slots as fields of a single
 * object, so each slot receives the same lambda instance on every recomposition. Most are thin
 * wrappers: a top bar title, the classic refresh header and footer driven by the caller's
 * UltraSwipeRefreshState, a banner pager, a list header item, and the button labels. The two with
 * real logic are the swipeable panel and the tips bubble. In the swipeable panel, the swipe offset
 * feeds straight back into the panel's height. In the tips bubble, a rounded text box is stacked
 * over a drawn arrow, and plainTooltip places it in a transparent PlainTooltip so only the bubble
 * shows.
 */
package com.im.halochat.ui.compose

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.FixedThreshold
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.theme.tipsBg
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.dpToPx
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.scale
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.indicator.classic.ClassicRefreshFooter
import com.king.ultraswiperefresh.indicator.classic.ClassicRefreshHeader

/**
 * TestScreen.kt 中可组合 lambda 的单例缓存，保证每次组合拿到的是同一个实例。
 */
@OptIn(ExperimentalMaterialApi::class, ExperimentalMaterial3Api::class)
object TestScreenSlots {

    /**
     * 顶部标题栏。
     */
    internal val topBar: @Composable () -> Unit = {
        HaloTopBar(
            "测试页面",
        )
    }

    /**
     * 页面内容：上方占满剩余空间，下方为可上拉展开的灰色面板。
     */
    internal val swipeablePanelContent: @Composable (PaddingValues) -> Unit = { padding ->
        val localConfiguration = LocalConfiguration.current
        val heightDp = localConfiguration.screenHeightDp.dp                                     // ① 屏幕高度（dp）
        val heightPx = heightDp.dpToPx()                                                        // ② 转 px，用于 SwipeableState 的浮点运算
        val smallItemHeight = 200.dp
        val smallItemHeightPx = smallItemHeight.dpToPx()                                        // ③ 可滑出控件 200dp 的 px 值
        val swipeState = rememberSwipeableState(0)                                              // ④ 默认状态 0
        val anchors = mapOf(0f to 0, heightPx - smallItemHeight.dpToPx() to 1)                  // ⑤ 两个锚点
        Column(
            modifier = Modifier.padding(padding).fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The weighted spacer takes whatever height the panel leaves over, so the panel stays
            // pinned to the bottom of the padded column. As the panel grows, this box shrinks by
            // the same amount.
            Box(modifier = Modifier.weight(1f))                                                  // 上半部分占满剩余空间
            // The panel's height is its 200dp base plus the current swipe offset. The offset moves
            // between anchor 0 (collapsed, state 0) and heightPx minus the 200dp in pixels
            // (expanded, state 1). For example, with an 800dp screen and dpToPx using a density of
            // 2, the second anchor is 1600 − 400 = 1200px. At that anchor the height is pxToDp(400
            // + 1200), which is the full 800dp screen height. reverseDirection makes an upward
            // drag raise the offset. A release snaps to the other anchor only once the drag has
            // passed 110dp.
            Box(                                                                                 // 下半部分：可交互的滑出控件
                modifier = Modifier
                    .height(pxToDp(smallItemHeightPx + swipeState.offset.value))          // ⑦ 核心高度计算：基础 200dp + 拖拽偏移量(px→dp)
                    .swipeable(                                                                 // ⑧ 注册拖拽行为
                        state = swipeState,
                        anchors = anchors,
                        orientation = Orientation.Vertical,
                        reverseDirection = true,                                                    // 向上拖（偏移增大）= 展开控件
                        thresholds = { _, _ -> FixedThreshold(110.dp) },                          // ⑥ 自定义阈值：拖过 110dp 才吸附
                    )
                    .fillMaxWidth()
                    .background(Color.Gray),
            )
        }
    }

    /**
     * 另一处的顶部标题栏。
     */
    internal val secondTopBar: @Composable () -> Unit = {
        HaloTopBar(
            "测试页面",
        )
    }

    /**
     * 下拉刷新的 header
     */
    internal val refreshHeader: @Composable (UltraSwipeRefreshState) -> Unit = { swipeRefreshState ->
        ClassicRefreshHeader(swipeRefreshState)
    }

    /**
     * 上拉加载的 footer
     */
    internal val refreshFooter: @Composable (UltraSwipeRefreshState) -> Unit = { swipeRefreshState ->
        ClassicRefreshFooter(swipeRefreshState)
    }

    /**
     * 展示 BannerTabPagerScreen。
     */
    internal val bannerTabPager: @Composable () -> Unit = {
        BannerTabPagerScreen()
    }

    /**
     * 列表头部项。
     */
    internal val topComposeItem: @Composable LazyItemScope.() -> Unit = {
        TopCompose()
    }

    /**
     * 空内容。
     */
    internal val emptyContent: @Composable () -> Unit = {
    }

    /**
     * HorizontalPager 的页面内容，按页码显示对应 Tab 的内容。
     */
    internal val tabPageContent: @Composable PagerScope.(Int) -> Unit = { page ->
        when (page) {
            // Page indices map one-to-one onto three tabs. Because the when has no else branch,
            // any page count above three would render empty pages for indices 3 and up.
            0 -> {
                // 第一个 Tab 的内容
                TabContent("Tab1 内容")
            }

            // Index 1 is the second tab. It reuses TabContent and changes only the label string.
            1 -> {
                // 第二个 Tab 的内容
                TabContent("Tab2 内容")
            }

            // Index 2 is the last page handled. The pager's page count must stay at three or fewer
            // for every page to have content.
            2 -> {
                // 第三个 Tab 的内容
                TabContent("Tab3 内容")
            }
        }
    }

    /**
     * 同步联系人调试按钮的文本内容。
     */
    internal val syncContactsDebugLabel: @Composable RowScope.() -> Unit = {
        Text(text = "同步联系人调试", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * 日志发送到后台按钮的文本内容。
     */
    internal val sendLogsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "日志发送到后台", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * 删除云盘按钮的文本内容。
     */
    internal val deleteCloudDriveLabel: @Composable RowScope.() -> Unit = {
        Text(text = "删除云盘", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * 用户工具调试按钮的文本内容。
     */
    internal val userUtilsDebugLabel: @Composable RowScope.() -> Unit = {
        Text(text = "用户工具调试", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * 生物识别弹框按钮的文本内容。
     */
    internal val biometricDialogLabel: @Composable RowScope.() -> Unit = {
        Text(text = "生物识别弹框", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * 邀请按钮的文本内容。
     */
    internal val inviteLabel: @Composable RowScope.() -> Unit = {
        Text(text = "Invite", fontSize = 14.sp.scale(), fontWeight = FontWeight.Medium)
    }

    /**
     * 同步弹框测试按钮的文本内容。
     */
    internal val syncDialogTestLabel: @Composable RowScope.() -> Unit = {
        Text(text = "同步弹框测试", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * 蓝色按钮的文本内容。
     */
    internal val blueLabel: @Composable RowScope.() -> Unit = {
        Text(text = "蓝色", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * @用户调试按钮的文本内容。
     */
    internal val mentionUserDebugLabel: @Composable RowScope.() -> Unit = {
        Text(text = "@用户调试", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * 导出日志按钮的文本内容。
     */
    internal val exportLogsLabel: @Composable RowScope.() -> Unit = {
        Text(text = "导出日志", style = MaterialTheme.typography.bodyLarge)
    }

    /**
     * 提示气泡：圆角背景文字 + 下方三角箭头。
     */
    internal val tipsBubble: @Composable () -> Unit = {
        Column(
            modifier = Modifier.widthIn(max = 200.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Background is applied before padding, so the 10dp by 5dp padding sits inside the
            // rounded tipsBg area. Swapping the two modifiers would shrink the coloured area to
            // the bare text. The column's widthIn(max = 200dp) caps this box, so the text wraps
            // within roughly 180dp after the horizontal padding.
            Box(
                modifier = Modifier
                    .background(
                        color = tipsBg,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = 10.dp, vertical = 5.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The text colour comes from LocalTheme at composition time and its size from the
                // scale extension. The repeated string is long enough to show how the bubble wraps
                // against the 200dp cap.
                Text(
                    text = "Get Key Fail Get Key FailGet Key Fail", style = TextStyle(
                        fontSize = 14.sp.scale(),
                        color = LocalTheme.current.white
                    ),
                )
            }

            // This is a 10dp by 5dp arrow under the text box. The column's CenterHorizontally
            // keeps it centred under the bubble, however wide the text makes the box. Its fill
            // uses the same tipsBg as the box, so the two read as one shape.
            Canvas(modifier = Modifier.height(5.dp).width(10.dp)) {
                // The path is built in the canvas's own pixel space, where size is the Canvas size
                // after density conversion. At a density of 2, for example, the corners are (0,0)
                // and (20,0), and the tip is at (10,10). The same path is drawn twice: filled,
                // then stroked 1px in the same colour. The stroke extends the edges by half a
                // pixel, which closes any gap against the box above.
                val trianglePath = Path().apply {
                    moveTo(0f, 0f)                          // 左上角
                    lineTo(size.width, 0f)                  // 右上角
                    // The tip lands at half the width and the full height. A downward-pointing
                    // arrow therefore depends on the canvas being twice as wide as it is tall, as
                    // the 10dp by 5dp modifier sets.
                    lineTo(size.width / 2, size.height)     // 底边中心（朝下）
                    close()                                 // 闭合路径
                }

                // 绘制填充三角形
                drawPath(
                    path = trianglePath,
                    color = tipsBg,
                    style = Fill
                )

                // 绘制描边
                drawPath(
                    path = trianglePath,
                    color = tipsBg,
                    style = Stroke(width = 1f)
                )
            }
        }
    }

    /**
     * TooltipBox 的 tooltip：透明容器包裹自定义提示气泡。
     */
    internal val plainTooltip: @Composable TooltipScope.() -> Unit = {
        PlainTooltip(
            containerColor = Color.Transparent,
            contentColor = Color.Transparent,
            content = tipsBubble,
        )
    }

}
