/*
 * Renders one token's wallet page: a header with the token's logo, balance, fiat value and an
 * optional contract address card, a transaction history list, and Receive/Send buttons.
 * TokenScreen hands the view model to StateEffectScaffold, which takes its content from
 * TokenScreenSlots. TokenHistoryContent reads the view model's history list, more-data flag and
 * local token list and passes them down to the body. In the body, pull-to-refresh calls refresh()
 * and reaching the end calls loadMore(). TokenLoadingContent draws the same header over six
 * shimmer rows.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.navigation.NavController
import coil3.compose.AsyncImage
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.fenrovio.chat.wallet.sdk.model.TokenDetails
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.extension.pop
import com.im.halochat.extension.pushWithObject
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.EmptyState
import com.im.halochat.ui.compose.common.HistoryItem
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.formatTimeToDate
import com.im.halochat.ui.compose.group.groupSetting.SettingsItemSpa
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.common.PillIconButton
import com.im.halochat.ui.compose.walletnew.common.WalletShimmerItem
import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenHistoryViewModel
import com.im.halochat.ui.compose.widget.copy.CopyBox
import com.im.halochat.utils.formatToken
import com.im.halochat.utils.formatTokenValue
import com.king.ultraswiperefresh.UltraSwipeRefresh
import com.king.ultraswiperefresh.UltraSwipeRefreshState
import com.king.ultraswiperefresh.rememberUltraSwipeRefreshState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Entry composable. The side-effect handler matches ShowToast and every other effect but does
 * nothing for any of them, so no effect from the view model produces visible output here.
 */
@Composable
fun TokenScreen(tokenHistoryViewModel: TokenHistoryViewModel = hiltViewModel()) {
    StateEffectScaffold(
        viewModel = tokenHistoryViewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> Unit
                else -> {}
            }
        },
        content = TokenScreenSlots.tokenHistoryStateContent
    )
}

/**
 * Token 历史记录内容
 */
@Composable
fun TokenHistoryContent(
    viewModel: TokenHistoryViewModel,
    token: TokenListBean
) {
    // These are the view model's observable holders themselves, not copies of their values. Reads
    // further down therefore track later changes, and onLoadMore sees the current hasMoreData at
    // call time.
    val historyList = viewModel.historyList
    val hasMoreData = viewModel.hasMoreData
    val tokenList = viewModel.localTokenList
    val navController = LocalNavController.current
    // This scope is bound to the composition. Only the Send button uses it, so its launched
    // navigation is cancelled if this content leaves composition.
    val scope = rememberCoroutineScope()
    // Both states are remembered here, above the body, so the refresh indicator and the scroll
    // position survive recompositions of the body.
    val refreshState = rememberUltraSwipeRefreshState()
    val lazyListState = rememberLazyListState()

    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = { TokenHistoryContentTopBar(token, navController) },
        containerColor = LocalTheme.current.background,
        content = {
            TokenHistoryContentBody(
                token,
                refreshState,
                viewModel,
                hasMoreData,
                navController,
                scope,
                historyList,
                lazyListState,
                tokenList,
            )
        }
    )
}

/**
 * The title is the token symbol, and the close icon pops the back stack.
 */
@Composable
private fun TokenHistoryContentTopBar(
    bean: TokenListBean,
    navController: NavController,
) {
    CustomTopBar(
        title = bean.symbol,
        leftIconRes = R.drawable.ic_top_close,
        onLeftClick = { navController.pop() },
    )
}

/**
 * Lays out the header, the history title, and a Box that stacks the refreshable list with the
 * button row drawn over its bottom edge. All state arrives from TokenHistoryContent; the body
 * itself only remembers callbacks.
 */
@Composable
private fun TokenHistoryContentBody(
    bean: TokenListBean,
    refreshState: UltraSwipeRefreshState,
    viewModel: TokenHistoryViewModel,
    hasMoreData: MutableState<Boolean>,
    navController: NavController,
    scope: CoroutineScope,
    historyList: SnapshotStateList<HistoryBean>,
    lazyListState: LazyListState,
    tokenList: SnapshotStateList<TokenListBean>,
) {
    // Balance and value are read from the bean on each recomposition, and the currency sign is
    // read from the SDK singleton. An empty contract_address hides the address card.
    TokenHeader(
        modifier = Modifier.padding(16.dp, 0.dp),
        icon = bean.token_logo,
        symbol = bean.symbol,
        amount = bean.fetchTokenBalance,
        value = bean.fetchTokenValue(),
        currencyCode = HaloWalletSdk.getInstance().currencySign,
        link = bean.contract_address,
    )
    Spacer(Modifier.height(14.dp))
    Text(
        text = LanguageUtils.getUiString(R.string.a_wallet_history_btn),
        modifier = Modifier.padding(16.dp, 0.dp),
        style = TextStyle(
            color = LocalTheme.current.fontT1,
            fontSize = 14.csp(),
            fontWeight = FontWeight(600)
        )
    )
    Spacer(Modifier.height(8.dp))

    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        // The refresh runs in its own main-thread scope, separate from the composition. The
        // refreshing indicator is cleared only after refresh() has
        // finished. remember keeps the lambda stable until refreshState or viewModel changes.
        val onActive = remember(refreshState, viewModel) {
            {
                CoroutineScope(Dispatchers.Main).launch {
                    viewModel.refresh()
                    refreshState.setRefreshing(false)
                }
                Unit
            }
        }
        // This is keyed on hasMoreData's holder, not its value; the lambda reads hasMoreData.value
        // when it is invoked, so a later change to the flag is still seen. With no more data, the
        // loading indicator is reset at once without calling loadMore(). Otherwise it is reset
        // only after loadMore() returns.
        val onLoadMore = remember(hasMoreData, refreshState, viewModel) {
            {
                if (hasMoreData.value) {
                    CoroutineScope(Dispatchers.Main).launch {
                        viewModel.loadMore()
                        refreshState.isLoading = false
                    }
                } else {
                    refreshState.isLoading = false
                }
                Unit
            }
        }
        // The two remembered lambdas drive refresh and load-more. The same refresh wrapper
        // surrounds the list whether history is empty or not.
        UltraSwipeRefresh(
            state = refreshState,
            onRefresh = onActive,
            onLoadMore = onLoadMore,
        ) {
            TokenHistoryList(
                historyList = historyList,
                lazyListState = lazyListState,
                tokenList = tokenList,
                navController = navController,
            )
        }

        // The row is aligned to BottomCenter in the same Box, so the 80 dp button row overlays the
        // list. The list's 80 dp bottom padding keeps its last rows above the buttons.
        BottomButtons(
            modifier = Modifier.align(Alignment.BottomCenter),
            onReceived = remember(navController, bean) {
                {
                    // TokenDetails is built when Receive is tapped, so value, balance and currency
                    // sign reflect that moment rather than the time the lambda was remembered. It
                    // goes to ReceiveScreen under the "TokenDetails" key.
                    navController.pushWithObjects(
                        Destinations.ReceiveScreen.route,
                        mapOf(
                            "TokenDetails" to TokenDetails(
                                bean.token_logo,
                                bean.symbol,
                                bean.tokenAddress,
                                bean.fetchTokenValue(),
                                bean.fetchTokenBalance,
                                HaloWalletSdk.getInstance().currencySign,
                                bean.chain_name,
                                bean.chain_type,
                                bean.chain_id
                            )
                        )
                    )
                    Unit
                }
            },
            onSend = remember(scope, bean, navController) {
                {
                    // Navigation to SendScreen is launched in the composition scope, passing the
                    // whole bean under the "token" key.
                    scope.launch {
                        navController.pushWithObject(
                            Destinations.SendScreen.route,
                            "token",
                            bean
                        )
                    }
                    Unit
                }
            }
        )
    }
}

/**
 * Draws either the empty state or the date-grouped history. Groups and rows keep the order in
 * which historyList supplies them.
 */
@Composable
private fun TokenHistoryList(
    historyList: SnapshotStateList<HistoryBean>,
    lazyListState: LazyListState,
    tokenList: SnapshotStateList<TokenListBean>,
    navController: NavController, // 传入外部 NavController
) {
    // An empty list shows TokenEmptyContent in place of the LazyColumn, still inside
    // UltraSwipeRefresh.
    if (historyList.isEmpty()) {
        TokenEmptyContent()
    } else {
        Spacer(Modifier.height(16.cdp()))
        // txTime is treated as seconds and multiplied by 1000 before formatting, so txTime 5
        // becomes 5000 ms; a null txTime counts as 0. groupBy keeps groups in the order of their
        // first bean and keeps list order within each group, so beans with equal formatted dates
        // share one header. The grouping is recomputed on every recomposition of this function.
        val groupedHistories = historyList.groupBy { bean ->
            val timeInMillis = (bean.txTime ?: 0L) * 1000
            timeInMillis.formatTimeToDate()
        }

        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(14.dp, 0.dp, 14.dp, 80.dp),
            state = lazyListState
        ) {
            // Each distinct date string gets one sticky header keyed "header_<date>". Since
            // groupBy yields distinct group strings, header keys never collide.
            groupedHistories.forEach { (group, historyBeans) ->
                stickyHeader(key = "header_$group") {
                    Text(
                        text = group,
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = 14.sp,
                            fontWeight = FontWeight(600)
                        ),
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(LocalTheme.current.background)
                            .padding(vertical = 12.dp)
                    )
                }

                // Row keys combine the group string with the index inside that group, so they are
                // unique across the whole list. They are positional, so a bean inserted at the top
                // of a group shifts the keys of the rows below it.
                items(
                    count = historyBeans.size,
                    key = { index -> "item_${group}_$index" }
                ) { index ->
                    val historyBean = historyBeans[index]
                    // Corner shapes for a group of three: index 0 gets the top corners, index 1
                    // none, and index 2 the bottom corners. A one-row group gets all four, so each
                    // group reads as a single rounded card.
                    val isFirst = index == 0
                    val isLast = index == historyBeans.size - 1
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(
                                when {
                                    isFirst && isLast -> RoundedCornerShape(16.crdp())
                                    isFirst -> RoundedCornerShape(16.crdp(), 16.crdp(), 0.dp, 0.dp)
                                    isLast -> RoundedCornerShape(0.dp, 0.dp, 16.crdp(), 16.crdp())
                                    else -> RoundedCornerShape(0.dp)
                                }
                            )
                            .background(LocalTheme.current.white),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Remembered per row and keyed on the bean. Tapping the row opens
                        // HistoryDetailScreen with the bean under the "item" key.
                        val onClick = remember(navController, historyBean) {
                            {
                                navController.pushWithObject(
                                    Destinations.HistoryDetailScreen.route,
                                    "item",
                                    historyBean
                                )
                                Unit
                            }
                        }

                        HistoryItem(
                            historyItem = historyBean,
                            tokenList = tokenList,
                            onClick = onClick,
                        )

                        // A divider follows every row except the last, so a group of three gets
                        // two dividers.
                        if (!isLast) {
                            SettingsItemSpa()
                        }
                    }
                }
            }
        }
    }
}

/**
 * Uses the same top bar and header as the history content, with placeholder rows in place of the
 * list. There is no refresh wrapper and there are no bottom buttons.
 */
@Composable
internal fun TokenLoadingContent(
    token: TokenListBean,
) {
    val navController = LocalNavController.current

    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            TokenLoadingContentTopBar(token, navController)
        },
        containerColor = LocalTheme.current.background,
        content = {
            TokenLoadingContentBody(token)
        }
    )
}

@Composable
private fun TokenLoadingContentTopBar(
    bean: TokenListBean,
    navController: NavController,
) {
    CustomTopBar(
        title = bean.symbol,
        leftIconRes = R.drawable.ic_top_close,
        onLeftClick = { navController.pop() },
    )
}

@Composable
private fun TokenLoadingContentBody(
    bean: TokenListBean,
) {
    TokenHeader(
        modifier = Modifier.padding(16.dp, 0.dp),
        icon = bean.token_logo,
        symbol = bean.symbol,
        amount = bean.fetchTokenBalance,
        value = bean.fetchTokenValue(),
        currencyCode = HaloWalletSdk.getInstance().currencySign,
        link = bean.contract_address
    )
    Spacer(Modifier.height(14.dp))
    Text(
        text = LanguageUtils.getUiString(R.string.a_wallet_history_btn),
        modifier = Modifier.padding(16.dp, 0.dp),
        style = TextStyle(
            color = LocalTheme.current.fontT1,
            fontSize = 14.csp(),
            fontWeight = FontWeight(600)
        )
    )
    Spacer(Modifier.height(8.dp))

    Spacer(Modifier.height(32.cdp()))
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(14.dp, 0.dp)
            .clip(RoundedCornerShape(10.crdp()))
            .background(LocalTheme.current.white)
    ) {
        // Draws six placeholder rows. The divider is added after indexes 0 through 4, so the sixth
        // row has none.
        for (index in 0 until 6) {
            item {
                WalletShimmerItem()
                if (index < 6 - 1) {
                    SettingsItemSpa()
                }
            }
        }
    }
}

/**
 * Token 历史记录空状态
 */
@Composable
internal fun TokenEmptyContent() {
    // Text comes from the localized string for no transaction history.
    EmptyState(
        message = LanguageUtils.getUiString(R.string.a_wallet_no_transaction_history)
    )
}

/**
 * Two pill buttons of equal width (weight 1f each) with an 8 dp gap between them. Both callbacks
 * default to no-ops.
 */
@Composable
fun BottomButtons(
    modifier: Modifier = Modifier,
    onReceived: () -> Unit = {},
    onSend: () -> Unit = {},
) {
    Row(
        modifier = modifier
            .height(80.dp)
            .padding(20.dp, 0.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        PillIconButton(
            text = LanguageUtils.getUiString(R.string.a_wallet_receive),
            modifier = Modifier.weight(1f),
            bgColors = listOf(
                LocalTheme.current.white
            ),
            textColor = LocalTheme.current.fontT1,
            height = 60.dp,
            fontSize = 14.sp,
            iconView = {
                Image(
                    painter = painterResource(R.drawable.ic_wallet_receive),
                    contentDescription = null
                )
            },
            onClick = onReceived
        )
        Spacer(Modifier.width(8.dp))
        PillIconButton(
            text = LanguageUtils.getUiString(R.string.a_wallet_send),
            modifier = Modifier.weight(1f),
            bgColors = listOf(
                LocalTheme.current.white
            ),
            textColor = LocalTheme.current.fontT1,
            height = 60.dp,
            fontSize = 16.sp,
            iconView = {
                Image(
                    painter = painterResource(R.drawable.ic_wallet_send),
                    contentDescription = null
                )
            },
            onClick = onSend
        )
    }
}

/**
 * Defaults apply only when a caller omits an argument. Both callers in this file pass every
 * argument.
 */
@Composable
fun TokenHeader(
    modifier: Modifier = Modifier,
    icon: Any = "",
    symbol: String = "$",
    amount: String = "123.1",
    value: String = "0.0123",
    currencyCode: String = "SOL",
    link: String = ""
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        Spacer(Modifier.height(32.dp))
        // icon is typed Any and handed to Coil as the image model, then clipped to a 52 cdp
        // circle.
        AsyncImage(
            model = icon,
            contentDescription = "",
            modifier = Modifier
                .size(52.cdp())
                .clip(CircleShape)
        )
        Spacer(Modifier.height(8.dp))
        // The amount goes through formatToken before the symbol is appended. The fiat line places
        // currencyCode directly after "≈ " and before formatTokenValue's output.
        Text(
            text = "${amount.formatToken()} $symbol",
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 20.sp,
                fontWeight = FontWeight(700)
            )
        )
        Spacer(Modifier.height(4.dp))
        Text(
            text = "≈ $currencyCode${value.formatTokenValue()}",
            style = TextStyle(
                color = LocalTheme.current.fontT5,
                fontSize = 12.csp(),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center
            )
        )

        // The contract card appears only for a non-empty link. The address is cut to one line with
        // an ellipsis, and its 18 dp end padding leaves room for CopyBox at CenterEnd, which
        // copies the full link.
        if (link.isNotEmpty()) {
            Spacer(Modifier.height(28.dp))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(14.dp, 0.dp)
                    .height(67.cdp())
                    .clip(RoundedCornerShape(10.crdp()))
                    .background(LocalTheme.current.white)
                    .padding(14.dp, 0.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_contract_address),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 16.csp(),
                        fontWeight = FontWeight(600)
                    )
                )
                Spacer(Modifier.height(4.dp))
                Box(
                    modifier = Modifier.fillMaxWidth(),
                    contentAlignment = Alignment.CenterEnd
                ) {
                    Text(
                        text = link,
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = 12.csp(),
                            fontWeight = FontWeight(500)
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.align(Alignment.CenterStart).padding(end = 18.dp)
                    )
                    CopyBox(copyValue = link)
                }
            }
        }


    }
}
