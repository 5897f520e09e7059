/*
 * Compose test screens. TestScreen puts the cached top bar and swipeable panel from
 * TestScreenSlots into a Scaffold. BannerTabPagerScreen keeps a three-tab row and a pager in step.
 * TopCompose supplies a padded header text, and TabContent centres a label in the space it is
 * given.
 */
package com.im.halochat.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch

/**
 * 测试页面：标题栏与可上拉展开的面板（内容见 TestScreenSlots）
 */
@Composable
fun TestScreen() {
    Scaffold(
        topBar = TestScreenSlots.topBar,
        content = TestScreenSlots.swipeablePanelContent,
    )
}

/**
 * 三个 Tab 与对应的 HorizontalPager，点 Tab 时翻到该页（页面内容见 TestScreenSlots）
 */
@Composable
fun BannerTabPagerScreen() {
    val tabs = listOf("Tab1", "Tab2", "Tab3")
    // The page count is read from tabs, so adding a title adds a page. tabPageContent only draws
    // content for pages 0 to 2.
    val pagerState = rememberPagerState { tabs.size }
    val scope = rememberCoroutineScope()
    Column(Modifier.fillMaxSize()) {
        // The selected tab follows pagerState.currentPage, so swiping the pager also moves the
        // selected tab.
        TabRow(selectedTabIndex = pagerState.currentPage) {
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = { scope.launch { scrollToPage(pagerState, index) } },
                    text = { Text(title) }
                )
            }
        }
        // weight(1f) gives the pager all the column height left below the tab row.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f),
            pageContent = TestScreenSlots.tabPageContent
        )
    }
}

/**
 * 列表头部项
 */
@Composable
fun TopCompose() {
    Text("TestScreen", Modifier.padding(16.dp))
}

/**
 * 单个 Tab 的内容：居中显示文字
 */
@Composable
fun TabContent(text: String) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(text)
    }
}
