/*
 * Renders a list of tokens as a fixed-height, rounded white lazy list. Each entry is drawn as a
 * tappable row showing an optional coin icon, the token name and a dollar-prefixed price, with a
 * thin divider underneath. TokenList reads the navigation controller once and passes it, along
 * with the full token list and the row's index, to every TokenListItem. Tapping a row navigates to
 * the coin transfer list page.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.navigation.NavController
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp

// Draws the tokens as a lazy list inside a rounded white column.
@Composable
fun TokenList(
    modifier: Modifier = Modifier,
    height: Dp,
    tokens: List<TokenBean> = emptyList(),
) {
    // The controller is read once here and passed to every row, where it handles click navigation.
    val navController = LocalNavController.current
    Column(
        modifier
            .fillMaxWidth()
            .height(height),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val theme = LocalTheme.current
        LazyColumn(
            Modifier
                .fillMaxSize()
                .clip(RoundedCornerShape(crdp(10)))
                .background(theme.white),
        ) {
            // Keys are built only from the position, so they stay unique. For example, the item at
            // index 3 gets key "3_". Because keys follow position rather than token identity,
            // inserting a token at the front gives every later row a new key.
            itemsIndexed(
                items = tokens,
                key = { index, _ -> "${index}_" }
            ) { index, item ->
                TokenListItem(tokens, navController, index, item)
            }
        }
    }
}

/**
 * Draws one 88-unit-high row followed by a divider, with a 12-unit start padding applied to both.
 */
@Composable
fun TokenListItem(
    tokens: List<TokenBean>,
    navController: NavController,
    index: Int,
    item: TokenBean,
) = Column(
    Modifier
        .fillMaxWidth()
        .height(crdp(88))
        .clickable {
            // The whole list and the tapped index are passed together. Tapping the third row sends
            // index 2 along with every token.
            navController.navigate(Routes.WalletModule.coinTransferListPage(tokens, index))
        }
        .padding(start = crdp(12)),
    verticalArrangement = Arrangement.Center
) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is drawn only when drawableInt yields a non-null resource. Otherwise the name
        // starts right at the row's padding edge.
        item.coinType.drawableInt()?.let {
            Image(
                painter = painterResource(it),
                modifier = Modifier
                    .size(crdp(54)),
                contentDescription = "LIST_ITEM",
                contentScale = ContentScale.Fit
            )
        }
        // Weight 1 takes all width left after the icon and price, which pushes the price to the
        // row's end.
        Text(
            text = item.name,
            modifier = Modifier.weight(1.0f),
            color = themeColor.textDark,
            fontFamily = alibaba,
            fontSize = hbsp(18.18f).hsp,
            fontWeight = FontWeight.Medium
        )
        // The first dollar sign is literal, so a price of 12 shows as "$12".
        Text(
            text = "$${item.price}",
            modifier = Modifier.padding(end = crdp(16)),
            color = themeColor.value,
            fontFamily = alibaba,
            fontSize = hbsp(18.18f).hsp,
            fontWeight = FontWeight.Medium
        )
    }
    // Every row, including the last, ends with this 1-unit divider line.
    Spacer(
        modifier = Modifier
            .fillMaxWidth()
            .height(crdp(1))
            .background(themeColor.line)
    )
}
