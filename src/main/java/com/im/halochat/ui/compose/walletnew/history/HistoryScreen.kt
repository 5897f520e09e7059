/*
 * Renders the wallet transaction history as a scrollable list grouped under date headers, with
 * pull-to-refresh and load-more driven by a swipe-refresh container. HistoryScreen wraps
 * HistoryContent in the shared scaffold, and HistoryContent reads historyList, hasMoreData and
 * localTokenList from HistoryViewModel. Refresh and load-more gestures call refresh() and
 * loadMore() on the model and toggle the container's indicators around those calls. Tapping a row
 * pushes the detail route with the tapped transaction attached, and SelectElement is a standalone
 * clickable chip with an icon, a title and a trailing marker.
 */
package com.im.halochat.ui.compose.walletnew.history

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.extension.pushWithObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.EmptyState
import com.im.halochat.ui.compose.common.HistoryItem
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.formatTimeToDate
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa
import com.im.halochat.ui.compose.walletnew.history.viewmodel.HistoryViewModel
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Entry point that gets the view model from Hilt by default. No side effect is acted on here: the
 * ShowToast branch only evaluates to a value, and every other effect falls through to an empty
 * block.
 */
@Composable
fun HistoryScreen(model: HistoryViewModel = hiltViewModel()) {
    StateEffectScaffold(
        viewModel = model,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> ""
                else -> {}
            }
        }) { viewModel, _ ->
        HistoryContent(viewModel)
    }
}

@Composable
private fun HistoryContent(model: HistoryViewModel) {
    // These are read from the model on each recomposition, so the list, paging flag and token list
    // always reflect its current state.
    val list = model.historyList
    val hasMoreData = model.hasMoreData
    val localTokenList = model.localTokenList
    val navController = localNavController.current
    val refreshState = rememberUltraSwipeRefreshState()
    val listState = rememberLazyListState()
    UltraSwipeRefresh(
        refreshState, onRefresh = {
            CoroutineScope(Dispatchers.Main).launch {
                refreshState.isRefreshing = true
                model.refresh()
                withContext(Dispatchers.IO) {
                    delay(1000)
                }
                refreshState.isRefreshing = false
            }
        }, onLoadMore = {

            if (hasMoreData.value) CoroutineScope(Dispatchers.Main).launch {
                refreshState.isLoading = true
                model.loadMore()
                withContext(Dispatchers.IO) {
                    delay(1000)
                }
                refreshState.isLoading = false
            }

        }
    ) {
        // The top bar and back action match HistoryLoadingContent; only the content slot differs.
        WithoutBackgroundTemplate(
            modifier = Modifier.fillMaxSize(),
            containerColor = localTheme.current.background,
            topBar = {
                CustomTopBar(
                    LanguageUtils.getUiString(R.string.a_wallet_my_wallet_history),
                    leftIconRes = R.drawable.ic_wallet_top_back,
                    onLeftClick = {
                        navController.pop()
                    })
            },
            content = {
                if (list.isEmpty()) {
                    // An empty list shows only the empty-state message, with no headers or rows.
                    HistoryEmptyContent()
                } else {
                    // txTime is treated as seconds and scaled to milliseconds before formatting,
                    // and a null time counts as 0. groupBy keeps keys in order of first
                    // appearance, so section order follows the order of the model's list.
                    val groupedData = list.groupBy { ((it.txTime ?: 0L) * 1000).formatTimeToDate() }
                    LazyColumn(
                        Modifier
                            .fillMaxSize()
                            .padding(horizontal = 14.dp),
                        state = listState
                    ) {
                        // Each group emits one sticky header followed by its rows, so a header
                        // stays pinned while its group scrolls beneath it.
                        groupedData.forEach { (month, transactions) ->
                            stickyHeader(key = "header_$month${transactions.hashCode()}") {
                                // The header is given the screen background so rows scrolling
                                // underneath the pinned header stay hidden.
                                Text(
                                    month,
                                    Modifier
                                        .fillMaxWidth()
                                        .background(localTheme.current.background)
                                        .padding(vertical = 12.dp),
                                    style = TextStyle(
                                        color = localTheme.current.fontT5,
                                        fontWeight = FontWeight(600),
                                        fontSize = 14.sp
                                    )
                                )
                            }
                            // Row keys come from the date label and the position within the group,
                            // so they are unique across groups but follow position rather than
                            // transaction identity.
                            items(
                                transactions.size,
                                key = { "item_${month}_${it}" }) { transactionIndex ->
                                val txBean = transactions[transactionIndex]

                                // 判断当前项在组内的位置
                                val isFirst = transactionIndex == 0
                                val isLast = transactionIndex == transactions.size - 1

                                // 根据位置设置圆角
                                val shape = when {
                                    // Example: a group of three gets top corners on index 0,
                                    // square corners on index 1 and bottom corners on index 2,
                                    // while a single-row group is rounded on all four sides.
                                    isFirst && isLast -> RoundedCornerShape(16.crdp()) // 单个item，四角都圆角
                                    isFirst -> RoundedCornerShape(
                                        topStart = 16.crdp(),
                                        topEnd = 16.crdp()
                                    ) // 第一个，上角圆角
                                    isLast -> RoundedCornerShape(
                                        bottomStart = 16.crdp(),
                                        bottomEnd = 16.crdp()
                                    ) // 最后一个，下角圆角
                                    else -> RoundedCornerShape(0.dp) // 中间的，无圆角
                                }

                                // The clip is applied before the background, so the white fill
                                // follows the chosen corner shape and adjacent rows join into one
                                // card per group.
                                Column(
                                    Modifier
                                        .fillMaxWidth()
                                        .clip(shape)
                                        .background(localTheme.current.white)
                                ) {
                                    // The tap passes the whole transaction object to the detail
                                    // route under the "item" key, rather than an id.
                                    HistoryItem(
                                        historyItem = txBean,
                                        tokenList = localTokenList,
                                        onClick = {
                                            navController.pushWithObject(Destinations.HistoryDetailScreen.route, "item", txBean)
                                        })
                                    // Dividers go only between rows, never after the last row of a
                                    // group.
                                    if (!isLast) SettingsItemSpa()
                                }
                            }
                        }
                    }
                }

            })
    }
}

/**
 * Shows the same top bar and back action as the history screen, over an empty content area.
 */
@Composable
private fun HistoryLoadingContent() {
    val navController = localNavController.current
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        containerColor = localTheme.current.background,
        topBar = {
            CustomTopBar(
                LanguageUtils.getUiString(R.string.a_wallet_my_wallet_history),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = {
                    navController.pop()
                })
        },
        content = {
        })
}

/**
 * Message shown when the history list has no entries.
 */
@Composable
private fun HistoryEmptyContent() {
    EmptyState(LanguageUtils.getUiString(R.string.a_no_transaction_history))
}

/**
 * The modifier order keeps the padding inside the clipped, clickable area, so a tap anywhere on
 * the chip, padding included, invokes onClick.
 */
@Composable
fun SelectElement(
    modifier: Modifier = Modifier,
    icon: Int = R.drawable.icon_wallet_all,
    title: String = "Account\uD83E\uDD73",
    onClick: () -> Unit = {}
) {
    Row(
        modifier
            .clip(RoundedCornerShape(8.crdp()))
            .background(localTheme.current.white)
            .clickable { onClick.invoke() }
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The leading icon comes from the icon parameter and has an empty content description.
        Image(
            painter = painterResource(icon),
            "",
            modifier = Modifier.size(16.cdp())
        )
        Spacer(Modifier.width(4.dp))
        // The title is limited to one line and cut with an ellipsis, so long titles don't widen
        // the chip beyond its given constraints.
        Text(
            title,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = localTheme.current.fontT1,
                fontSize = 12.sp,
                fontWeight = FontWeight(500)
            )
        )
        Spacer(Modifier.width(4.dp))
        // The trailing marker uses a fixed drawable at 8 scaled dp, filled to the height of its
        // box.
        Image(
            painter = painterResource(R.drawable.icon_wallet_polygon_3),
            "",
            modifier = Modifier.size(8.cdp()),
            contentScale = ContentScale.FillHeight
        )
    }
}
