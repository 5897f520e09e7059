/*
 * Shows a searchable list of tokens from ReceiveViewModel that can be narrowed to one network
 * picked in a bottom sheet. Picking a network changes selectedChain, which reruns the effect that
 * reloads the chain list and the token list for that chain. The search text filters the loaded
 * list locally through itemFilter. A lifecycle observer calls onResume on resume and cancels the
 * refresh on pause. Rows and their clicks are handled by ReceiveSelectTokenItemContent.
 */
package com.im.halochat.ui.compose.walletnew.receive

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloSearchViewWallet
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.walletnew.EmptyElementV2
import kotlinx.coroutines.launch

/**
 * 接收：先选择要接收的代币（可按网络筛选、按符号搜索），点击后进入 ReceiveScreen 显示地址二维码
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReceiveSelectTokenScreen(model: ReceiveViewModel = hiltViewModel()) {
    val navController = LocalNavController.current
    // The State object is kept as well as its value because the item content takes the State
    // itself.
    val themeDelegate = ThemeManager.themeState.collectAsState()
    val theme = themeDelegate.value
    val tokenEvent by model.tokenListEvent.collectAsState()
    val chainList by model.chainList.collectAsState()
    val scope = rememberCoroutineScope()

    // These use remember, not rememberSaveable, so the query, chosen chain and sheet flag reset if
    // the activity is recreated.
    var query by remember { mutableStateOf(TextFieldValue("")) }
    // null 表示全部网络
    var selectedChain by remember { mutableStateOf<ChainBean?>(null) }
    var showNetworkSheet by remember { mutableStateOf(false) }

    // Keyed on selectedChain, this runs on first composition and restarts after each pick.
    // getChainList(null) is called on every run, not only the first.
    LaunchedEffect(selectedChain) {
        model.getChainList(null)
        model.fetchBasicTokenList(selectedChain)
    }

    val lifecycleOwner = LocalLifecycleOwner.current
    // 页面不可见时停止定时刷新
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> model.onResume()
                Lifecycle.Event.ON_PAUSE -> model.cancelRefreshTokenList()
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // A DisposableEffect block must end with a DisposableEffectResult. This one is built from
        // the owner and the observer, and it is rebuilt if lifecycleOwner changes.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // This is not remembered. It is recomputed from the full loaded list on every recomposition,
    // and an empty query still goes through itemFilter.
    val filtered = tokenEvent.list.filter { model.itemFilter(it, query.text) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background)
    ) {
        CustomTopBar(
            title = LanguageUtils.getUiString(R.string.a_receive),
            leftIconRes = R.drawable.ic_top_close,
            onLeftClick = { navController.pop() },
            rightContent = {
                Text(
                    text = selectedChain?.chain_name ?: LanguageUtils.getUiString(R.string.a_wallet_network),
                    modifier = Modifier
                        .align(Alignment.CenterEnd)
                        .clip(RoundedCornerShape(16.dp))
                        .background(theme.white)
                        .clickable { showNetworkSheet = true }
                        .padding(horizontal = 12.dp, vertical = 6.dp),
                    color = theme.fontT1,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        )
        Spacer(Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth()
                .height(44.dp)
                .clip(RoundedCornerShape(22.dp))
                .background(theme.white),
            contentAlignment = Alignment.CenterStart
        ) {
            HaloSearchViewWallet(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                textFieldValue = query,
                onTextFieldChange = { query = it },
                placeholder = {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_search_for_tokens),
                        color = theme.fontT3,
                        fontSize = 16.sp
                    )
                },
                leadingIcon = searchLeadingIcon,
                onSearch = {}
            )
        }
        Spacer(Modifier.height(16.dp))
        // The no-results view needs a non-empty query. An empty list with no query falls through
        // to the LazyColumn.
        if (filtered.isEmpty() && query.text.isNotEmpty()) {
            EmptyElementV2(
                modifier = Modifier.fillMaxWidth(),
                img = R.drawable.search_empty,
                desc = LanguageUtils.getUiString(R.string.filter_noResults)
            )
        } else {
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp)
            ) {
                // The same filtered list is passed as both items and filtered.
                ReceiveSelectTokenItemContent(
                    items = filtered,
                    filtered = filtered,
                    navController = navController,
                    themeDelegate = themeDelegate,
                )
                item { Spacer(Modifier.height(32.dp)) }
            }
        }
    }

    if (showNetworkSheet) {
        // This is created inside the if, so each opening of the sheet gets a fresh sheet state.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // The sheet is animated out first and the flag is cleared in invokeOnCompletion. The flag
        // is cleared even if the hide is cancelled, because completion handlers also run on
        // cancellation.
        val hideSheet: () -> Unit = {
            scope.launch { sheetState.hide() }.invokeOnCompletion { showNetworkSheet = false }
        }
        ModalBottomSheet(
            onDismissRequest = { showNetworkSheet = false },
            sheetState = sheetState,
            containerColor = theme.background
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_select_network_title),
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                color = theme.fontT1,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold
            )
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                if (chainList.isEmpty()) {
                    // This single loading item appears only while the chain list is empty.
                    item(content = chainListLoadingItem)
                }
                itemsIndexed(chainList) { index, bean ->
                    val isSelected = if (selectedChain == null) {
                        bean.chain_id == -11L
                    } else {
                        // Both chain_id and chain_type must match. A row with the same chain_id
                        // but a different chain_type is not marked.
                        bean.chain_id == selectedChain?.chain_id && bean.chain_type == selectedChain?.chain_type
                    }
                    // The isLast flag is true only for the final row. For a list of 3, that is
                    // index 2.
                    chainItemContent(bean, isSelected, index == chainList.lastIndex) {
                        // Picking the -11 row stores a non-null bean. From then on, that row stays
                        // selected through the id and type check, and the top bar shows its
                        // chain_name instead of the default network label.
                        selectedChain = bean
                        hideSheet()
                    }
                }
                item { Spacer(Modifier.height(32.dp)) }
            }
        }
    }
}
