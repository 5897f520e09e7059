/*
 * Renders the detail page of one wallet token from a HomeTokenBean, reading the theme and the
 * NavController from composition locals. The token's value is parsed once into a BigDecimal. That
 * number feeds both the secondary balance line and the Receive action. A scrolling column holds
 * the balance card, the receiving address with a copy control, the transaction history and the
 * info card. The bottom buttons sit over that column in the same Box, and their actions go out
 * through the navigation helpers with the NavController, the coroutine scope and the currency sign
 * captured here.
 */
package com.im.halochat.ui.compose.walletnew.token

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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.widget.copy.CopyBox
import com.im.halochat.utils.formatToken
import com.im.halochat.utils.uiFormatTokenValue
import java.math.BigDecimal

// Chain tab layout: balance, receiving address, history and info card, plus the bottom buttons.
@Composable
internal fun ChainTabContent(bean: HomeTokenBean) {
    val localTheme = LocalTheme.current
    val navController = LocalNavController.current

    // The scope is bound to this composition and is handed to launchTokenDetails when Send is
    // tapped.
    val scope = rememberCoroutineScope()

    // The currency sign is read from the SDK singleton on each recomposition and is only passed on
    // to the Receive action, not shown on this screen.
    val sign = HaloWalletSdk.getInstance().currencySign


    // Text that doesn't parse falls back to zero, so "12.5" becomes 12.5 and "abc" or an empty
    // string becomes 0. The same parsed value is used for display and for pushTokenDetails, so the
    // two can never disagree.
    val decimal = bean.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO

    // A Box is used so that BottomButtons can be aligned over the bottom edge of the scrolling
    // column instead of following it.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(localTheme.background)
    ) {

        // Padding is applied after verticalScroll, so it sits inside the scrolled content. The
        // 90dp at the bottom lets the info card scroll up past the overlaid buttons.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 14.dp)
                .padding(bottom = 90.dp)
        ) {
            Spacer(modifier = Modifier.height(16.dp))

            // Balance Card
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(26.crdp()))
                    .background(localTheme.white)
            ) {
                Column(
                    modifier = Modifier.padding(20.dp)
                ) {
                    // The large headline shows the raw token balance through formatToken, separate
                    // from the value line below.
                    Text(
                        text = bean.tokenBalance.formatToken(),
                        style = TextStyle(
                            color = localTheme.fontT1,
                            fontSize = 28.sp,
                            fontWeight = FontWeight(700)
                        )
                    )

                    Spacer(modifier = Modifier.height(4.dp))

                    // toPlainString avoids scientific notation before formatting, so a value
                    // parsed as 1E+3 reaches uiFormatTokenValue as "1000".
                    Text(
                        text = decimal.toPlainString().uiFormatTokenValue(),
                        style = TextStyle(
                            color = localTheme.fontT5,
                            fontSize = 14.csp(),
                            fontWeight = FontWeight(500)
                        )
                    )
                }
                // The card has two separators: a 0.5dp line inset by 20dp in the background
                // colour, and then the full-width themed divider beneath it.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp)
                        .height(0.5.dp)
                        .background(localTheme.background)
                )
                HorizontalDivider(thickness = 0.5.dp, color = localTheme.divider)
                // ===== Receive Address =====
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_receiving_address_title),
                    style = TextStyle(
                        color = localTheme.recordingMinText,
                        fontSize = 14.csp(),
                        fontWeight = FontWeight(500)
                    ),
                    modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 0.dp, bottom = 12.dp)
                )

                // A single local is used for the shown text and the CopyBox value, so the copied
                // address is always exactly the one on screen.
                val address = bean.tokenAddress
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 20.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // weight(1f) gives the address box all the row width left after the 12dp
                    // spacer and the 24 cdp copy icon, so long addresses wrap instead of pushing
                    // the icon off-screen.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clip(RoundedCornerShape(20.crdp()))
                            .background(localTheme.background)
                            .padding(horizontal = 16.dp, vertical = 12.dp)
                    ) {
                        Text(
                            text = address,
                            style = TextStyle(
                                color = localTheme.fontT1,
                                fontSize = 14.csp(),
                                fontWeight = FontWeight(500)
                            )
                        )
                    }

                    Spacer(modifier = Modifier.width(12.dp))

                    CopyBox(
                        modifier = Modifier
                            .size(24.cdp()),
                        copyValue = address
                    )
                }

                // The 24dp gap separates the address row from the history section, which stays
                // inside the white card.
                Spacer(modifier = Modifier.height(24.dp))


                // ===== Transaction History =====
                TokenTransactionHistory(bean)
            }


            Spacer(modifier = Modifier.height(36.dp))

            // The info card sits outside the white balance card, after a 36dp gap, as the last
            // item in the scroll.
            TokenInfoCard(bean)
        }
        // ===== Bottom Buttons =====
        BottomButtons(
            modifier = Modifier.align(Alignment.BottomCenter),
            // Receive gets the token's details with the parsed value and the currency sign.
            onReceived = {
                pushTokenDetails(navController, bean, decimal, sign)
            },
            // Send is launched in the composition's coroutine scope, so it is cancelled if this
            // content leaves composition before it finishes.
            onSend = {
                launchTokenDetails(scope, bean, navController)
            },
        )
    }

}
