/*
 * Renders a three-tab profile screen in which the tab row and a horizontal pager share one pager
 * state. Tapping a tab launches a coroutine that jumps the pager to that index, and the pager's
 * current page in turn decides which tab is highlighted. Page 0 shows the user's profile details,
 * using the caller's location lookup, while pages 1 and 2 show placeholder artwork.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import kotlinx.coroutines.launch

// Tabbed profile page: a row of tabs above a pager with the profile, feeds and shorts pages.
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TablePage(
    modifier: Modifier = Modifier,
    userInfoBean: UserInfoBean?,
    getLocationByCode: (String) -> String,
) {
    // The fixed count of 3 must match the three tab titles and the three `when` branches below; a
    // page index with no branch renders nothing.
    val state = rememberPagerState { 3 }
    // `scrollToPage` suspends, so tab clicks need a coroutine scope that lives as long as this
    // composition.
    val coroutineScope = rememberCoroutineScope()
    // The titles are resolved once and kept across recompositions rather than looked up again on
    // every pass.
    val tabList = remember {
        mutableListOf(
            LanguageUtils.getUiStringCommon(R.string.profile_profileTitle),
            LanguageUtils.getUiStringCommon(R.string.profile_feeds),
            LanguageUtils.getUiStringCommon(R.string.profile_shorts)
        )
    }

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(scale(20.dp), Alignment.Start),
            verticalAlignment = Alignment.Top
        ) {
            tabList.forEachIndexed { index, item ->
                val selected = state.currentPage == index
                // Keyed on scope, state and index, so the same lambda instance is reused across
                // recompositions.
                val onClick: () -> Unit = remember(
                    coroutineScope, state, index
                ) {
                    {
                        coroutineScope.launch {
                            // Jumps straight to the page without animating.
                            state.scrollToPage(index)
                        }
                    }
                }
                TableItem(
                    checkState = selected,
                    title = item,
                    onClick = onClick,
                )
            }
        }

        HorizontalPager(
            modifier = Modifier.fillMaxSize(),
            state = state
        ) { page ->
            when(page) {
                0 -> {
                    PersonalProfileInfo(userInfoBean = userInfoBean, getLocationByCode = getLocationByCode)
                }
                // Feeds and shorts share the same hint text and differ only in their image.
                1 -> {
                    EmptyElement(
                        Modifier,
                        R.drawable.bg_empty_feeds,
                        LanguageUtils.getUiString(R.string.a_personal_upload_photos_hint)
                    )
                }
                2 -> {
                    EmptyElement(
                        Modifier,
                        R.drawable.bg_empty_shorts,
                        LanguageUtils.getUiString(R.string.a_personal_upload_photos_hint)
                    )
                }
            }
        }
    }
}
