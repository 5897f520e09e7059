/*
 * Builds a single token's wallet screen in Jetpack Compose. TokenScreen keeps one WalletAccount in
 * remembered state and hands its fields to TokenHeader, which draws the icon, the balance, the
 * converted price and a card with an account name and an address. Below the header, a LazyColumn
 * walks the account's history groups and emits a sticky date header plus one item per group
 * holding all of that group's HistoryItem rows. BottomButtons is overlaid on the bottom of the
 * list area. It and every history row only forward clicks to navController.push with a
 * Destinations route, and all colours are read from LocalTheme.current.
 */
package com.im.halochat.ui.compose.wallet.token

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ExperimentalFoundationApi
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
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.profile.SettingsItemSpa
import com.im.halochat.ui.compose.wallet.history.HistoryBean
import com.im.halochat.ui.compose.wallet.history.HistoryItem
import com.im.halochat.ui.compose.wallet.history.HistoryListBean
import com.im.halochat.ui.compose.wallet.history.TransactionState
import com.im.halochat.ui.compose.wallet.history.TransactionType
import com.im.halochat.ui.compose.widget.copy.CopyBox

@Composable
fun xxx(modifier: Modifier = Modifier) {
    PreviewFunc {
    }
}

/**
 * The opt-in is needed because stickyHeader, used in the list below, is marked
 * ExperimentalFoundationApi in Compose Foundation.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun TokenScreen(
    modifier: Modifier = Modifier,
) {
    // The controller is read once per composition and captured by every click lambda below, so
    // rows and buttons navigate through the same NavController.
    val navController = LocalNavController.current
    // remember has no keys, so the MutableState and its WalletAccount are created on first
    // composition only and kept across recompositions. Nothing assigns the delegated val, so the
    // account stays the same while TokenScreen stays in composition, and it is rebuilt if the
    // screen leaves and re-enters composition.
    val walletAccount by remember {
        mutableStateOf(
            WalletAccount(
                icon = R.drawable.icon_sol,
                name = "SOL",
                price = "325.098",
                amount = "3654.5152",
                symbol = "$",
                address = "dfghjklkjhgfddrtyuiokjhgfdtyuikjhgfyuigfghjkjhgf",
                history = listOf(
                    HistoryListBean(
                        time = "2025-03-06",
                        historyList = listOf(
                            HistoryBean(
                                type = TransactionType.Received,
                                address = "dfghjkl;fasaasdafsas",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sol"
                            ),
                            HistoryBean(
                                type = TransactionType.Send,
                                address = "dfghjkl;kjhgfdfgh",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                            HistoryBean(
                                type = TransactionType.Send,
                                address = "dfghjkl;1fghjklkjhgfdfghj",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                            HistoryBean(
                                type = TransactionType.Received,
                                address = "dfghjkl;kjhgfdgggggfgh",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                        ),
                    ),
                    HistoryListBean(
                        time = "2025-03-09",
                        historyList = listOf(
                            HistoryBean(
                                type = TransactionType.Received,
                                address = "dfghjkl;fasaasdafsas",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                            HistoryBean(
                                type = TransactionType.Send,
                                address = "dfghjkl;kjhgfdfgh",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                            HistoryBean(
                                type = TransactionType.Send,
                                address = "dfghjkl;1fghjklkjhgfdfghj",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                            HistoryBean(
                                type = TransactionType.Received,
                                state = TransactionState.Failed,
                                address = "dfghjkl;kjhgfdgggggfgh",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                        ),
                    ),
                    HistoryListBean(
                        time = "2025-03-12",
                        historyList = listOf(
                            HistoryBean(
                                type = TransactionType.Received,
                                state = TransactionState.Pending,
                                address = "dfghjkl;fasaasdafsas",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                            HistoryBean(
                                type = TransactionType.Send,
                                address = "dfghjkl;kjhgfdfgh",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                            HistoryBean(
                                type = TransactionType.Send,
                                address = "dfghjkl;1fghjklkjhgfdfghj",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                            HistoryBean(
                                type = TransactionType.Received,
                                address = "dfghjkl;kjhgfdgggggfgh",
                                unit = "SOL",
                                price = "1200",
                                amount = "0.001sd"
                            ),
                        ),
                    ),
                )
            )
        )
    }
    // The template takes its title from walletAccount.name and its background from the theme.
    // Everything in the trailing lambda becomes the screen body, laid out top to bottom.
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            HaloTopBar(
                title = walletAccount.name
            )
        },
        backgroundColor = LocalTheme.current.background
    ) {
        // The amount line shows walletAccount's amount, price and symbol.
        TokenHeader(
            icon = walletAccount.icon,
            symbol = walletAccount.symbol,
            amount = walletAccount.amount,
            price = walletAccount.price,
            name = "Account A",
            address = walletAccount.address
        )
        // The fixed gaps of 14.dp above and 8.dp below the History label separate the header card
        // from the list card.
        Spacer(modifier = Modifier.height(14.dp))
        Text(text = "History", style = TextStyle(
            color = LocalTheme.current.fontT1,
            fontSize = csp(14),
            fontWeight = FontWeight(600),
        )
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The Box lets BottomButtons be aligned to BottomCenter on top of the list. The list's
        // bottom padding of 80.dp matches the 80.dp height of the BottomButtons row, so the last
        // rows can scroll clear of the buttons instead of ending underneath them.
        Box {
            // Modifier order matters here: the horizontal padding is applied before clip and
            // background, so the white rounded card is inset 14.dp from each side, and clip comes
            // before background so the white fill gets the crdp(10) corners.
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = 80.dp)
                    .padding(horizontal = 14.dp)
                    .clip(RoundedCornerShape(crdp(10)))
                    .background(LocalTheme.current.white),
            ) {
                // This loop runs inside the LazyListScope builder, so each HistoryListBean adds
                // exactly two lazy entries: a sticky header and one item. With the three groups
                // built above, the list holds six entries. LazyColumn keys must be unique, so no
                // two groups may share the same time string.
                walletAccount.history.forEach { item ->
                    stickyHeader(item.time) {
                        // Header text uses a fixed 12.sp instead of csp, with fontT5 colour and
                        // 14.dp/8.dp vertical padding, and it stays pinned at the top while its
                        // group scrolls.
                        Text(
                            item.time,
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 14.dp, bottom = 8.dp),
                            style = TextStyle(
                                color = LocalTheme.current.fontT5,
                                fontSize = 12.sp,
                                fontWeight = FontWeight(500),
                            )
                        )
                    }
                    // A whole group is one lazy item, so all of its rows are composed and measured
                    // together rather than one by one. The key is built from the group's hashCode,
                    // prefixed with "wallet_".
                    item("wallet_${item.hashCode()}") {
                        // The index is taken only so the separator check below can tell which row
                        // is the last one.
                        item.historyList.forEachIndexed { index, historyBean ->
                            HistoryItem(Modifier, historyBean) {
                                // Every row pushes the same TokenDetailsScreen route, and
                                // historyBean is not passed along with it.
                                navController.push(Destinations.TokenDetailsScreen.route)
                            }
                            // separator between entries, none after the last one
                            if (index != item.historyList.size - 1) {
                                // For a group of four rows, the indices run from 0 to 3 and size -
                                // 1 is 3, so SettingsItemSpa is drawn after rows 0, 1 and 2,
                                // giving three separators. An empty historyList never enters the
                                // loop, so it draws neither rows nor separators.
                                SettingsItemSpa()
                            }
                        }
                    }
                }
            }
            // The Receive button pushes UserQrcodeScreen and the Send button pushes SendScreen,
            // and neither click carries any account data.
            BottomButtons(
                modifier = Modifier.align(Alignment.BottomCenter),
                onReceiveClick = {
                    navController.push(Destinations.UserQrcodeScreen.route)
                },
                onSendClick = {
                    navController.push(Destinations.SendScreen.route)
                })
        }
    }
}

/**
 * Both callbacks default to empty lambdas, so the composable can be placed without wiring
 * navigation. The 80.dp row height is what TokenScreen's list reserves with its bottom padding.
 */
@Composable
fun BottomButtons(
    modifier: Modifier = Modifier,
    onReceiveClick: () -> Unit = {},
    onSendClick: () -> Unit = {}
) {
    // With SpaceEvenly, the two fixed-width buttons get equal gaps before, between and after them
    // across the full width.
    Row(
        modifier = modifier
            .height(80.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // This outlined button draws no fill, just a 1.dp generalGray border with crdp(10)
        // corners, at size cdp(165) by cdp(44).
        OutlinedButton(
            onClick = onReceiveClick,
            modifier = Modifier
                .height(cdp(44))
                .width(cdp(165)),
            shape = RoundedCornerShape(
                crdp(10)
            ),
            border = BorderStroke(1.dp, LocalTheme.current.generalGray)
        ) {
            // The downward arrow sits before the Receive label, with 8.dp between the icon and the
            // text.
            Icon(Icons.Default.KeyboardArrowDown, "send")
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Receive",
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = csp(14),
                    fontWeight = FontWeight(600),
                )
            )
        }
        // The visible fill comes from the background modifier, painted in the theme's zise colour
        // with 10.dp corners. In Material3, the first three positional arguments of buttonColors
        // are containerColor, contentColor and disabledContainerColor. A transparent container
        // lets that modifier background show through, and the label sets its own white colour
        // explicitly.
        Button(
            onClick = onSendClick,
            modifier = Modifier
                .height(cdp(44))
                .width(cdp(165))
                .background(
                    LocalTheme.current.zise,
                    shape = RoundedCornerShape(10.dp)
                ),
            colors = ButtonDefaults.buttonColors(
                Color.Transparent,
                Color.Transparent,
                Color.Transparent,
            ),
        ) {
            // The upward arrow sits before the Send label, and the text weight of 900 makes this
            // label heavier than Receive's 600.
            Icon(Icons.Default.KeyboardArrowUp, "receive")
            Spacer(modifier = Modifier.width(8.dp))
            Text(
                text = "Send",
                style = TextStyle(
                    color = LocalTheme.current.white,
                    fontSize = csp(14),
                    fontWeight = FontWeight(900),
                )
            )
        }
    }

}

/**
 * Every parameter has a default, so the header can be called with no arguments. icon is typed Any
 * because it goes straight to AsyncImage as a Coil model, and TokenScreen passes a drawable
 * resource id. TokenScreen does not pass unit, so the first line uses "SOL": amount "3654.5152"
 * renders "3654.5152 SOL", and symbol "$" with price "325.098" renders "≈ $325.098", with no space
 * between symbol and price.
 */
@Composable
fun TokenHeader(
    modifier: Modifier = Modifier,
    icon: Any = "",
    symbol: String = "$",
    amount: String = "123.1",
    price: String = "0.0123",
    unit: String = "SOL",
    name: String = "",
    address: String = "",
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(32.dp))
        // Coil loads whatever model it is given. The image is sized to cdp(52) and clipped to a
        // circle, so a square drawable appears round.
        AsyncImage(
            model = icon,
            contentDescription = "",
            modifier = Modifier
                .size(cdp(52))
                .clip(CircleShape)
        )
        Spacer(modifier = Modifier.height(8.dp))
        Text(
            text = "$amount $unit", style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 20.sp,
                fontWeight = FontWeight(700),
            )
        )
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = "≈ $symbol$price", style = TextStyle(
                color = LocalTheme.current.fontT5,
                fontSize = csp(12),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center
            )
        )
        Spacer(modifier = Modifier.height(28.dp))
        // The first padding sits outside the clip and background, so it insets the white card by
        // 14.dp from the screen edges. The second sits inside them, so it spaces the name and
        // address 14.dp from the card's edges. With a fixed height of cdp(67) and
        // Arrangement.Center, the two lines are centred vertically in the card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .height(cdp(67))
                .clip(RoundedCornerShape(crdp(10)))
                .background(LocalTheme.current.white)
                .padding(horizontal = 14.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = name,
                style = TextStyle(
                    color = LocalTheme.current.fontT1,
                    fontSize = csp(14),
                    fontWeight = FontWeight(600),
                )
            )
            Spacer(modifier = Modifier.height(4.dp))
            // The Box's CenterEnd alignment puts CopyBox at the right edge. The address Text
            // overrides its own alignment to CenterStart, so both children share one row, each
            // aligned to its own edge.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.CenterEnd
            ) {
                // maxLines = 1 together with softWrap = false keeps the address on one line, and a
                // long value such as the one TokenScreen passes ends in an ellipsis. The end
                // padding of 18.dp keeps the last 18.dp of the row free of text for CopyBox.
                Text(
                    text = address,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .padding(end = 18.dp),
                    style =
                        TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = csp(12),
                            fontWeight = FontWeight(500),
                        ),
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1
                )
                // CopyBox receives the full address string, not the shortened text shown beside
                // it.
                CopyBox(value = address)
            }
        }
    }
}
