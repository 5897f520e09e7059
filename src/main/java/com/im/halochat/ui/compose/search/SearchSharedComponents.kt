/*
 * Shared Compose pieces for search screens: a themed search input, a top bar, a capsule tab strip,
 * a pager scaffold that joins them, and a loading row for list footers. SearchPagerScaffold owns
 * one PagerState plus one LazyListState per tab. The tab strip reads the pager's current page to
 * pick its highlighted tab, and its clicks drive the pager through a coroutine scope. Page changes
 * are sent back to the caller through a snapshot flow. Sizes pass through scale(), so they follow
 * the app's scaling rather than raw dp or sp.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.extension.pop
import com.im.halochat.ui.compose.common.HaloBackNavChip
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Wraps HaloSearchView in a white rounded pill that is 44 scaled dp tall, with 16dp side padding.
 * The FocusRequester is attached to the inner text field, not the outer container, so a focus
 * request lands where typing happens.
 */
@Composable
fun SearchInputBar(
    text: TextFieldValue,
    hint: String,
    modifier: Modifier = Modifier,
    requestFocusOnStart: Boolean = false,
    onSearch: () -> Unit,
    onValueChange: (TextFieldValue) -> Unit,
) {
    val focusRequester = remember { FocusRequester() }
    // The effect is keyed on the flag, so it runs on first composition and again each time the
    // flag changes. It requests focus only when the flag is true. Switching the flag to false
    // later does not clear focus.
    LaunchedEffect(requestFocusOnStart) {
        if (requestFocusOnStart) {
            focusRequester.requestFocus()
        }
    }
    val theme = LocalTheme.current
    // The style is rebuilt on every recomposition from the current theme's font color, so a theme
    // change takes effect at once.
    val textStyle = TextStyle(
        color = theme.fontColor,
        fontSize = 13.sp.scale()
    )
    HaloSearchView(
        text = text,
        hint = hint,
        modifier = modifier
            .padding(horizontal = 16.dp)
            .height(44.dp.scale())
            .fillMaxWidth()
            .background(
                color = LocalTheme.current.white,
                shape = RoundedCornerShape(36.dp)
            ),
        textFieldModifier = Modifier
            .focusRequester(focusRequester),
        textStyle = textStyle,
        onSearch = onSearch,
        onValueChange = onValueChange
    )
}

/**
 * 搜索页通用顶部栏。
 *
 * @param topPadding 由外层页面传入的顶部留白。
 * @param onBackClick 为 null 时不显示返回按钮。
 */
@Composable
fun SearchPageTopBar(
    topPadding: Dp,
    modifier: Modifier = Modifier,
    onBackClick: (() -> Unit)? = null,
    content: @Composable RowScope.() -> Unit,
) {
    val theme = LocalTheme.current
    val navController = LocalNavController.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(theme.background)
            .padding(top = topPadding + 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The back chip's Box is composed only inside this check, so a null onBackClick leaves the
        // weighted content area to fill the whole row.
        if (onBackClick != null) {
            // 第 1 列：返回胶囊，仅在 onBackClick 非空时显示。
            Box(
                modifier = Modifier.padding(start = 8.dp.scale()),
                contentAlignment = Alignment.TopStart
            ) {
                HaloBackNavChip(
                    { onBackClick?.invoke() ?: pop(navController) },
                    type = 0
                )
            }
        }

        // 第 2 列：中间内容区域。
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The content runs inside a Row with weight(1f), so it takes whatever width the
            // optional back chip leaves free.
            content()
        }
    }
}

/**
 * 搜索分页顶部的「胶囊形」分段标签条：
 * 在白色胶囊外框内，当前项使用 haloBgSecondary 背景，其余透明；点击回调 [onTabClick]。
 */
@Composable
fun SearchCapsuleTabBar(
    tabTitles: List<String>,
    currentPage: Int,
    modifier: Modifier = Modifier,
    onTabClick: (Int) -> Unit,
) {
    val theme = LocalTheme.current
    // Horizontal scrolling lets a long tab list scroll inside the capsule instead of squeezing
    // every tab into the available width.
    val scrollState = rememberScrollState()
    Box(
        modifier = modifier
            .padding(horizontal = 12.dp.scale())
            .clip(RoundedCornerShape(100))
            .background(theme.white)
            .padding(horizontal = 4.dp.scale(), vertical = 5.dp.scale())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(scrollState),
            verticalAlignment = Alignment.Top
        ) {
            // Each title becomes one tab, and its list index is the page number passed to
            // onTabClick. If currentPage matches no index, for example -1, no tab is highlighted.
            tabTitles.forEachIndexed { index, text ->
                val isCurrent = index == currentPage
                // The click lambda is remembered per (onTabClick, index). Each tab keeps the same
                // callback instance across recompositions until either key changes.
                Box(
                    modifier = Modifier
                        .clip(RoundedCornerShape(100))
                        .background(
                            if (isCurrent) {
                                theme.haloBgSecondary
                            } else {
                                Color.Transparent
                            }
                        )
                        .clickAnimCell(
                            onclick = remember(onTabClick, index) {
                                { onTabClick(index) }
                            }
                        )
                        .padding(horizontal = 12.dp.scale(), vertical = 5.dp.scale()),
                    contentAlignment = Alignment.CenterStart
                ) {
                    Text(
                        text = text,
                        color = theme.fontColor,
                        fontSize = 12.sp.scale(),
                        fontWeight = if (isCurrent) {
                            FontWeight.W600
                        } else {
                            FontWeight.W500
                        },
                        textAlign = TextAlign.Start,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
        }
    }
}

/**
 * 聚合搜索类页面统一脚手架：
 * 顶栏 + 胶囊式 Tab 条 + 水平 Pager。
 *
 * @param topPadding 透传给 [SearchPageTopBar] 的顶部留白。
 * @param initialPage 进入页面时需落在的 Tab 下标。
 * @param onBackClick 透传给 [SearchPageTopBar]，为 null 时不显示返回按钮。
 * @param topBarContent 顶栏中段内容区域。
 * @param pageContent 按当前页绘制列表；调用方可直接使用已为该页创建的 [LazyListState]。
 */
@Composable
fun SearchPagerScaffold(
    tabTitles: List<String>,
    modifier: Modifier = Modifier,
    topPadding: Dp = 0.dp,
    initialPage: Int = 0,
    onPageChanged: (Int) -> Unit = {},
    onBackClick: (() -> Unit)? = null,
    topBarContent: @Composable RowScope.() -> Unit,
    pageContent: @Composable (
        page: Int,
        listState: LazyListState,
        pagerState: PagerState
    ) -> Unit,
) {
    val theme = LocalTheme.current
    // Clamps the starting page into range. With 3 tabs, initialPage 5 gives lastIndex 2 and so
    // page 2, and -1 gives 0. With no tabs, lastIndex is -1, which is raised to 0, so the range is
    // 0..0 and the result is 0.
    val initialCoercedPage = initialPage.coerceIn(
        minimumValue = 0,
        maximumValue = (tabTitles.lastIndex).coerceAtLeast(0)
    )
    // pageCount is a lambda, so the pager reads the size of the tabTitles captured in this
    // composition each time it asks.
    val pagerState = rememberPagerState(
        initialPage = initialCoercedPage,
        pageCount = { tabTitles.size }
    )
    // Keyed only on the tab count. A change in the count rebuilds every list state and loses all
    // scroll positions, while new titles with the same count keep them. State i always belongs to
    // page i.
    val listStates = remember(tabTitles.size) {
        List(tabTitles.size) { LazyListState() }
    }
    val coroutineScope = rememberCoroutineScope()
    // rememberUpdatedState lets the long-running collector below always call the latest callback
    // without restarting the effect.
    val onPageChangedState = rememberUpdatedState(onPageChanged)
    // snapshotFlow emits the current page once at start, so onPageChanged fires once with the
    // starting page. After that it fires once per actual change, because distinctUntilChanged
    // drops repeated values.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }
            .distinctUntilChanged()
            .collect { onPageChangedState.value(it) }
    }
    // Re-syncs the pager when the caller changes initialPage or the tab count. An out-of-range
    // value is ignored here rather than clamped. For example, with 3 tabs and initialPage 5, the
    // pager starts on page 2 from the clamp above, and this effect returns early.
    LaunchedEffect(initialPage, tabTitles.size) {
        if (tabTitles.isEmpty()) return@LaunchedEffect
        if (initialPage !in tabTitles.indices) return@LaunchedEffect
        if (pagerState.currentPage != initialPage) {
            // scrollToPage jumps without animation, unlike the animated scroll used for tab taps.
            pagerState.scrollToPage(initialPage)
        }
    }

    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SearchPageTopBar(
            topPadding = topPadding,
            onBackClick = onBackClick,
            content = topBarContent
        )
        Spacer(modifier = Modifier.height(18.dp))
        SearchCapsuleTabBar(
            tabTitles = tabTitles,
            currentPage = pagerState.currentPage,
            onTabClick = remember(coroutineScope, pagerState, listStates) {
                { page ->
                    coroutineScope.launch {
                        // Tapping the tab that is already selected scrolls that page's list back
                        // to its first item. Tapping any other tab animates the pager to it.
                        if (pagerState.currentPage == page) {
                            listStates[page].animateScrollToItem(0)
                        } else {
                            pagerState.animateScrollToPage(page)
                        }
                    }
                }
            }
        )

        // Pages fill the height left after the top bar, the 18dp spacer and the tab strip. Each
        // page receives the list state at its own index, so its scroll position survives paging
        // away and back.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier
                .fillMaxWidth()
                .weight(1f)
                .background(theme.haloBgSecondary),
            verticalAlignment = Alignment.Top,
        ) { page ->
            pageContent(page, listStates[page], pagerState)
        }
    }
}

/**
 * The row shown at the end of a search result list while its next page loads.
 */
@Composable
fun LoadingMoreItem() {
    // Shows a 24 scaled dp spinner with a thin stroke, centered horizontally, with 16 scaled dp of
    // padding above and below.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 16.dp.scale()),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp.scale()),
            strokeWidth = 2.dp.scale(),
            color = Color(0xFF797979),
        )
    }
}
