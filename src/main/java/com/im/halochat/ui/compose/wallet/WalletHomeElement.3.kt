/*
 * Lays out a wallet account card inside WhiteRound: a header row with the selected account's name
 * and a copy icon, a large balance text, and a row of action cards. The name is read from
 * vm.selectAccount on each recomposition. Every tap is forwarded to one of the caller's lambdas,
 * so the composable holds no click logic of its own. Nested rows make the name and its trailing
 * icon one tap target, separate from the copy icon.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.notIndicationClick

@Composable
internal fun AccountPlan(
    vm: WalletHomeViewModel,
    modifier: Modifier = Modifier,
    onAccountClick: () -> Unit = {},
    onReceiveClick: () -> Unit = {},
    onSendClick: () -> Unit = {},
    onAuxClick1: () -> Unit = {},
    onHistoryClick: () -> Unit = {},
    onAuxClick2: () -> Unit = {},
    onCopyClick: () -> Unit = {},
    onRoundClick: () -> Unit = {},
) {
    // Because remember has no keys, this list is built only once. Its lambdas keep calling the
    // callbacks that were passed on the first composition, even if the caller passes new ones
    // later.
    val list = remember {
        mutableStateListOf(
            FunctionCardParams(R.drawable.icon_receive, "Receive") { onReceiveClick() },
            FunctionCardParams(R.drawable.icon_send, "Send") { onSendClick() },
            FunctionCardParams(R.drawable.icon_history, "History") { onHistoryClick() },
        )
    }

    // A tap on the card itself goes to onRoundClick, apart from the inner tap targets.
    WhiteRound(
        modifier = modifier,
        list = remember { mutableStateListOf<Int>() },
        onClick = onRoundClick
    ) {

        Row(verticalAlignment = Alignment.CenterVertically) {
            // This row wraps both the name and its polygon icon, so a tap on either one calls
            // onAccountClick.
            Row(
                modifier = Modifier.notIndicationClick(onClick = { onAccountClick() }),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {

                    // With no selected account the name renders as empty text. The minimum width
                    // of 74 cdp still reserves space, so the copy icon keeps its position.
                    val name = vm.selectAccount?.name ?: ""

                    Text(
                        text = name,
                        modifier = Modifier.widthIn(min = 74.cdp(), max = 162.cdp()
                        ),

                        style = TextStyle(
                            color = haloT1,
                            fontSize = 14.csp(),
                            fontWeight = FontWeight(600),
                            lineHeight = 14.csp()
                        ),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )

                    Spacer(modifier = Modifier.width(4.dp))
                    Image(
                        painter = painterResource(id = R.drawable.icon_polygon),
                        contentDescription = ""
                    )
                }
            }
            Spacer(modifier = Modifier.width(20.dp))
            val painter = painterResource(id = R.drawable.icon_copy)
            // The clip comes before clickable, so the touch feedback stays inside the rounded
            // corners of 3 crdp.
            Image(
                painter = painter,
                contentDescription = "",
                modifier = Modifier
                    .size(14.cdp())
                    .clip(RoundedCornerShape(3.crdp()))
                    .clickable { onCopyClick() }
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            text = "$12000",
            style = TextStyle(
                color = haloT1,
                fontSize = 36.csp(),
                fontWeight = FontWeight(800),
                lineHeight = 36.csp()
            )
        )
        Spacer(modifier = Modifier.height(20.dp))
        // The three cards each weigh 1 and the spacer weighs 2, so the width is split into fifths.
        // On a row 300 wide, each card gets 60 and the spacer takes 120, which packs the cards
        // toward the start.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            list.forEach {
                FunctionCard(
                    modifier = modifier.weight(1f),
                    iconRes = it.icon,
                    label = it.title,
                    onClick = { it.onClick() }
                )
            }
            Spacer(modifier = modifier.weight(2f))
        }
    }
}
