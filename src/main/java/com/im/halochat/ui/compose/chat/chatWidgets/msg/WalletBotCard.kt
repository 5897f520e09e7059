/*
 * Renders a chat message card for a wallet bot transfer, in sent, received or failed form. The two
 * public composables only fix the mode and hand off to one private layout. That layout derives a
 * shortened address, a localized title, a signed amount and an address label from the
 * BotWalletBean. It then stacks the title, chain logo, amount, an optional failure badge, the
 * address row, a divider and a "View Details" row. Tapping that row opens the history detail
 * destination with the chain type, chain id and transaction hash taken from the same bean.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.R
import com.im.halochat.extension.pushWithObjects
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.BotWalletBean
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.navhost.Destinations

@Composable
fun WalletBotCard(
    bean: BotWalletBean,
    isSend: Boolean
) {
    // isFailed is false here, so isSend alone picks between the sent and received wording, sign
    // and address label.
    WalletCardContent(bean = bean, isSend = isSend, isFailed = false)
}

@Composable
fun WalletFailBotCard(
    bean: BotWalletBean
) {
    // isSend keeps its default of false, but every branch below checks isFailed first, so the card
    // shows the failure title, a minus sign and the send-to label.
    WalletCardContent(bean = bean, isFailed = true)
}

@Composable
private fun WalletCardContent(
    bean: BotWalletBean,
    isSend: Boolean = false,
    isFailed: Boolean
) {
    // Read here during composition because a CompositionLocal's current value can't be read inside
    // the onClick lambda, which runs outside composition.
    val navController = LocalNavController.current

    // Addresses of 12 or more characters become the first six, "..." and the last six, so a
    // 42-character address shows as 15 characters. Exactly 12 characters gives all twelve with
    // "..." in the middle. Shorter values are shown whole, and null becomes an empty string.
    val address = run {
        val value = bean.receiver_address
        if (value != null && value.length >= 12) {
            "${value.take(6)}...${value.takeLast(6)}"
        } else {
            value ?: ""
        }
    }

    // Branch order matters: failure is checked before isSend, so a failed card never shows a
    // success title.
    val title = when {
        isFailed -> LanguageUtils.getUiStringCommon(R.string.a_bot_transfer_fail)
        isSend -> LanguageUtils.getUiStringCommon(R.string.a_bot_transfer_success)
        else -> LanguageUtils.getUiStringCommon(R.string.a_bot_receive_success)
    }

    // Sent and failed transfers both show a minus sign, and received ones show a plus. For
    // example, amount "1.5" with symbol "SOL" received gives "+1.5 SOL". Null amount and symbol
    // give "+0 " with a trailing space.
    val tokenSymbol = if (isSend || isFailed) "-" else "+"
    val tokenAmount = "$tokenSymbol${bean.amount ?: "0"} ${bean.symbol ?: ""}"

    // Chooses the label beside the address: the send-to text for outgoing or failed transfers, and
    // the receive-address text otherwise.
    val receiveAddres = if (isSend || isFailed) LanguageUtils.getUiStringCommon(R.string.a_extracted_send_to) else LanguageUtils.getUiStringCommon(R.string.a_receive_address)


    Column(
        Modifier
            .fillMaxWidth()
            .background(
                LocalTheme.current.white,
                RoundedCornerShape(scale(12.dp))
            )
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = scale(12.dp),
                vertical = scale(14.dp)
            ),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // fillMaxWidth makes the title span the whole row, so it isn't centred like the
            // column's other children.
            Text(
                text = title,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 24.dp),
                color = LocalTheme.current.fontT1,
                fontSize = scale(16.sp),
                fontWeight = FontWeight.W600
            )

            // chain logo with a small chain badge
            Box(modifier = Modifier.padding(bottom = scale(12.dp))) {
                // The logo is looked up by chain type, with an empty string when the type is null.
                // If the SDK returns null, the Solana drawable is used instead.
                Image(
                    painter = painterResource(
                        HaloWalletSdk.getInstance().getChainLogo(bean.chain_type ?: "") ?: com.fenrovio.chat.wallet.sdk.R.drawable.ic_chain_solana
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(scale(48.dp))
                        .clip(CircleShape)
                        .background(LocalTheme.current.background),
                    contentScale = ContentScale.Crop
                )
                // This badge runs the same lookup as the main logo, so it shows the same image. It
                // is drawn second so it overlaps the bottom-end corner, and its white background
                // inside 1dp of padding forms a thin ring.
                Image(
                    painter = painterResource(
                        HaloWalletSdk.getInstance().getChainLogo(bean.chain_type ?: "") ?: com.fenrovio.chat.wallet.sdk.R.drawable.ic_chain_solana
                    ),
                    contentDescription = null,
                    modifier = Modifier
                        .size(scale(18.dp))
                        .align(Alignment.BottomEnd)
                        .clip(CircleShape)
                        .background(LocalTheme.current.white)
                        .padding(scale(1.dp)),
                    contentScale = ContentScale.Crop
                )
            }

            Text(
                text = tokenAmount,
                color = LocalTheme.current.fontT1,
                fontSize = scale(22.sp),
                fontWeight = FontWeight.W700
            )

            // Both branches end with a 24dp gap before the address row. A failed card also adds a
            // 7dp gap and a red failure badge.
            if (isFailed) {
                Spacer(modifier = Modifier.height(scale(7.dp)))
                Row(
                    modifier = Modifier
                        .background(
                            color = Color(0x1AFF3B3B),
                            shape = RoundedCornerShape(scale(8.dp))
                        )
                        .padding(
                            horizontal = scale(5.dp),
                            vertical = scale(3.dp)
                        ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_chat_send_fail),
                        contentDescription = null,
                        modifier = Modifier.size(scale(16.dp))
                    )
                    Spacer(modifier = Modifier.width(scale(6.dp)))
                    Text(
                        text = LanguageUtils.getUiStringCommon(R.string.a_bot_transfer_fail),
                        color = LocalTheme.current.halo_red,
                        fontSize = scale(12.sp),
                        fontWeight = FontWeight.W500
                    )
                }
                Spacer(modifier = Modifier.height(scale(24.dp)))
            } else {
                Spacer(modifier = Modifier.height(scale(24.dp)))
            }

            // SpaceBetween pushes the label to the left and the address to the right. The 40dp
            // spacer keeps a minimum gap between them when the label is long.
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = scale(6.dp)),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                Text(
                    text = receiveAddres,
                    color = LocalTheme.current.fontT5,
                    fontSize = scale(13.sp)
                )
                Spacer(modifier = Modifier.width(scale(40.dp)))
                Text(
                    text = address,
                    color = LocalTheme.current.fontT1,
                    fontSize = scale(13.sp),
                    fontWeight = FontWeight.W500
                )
            }
        }

        // A hairline divider, inset 12dp on each side, separates the card body from the action
        // row.
        androidx.compose.foundation.layout.Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp)
                .height(0.5.dp)
                .background(LocalTheme.current.chatDivider)
        )

        // Missing chain type and hash become empty strings, and a missing chain id becomes 0L.
        // They are passed to pushWithObjects under the keys chainType, chainId and hash.
        ActionRow(
            title = "View Details",
            onClick = {
                navController.pushWithObjects(
                    Destinations.HistoryDetailScreen.route,
                    mapOf(
                        "chainType" to (bean.chain_type ?: ""),
                        "chainId" to (bean.chain_id ?: 0L),
                        "hash" to (bean.tx_id ?: "")
                    )
                )
            }
        )
    }
}

@Composable
private fun ActionRow(title: String, onClick: () -> Unit) {
    // The click modifier comes before padding, so taps on the 12dp padding also trigger onClick.
    // notIndicationClick is used in place of a standard clickable.
    Row(
        Modifier
            .fillMaxWidth()

            .notIndicationClick { onClick() }
            .padding(scale(12.dp)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(
            text = title,
            color = LocalTheme.current.fontT1,
            fontSize = scale(12.sp),
            fontWeight = FontWeight.W600
        )
        // Trailing arrow icon that marks the row as leading to another screen.
        Image(
            painter = painterResource(R.drawable.ic_arrow_right),
            contentDescription = null,
            modifier = Modifier.size(scale(12.dp))
        )
    }
}
