/*
 * Shows a bottom sheet for choosing a wallet address, listing the in-memory sample entries as one
 * row per coin name under sticky first-letter headers, with a tappable letter column at the right
 * edge. The entries are grouped once into letter → name → addresses, and a second map turns each
 * letter into the lazy-list index of its header. The list rows and that map must keep the same
 * layout: one header plus one row per name. A single LazyListState links the two sides, so
 * scrolling changes which letter is highlighted and tapping a letter drives the list. Dismissal
 * always hides the sheet before the caller's callback runs.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloSearch
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.HaloSearchViewV2
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.roundedScale
import kotlinx.coroutines.launch

// Bottom sheet for picking a wallet address: a search field, the addresses grouped by the first
// letter of their name, and a side letter index that scrolls the list.
@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun SelectWalletAddress(
    modifier: Modifier = Modifier,
    message: String = "Ethereum address copied",
    address: String = "0x4fae7d4c7cb8980ba51ed4b80923548c9faa8421",
    onDismiss: () -> Unit = {})
{
    // Coroutine scope bound to this composition; both the sheet hide and the letter-index action
    // are launched from it because they run as coroutines rather than inline in a click or dismiss
    // callback.
    val scope = rememberCoroutineScope()
    // With the partial state skipped, the sheet has only expanded and hidden positions, so hide()
    // goes straight to hidden.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Holds the text currently typed in the search field; coins receives the text only once a
    // search is submitted.
    val searchText = remember { mutableStateOf(TextFieldValue("")) }
    val coins = remember { mutableStateOf("") }
    val streakData = remember { mutableStateOf<List<WalletAddressData>>(emptyList()) }
    // Sample entries kept with remember and no key, so the same list instance is returned on every
    // recomposition and the grouping below is computed only once. Names repeat and several names
    // share the same address string, so an address alone does not identify an entry.
    val list = remember {
        mutableListOf(
            WalletAddressData(
                img = R.drawable.icon_btc,
                name = "BTC",
                address = "dfghjklkjhgffg",
                isSelected = true
            ),
            WalletAddressData(
                img = R.drawable.icon_btc,
                name = "BTC",
                address = "dfghjklkjhgffg1",
                isSelected = true
            ),
            WalletAddressData(
                img = R.drawable.icon_btc,
                name = "BTC",
                address = "dfghjklkjhgffg2",
                isSelected = true
            ),
            WalletAddressData(
                img = R.drawable.icon_btc,
                name = "BTC",
                address = "dfghjklkjhgffg3",
                isSelected = true
            ),
            WalletAddressData(
                img = R.drawable.icon_ethrerum,
                name = "ETH",
                address = "dfghjklkjhgffg",
                isSelected = true
            ),
            WalletAddressData(
                img = R.drawable.icon_ethrerum,
                name = "ETH",
                address = "dfghjklkjhgffg1",
                isSelected = true
            ),
            WalletAddressData(
                img = R.drawable.icon_ethrerum,
                name = "ETH",
                address = "dfghjklkjhgffg2",
                isSelected = true
            ),
            WalletAddressData(
                img = R.drawable.icon_sol,
                name = "SOL",
                address = "dfghjklkjhgffg",
                isSelected = true
            ))
    }
    // Group by name, then group the names by their upper-cased first letter ('#' when empty)
    val groupedByFirstLetterList = remember(list) {
        // With the sample data, BTC (4 entries), ETH (3) and SOL (1) become 'B' → {BTC}, 'E' →
        // {ETH}, 'S' → {SOL}, and each inner map keeps all addresses of a name together as one
        // list. '#' sorts before A–Z, so a nameless group would come first.
        list.groupBy { it.name }
            .entries
            .groupBy { it.key.firstOrNull()?.uppercaseChar() ?: '#' }
            .map { (firstLetter, groupEntries) -> firstLetter to groupEntries.associate { it.key to it.value } }
            .sortedBy { it.first }
    }
    // Maps each letter to the lazy-list index of its sticky header by counting one slot for the
    // header and one per name, mirroring the LazyColumn below. For the sample data this gives B →
    // 0, E → 2, S → 4. If a header or row is added to or removed from the list, this count must
    // change too, or the index points at the wrong item.
    val letterToIndexMap: Map<Char, Int> = remember(groupedByFirstLetterList) {
        buildMap {
            var index = 0
            for ((letter, groupMap) in groupedByFirstLetterList) {
                put(letter, index)
                index++
                groupMap.forEach { _ -> index++ } // 每个项单独占据一个 index
            }
        }
    }
    val listState = rememberLazyListState()
    // Derived so that reading the scroll position recomposes the letter column only when the
    // resulting letter changes, not on every scrolled pixel.
    val currentVisibleLetter by remember {
        derivedStateOf {
            val firstVisibleItemIndex = listState.firstVisibleItemIndex
            // buildMap keeps insertion order, which is ascending by index, so the last entry whose
            // start is at or before the first visible item is the current section. With first
            // visible item 3, B (0) and E (2) qualify and E wins. When no entry qualifies, the
            // first group's letter is used; with an empty list the result is null and no letter is
            // highlighted.
            letterToIndexMap.entries.lastOrNull { firstVisibleItemIndex >= it.value }?.key
                ?: groupedByFirstLetterList.firstOrNull()?.first
        }
    }

    LaunchedEffect(coins.value) {
        if (coins.value.isEmpty()){
        }else{
        }
    }
    // This local shadows the parameter, and inside the remember block the name still refers to the
    // caller's callback. The hide animation is awaited before the callback runs. The trailing Unit
    // makes the lambda return Unit instead of the launched Job, so it matches a () -> Unit
    // parameter.
    val onDismiss = remember(scope,sheetState,onDismiss) {
        {
            scope.launch {
                sheetState.hide()
                onDismiss()
            }
            Unit
        }
    }
    BottomDialog(
        sheetState = sheetState,
        onDismissRequest = onDismiss,
        backgroundColor = localTheme.current.fontT2,
        content = {
            Column(modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight(0.9f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Spacer(modifier = Modifier.height(16.dp))
                Text(modifier = Modifier.fillMaxWidth(),text = LanguageUtils.getUiString(R.string.wallet_my_wallet_address),
                    style = TextStyle(
                        color = localTheme.current.fontT1,
                        fontSize = 16.csp(),
                        fontWeight = FontWeight(700),
                        textAlign = TextAlign.Center
                    ))
                Spacer(
                    modifier = Modifier.height(14.dp)
                )
                //搜索框
                HaloSearchViewV2(
                    backgroundModifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 28.dp)
                        .height(36.dp)
                        .clip(RoundedCornerShape(10.dp.roundedScale()))
                        .background(haloSearch)
                        .padding(horizontal = 3.dp),
                    value = searchText.value,
                    onValueChange = remember{{
                        // Clearing the field also clears coins, so an empty box never leaves an
                        // earlier submitted search in effect.
                        searchText.value = it
                        if (it.text.isEmpty()){
                            coins.value = ""
                        }
                    }},
                    leadingIcon = { },
                    trailingIcon = { },
                    cursorBrush = SolidColor(halloZi),
                    clear = R.drawable.icon_wallet_clear,
                    onSearch = remember{{
                        // Only a submitted search updates coins, which is the key of the
                        // LaunchedEffect above, so that effect restarts per submission rather than
                        // per keystroke.
                        coins.value = it
                    }})
                Spacer(
                    modifier = Modifier.height(8.dp)
                )
                Text(
                    text = "Popular Network",
                    modifier = Modifier.padding(horizontal = 14.dp),
                    style = TextStyle(
                        color = localTheme.current.fontT5,
                        fontSize = 12.csp(),
                        fontWeight = FontWeight(500)
                    )
                )
                // The letter column is declared after the LazyColumn in this Box, so it is drawn
                // over the list at its right edge.
                Box(modifier = Modifier.fillMaxHeight()
                    , contentAlignment = Alignment.TopStart) {
                    // Passing listState here is what lets currentVisibleLetter and the letter taps
                    // read and act on this list's position.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 14.dp)
                            .clip(RoundedCornerShape(10.crdp()))
                            .background(Color.Transparent),
                        state = listState,
                    ) {
                        groupedByFirstLetterList.forEach { (firstLetter, map) ->
                            stickyHeader(key = "header_$firstLetter") {
                                stickyHeaderContent(firstLetter)
                            }
                            map.forEach { (name, data) ->
                                item(key = "wallet_$name") {
                                    walletGroupContent(
                                        it = data
                                    )
                                }
                            }
                        }
                    }
                    //侧边字母索引
                    Column(
                        modifier = Modifier
                            .fillMaxHeight()
                            .padding(top = 132.dp, end = 8.dp)
                            .align(Alignment.CenterEnd),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        groupedByFirstLetterList.forEach { (firstLetter, _) ->
                            val isSelected = currentVisibleLetter == firstLetter
                            Text(
                                modifier = Modifier
                                    .padding(vertical = 4.dp)
                                    .width(12.cdp())
                                    .height(12.cdp())
                                    .background(
                                        color = if (isSelected) localTheme.current.zise else Color.Transparent,
                                        RoundedCornerShape(5.crdp())
                                    )
                                    .clickable(
                                        onClick = remember(scope, letterToIndexMap, firstLetter, listState) {
                                            {
                                                // scrollToLetter runs in a coroutine from the
                                                // composition scope and receives the same index map
                                                // the highlight uses, so tap targets and
                                                // highlighting agree on where each letter starts.
                                                scope.launch {
                                                    scrollToLetter(letterToIndexMap, firstLetter, listState)
                                                }
                                                Unit
                                            }
                                        }
                                    ).padding(bottom = 1.dp),
                                text = firstLetter.toString(),
                                style = TextStyle(
                                    color = if (isSelected) localTheme.current.white else localTheme.current.fontT5,
                                    fontSize = 9.sp,
                                    fontWeight = FontWeight(500),
                                    textAlign = TextAlign.Center

                                )
                            )
                        }
                    }
                }
            }
        }
    )
}
