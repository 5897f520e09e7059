/*
 * Renders a wallet overview card with two totals, the summed token balance and the summed token
 * value, followed by an allocation list with one row per token showing its share of the total
 * balance. OverviewContent computes the totals once from the given list, then builds each row
 * through AllocationItem, which draws its logo with ChainAvatar. A tap on a row reports that
 * item's index in the same list back through onItemClick. Balances that are negative or don't
 * parse are left out of the balance total, while values that are negative or don't parse count as
 * zero in the value total.
 */
package com.im.halochat.ui.compose.walletnew.token

import coil3.compose.AsyncImage
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.utils.formatToken
import com.im.halochat.utils.uiFormatTokenValue

import java.math.BigDecimal
import java.math.RoundingMode

@Composable
internal fun OverviewContent(list: List<HomeTokenBean>, onItemClick: (Int) -> Unit) {
    val state = localTheme.current
    // Keeps only balances that parse and are zero or more, so the strings "3", "abc", "-2" and "1"
    // yield just 3 and 1.
    val validBalances = list.mapNotNull {
        it.tokenBalance.toBigDecimalOrNull()?.takeIf { bal -> bal >= BigDecimal.ZERO }
    }
    // Sums the kept balances; this is zero when none were kept, and every percentage below is
    // divided by it.
    val allBalance = validBalances.fold(BigDecimal.ZERO) { a, b -> a + b }

    // An unparseable or negative tokenValue counts as zero, so the values "10", "-5" and "x" sum
    // to 10.
    val totalValueSum = list.map {
        val v = it.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO
        if (v < BigDecimal.ZERO) BigDecimal.ZERO else v
    }.fold(BigDecimal.ZERO) { a, b -> a + b }

    // "-1" marks that no token has a usable balance
    val balanceText = if (validBalances.isEmpty()) {
        "-1"
    } else {
        // toPlainString keeps the total free of exponent notation before it is handed to
        // formatToken.
        allBalance.toPlainString()
    }
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(state.background)
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Asset Value 卡片
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(
                    RoundedCornerShape(26.crdp())
                )
                .background(state.white),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 20.dp, vertical = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = balanceText.formatToken(),
                    style = TextStyle(color = state.fontT1, fontSize = 28.sp, fontWeight = FontWeight(700)),
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The value total is passed as a plain decimal string to uiFormatTokenValue for
                // display.
                Text(
                    text = totalValueSum.toPlainString().uiFormatTokenValue(),
                    style = TextStyle(color = state.fontT5, fontSize = 14.csp(), fontWeight = FontWeight(500)),
                )
            }
            // A 1dp full-width divider separates the totals from the allocation section.
            Box(modifier = Modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(state.divider))
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_asset_allocation),
                modifier = Modifier.padding(start = 20.dp, top = 20.dp, end = 0.dp, bottom = 8.dp),
                style = TextStyle(color = state.fontT5, fontSize = 14.csp(), fontWeight = FontWeight(500)),
            )
            // Every list entry gets a row in list order, including entries whose balance was left
            // out of the total, so the index i passed to onItemClick matches the caller's list.
            list.forEachIndexed { i, item ->
                val bal = item.tokenBalance.toBigDecimalOrNull()
                val percentText = when {
                    // Only a balance that parses and is negative shows "--"; an unparseable
                    // balance falls to the else branch and is treated as zero.
                    bal != null && bal < BigDecimal.ZERO -> "--"
                    else -> {
                        // The division keeps four decimals, and the result is then scaled to a
                        // percent with two: a balance of 1 out of a total of 3 gives 0.3333, then
                        // 33.3300, then "33.33 %". When the total is zero, pct is BigDecimal.ZERO
                        // and the text reads "0 %".
                        val pct = if (allBalance > BigDecimal.ZERO) {
                            (bal ?: BigDecimal.ZERO)
                                .divide(allBalance, 4, RoundingMode.HALF_UP)
                                .multiply(BigDecimal(100))
                                .setScale(2, RoundingMode.HALF_UP)
                        } else BigDecimal.ZERO
                        "${pct.toPlainString()} %"
                    }
                }

                // The balance shown is the item's raw tokenBalance string run through formatToken,
                // whether or not it parsed. The value text falls back to zero when it doesn't
                // parse and, unlike the total, is not clamped at zero.
                AllocationItem(
                    chainLogo = item.chain_logo,
                    chainLocalLogo = item.chainLocalLogo,
                    chainName = item.chain_name,
                    percent = percentText,
                    balance = item.tokenBalance.formatToken(),
                    value = (item.tokenValue.toBigDecimalOrNull() ?: BigDecimal.ZERO)
                        .toPlainString()
                        .uiFormatTokenValue(),
                    onClick = { onItemClick(i) }
                )
                // A divider is drawn between rows but not after the last one. Its 68dp start inset
                // equals the 20dp row padding plus the 36dp avatar plus the 12dp spacer, so it
                // lines up with the row text.
                if (i < list.size - 1) {
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 68.dp, end = 16.dp)
                        .height(1.dp)
                        .background(state.divider))
                }
            }
            // Adds bottom space inside the card below the last row.
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}

/**
 * Lays out one clickable allocation row: the avatar, then the name and percent in a column that
 * fills the leftover width, then the balance and value aligned to the end, then a chevron. The
 * whole padded row is the tap target, and onClick does nothing by default.
 */
@Composable
private fun AllocationItem(
    chainLogo: String,
    chainLocalLogo: Int,
    chainName: String,
    percent: String,
    balance: String,
    value: String,
    onClick: () -> Unit = {}
) {
    val state = localTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(state.white)
            .clickable { onClick() }
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ChainAvatar(chainLogo, chainLocalLogo, chainName)
        Spacer(modifier = Modifier.width(12.dp))
        // weight(1f) takes up the free width, which pushes the balance column and chevron to the
        // row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = chainName,
                style = TextStyle(color = state.fontT1, fontSize = 14.csp(), fontWeight = FontWeight(600)),
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = percent,
                style = TextStyle(color = state.fontT6, fontSize = 12.csp(), fontWeight = FontWeight(400)),
            )
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(
                text = balance,
                style = TextStyle(color = state.fontT1, fontSize = 14.csp(), fontWeight = FontWeight(600)),
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = value,
                style = TextStyle(color = state.fontT6, fontSize = 12.csp(), fontWeight = FontWeight(400)),
            )
        }
        Spacer(modifier = Modifier.width(10.dp))
        // The more icon is rotated 270 degrees and tinted at 40% alpha. Its contentDescription is
        // null, so screen readers skip it.
        Icon(
            modifier = Modifier.size(14.dp).rotate(270f),
            painter = painterResource(id = R.mipmap.ic_item_more),
            contentDescription = null,
            tint = (state.fontT6).copy(alpha = 0.4f)
        )
    }
}

/**
 * The chain's round logo: the remote logo when there is one, else the local resource (-1 means
 * none), else the name's first letter.
 */
@Composable
private fun ChainAvatar(chainLogo: String, chainLocalLogo: Int, chainName: String) {
    // All three avatar branches share this 36dp circular clip, which keeps the row's 68dp divider
    // inset aligned.
    val modifier = Modifier
        .size(36.dp)
        .clip(CircleShape)
    when {
        // Coil loads the image from the chainLogo string. The local resource is only checked when
        // that string is empty.
        chainLogo.isNotEmpty() -> AsyncImage(model = chainLogo, contentDescription = chainName, modifier = modifier)
        chainLocalLogo != -1 -> Image(
            painter = painterResource(chainLocalLogo),
            contentDescription = chainName,
            modifier = modifier
        )
        else -> Box(
            modifier = modifier.background(localTheme.current.background),
            contentAlignment = Alignment.Center
        ) {
            // take(1) on an empty chainName yields an empty string, so the circle is drawn blank.
            Text(
                text = chainName.take(1).uppercase(),
                style = TextStyle(color = localTheme.current.fontT1, fontSize = 16.csp(), fontWeight = FontWeight(600)),
            )
        }
    }
}

