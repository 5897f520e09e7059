/*
 * Shows a searchable list of networks grouped by chain type and lets the user add or remove each
 * one for the current wallet. The `groupedChains` flow and the `query` from the view model become
 * `displayRows`. Those rows are flattened into headers and chain items, and the start index of
 * each group is recorded. The tab row and the list keep each other in sync: tapping a tab scrolls
 * the list, and scrolling the list selects a tab, with an `isTabScrolling` lock so the two don't
 * fight. Adding a chain plays a Lottie animation first, tracked in `addingMap`, and commits
 * through `toggleChain` only when it finishes; removing commits at once. `ChainAddListRow` draws
 * one row and dims it when the chain cannot be changed.
 */
package com.im.halochat.ui.compose.walletnew.chain

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.getChainLogo
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.WalletSearchInput
import com.im.halochat.ui.compose.walletnew.common.WalletShimmerItem
import com.im.halochat.R
import kotlinx.coroutines.launch

/**
 * 添加网络页面。
 *
 * 渲染结构：
 *   1. 顶栏 CustomTopBar
 *   2. WalletSearchInput 搜索框（输入直接写入 ViewModel.query）
 *   3. 无搜索时的分组标签 LazyRow
 *   4. 网络列表 LazyColumn；数据未到时显示骨架屏
 */
@Composable
fun ChainAddScreen(
    model: ChainViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    val state = LocalTheme.current
    val focusManager = LocalFocusManager.current

    // -------------------- 状态 --------------------
    val query by model.query.collectAsState()

    // The initial value `emptyMap()` is what makes the skeleton appear until the first emission;
    // an emitted empty map would also keep the skeleton on screen.
    val grouped by model.groupedChains.collectAsState(emptyMap())

    // 展示的 rows：
    //   - 无 search：直接逐组展示
    //   - 有 search：所有命中 entry 去重后合并为单组无标题
    val displayRows = remember(grouped, query) {
        // With no query, every group is shown in map order, keyed by its group name.
        if (query.isNullOrEmpty()) grouped.map { it.key to it.value }.toList()
        else {
            // Search merges all groups, keeps chains whose name contains the query ignoring case,
            // and drops chains with a null name. Duplicates are removed by the (`chain_id`,
            // `chain_type`) pair, so a chain listed under two groups appears once. For example,
            // "eth" matching the same Ethereum entry in two groups yields one row.
            val anyItems = grouped.values.flatten()
                .filter { it.chain_name?.contains(query, ignoreCase = true) == true }
                .distinctBy { it.chain_id to it.chain_type }
            // The empty key marks the search result; `itemsResult` relies on it to skip the
            // header, and the tab loop shows no label for it.
            listOf("" to anyItems)
        }
    }

    // 正在播放添加动画的行
    val addingMap = remember { mutableStateMapOf<String, Boolean>() }

    // 添加网络按钮的 lottie composition，所有 row 复用
    val lottieComposition by rememberLottieComposition(
        LottieCompositionSpec.Asset("ic_chain_add.json")
    )

    // 当前钱包及当前子账户
    val currentAccount = HaloWalletSdk.instance.walletListAccount
        ?.firstOrNull { it.id == HaloWalletSdk.instance.currentWalletId }
    // The private-key rule below depends on this exact type string; any other value takes the
    // supported-chains path.
    val isPrivateKeyAccount = currentAccount?.type == "privateKey"
    // This is null when no wallet matches `currentWalletId` or none of its derived wallets matches
    // `currentAccountId`; private-key rows then all become non-updatable.
    val currentSubAccount = currentAccount?.derivedWallets
        ?.firstOrNull { it.id == HaloWalletSdk.instance.currentAccountId }

    // -------------------- 预计算 items（flat 列表）--------------------
    // 同时记录每组在 flat 列表中的起始下标，供标签点击定位。
    val itemsResult = remember(displayRows, currentSubAccount) {
        val flat = mutableListOf<FlatItem>()
        val firstIndexMap = mutableListOf<Int>()
        // Searching is inferred from shape: exactly one row whose key is empty.
        val isSearching = displayRows.size == 1 && displayRows.firstOrNull()?.first.isNullOrEmpty()

        for ((chainType, items) in displayRows) {
            // The start index is taken before the header is added, so tapping a tab scrolls to the
            // header. For example, group A with 3 chains and group B with 2 give flat indices
            // A-header 0, A 1–3, B-header 4, B 5–6, and starts [0, 4].
            firstIndexMap.add(flat.size)
            // 搜索命中：没有分组概念，跳过 header
            if (!isSearching && chainType.isNotEmpty()) {
                flat.add(FlatItem.Header(chainType))
            }
            // `isFirst` and `isLast` are relative to the group, not the flat list; the row uses
            // them for corner rounding and its divider.
            items.forEachIndexed { index, chain ->
                // 私钥账户：当前子账户已有该链类型的钱包才可操作；
                // 其它账户：SDK 支持的链类型才可操作
                val canUpdate = if (isPrivateKeyAccount) {
                    // For private-key accounts, the chain must already have a wallet of its type
                    // in the current sub-account's `seriesWallets`.
                    currentSubAccount != null && currentSubAccount.seriesWallets.containsKey(chain.chain_type)
                } else {
                    // For other accounts, a null `chain_type` is never updatable; otherwise the
                    // type must be in the SDK's supported list.
                    chain.chain_type != null && HaloWalletSdk.SUPPORT_CHAINS.contains(chain.chain_type)
                }
                flat.add(
                    FlatItem.Chain(
                        chain,
                        index == 0,
                        index == items.lastIndex,
                        canUpdate
                    )
                )
            }
        }
        // `flat`, `firstIndexMap` and `isSearching` are returned together, so all three are
        // recomputed only when the rows or the sub-account change.
        Triple(flat.toList(), firstIndexMap.toList(), isSearching)
    }

    val displayedItems = itemsResult.first
    val groupStartIndices = itemsResult.second

    // -------------------- 唯一宿主：HaloScaffold --------------------
    HaloScaffold(
        topBar = {
            // 点击顶栏清除焦点
            Box(modifier = Modifier.pointerInput(Unit) {
                // Tapping the top bar removes focus from the search input; the body below does the
                // same for taps on blank space.
                detectTapGestures(onTap = { focusManager.clearFocus() })
            }) {
                CustomTopBar(
                    title = LanguageUtils.getUiString(R.string.a_wallet_add_network_title),
                    modifier = Modifier.background(state.background),
                    leftIconRes = R.drawable.ic_wallet_top_back,
                    onLeftClick = { navController.pop() },
                    onRightClick = {}
                )
            }
        },
        containerColor = state.background
    ) {
        // -------------------- 主体 --------------------
        // 点击空白区域 → 清焦点
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { focusManager.clearFocus() })
                }
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            // ---------- 搜索框 ----------
            WalletSearchInput(
                modifier = Modifier,
                query = query,
                onQueryChange = { model.updateQuery(it) },
                hint = LanguageUtils.getUiString(R.string.a_search_for_networks)
            )

            Spacer(modifier = Modifier.height(8.dp))

            // Six shimmer placeholders fill the space while no groups exist.
            if (grouped.isEmpty()) {
                // 数据未到：骨架屏
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    for (i in 0 until 6) {
                        WalletShimmerItem()
                    }
                }
            } else {
                // These states are remembered inside the non-empty branch, so they reset if
                // `grouped` becomes empty and then fills again.
                var selectedTab by remember { mutableStateOf(0) }
                val tabListState = rememberLazyListState()
                val tabScope = rememberCoroutineScope()
                val listState = rememberLazyListState()
                val listScope = rememberCoroutineScope()
                var isTabScrolling by remember { mutableStateOf(false) }
                // This holds the time of the latest tab tap. A scroll coroutine only releases the
                // lock if no newer tap has replaced it.
                var lastTabClickTime by remember { mutableStateOf(0L) }

                // 分组变化后选中下标越界则复位
                LaunchedEffect(displayRows) {
                    // Example: a search shrinks `displayRows` to 1 row while `selectedTab` is 3,
                    // so the selection resets to 0.
                    if (selectedTab >= displayRows.size) {
                        selectedTab = 0
                    }
                }

                // ---------- 分组标签（仅无搜索时） ----------
                if (query.isEmpty()) {
                    LazyRow(
                        modifier = Modifier.fillMaxWidth(),
                        state = tabListState,
                        contentPadding = PaddingValues(horizontal = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Each label is the group key; the selected label is opaque and the others
                        // are drawn at 40% alpha.
                        itemsIndexed(displayRows) { index, (groupName, _) ->
                            Text(
                                text = groupName,
                                color = Color(0xFF111111).copy(alpha = if (index == selectedTab) 1f else 0.4f),
                                fontSize = 14.sp,
                                modifier = Modifier.clickable {
                                    selectedTab = index
                                    // The lock stops the scroll listener below from re-selecting
                                    // each group the list passes during the animated scroll.
                                    isTabScrolling = true
                                    val clickTime = System.currentTimeMillis()
                                    lastTabClickTime = clickTime
                                    tabScope.launch { tabListState.animateScrollToItem(index) }
                                    listScope.launch {
                                        try {
                                            // If the index has no recorded start, the list scrolls
                                            // to the top.
                                            listState.animateScrollToItem(groupStartIndices.getOrElse(index) { 0 })
                                        } finally {
                                            // 仅最后一次点击结束滚动时解除锁定
                                            if (lastTabClickTime == clickTime) {
                                                // Unlocking only for the matching timestamp means an
                                                // earlier tap's scroll, ending while a newer one is
                                                // still running, leaves the lock in place.
                                                isTabScrolling = false
                                            }
                                        }
                                    }
                                }
                            )
                        }
                    }
                    Spacer(modifier = Modifier.height(4.dp))
                }

                // 列表滚动时同步选中的分组标签（点击标签触发的滚动期间不同步）
                LaunchedEffect(listState, groupStartIndices) {
                    // The collector runs each time the first visible index changes and maps it
                    // back to a group.
                    snapshotFlow { listState.firstVisibleItemIndex }.collect { firstVisible ->
                        if (isTabScrolling) return@collect
                        // Picks the last group starting at or before the first visible item. With
                        // starts [0, 4] and first visible 5, the tab is 1; with first visible 3,
                        // it is 0.
                        val tabIndex = groupStartIndices.indexOfLast { it <= firstVisible }
                        // A result of -1 can only occur when no start is at or before the visible
                        // index, and it is ignored.
                        if (tabIndex >= 0 && tabIndex != selectedTab) {
                            selectedTab = tabIndex
                            tabScope.launch { tabListState.animateScrollToItem(tabIndex) }
                        }
                    }
                }

                // ---------- 列表 ----------
                LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .weight(1f)
                        .padding(bottom = 24.dp.scale()),
                    state = listState
                ) {
                    // An empty search result still gives the list one blank item rather than no
                    // content.
                    if (displayedItems.isEmpty()) {
                        item {
                            Box(modifier = Modifier.fillMaxWidth())
                        }
                    } else {
                        itemsIndexed(displayedItems) { _, item ->
                            when (item) {
                                is FlatItem.Header -> Text(
                                    text = item.title,
                                    color = Color(0xFF111111),
                                    fontSize = 14.sp,
                                    modifier = Modifier.padding(vertical = 8.dp)
                                )
                                is FlatItem.Chain -> {
                                    val chain = item.chain
                                    // The key uses the same type/id pair as the search
                                    // de-duplication, so animation state follows the chain, not
                                    // its list position.
                                    val lottieKey = "${chain.chain_type}|${chain.chain_id}"
                                    ChainAddListRow(
                                        chain = chain,
                                        isPrivateKeyAccount = isPrivateKeyAccount,
                                        canUpdate = item.canUpdate,
                                        isPlayingLottie = addingMap[lottieKey] == true,
                                        onToggle = {
                                            if (chain.isShow) {
                                                // A shown chain is removed at once; a hidden chain
                                                // first sets its animation flag, and the commit
                                                // happens in `onLottieComplete`.
                                                model.toggleChain(chain, currentSubAccount)
                                            } else {
                                                // 先播放添加动画，播完再提交
                                                addingMap[lottieKey] = true
                                            }
                                        },
                                        onLottieComplete = {
                                            addingMap.remove(lottieKey)
                                            model.toggleChain(chain, currentSubAccount)
                                        },
                                        lottieComposition = lottieComposition,
                                        isFirst = item.isFirst,
                                        isLast = item.isLast
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * 单条网络行。
 *
 * 布局：左图标 + 名字 + 右侧按钮（添加动画 / 删除 / 添加）
 * 不可操作（canUpdate=false）时背景与内容降低透明度、按钮禁用。
 */
@Composable
internal fun ChainAddListRow(
    chain: ChainBean,
    isPrivateKeyAccount: Boolean,
    canUpdate: Boolean,
    isPlayingLottie: Boolean,
    onToggle: () -> Unit,
    onLottieComplete: () -> Unit,
    lottieComposition: LottieComposition?,
    isFirst: Boolean = false,
    isLast: Boolean = false,
) {
    val state = LocalTheme.current

    // Non-updatable rows use 50% alpha for the background and 40% for content, and their buttons
    // are disabled.
    val backgroundAlpha = if (canUpdate) 1f else 0.5f
    val contentAlpha = if (canUpdate) 1f else 0.4f

    // 组内首尾行圆角
    val shape = if (isFirst && isLast) {
        // A group with one chain is rounded on all four corners; otherwise only its first row's
        // top and its last row's bottom are rounded.
        RoundedCornerShape(26.dp.roundedScale())
    } else if (isFirst) {
        RoundedCornerShape(topStart = 26.dp.roundedScale(), topEnd = 26.dp.roundedScale())
    } else if (isLast) {
        RoundedCornerShape(bottomStart = 26.dp.roundedScale(), bottomEnd = 26.dp.roundedScale())
    } else {
        RoundedCornerShape(0.dp)
    }

    Column {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(shape)
                .background(state.white.copy(alpha = backgroundAlpha))
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 图标：本地资源或 URL
                val chainLogo: Any = chain.getChainLogo() ?: ""
                // An `Int` logo is treated as a drawable resource, and anything else goes through
                // `toString()` as a URL. A null logo becomes an empty URL.
                HaloImageView(
                    source = if (chainLogo is Int) ImageSource.DrawableRes(chainLogo)
                    else ImageSource.Url(chainLogo.toString()),
                    modifier = Modifier
                        .size(36.dp)
                        .clip(CircleShape)
                )

                Spacer(modifier = Modifier.width(16.dp))

                Text(
                    text = chain.chain_name ?: "",
                    color = Color(0xFF111111).copy(alpha = contentAlpha),
                    fontSize = 16.sp
                )

                // The weighted empty box pushes the action button to the right edge.
                Box(modifier = Modifier.weight(1f))

                if (isPlayingLottie) {
                    // The animation plays once, so `progress` rises from 0 to 1 and then stays at
                    // 1.
                    val progress by animateLottieCompositionAsState(
                        composition = lottieComposition,
                        isPlaying = true,
                        iterations = 1
                    )
                    // The effect restarts on every progress change and calls completion when
                    // progress reaches 1. The parent then removes the key, and this branch leaves
                    // composition.
                    LaunchedEffect(progress) {
                        if (progress >= 1f) {
                            onLottieComplete()
                        }
                    }
                    Box(
                        modifier = Modifier
                            .size(24.dp)
                            .clip(CircleShape)
                            .clickable(enabled = canUpdate) {
                                // Taps during the animation are ignored until progress reaches 1.
                                if (progress >= 1f) {
                                    onToggle()
                                }
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        LottieAnimation(
                            composition = lottieComposition,
                            progress = { progress },
                            modifier = Modifier.size(24.dp)
                        )
                    }
                } else if (chain.isShow) {
                    // A shown chain gets the delete icon and a hidden one gets the add icon; both
                    // call `onToggle`, whose effect the parent chooses by `isShow`.
                    Image(
                        painter = painterResource(R.drawable.ic_chain_delete),
                        contentDescription = null,
                        modifier = Modifier.clickable(enabled = canUpdate) { onToggle() },
                        alpha = contentAlpha
                    )
                } else {
                    Image(
                        painter = painterResource(R.drawable.ic_chain_add),
                        contentDescription = null,
                        modifier = Modifier.clickable(enabled = canUpdate) { onToggle() },
                        alpha = contentAlpha
                    )
                }
            }
        }

        // 组内行分隔线（非末行）
        if (!isLast) {
            // The divider is drawn under every row except the last of a group, inset from the
            // start and dimmed with the content alpha.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 72.dp)
                    .height(1.dp)
                    .background(Color(0xFFF2F2F2).copy(alpha = contentAlpha))
            )
        }
    }
}
