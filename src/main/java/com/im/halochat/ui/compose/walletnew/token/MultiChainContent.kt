/*
 * Shows a scrollable tab row above a horizontal pager for a token wallet view. The first tab is an
 * overview, and each entry of tokenList gets one more tab titled by its chain_name. Tab clicks and
 * picks made inside the overview both pass the index to onTabSelected and animate the pager to
 * that page, so the caller-held selectedTabIndex and pagerState move together. The tab at index i
 * matches pager page i.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.LocalRippleConfiguration
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppColors
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.compositionLocal.localTheme
import kotlinx.coroutines.launch

/**
 * selectedTabIndex belongs to the caller and changes only through onTabSelected; this function
 * scrolls pagerState, but the caller sets its page count.
 */
@Composable
internal fun MultiChainContent(
    tokenList: List<HomeTokenBean>,
    selectedTabIndex: Int,
    pagerState: PagerState,
    onTabSelected: (Int) -> Unit,
) {
    val theme: AppThemeState = localTheme.current
    val scope = rememberCoroutineScope()
    // Index 0 is the localized overview label and index i+1 is tokenList[i].chain_name, so two
    // tokens give three tabs.
    val tabs =
        listOf(LanguageUtils.getUiString(R.string.a_wallet_overview)) +
            (tokenList.map { it.chain_name })

    // A null ripple configuration removes the ripple from the tabs.
    CompositionLocalProvider(
        LocalRippleConfiguration provides null,
    ) {
        // The indicator is sized to the selected tab's content through matchContentSize. It
        // follows selectedTabIndex rather than the pager's scroll offset, so it jumps when the
        // index changes instead of sliding with a swipe.
        SecondaryScrollableTabRow(
            selectedTabIndex = selectedTabIndex,
            modifier = Modifier.fillMaxWidth(),
            containerColor = Color.Transparent,
            contentColor = theme.fontT1,
            edgePadding = 14.dp,
            indicator = {
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(selectedTabIndex, matchContentSize = true),
                    color = theme.fontT1,
                )
            },
            tabs = {
                tabs.forEachIndexed { index, title ->
                    val isSelected = index == selectedTabIndex
                    // The index is reported first, then the pager scroll is launched in the
                    // composition's coroutine scope, because animateScrollToPage suspends.
                    Tab(
                        modifier = Modifier,
                        selected = isSelected,
                        onClick = {
                            onTabSelected(index)
                            scope.launch { pagerState.animateScrollToPage(index) }
                        },
                        selectedContentColor =
                            if (isSelected) {
                                // A selected chain tab uses the green theme color, while a
                                // selected overview tab keeps the normal font color.
                                if (index == 0) theme.fontT1 else AppColors.themeGreen
                            } else {
                                theme.fontT1
                            },
                        unselectedContentColor = theme.fontT1,
                    ) {
                        Text(
                            text = title,
                            fontSize = 14.sp,
                            fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                            letterSpacing = 0.sp,
                            modifier = Modifier.padding(horizontal = 2.dp, vertical = 5.dp),
                        )
                    }
                }
            },
            divider = {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(0.5.dp)
                        .background(AppColors.greyLine),
                )
            },
        )
    }

    // A fixed 24dp strip in the theme background separates the tab row from the pager.
    Box(
        Modifier
            .fillMaxWidth()
            .height(24.dp)
            .background(theme.background),
    )
    // The page content is aligned to the top, so short pages do not centre vertically.
    HorizontalPager(
        state = pagerState,
        modifier = Modifier.fillMaxSize(),
        verticalAlignment = Alignment.Top,
    ) { page ->
        when {
            // Page 0 is the overview, and its callback selects a tab the same way a tab click
            // does. A page p above 0 shows tokenList[p - 1], and a page with no matching token
            // draws nothing.
            page == 0 -> OverviewContent(tokenList) { idx ->
                onTabSelected(idx)
                scope.launch { pagerState.animateScrollToPage(idx) }
            }
            else -> tokenList.getOrNull(page - 1)?.let { bean -> ChainTabContent(bean) }
        }
    }
}
