/*
 * Renders token rows in two flavours that share the private TokenRow layout. The HomeTokenBean
 * overload builds a subtitle from the price and a coloured 24h change, and it can mask both
 * balance and value with a fixed placeholder. The TokenListBean overload uses the chain name as
 * the subtitle and always shows its numbers. Both overloads read the currency sign from the wallet
 * SDK on every composition and pass TokenRow strings that are already formatted. TokenRow puts the
 * logo and symbol on the left, puts amount and value right-aligned, and adds extra padding to the
 * first and last rows.
 */
package com.im.halochat.ui.compose.walletnew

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.fenrovio.chat.wallet.sdk.model.TokenListBean
import com.im.halochat.theme.AppThemeState
import com.im.halochat.utils.formatPercent
import com.im.halochat.utils.formatToken
import com.im.halochat.utils.formatTokenValue
import com.im.halochat.utils.tokenPrice

/**
 * The same placeholder hides both amount and value, so neither the digits nor the length of the
 * balance is revealed.
 */
private const val HIDDEN_AMOUNT = "****"

/**
 * 钱包首页的代币行：图标、符号、价格和 24h 涨跌；右侧余额和价值，hideAmount 时用星号代替
 */
@Composable
fun TokenItem(
    theme: AppThemeState,
    bean: HomeTokenBean,
    isLastItem: Boolean,
    idFirstItem: Boolean,
    hideAmount: Boolean,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    val sign = HaloWalletSdk.getInstance().currencySign
    val percent = bean.percent_change_24h
    // Branch order decides the colour: any value starting with "-" is red, an empty value is grey,
    // and everything else is green.
    val percentColor = when {
        percent.startsWith("-") -> theme.fontRed
        percent.isEmpty() || percent == "-1000" -> theme.fontT3
        else -> theme.green
    }
    TokenRow(
        theme = theme,
        modifier = modifier,
        symbol = bean.symbol,
        logo = bean.token_logo,
        chainLogo = bean.chain_logo,
        chainName = bean.chain_name,
        subtitle = {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The sign is simply prepended to whatever tokenPrice returns, with no space in
                // between.
                Text(
                    text = sign + bean.price.tokenPrice(),
                    color = theme.fontT3,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(Modifier.width(4.dp))
                Text(
                    text = percent.formatPercent(),
                    color = percentColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        },
        amount = if (hideAmount) HIDDEN_AMOUNT else bean.tokenBalance.formatToken(),
        value = if (hideAmount) HIDDEN_AMOUNT else sign + bean.fetchValue().formatTokenValue(),
        isLastItem = isLastItem,
        idFirstItem = idFirstItem,
        onClick = onClick
    )
}

/**
 * 代币选择列表的一行（接收、发送选择代币）：图标、符号、链名；右侧余额和价值
 */
@Composable
fun TokenItem(
    theme: AppThemeState,
    bean: TokenListBean,
    isLastItem: Boolean = false,
    idFirstItem: Boolean = false,
    modifier: Modifier = Modifier,
    onItemClick: () -> Unit = {},
    onClick: () -> Unit = onItemClick,
) {
    val sign = HaloWalletSdk.getInstance().currencySign
    // onClick defaults to onItemClick, so callers may pass either one; when both are given, only
    // onClick reaches the row and onItemClick is ignored.
    TokenRow(
        theme = theme,
        modifier = modifier,
        symbol = bean.symbol,
        logo = bean.token_logo,
        chainLogo = bean.chain_logo,
        chainName = bean.chain_name,
        subtitle = {
            Text(
                text = bean.chain_name,
                color = theme.fontT3,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
        },
        amount = bean.fetchTokenBalance.formatToken(),
        value = sign + bean.fetchTokenValue().formatTokenValue(),
        isLastItem = isLastItem,
        idFirstItem = idFirstItem,
        onClick = onClick
    )
}

/**
 * Shared layout for both overloads. Callers pass finished strings and a subtitle slot, so all
 * number formatting stays in the callers.
 */
@Composable
private fun TokenRow(
    theme: AppThemeState,
    modifier: Modifier,
    symbol: String,
    logo: String,
    chainLogo: String,
    chainName: String,
    subtitle: @Composable () -> Unit,
    amount: String,
    value: String,
    isLastItem: Boolean,
    idFirstItem: Boolean,
    onClick: () -> Unit,
) {
    // Padding after clickable puts the padding inside the touch area. Inner edges use 12dp, so two
    // adjacent rows are 24dp apart, while the top of the first row and the bottom of the last get
    // 16dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(
                start = 16.dp,
                end = 16.dp,
                top = if (idFirstItem) 16.dp else 12.dp,
                bottom = if (isLastItem) 16.dp else 12.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Weighted children are measured after unweighted ones, so the amount column takes its
        // width first and the symbol side fills what remains.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            TokenLogo(
                symbol = symbol.take(1),
                logo = logo,
                chainLogo = chainLogo,
                chain_name = chainName,
                modifier = Modifier.size(46.dp, 40.dp)
            )
            Spacer(Modifier.width(8.dp))
            Column {
                Text(text = symbol, color = theme.fontT1, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.height(4.dp))
                subtitle()
            }
        }
        Column(horizontalAlignment = Alignment.End) {
            Text(text = amount, color = theme.fontT1, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            Text(text = value, color = theme.fontT3, fontSize = 12.sp, fontWeight = FontWeight.Medium)
        }
    }
}
