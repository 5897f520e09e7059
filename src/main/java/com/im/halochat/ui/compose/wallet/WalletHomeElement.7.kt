/*
 * Renders one wallet token as a clickable rounded card, with a left group and a right column
 * pushed to opposite edges. Every shown value is read from a TokenBean. The helpers formatPrice,
 * formatToken and formatTokenValue turn its numbers into text, and colors come from the theme in
 * localTheme. The composable keeps no state of its own, and a tap anywhere on the card calls the
 * caller's onClick.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.utils.formatPrice
import com.im.halochat.utils.formatToken
import com.im.halochat.utils.formatTokenValue

// Token row in the wallet: icon, name, price and change on the left; holding and its value on the right.
@Composable
fun TokenItem(
    modifier: Modifier = Modifier,
    tokenBean: TokenBean,
    onClick: () -> Unit,
) {
    // Reads the theme that an ancestor provides through the composition local, so the card
    // recomposes with new colors when that theme changes.
    val currentTheme = localTheme.current
    // Modifier order matters here. Clip comes before background so the white fill follows the
    // rounded corners, and clickable comes before padding so the padded area is part of the touch
    // target.
    Row(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(crdp(10))).background(currentTheme.white).clickable(
            onClick = onClick
        ).padding(horizontal = 12.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Coil loads the icon asynchronously from tokenBean.icon, so the slot keeps its fixed
            // size while the image arrives.
            AsyncImage(
                modifier = Modifier.size(cdp(36)),
                model = tokenBean.icon,
                contentDescription = ""
            )
            Spacer(modifier = Modifier.width(10.dp))
            Column(
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    modifier = Modifier,
                    text = tokenBean.currencyName,
                    style = TextStyle(
                        color = haloT1,
                        fontSize = csp(14),
                        fontWeight = FontWeight(600)
                    )
                )
                Spacer(modifier = Modifier.height(1.dp))
                // Top alignment lines up the top edges of the price and change texts.
                Row(verticalAlignment = Alignment.Top) {
                    // The symbol is joined straight to the formatted price with no separator in
                    // between.
                    Text(
                        modifier = Modifier,
                        text = tokenBean.symbol + formatPrice(tokenBean.currentValue),
                        style = TextStyle(
                            color = currentTheme.fontT3,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500)
                        )
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    // fluctuateState picks both the sign and the color. For example, true with
                    // fluctuate 2.5 shows "+2.5" in green, while false shows "-2.5" in fontRed.
                    // The fluctuate value itself is appended unchanged.
                    Text(
                        modifier = Modifier,
                        text = if (tokenBean.fluctuateState) "+" + tokenBean.fluctuate else "-" + tokenBean.fluctuate,
                        style = TextStyle(
                            color = if (tokenBean.fluctuateState) currentTheme.green else currentTheme.fontRed,
                            fontSize = 12.sp,
                            fontWeight = FontWeight(500)
                        )
                    )
                }
            }
        }
        // End alignment right-aligns the holding and its value against the card's right padding.
        Column(
            horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Center
        ) {
            Text(
                modifier = Modifier,
                text = formatToken(tokenBean.tokenNumber),
                style = TextStyle(
                    color = haloT1,
                    fontSize = csp(14),
                    fontWeight = FontWeight(600)
                )
            )
            Spacer(modifier = Modifier.height(1.dp))
            // The approximately-equal sign marks the value as an estimate, and the token symbol
            // goes before the formatted tokenValue.
            Text(
                modifier = Modifier,
                text = "\u2248" + tokenBean.symbol + formatTokenValue(tokenBean.tokenValue),
                style = TextStyle(
                    color = currentTheme.fontT3,
                    fontSize = 12.sp,
                    fontWeight = FontWeight(500)
                )
            )
        }
    }
}
