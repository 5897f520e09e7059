/*
 * Renders a wallet screen that lists connected DApps. Each row shows a DApp's title, one of its
 * chain addresses and a disconnect icon, and a "DisConnect All" button is pinned to the bottom.
 * DAppConnectScreen holds a remembered state list of DappConnectData and passes each entry to
 * DAppItem through a keyed LazyColumn. Each DAppItem keeps its own remembered state for the
 * address it displays, starting from the entry's first address. Clicks flow back through the
 * onIconClick and onItemClick lambdas; in the shown caller they show a toast or do nothing.
 */
package com.im.halochat.ui.compose.wallet.dapp

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.wallet.settings.currency.CurrencySpc
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.formatWithEllipsis

/**
 * Screen composable; the entries it shows come from the hardcoded list below rather than from any
 * parameter.
 */
@Composable
fun DAppConnectScreen(
    modifier: Modifier = Modifier
) {

    // remember keeps the same state list across recompositions, and because it is a
    // mutableStateListOf, adding or removing entries would recompose the LazyColumn that reads it.
    // It starts with two DApps of three addresses each.
    val list = remember {
        mutableStateListOf(
            DappConnectData(
                image = R.drawable.icon_share,
                title = "Linera Meme",
                address = listOf(
                    Address(
                        link = "QQQQQQQQQQQQQQQQ;QQQQQQQQQQ",
                        name = "ETH Mintable",
                        icon = R.drawable.icon_ethrerum
                    ),
                    Address("sdfghjkl;lkjhgfdfghjkl", "SOL Mintable", R.drawable.icon_sol),
                    Address("sdfghjkl;lkjhgfdfghjkl", "TRX Mintable", R.drawable.icon_trx)
                )
            ),
            DappConnectData(
                image = R.drawable.icon_share,
                title = "Mintable ",
                address = listOf(
                    Address("sdfghjkl;lkjhgfdfghjkl", "ETH Mintable", R.drawable.icon_ethrerum),
                    Address("sdfghjkl;lkjhgfdfghjkl", "SOL Mintable", R.drawable.icon_sol),
                    Address("QQQQQQQQQQQQQQQQ;QQQQQQQQQQ", "TRX Mintable", R.drawable.icon_trx)
                )
            )
        )
    }

    WithoutBackgroundTemplate(
        Modifier.fillMaxSize(),
        {},
        LocalTheme.current.background
    ) {
        // Leaves 12dp of space above the Box that holds the list and the button.
        Spacer(Modifier.height(12.dp))
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Modifier order matters here. Horizontal padding comes before clip and background, so
            // the white rounded card is inset 14dp from each side. The 64dp bottom padding
            // reserves the strip at the bottom of the Box where BlueButton is aligned.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp)
                    .padding(bottom = 64.dp)
                    .clip(RoundedCornerShape(10.crdp()))
                    .background(LocalTheme.current.white)
            ) {
                // The key is the item's hashCode, so the remembered address state inside each
                // DAppItem stays with its item rather than its position if entries are inserted,
                // removed or reordered.
                itemsIndexed(list, key = { _, item -> item.hashCode() }) { i,data ->
                    DAppItem(
                        image = data.image,
                        data = data,
                        onIconClick = {
                            ToastUtil.show("disconnect")
                        },
                        onItemClick = {

                        }
                    )

                    // Draws a divider only between rows. With the two starting entries, i = 0 gets
                    // a CurrencySpc below it, and i = 1, which equals list.size - 1, does not,
                    // giving one divider.
                    if (i != list.size - 1) {
                        CurrencySpc()
                    }
                }
            }

            // Aligned to the bottom of the fillMaxSize Box, so it stays fixed while the LazyColumn
            // above it scrolls; its click only shows a toast.
            BlueButton(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(horizontal = 14.dp),
                title = "DisConnect All",
                onClick = {
                    ToastUtil.show("disconnect All")
                },
            )

        }
    }

}

/**
 * Draws one 79dp row for a DApp: its image, its title, the selected address's link, a chip with
 * that address's icon and name, and a trailing icon that fires onIconClick. data.address must not
 * be empty, since first() throws NoSuchElementException on an empty list.
 */
@Composable
fun DAppItem(
    modifier: Modifier = Modifier,
    image: Any? = "",
    data: DappConnectData = DappConnectData(),
    onIconClick: () -> Unit = {},
    onItemClick: () -> Unit = {}
) {

    // Holds the address currently shown, kept across recompositions by remember; only the first
    // address is shown unless state.value is reassigned.
    val state = remember {
        mutableStateOf(data.address.first())
    }

    // SpaceBetween pushes the info block to the start of the row and the Image to the end.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(79.dp)
            .background(LocalTheme.current.white)
            .padding(horizontal = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {

        Row(
            modifier = Modifier
                .fillMaxHeight(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads the model, which from DAppConnectScreen is a drawable resource id, and
            // draws it as a circle sized by 36.cdp().
            AsyncImage(
                model = image,
                contentDescription = "",
                modifier = Modifier
                    .clip(CircleShape)
                    .size(36.cdp())
            )
            Spacer(Modifier.width(10.dp))
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = data.title,
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 14.csp(),
                        fontWeight = FontWeight(600)
                    )
                )
                Spacer(
                    modifier = Modifier.height(2.dp)
                )
                // Shows the selected address's link after passing it through formatWithEllipsis;
                // because it reads state.value, it updates when that value changes.
                Text(
                    text = state.value.link.formatWithEllipsis(),
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 10.csp(),
                        fontWeight = FontWeight(500)
                    )
                )
                Spacer(Modifier.height(2.dp))
                Row(
                    modifier = Modifier.height(14.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.wallet_dapp_current_link),
                        style = TextStyle(
                            color = LocalTheme.current.fontT5,
                            fontSize = 10.csp(),
                            fontWeight = FontWeight(400)
                        )
                    )
                    // Acts as a vertical divider. It has 8dp of outer padding on both sides, a 1dp
                    // width and the full 14dp height of the parent row, then a 1.5dp inset at top
                    // and bottom before the background, giving a 1dp by 11dp gray line.
                    Spacer(
                        Modifier
                            .padding(horizontal = 8.dp)
                            .width(1.dp)
                            .fillMaxHeight()
                            .padding(vertical = 1.5.dp)
                            .background(LocalTheme.current.generalGray)
                    )
                    // clip comes before clickable so the press ripple stays inside the 3dp rounded
                    // corners; a tap anywhere on the chip goes to onItemClick.
                    Row(
                        modifier = Modifier
                            .clip(RoundedCornerShape(3.dp))
                            .clickable(
                                onClick = onItemClick
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        AsyncImage(
                            model = state.value.icon,
                            contentDescription = "",
                            modifier = Modifier.size(14.cdp())
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        Text(
                            text = state.value.name,
                            style = TextStyle(
                                color = LocalTheme.current.fontT1,
                                fontSize = 10.sp,
                                fontWeight = FontWeight(500)
                            )
                        )
                        Spacer(modifier = Modifier.width(4.dp))
                        // Small tinted indicator after the chain name, drawn from icon_polygon at
                        // 8.cdp().
                        Icon(
                            painter = painterResource(R.drawable.icon_polygon),
                            contentDescription = "",
                            modifier = Modifier
                                .size(8.cdp())
                                .clip(RoundedCornerShape(3.dp)),
                            tint = LocalTheme.current.fontT3
                        )
                    }
                }
            }
        }

        // Tapping this icon calls onIconClick, which DAppConnectScreen uses to show a "disconnect"
        // toast.
        Image(
            painter = painterResource(R.drawable.icon_dapp_connect),
            contentDescription = "",
            modifier = Modifier
                .size(20.dp)
                .clip(RoundedCornerShape(3.dp))
                .clickable(
                    onClick = onIconClick
                )
        )

    }


}
