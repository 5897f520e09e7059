/*
 * Builds a wallet screen where the user picks which tokens to show, split into an added list, a
 * trending list and, while a query is typed, a list of search results. The screen reads four state
 * flows from TokenViewModel (query, tokenList, trendingList, searchList) plus the theme, and sends
 * user actions back through the model's update, add and remove calls, so each list redraws when
 * its flow emits. Which sections appear depends only on whether the query is empty. TokenListItem
 * draws one token row, and its TokenSwitch is stateless: it only reports the flipped value, and
 * its position changes only when the caller passes a new isChecked.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.R
import com.im.halochat.extension.pop
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.theme.HalloZi
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.HaloSearchViewWallet
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.getChainLogo
import com.im.halochat.ui.compose.ext.wdp2
import com.im.halochat.ui.compose.ext.wsp2
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.TokenLogo
import com.im.halochat.ui.compose.walletnew.common.HaloMenuButton
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.ui.compose.walletnew.token.viewmodel.TokenViewModel

/**
 * Screen entry point: the whole layout is driven by the collected flows, so changing what the
 * model emits is enough to change what is shown, with no local list state kept here.
 */
@Composable
fun ManageCryptoScreen(
    model: TokenViewModel = hiltViewModel()
) {
    val query by model.query.collectAsState()
    val tokenList by model.tokenList.collectAsState()
    val trending by model.trendingList.collectAsState()
    val search by model.searchList.collectAsState()
    val navController = LocalNavController.current
    val theme by ThemeManager.themeState.collectAsState()
    val focusManager = LocalFocusManager.current
    // The key is the current chain's logo read straight from the SDK on every recomposition, so
    // the remembered state is rebuilt with model.getChainLogo() only when that logo differs from
    // the last one; while it stays the same, the old value is reused.
    val chainLogo = remember(
        key1 = HaloWalletSdk.instance.currentChain?.let { chain ->
            chain.getChainLogo()
        }
    ) {
        mutableIntStateOf(model.getChainLogo())
    }
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on Unit, so this observer is registered once per entry into composition and removed in
    // onDispose; without the removal it would keep calling the model after the screen leaves.
    DisposableEffect(Unit) {
        val observer = object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Re-sends the current query value on each ON_RESUME, so the search results
                    // are computed again for the same text, for example after returning from
                    // ChainScreen or CustomTokenAddScreen.
                    model.updateQuery(model.query.value)
                }
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
    // The token lists are loaded on every resume of this screen.
    DisposableEffect(lifecycleOwner) {
        // Keyed on lifecycleOwner, so a new owner causes the old observer to be disposed and a
        // fresh one added; the block must end in a DisposableEffectResult, which is what the last
        // call supplies.
        val observer = ManageCryptoLifecycleObserver(model)
        lifecycleOwner.lifecycle.addObserver(observer)
        RemoveObserverOnDispose(lifecycleOwner, observer)
    }
    HaloScaffold(
        containerColor = theme.background,
        topBar = {
            Box(
                modifier = Modifier
                    .pointerInput(Unit) {
                        // A tap anywhere in the top bar clears focus, which takes focus off the
                        // search field and so hides the keyboard.
                        detectTapGestures(onTap = { focusManager.clearFocus() })
                    },
                contentAlignment = Alignment.TopStart,
            ) {
                // The left icon pops this screen; the right button shows the remembered chain
                // logo, and tapping it pushes the chain picker route.
                CustomTopBar(
                    title = LanguageUtils.getUiString(R.string.a_manage_token),
                    leftIconRes = R.drawable.ic_top_close,
                    onLeftClick = {
                        navController.pop()
                    },
                    rightContent = {
                        HaloMenuButton(
                            res = chainLogo.intValue,
                            onClick = {
                                navController.push(Destinations.ChainScreen.route)
                            },
                            modifier = Modifier.align(Alignment.CenterEnd)
                        )
                    }
                )
            }
        },
    ) {

        // Each section is a single keyed lazy item holding a plain Column of rows, so all rows of
        // a section are composed together rather than one by one. The tap detector clears focus
        // for taps on the list area.
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 24.wdp2())
                .pointerInput(Unit) {
                    detectTapGestures(onTap = { focusManager.clearFocus() })
                }
        ) {

            item("search") {
                Spacer(Modifier.height(12.wdp2()))
                Box(
                    modifier = Modifier
                        .padding(horizontal = 16.wdp2())
                        .fillMaxWidth()
                        .height(44.wdp2())
                        .clip(RoundedCornerShape(22.wdp2()))
                        .background(theme.spacerColor),
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The field keeps its own TextFieldValue so cursor and selection survive
                    // typing; only the text is sent to the model.
                    var searchValue by remember { mutableStateOf(TextFieldValue(query)) }
                    // Keep the field in sync when the query changes elsewhere
                    LaunchedEffect(query) {
                        // Replaces the field only when the texts differ. Typing "eth" sends "eth",
                        // the flow echoes "eth", the texts match and the cursor stays put; if the
                        // query is set to "" elsewhere, the field is rebuilt and the cursor goes
                        // back to the start.
                        if (searchValue.text != query) {
                            searchValue = TextFieldValue(query)
                        }
                    }
                    HaloSearchViewWallet(
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.wdp2()),
                        searchValue,
                        {
                            // Updates the local value first so the field shows the keystroke at
                            // once, then pushes the text to the model, which drives the query flow
                            // and the search list.
                            searchValue = it
                            model.updateQuery(it.text)
                        },
                        {
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Spacer(Modifier.width(20.wdp2()))
                                Text(
                                    text = LanguageUtils.getUiString(R.string.a_search_for_tokens),
                                    style = TextStyle(color = theme.fontT3, fontSize = 17.wsp2())
                                )
                            }
                        },
                        {},
                        SolidColor(HalloZi),
                        R.drawable.ic_wallet_input_clear,
                        TextStyle(
                            color = theme.fontT1,
                            fontSize = 16.wsp2(),
                            fontWeight = FontWeight(500),
                            textAlign = TextAlign.Start,
                            lineHeight = 16.wsp2()
                        ),
                        {}
                    )
                }
            }

            // An empty query shows the added and trending sections; any non-empty query, even a
            // single space, switches to the search results or the empty-results view.
            if (query.isEmpty()) {
                // A section with an empty list is left out entirely, header included, so with both
                // lists empty only the search box is shown.
                if (tokenList.list.isNotEmpty()) {
                    item("add tokens") {
                        Spacer(Modifier.height(8.wdp2()))
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                modifier = Modifier.padding(horizontal = 16.wdp2(), vertical = 8.wdp2()),
                                text = LanguageUtils.getUiString(R.string.a_added_tokens),
                                color = theme.fontT3,
                                fontSize = 15.wsp2(),
                                fontWeight = FontWeight.SemiBold
                            )


                            Column(
                                modifier = Modifier.fillMaxWidth()
                                    .padding(horizontal = 16.wdp2())
                                    .background(theme.white, RoundedCornerShape(26.wdp2())),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Rows here are passed no usedByTrending, so their switch is drawn
                                // on, and flipping it hands the token to model.addTrendingToken.
                                tokenList.list.forEachIndexed { index, bean ->
                                    TokenListItem(
                                        themeState = theme,
                                        token = bean,
                                        onToggle = { model.addTrendingToken(bean) }
                                    )
                                    // Draws a divider after every row but the last: with 3 tokens,
                                    // indices 0 and 1 get one each, giving 2 dividers. The 72
                                    // start inset lines the divider up past the logo.
                                    if (index < tokenList.list.lastIndex) {
                                        Box(
                                            modifier = Modifier.fillMaxWidth().padding(
                                                start = 72.wdp2(),
                                                end = 16.wdp2()
                                            ).height(0.8.wdp2()).background(theme.taprootBG)

                                        )
                                    }
                                }
                            }

                        }
                    }
                }

                // Unlike the added section, this header, card and divider use fixed colours rather
                // than theme values, so they do not follow theme changes.
                if (trending.list.isNotEmpty()) {
                    item("Trending tokens") {
                        Spacer(Modifier.height(24.wdp2()))
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(
                                modifier = Modifier.padding(horizontal = 16.wdp2(), vertical = 8.wdp2()),
                                text = LanguageUtils.getUiString(R.string.a_trending_tokens),
                                color = Color(0xFFA3A3A3),
                                fontSize = 15.wsp2(),
                                fontWeight = FontWeight.SemiBold
                            )
                            Column(
                                modifier = Modifier.fillMaxWidth()
                                    .padding(horizontal = 16.wdp2())
                                    .background(Color.White, RoundedCornerShape(26.wdp2())),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Trending rows pass usedByTrending = true, so their switch is
                                // drawn off, and flipping it hands the token to
                                // model.removeTrendingToken.
                                trending.list.forEachIndexed { index, bean ->
                                    TokenListItem(
                                        themeState = theme,
                                        token = bean,
                                        onToggle = { model.removeTrendingToken(bean) },
                                        usedByTrending = true
                                    )
                                    if (index < trending.list.lastIndex) {
                                        Box(
                                            modifier = Modifier.fillMaxWidth().padding(
                                                start = 72.wdp2(),
                                                end = 16.wdp2()
                                            ).height(0.8.wdp2()).background(Color(0xFFF2F2F2))

                                        )
                                    }
                                }
                            }
                        }

                    }
                }


            } else {

                // Search results and the empty-results view share one lazy item, so the key stays
                // the same when the results list becomes empty or fills up again.
                item("selected tokens") {

                    Spacer(Modifier.height(24.wdp2()))
                    if (search.list.isNotEmpty()) {
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Column(
                                modifier = Modifier.fillMaxWidth()
                                    .padding(horizontal = 16.wdp2())
                                    .background(theme.white, RoundedCornerShape(26.wdp2())),
                                verticalArrangement = Arrangement.Top,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // The switch is on only when bean.show is exactly 1; any other
                                // value, such as 0 or 2, draws it off. Every toggle goes to
                                // model.updateTokenItem, whatever the current state.
                                search.list.forEachIndexed { index, bean ->
                                    TokenListItem(
                                        themeState = theme,
                                        token = bean,
                                        onToggle = { model.updateTokenItem(bean) },
                                        usedByTrending = bean.show != 1
                                    )
                                    // Search dividers run the full card width, unlike the inset
                                    // ones in the other two sections.
                                    if (index < search.list.lastIndex) {
                                        Box(
                                            modifier = Modifier.fillMaxWidth()
                                                .height(0.8.wdp2()).background(theme.taprootBG)

                                        )
                                    }
                                }
                            }
                        }
                    } else {
                        // Shown when the query is non-empty but the results list is empty; it
                        // offers a button that pushes the manual token entry route.
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Spacer(Modifier.height(30.wdp2()))
                            Image(
                                painterResource(R.mipmap.bg_search_empty),
                                "",
                                modifier = Modifier.size(189.wdp2(), 109.wdp2())
                            )
                            Spacer(Modifier.height(20.wdp2()))
                            // The text colour comes from LocalTheme, not from the ThemeManager
                            // state used elsewhere on this screen, so it follows whatever theme
                            // that composition local provides.
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_no_results_found),
                                style = TextStyle(
                                    color = LocalTheme.current.bioTextColor,
                                    fontSize = 12.wsp2(),
                                    fontWeight = FontWeight(500),
                                    lineHeight = 19.2.wsp2(),
                                    textAlign = TextAlign.Center,
                                )
                            )
                            Spacer(Modifier.height(12.wdp2()))
                            PillButton(
                                text = LanguageUtils.getUiString(R.string.a_add_token_manually),
                                modifier = Modifier.width(216.wdp2()),
                                bgColors = listOf(theme.zise),
                                textColor = Color.White,
                                height = 36.dp,
                                fontSize = 16.sp
                            ) {
                                navController.push(Destinations.CustomTokenAddScreen.route)
                            }
                        }
                    }
                }


            }
        }
    }
}

/**
 * Lays out one token row: logo, then a weighted column with symbol and short address that takes
 * the spare width, then a second text column, then the switch. The switch is on when
 * usedByTrending is false, and onToggle gets the flipped value from TokenSwitch.
 */
@Composable
fun TokenListItem(
    themeState: AppThemeState,
    token: TokenListBean,
    onToggle: (Boolean) -> Unit,
    usedByTrending: Boolean = false, // when true the switch is shown off
    modifier: Modifier = Modifier
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 16.wdp2()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Needs a non-empty symbol, since first() throws on an empty string; only that first
        // character is passed on, next to the logo URLs and the chain name.
        TokenLogo(
            symbol = token.symbol.first().toString(),
            logo = token.token_logo,
            chainLogo = token.chain_logo,
            chain_name = token.chain_name,
            modifier = Modifier.size(46.wdp2(), 40.wdp2())
        )
        Spacer(Modifier.width(8.wdp2()))
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = token.symbol,
                color = themeState.fontT1,
                fontSize = 16.wsp2(),
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(6.wdp2()))
            // A non-empty address is cut to its first 6 and last 4 characters, so
            // "0x1234567890abcd" becomes "0x1234...abcd". An 8-character address such as
            // "abcdefgh" gives "abcdef...efgh", with the two parts overlapping. An empty address
            // falls back to chain_name.
            Text(
                text = token.contract_address.takeIf { it.isNotEmpty() }?.run {
                    "${take(6)}...${takeLast(4)}"
                }?:token.chain_name,
                color = themeState.fontT5,
                fontSize = 12.wsp2(),
                fontWeight = FontWeight.Medium
            )
        }
        Spacer(Modifier.width(16.wdp2()))
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.End
        ) {
            Text(
                text = "",
                color = themeState.fontT1,
                fontSize = 16.wsp2(),
                fontWeight = FontWeight.Bold
            )
            Spacer(Modifier.height(6.wdp2()))
            Text(
                text = "",
                color = themeState.fontT5,
                fontSize = 12.wsp2(),
                fontWeight = FontWeight.Medium
            )
        }
        Spacer(Modifier.width(16.wdp2()))
        // Inverts usedByTrending, so callers that mark a row as trending get an off switch.
        TokenSwitch(themeState = themeState, isChecked = !usedByTrending, onCheckedChange = onToggle)
    }
}

/**
 * Draws a pill-shaped toggle that holds no state of its own. A tap calls onCheckedChange with the
 * opposite of isChecked, and the knob moves only once the caller recomposes it with the new value.
 */
@Composable
fun TokenSwitch(
    themeState: AppThemeState,
    isChecked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // The track is 25 by 17 and clipped to CircleShape, which makes a pill. The clip comes before
    // background and clickable, so both the fill and the click area stay inside that shape. The
    // track uses the theme accent at 0.9 alpha when on and spaceBg when off.
    Box(
        modifier = modifier
            .size(25.wdp2(), 17.wdp2())
            .clip(CircleShape)
            .background(if (isChecked) themeState.zise.copy(alpha = 0.9f) else themeState.spaceBg)
            .clickable { onCheckedChange(!isChecked) },
        contentAlignment = Alignment.TopStart
    ) {
        // The 13-size white knob sits 2 in from the right edge when checked and 2 in from the left
        // when unchecked. That leaves 25 - 13 - 2 - 2 = 8 of travel between the two positions.
        if (isChecked) {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 2.wdp2())
                    .size(13.wdp2())
                    .clip(CircleShape)
                    .background(themeState.white)
            )
        } else {
            Box(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .padding(start = 2.wdp2())
                    .size(13.wdp2())
                    .clip(CircleShape)
                    .background(themeState.white)
            )
        }
    }
}
