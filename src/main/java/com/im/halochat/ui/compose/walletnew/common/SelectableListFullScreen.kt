package com.im.halochat.ui.compose.walletnew.common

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
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp

/** 预览用的网络条目 */
private data class NetworkItem(val name: String, val symbol: String)

@Composable
fun SelectableListFullScreenPreview() {
    val networks = listOf(
        NetworkItem("Ethereum", "ETH"),
        NetworkItem("Binance Smart Chain", "BSC"),
        NetworkItem("Polygon", "MATIC"),
        NetworkItem("Solana", "SOL"),
        NetworkItem("Avalanche", "AVAX")
    )
    
    var selectedNetwork by remember { mutableStateOf<NetworkItem?>(null) }
    
    SelectableListFullScreen(
        title = "Select Network",
        items = networks,
        selected = { it == selectedNetwork },
        onDismiss = { },
        onSelect = { selectedNetwork = it },
        itemFilter = { network, query -> 
            network.name.contains(query, ignoreCase = true) || 
            network.symbol.contains(query, ignoreCase = true) 
        },
        itemContent = { network, _, _, onClick ->
            BasicText(
                text = "${network.name} (${network.symbol})",
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onClick() }
                    .padding(16.dp)
            )
        }
    )
}

/**
 * @param title first page appBar text
 * @param items item source
 * @param selected Default selected item(single)
 * @param onDismiss top bar dismiss
 * @param onSelect Select interaction,The selection state should be changed here
 * @param itemFilter filter item ,called while user typed searchText
 * @param itemContent diy item content

 */
@Composable
fun <T> SelectableListFullScreen(
    title: String,
    hintText: String = "",
    items: List<T>,
    selected: (T) -> Boolean = { false },
    onDismiss: () -> Unit,
    onSelect: (T) -> Unit,
    itemFilter: (T, String) -> Boolean = { _, _ -> true },
    itemContent: @Composable (
        item: T,
        isSelected: Boolean,
        isLast: Boolean,
        onClick: () -> Unit
    ) -> Unit,
) {
    val themeColor = localTheme.current
    var searchText by remember { mutableStateOf(TextFieldValue("")) }

    // Filtering reruns only when the source list or the query text changes; a new itemFilter
    // lambda alone does not trigger it. A blank or whitespace-only query shows every item without
    // calling itemFilter.
    val filteredList = remember(items, searchText.text) {
        if (searchText.text.isBlank()) items
        else items.filter { itemFilter(it, searchText.text) }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Transparent)
        )
        // The 32dp top padding leaves a strip above the sheet with nothing painted, and the
        // sheet's top corners are rounded.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(top = 32.dp)
                .align(Alignment.TopCenter)
                .background(themeColor.background, RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
        ) {
            Spacer(modifier = Modifier.height(16.cdp()))
            CustomTopBar(
                title = title,
                suffixIcon = R.drawable.ic_top_close,
                onSuffixClick = { onDismiss() },
                isBackEnable = false
            )
            Spacer(modifier = Modifier.height(16.dp))
            
            // 标题和搜索框全部保留在最上面
            Box(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.cdp())) {
                WalletSearchInput(
                    modifier = Modifier,
                    query = searchText.text,
                    onQueryChange = { searchText = TextFieldValue(it) },
                    hint = hintText
                )
            }
            
            Spacer(modifier = Modifier.height(16.dp))
            
            // 只有列表内容可滚动
            val scrollState = rememberLazyListState()
            // weight(1f) gives the list the remaining height, so the top bar and search field stay
            // fixed while only the list scrolls.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(horizontal = 16.dp)
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth(),
                    state = scrollState
                ) {
                    // "No data" appears only when the source items list is empty, not when a
                    // search matches nothing.
                    if (items.isEmpty()) {
                        item {
                            BasicText(
                                text = "No data",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 32.dp)
                            )
                        }
                    } else {
                        itemsIndexed(filteredList) { index, item ->
                            val isSel = selected(item)
                            val isFirst = index == 0
                            // Position is taken from the filtered list, so corners follow what is
                            // currently shown rather than the full source list.
                            val isLast = index == filteredList.lastIndex

                            // Corners are rounded so the rows read as one card: a lone row is
                            // rounded all round, the first row on top, the last row on the bottom,
                            // and middle rows stay square.
                            val shape = when {
                                isFirst && isLast -> RoundedCornerShape(24.crdp())
                                isFirst -> RoundedCornerShape(
                                    topStart = 24.crdp(),
                                    topEnd = 24.crdp()
                                )

                                isLast -> RoundedCornerShape(
                                    bottomEnd = 24.crdp(),
                                    bottomStart = 24.crdp()
                                )

                                else -> RoundedCornerShape(0.dp)
                            }
                            Box(modifier = Modifier.fillMaxWidth().padding( vertical = 0.dp)) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .clip(shape)
                                        .background(Color.White)
                                ) {
                                    // A click only calls onSelect; the highlight changes only if
                                    // the caller updates the state that the selected predicate
                                    // reads.
                                    itemContent(item, isSel, isLast) { onSelect(item) }
                                }
                            }
                        }
                    }
                }
            }
        }
    }


}
