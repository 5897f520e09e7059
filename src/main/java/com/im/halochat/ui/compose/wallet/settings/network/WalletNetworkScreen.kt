/*
 * Builds a wallet network settings screen as a two-page pager, with tabs for a searchable preset
 * list of chains and a custom list that has edit, delete and add actions. Each page keeps its own
 * remembered three-entry list, raw text field state and committed keyword. The keyword changes
 * only when a search is submitted or the field is cleared, and a LaunchedEffect keyed on it
 * rebuilds the filtered list the page renders. Tab taps scroll the pager from a coroutine, and the
 * pager's current page drives which tab is highlighted. A custom row's delete icon opens
 * DelectConfirmBottom, which animates its sheet closed before it reports dismissal.
 */
package com.im.halochat.ui.compose.wallet.settings.network

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Icon
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloSearch
import com.im.halochat.theme.haloWhite
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.ChangeTableEnhanced
import com.im.halochat.ui.compose.common.HaloSearchViewV2
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.localNavController
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.EmptyElementV2
import kotlinx.coroutines.launch

/**
 * IDE preview entry that renders the full network screen inside PreviewFunc.
 */
@Preview(showBackground = true)
@Composable
fun WalletNetworkScreenPreview(modifier: Modifier = Modifier) {
    PreviewFunc {
        WalletNetworkScreen()
    }
}

@Composable
fun WalletNetworkScreen(modifier: Modifier = Modifier) {

    // The page count is supplied as a lambda returning 2, so page indices are 0 for Trending and 1
    // for Custom.
    val pagerState = rememberPagerState(initialPage = 0, pageCount = { 2 })
    // A composition-bound scope is needed because animateScrollToPage is a suspend function and
    // cannot run directly inside the tab callback.
    val coroutineBounding = rememberCoroutineScope()
    WithoutBackgroundTemplate(
        Modifier.fillMaxSize(), topBar = { Text("Networks") },
        containerColor =localTheme.current.background
    ) {

        Spacer(modifier = Modifier.height(12.dp))

        // Derived from the pager on every recomposition, so swiping between pages also updates the
        // highlighted tab, not only tapping it; true means page 1 (Custom) is showing.
        val isLeft = pagerState.currentPage == 1
        ChangeTableEnhanced(
            modifier = Modifier.padding(horizontal = 16.dp),
            table1 = "Trending",
            table2 = "Custom",
            isCheck = isLeft,
            onChange = {
                coroutineBounding.launch {
                    // The boolean passed by the tab control picks the target page: true scrolls to
                    // page 1, false to page 0.
                    pagerState.animateScrollToPage(if (it) 1 else 0)
                }
            }
        )
        // The page lambda receives the page index; index 0 shows TrendingPage and any other index
        // shows CustomPage.
        HorizontalPager(state = pagerState) {
            if (it == 0) {
                TrendingPage()
            } else {
                CustomPage()
            }
        }

    }
}

/**
 * Shows the preset chain list with a search bar; filtering happens only when a search is
 * submitted, not on every keystroke.
 */
@Composable
fun TrendingPage(modifier: Modifier = Modifier) {
    // Holds the raw text and selection of the search field, kept separate from the committed
    // keyword below so typing alone does not filter.
    var textState by remember { mutableStateOf(TextFieldValue("")) }
    var searchLocationKeywords by remember { mutableStateOf("") }
    // The list is remembered once per composition, but as a plain mutable list its changes do not
    // trigger recomposition on their own.
    val listTrending = remember {
        mutableListOf(
            TrendingBean(R.drawable.icon_btc, "BTC"),
            TrendingBean(R.drawable.icon_sol, "SOL"),
            TrendingBean(R.drawable.icon_ethrerum, "ETH")
        )
    }
    // Snapshot state holding the latest filter result; assigning a new list to it recomposes the
    // page.
    val searchLocationList = remember { mutableStateOf(listOf<TrendingBean>()) }

    // The effect restarts whenever the committed keyword changes, cancelling the previous run;
    // with an empty keyword it does nothing and the old result is left in place, which is harmless
    // because an empty keyword renders the full list instead.
    LaunchedEffect(key1 = searchLocationKeywords) {
        if (searchLocationKeywords.isNotEmpty()){
            val list = ArrayList<TrendingBean>()
            // Matching uses String.contains, which is case-sensitive by default, so "SOL" matches
            // the SOL entry but "sol" matches nothing and shows the empty state.
            listTrending.forEachIndexed { index, item ->
                if (item.name.contains(searchLocationKeywords)){
                    list.add(item)
                }
            }
            // A fresh list is assigned rather than mutating the old one, so the state object sees
            // a new value and triggers recomposition.
            searchLocationList.value = list
        }
    }

    Column(modifier = Modifier.fillMaxSize()) {
        Spacer(modifier = Modifier.height(14.dp))

        // Modifier order matters here: the outer 14dp padding is a margin, the height fixes the
        // bar at 36dp, the clip must come before the background so the fill is rounded, and the
        // final 3dp padding insets the field content inside the rounded fill.
        val modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .height(36.dp)
            .clip(RoundedCornerShape(roundedScale(10.dp)))
            .background(haloSearch)
            .padding(horizontal = 3.dp)
        HaloSearchViewV2(
            modifier = modifier,
            textFieldValue = textState,
            onTextFieldChange = {
                textState = it
                if (textState.text.isEmpty()) {
                    // Clearing the field also clears the committed keyword, so the full list comes
                    // back at once without the user submitting an empty search.
                    searchLocationKeywords = ""
                }
            },
            leadingIcon = {
                Row(
                    Modifier.padding(3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        modifier = Modifier.size(18.dp),
                        painter = painterResource(id = R.drawable.wallet_v2_search_normal),
                        contentDescription = "",
                        tint = localTheme.current.autoGrayMain03,
                    )
                }
            },
            placeholder = {
                Text(
                    text = "Search...",
                    style = TextStyle(
                        fontSize = 12.csp(),
                        fontWeight = FontWeight(400),
                        color = localTheme.current.fontT6
                    )
                )
            },
            cursorBrush = SolidColor(halloZi),
            deleteIconId = R.drawable.icon_wallet_clear,
            onSearch = {
                searchLocationKeywords = it
            }
        )
        // The search callback above stores the submitted text as the keyword, which restarts the
        // filtering effect.
        Spacer(modifier = Modifier.height(16.dp))
        // An empty keyword means no search is active, so the full list is used; otherwise the
        // latest filter result is used.
        val searchList = if (searchLocationKeywords.isEmpty()){
            listTrending
        }else{
            searchLocationList.value
        }
        // When a submitted search matches nothing, a localized no-results placeholder replaces the
        // list.
        if (searchList.isEmpty()){
            val modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.crdp()))
                .background(haloWhite)
            EmptyElementV2(
                modifier = modifier,
                img = R.drawable.search_empty,
                desc = LanguageUtils.getUiString(R.string.filter_noResults)
            )
        }else{
            // The list container is clipped to rounded corners and filled with the theme's white,
            // so rows read as one rounded card.
            LazyColumn(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .clip(RoundedCornerShape(10.dp))
                    .background(localTheme.current.white)
            ) {
                // The same choice is repeated inside the LazyColumn scope because the item builder
                // needs the list it is iterating.
                val searchItems = if (searchLocationKeywords.isEmpty()){
                    listTrending
                }else{
                    searchLocationList.value
                }
                // Keys must be unique within the list, because LazyColumn throws on duplicate
                // keys; two entries with equal hash codes would break rendering.
                itemsIndexed(
                    items = searchItems,
                    key = { index, item -> item.hashCode() }) { index, item ->
                    // Round only the outer corners of the list
                    val modifier = if (searchItems.size == 1) {
                        // A single result is one card on its own, so all four corners are rounded.
                        Modifier
                            .fillMaxWidth()
                            .padding(10.dp, 0.dp)
                            .clip(
                                RoundedCornerShape(10.dp)
                            )
                    } else {
                        // With the unfiltered three-item list, index 2 equals
                        // listTrending.lastIndex (2) and gets rounded bottom corners, index 0 gets
                        // rounded top corners in the next branch, and index 1 falls through to
                        // square corners.
                        if (listTrending.lastIndex == index) {
                            Modifier
                                .fillMaxWidth()
                                .padding(10.dp, 0.dp)
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 0.dp, topEnd = 0.dp,
                                        bottomEnd = 10.dp, bottomStart = 10.dp
                                    )
                                )
                        } else if (0 == index) {
                            Modifier
                                .fillMaxWidth()
                                .padding(10.dp, 0.dp)
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 10.dp, topEnd = 10.dp,
                                        bottomEnd = 0.dp, bottomStart = 0.dp
                                    )
                                )
                        } else {
                            Modifier
                                .fillMaxWidth()
                                .padding(10.dp, 0.dp)
                                .clip(
                                    RoundedCornerShape(
                                        topStart = 0.dp, topEnd = 0.dp,
                                        bottomEnd = 0.dp, bottomStart = 0.dp
                                    )
                                )
                        }
                    }
                    // The row modifier carries the clip chosen above, so the row's own background
                    // is drawn inside that rounded shape.
                    TrendingItem(
                        modifier = modifier,
                        trendingBean = item
                    )
                }
            }
        }
    }
}

/**
 * One tappable row showing a chain icon and name.
 */
@Composable
fun TrendingItem(
    modifier: Modifier = Modifier,
    trendingBean: TrendingBean = TrendingBean(),
    onClick: () -> Unit = {}
) {
    // The background comes before clickable and clickable before padding, so the whole padded row
    // area is both filled and tappable.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(localTheme.current.white)
            .clickable {
                onClick.invoke()
            }
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is clipped to a circle, whatever shape the drawable has.
        Image(
            painter = painterResource(id = trendingBean.icon),
            contentDescription = "",
            modifier = Modifier
                .clip(CircleShape)
                .size(36.cdp())
        )
        Spacer(modifier = Modifier.width(10.dp))
        Text(
            text = trendingBean.name,
            style = TextStyle(
                fontSize = 14.sp,
                fontWeight = FontWeight(600),
                color = localTheme.current.fontT1
            )
        )
    }
}

/**
 * Same search and list behaviour as TrendingPage with its own independent state, plus per-row edit
 * and delete actions and an add button, all routing to the custom network screen.
 */
@Composable
fun CustomPage(modifier: Modifier = Modifier) {
    // The nav controller is read once from the composition local so both the row edit action and
    // the add button can push routes.
    val navController = localNavController.current
    var textState by remember { mutableStateOf(TextFieldValue("")) }
    var searchLocationKeywords by remember { mutableStateOf("") }
    val listTrending = remember {
        mutableListOf(
            TrendingBean(R.drawable.icon_btc, "BTC"),
            TrendingBean(R.drawable.icon_sol, "SOL"),
            TrendingBean(R.drawable.icon_ethrerum, "ETH")
        )
    }
    val searchLocationList = remember { mutableStateOf(listOf<TrendingBean>()) }

    // Filtering works exactly as on the trending page: case-sensitive contains, applied only to a
    // non-empty submitted keyword.
    LaunchedEffect(key1 = searchLocationKeywords) {
        if (searchLocationKeywords.isNotEmpty()){
            val list = ArrayList<TrendingBean>()
            listTrending.forEachIndexed { index, item ->
                if (item.name.contains(searchLocationKeywords)){
                    list.add(item)
                }
            }
            searchLocationList.value = list
        }
    }

    Column {
        Spacer(modifier = Modifier.height(14.dp))

        val modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .height(36.dp)
            .clip(RoundedCornerShape(roundedScale(10.dp)))
            .background(haloSearch)
            .padding(horizontal = 3.dp)
        HaloSearchViewV2(
            modifier = modifier,
            textFieldValue = textState,
            onTextFieldChange = {
                textState = it
                if (textState.text.isEmpty()) {
                    // Clearing the field resets the keyword so the full custom list is shown
                    // again.
                    searchLocationKeywords = ""
                }
            },
            leadingIcon = {
                Row(
                    Modifier.padding(3.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        modifier = Modifier.size(18.dp),
                        painter = painterResource(id = R.drawable.wallet_v2_search_normal),
                        contentDescription = "",
                        tint = localTheme.current.autoGrayMain03,
                    )
                }
            },
            placeholder = {
                Text(
                    text = "Search...",
                    style = TextStyle(
                        fontSize = 12.csp(),
                        fontWeight = FontWeight(400),
                        color = localTheme.current.fontT6
                    )
                )
            },
            cursorBrush = SolidColor(halloZi),
            deleteIconId = R.drawable.icon_wallet_clear,
            onSearch = {
                searchLocationKeywords = it
            }
        )
        Spacer(modifier = Modifier.height(16.dp))
        val searchList = if (searchLocationKeywords.isEmpty()){
            listTrending
        }else{
            searchLocationList.value
        }
        // On an empty search result the placeholder replaces the whole Box, so the add button
        // below is not shown in that state.
        if (searchList.isEmpty()){
            val modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.crdp()))
                .background(haloWhite)
            EmptyElementV2(
                modifier = modifier,
                img = R.drawable.search_empty,
                desc = LanguageUtils.getUiString(R.string.filter_noResults)
            )
        }else{
            // The Box fills the page so the list can sit at the top while the add button is
            // overlaid at the bottom.
            Box(modifier = Modifier.fillMaxSize()){
                LazyColumn(
                    Modifier
                        .fillMaxWidth()
                        .align(Alignment.TopCenter)
                        .padding(horizontal = 14.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(localTheme.current.white)
                ) {
                    val searchItems = if (searchLocationKeywords.isEmpty()){
                        listTrending
                    }else{
                        searchLocationList.value
                    }
                    itemsIndexed(
                        items = searchItems,
                        key = { index, item -> item.hashCode() }) { index, item ->
                        // Round only the outer corners of the list
                        val modifier = if (searchItems.size == 1) {
                            Modifier
                                .fillMaxWidth()
                                .padding(10.dp, 0.dp)
                                .clip(
                                    RoundedCornerShape(10.dp)
                                )
                        } else {
                            // With the unfiltered three entries, index 2 (the last index) gets
                            // rounded bottom corners, index 0 rounded top corners and index 1
                            // square corners.
                            if (listTrending.lastIndex == index) {
                                Modifier
                                    .fillMaxWidth()
                                    .padding(10.dp, 0.dp)
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 0.dp, topEnd = 0.dp,
                                            bottomEnd = 10.dp, bottomStart = 10.dp
                                        )
                                    )
                            } else if (0 == index) {
                                Modifier
                                    .fillMaxWidth()
                                    .padding(10.dp, 0.dp)
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 10.dp, topEnd = 10.dp,
                                            bottomEnd = 0.dp, bottomStart = 0.dp
                                        )
                                    )
                            } else {
                                Modifier
                                    .fillMaxWidth()
                                    .padding(10.dp, 0.dp)
                                    .clip(
                                        RoundedCornerShape(
                                            topStart = 0.dp, topEnd = 0.dp,
                                            bottomEnd = 0.dp, bottomStart = 0.dp
                                        )
                                    )
                            }
                        }
                        // Editing a row pushes the same custom network route as the add button
                        // below, without passing any row data.
                        CustomItem(
                            modifier = modifier,
                            trendingBean = item,
                            onEdit = {
                                navController.push(Destinations.WalletCustomNetworkScreen.route)
                            }
                        )
                    }
                }
                // Aligned to the bottom of the Box and drawn after the list, so it sits on top of
                // the list's lower area when the list is tall enough.
                BlueButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 4.dp)
                        .padding(horizontal = 14.dp),
                    title = "Add EVM Network"
                ) {
                    navController.push(Destinations.WalletCustomNetworkScreen.route)
                }
            }
        }
    }
}

/**
 * A custom network row with the chain icon and name on the left and edit and delete icons on the
 * right, spread apart by SpaceBetween.
 */
@Composable
fun CustomItem(
    modifier: Modifier = Modifier,
    trendingBean: TrendingBean = TrendingBean(),
    onEdit: () -> Unit = {},
    onDelete: () -> Unit = {},
) {
    // Per-row flag that controls whether this row's delete confirmation sheet is in the
    // composition.
    var showDialog by remember { mutableStateOf(false) }
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(localTheme.current.white)
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = trendingBean.icon),
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .size(36.cdp())
            )
            Spacer(modifier = Modifier.width(10.dp))
            Text(
                text = trendingBean.name,
                style = TextStyle(
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600),
                    color = localTheme.current.fontT1
                )
            )
        }
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the 18dp icon itself is clickable here, not the whole row.
            Icon(
                modifier = Modifier
                    .size(18.cdp())
                    .clickable {
                        onEdit.invoke()
                    },
                painter = painterResource(id = R.drawable.icon_wallet_menu_edit),
                contentDescription = "",
                tint = localTheme.current.fontT5,
            )
            Spacer(modifier = Modifier.width(20.dp))
            // Tapping the delete icon does not delete directly; it only sets the flag that shows
            // the confirmation sheet.
            Icon(
                modifier = Modifier
                    .size(18.cdp())
                    .clickable {
                        showDialog = true
                    },
                painter = painterResource(id = R.drawable.icon_add_wallet_clear),
                contentDescription = "",
                tint = localTheme.current.fontT5,
            )
        }
    }
    // The sheet is composed only while the flag is true; its dismiss callback sets the flag to
    // false, which removes it.
    if (showDialog){
        // The row name is passed in so the prompt can show which network is being removed, and the
        // sheet's confirm action is wired to this row's onDelete.
        DelectConfirmBottom(
            name = trendingBean.name,
            onDismissRequest = { showDialog = false },
            onEdit = {
                onDelete.invoke()
            }
        )
    }
}


/**
 * Confirmation bottom sheet with a prompt card containing a delete action, plus a separate cancel
 * card; it calls onEdit when Delete is tapped and onDismissRequest once the sheet has finished
 * hiding.
 */
@Composable
fun DelectConfirmBottom(
    modifier: Modifier = Modifier,
    name: String,
    onEdit: () -> Unit,
    onDismissRequest: () -> Unit,
) {
    val sheetState = rememberModalBottomSheetState( // 设置底部弹窗的状态
        skipPartiallyExpanded = true // 禁止弹窗部分展开，只有全屏或隐藏
    )
    // Scope used to run the suspend hide animation from the dismiss and cancel callbacks.
    val scope = rememberCoroutineScope()

    // The container is transparent so the two inner rounded columns appear as separate floating
    // cards rather than one sheet surface.
    BottomDialog(
        sheetState = sheetState, // 设置底部弹窗的状态
        onDismissRequest = {
            scope.launch { sheetState.hide() }.invokeOnCompletion {
                // The caller is told to remove the sheet only after the hide animation completes
                // and the sheet is no longer visible; if hiding was interrupted and the sheet is
                // still shown, the dismissal is not reported.
                if (!sheetState.isVisible) {
                    onDismissRequest()
                }
            }
        },
        containerColor = Color.Transparent
    ) {

        Column(
            modifier = Modifier.padding(horizontal = 14.dp)
        ) {
            Column(
                modifier = Modifier
                    .clip(RoundedCornerShape(10.crdp()))
                    .background(localTheme.current.paymentBg),
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                // The fixed prompt text and the row name are laid out side by side in one row.
                Row(
                    modifier = Modifier.padding(vertical = 16.dp),
                    verticalAlignment = Alignment.CenterVertically
                ){
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_are_you_sure_to_delete),
                        style = TextStyle(
                            fontSize = 14.csp(),
                            fontWeight = FontWeight(500),
                            color = localTheme.current.fontT5,
                            textAlign = TextAlign.Center,
                        )
                    )
                    Text(
                        text = name,
                        style = TextStyle(
                            fontSize = 14.csp(),
                            fontWeight = FontWeight(500),
                            color = localTheme.current.fontT1,
                            textAlign = TextAlign.Center,
                        )
                    )
                }
                // A 0.5dp full-width divider separates the prompt from the Delete action.
                Spacer(modifier = Modifier
                    .height(.5.dp)
                    .fillMaxWidth()
                    .background(localTheme.current.generalGray))
                // clickable comes before the vertical padding, so the full-width padded area
                // around the Delete label is the touch target.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable {
                            onEdit.invoke()
                        }
                        .padding(vertical = 16.dp),
                    text = LanguageUtils.getUiString(R.string.action_delete),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(500),
                        color = localTheme.current.fontRed,
                        textAlign = TextAlign.Center,
                    )
                )
            }
            Spacer(modifier = Modifier.height(10.dp))
            // Cancel follows the same hide-then-report sequence as an outside tap or swipe, so
            // every closing path animates the sheet out before the caller drops it.
            Column(
                modifier =Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(10.crdp()))
                    .background(localTheme.current.paymentBg)
                    .clickable {
                        scope
                            .launch { sheetState.hide() }
                            .invokeOnCompletion {
                                if (!sheetState.isVisible) {
                                    onDismissRequest()
                                }
                            }
                    }
                    .padding(vertical = 16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ){
                Text(
                    text = LanguageUtils.getUiString(R.string.buttons_cancel),
                    style = TextStyle(
                        fontSize = 16.sp,
                        fontWeight = FontWeight(500),
                        color = localTheme.current.fontT1,
                    )
                )
            }
            // Small bottom gap under the cancel card.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}
