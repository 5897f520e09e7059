/*
 * Draws the header row of a token details screen: a back button, the token's logo, and the token
 * symbol with an optional name line beneath it. The row is moved below the system status bar by
 * turning that bar's pixel height into dp for top padding. Colors come from the current theme, and
 * the back action is passed in by the caller as a callback.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.extension.px2dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.walletnew.NewTokenLogo
import com.im.halochat.ui.compose.walletnew.common.HaloButton
import com.im.halochat.utils.ScreenUtils

// Top bar of the token details screen, with its back button, token logo and title texts.
@Composable
internal fun TokenDetailsTopBar(
    contractAddress: String,
    chainAlias: String,
    tokenSymbol: String,
    tokenName: String,
    imageUrl: String?,
    onNavigateBackClicked: () -> Unit
) {
    val context = LocalContext.current
    val theme = LocalTheme.current
    // Status bar height in dp, used as top padding
    val x = ScreenUtils.getStatusBarHeight(context).px2dp(context)
    // This 8dp value is used only as horizontal gap width, once after the back button and once
    // after the logo.
    val bottomSpace = 8.dp

    // Padding comes before height in the modifier chain, so the 54dp height applies inside the
    // status-bar padding. The row's total height is therefore the status bar height plus 54dp.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 12.dp, top = x.dp)
            .height(54.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The callback is passed straight through, so this composable holds no navigation logic of
        // its own.
        HaloButton(R.drawable.ic_wallet_top_back, onNavigateBackClicked)
        Spacer(modifier = Modifier.width(bottomSpace))

        // Token Logo
        NewTokenLogo(
            tokenSymbol,
            contractAddress,
            imageUrl,
            size = 42.cdp(),
            textSize = 36.cdp(),
            imgSize = 36.cdp(),
            chain = chainAlias,
        )

        Spacer(modifier = Modifier.width(bottomSpace))

        // This text column is centered vertically in the row. When only the symbol line is shown,
        // that line sits centered beside the logo.
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The symbol line is always shown, in fontT1 with heavier weight than the name line.
            Text(
                text = tokenSymbol,
                style = TextStyle(
                    color = theme.fontT1,
                    fontSize = 16.csp(),
                    fontWeight = FontWeight(600),
                ),
            )
            
            // Second line only when there is text for it
            if (tokenName.isNotEmpty()) {
                Text(
                    text = tokenName,
                    style = TextStyle(
                        color = theme.fontT5,
                        fontSize = 12.csp(),
                        fontWeight = FontWeight(500),
                    ),
                )
            }
        }
    }
}
