/*
 * Renders the expandable "Advanced" part of a dApp transfer screen and turns a gas estimate into a
 * native-token string and a bracketed fiat string. The composable holds no state of its own.
 * Tapping the row flips the caller's expanded flag, the expanded data column writes its measured
 * height into a shared int state, and an effect scrolls by that height when the flag becomes true.
 * Both formatters convert the raw fee the same way: divide by ten to the power `decimal`,
 * truncating beyond that many places, then round only for display.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.scale
import java.math.BigDecimal
import java.math.RoundingMode

// Advanced section: a toggle row and, when expanded, the raw transaction data.
@Composable
private fun TransferWebContractScreenContent(
    expandedState: MutableState<Boolean>,
    scrollState: ScrollState,
    theme: AppThemeState,
    dataContentHeightState: MutableIntState,
    arrowRotationState: State<Float>,
    dataTextState: MutableState<String>
) {
    // Delegated properties write straight back into the caller's holders, so the flag and the
    // measured height persist across recompositions of this function.
    var dataExpanded by expandedState
    var dataContentHeight by dataContentHeightState
    val arrowRotation by arrowRotationState
    val dataValue by dataTextState
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp.scale())
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { dataExpanded = !dataExpanded },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Bring the expanded data into view
            LaunchedEffect(dataExpanded) {
                // Runs each time the flag changes but scrolls only on expansion, moving down by
                // the height last stored in dataContentHeight.
                if (dataExpanded) {
                    scrollState.animateScrollTo(scrollState.value + dataContentHeight)
                }
            }
            Text(
                text = LanguageUtils.getUiString(R.string.a_advanced),
                modifier = Modifier.weight(1f),
                color = theme.fontT3,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(500)
            )
            // The arrow's angle comes entirely from the caller's rotation state; this code does
            // not tie it to the expanded flag.
            Image(
                painter = painterResource(id = R.drawable.ic_wallet_arrow_down),
                contentDescription = "expand",
                modifier = Modifier
                    .size(24.dp.scale())
                    .rotate(arrowRotation)
            )
        }

        if (dataExpanded) {
            Spacer(Modifier.height(12.dp.scale()))
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .onGloballyPositioned { coordinates -> dataContentHeight = coordinates.size.height }
            ) {
                Text(
                    text = "Data:",
                    color = theme.fontT3,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500)
                )
                Spacer(Modifier.height(8.dp.scale()))
                Text(
                    text = dataValue,
                    color = theme.fontT1,
                    fontSize = 13.sp.scale(),
                    fontWeight = FontWeight(400),
                    lineHeight = 18.sp
                )
            }
        }
    }
}

private fun formatDappGasFeeText(gasItem: GasItem?, decimal: Int, symbol: String): String {
    if (gasItem == null) {
        // A missing gas item still yields a zero fee, and a blank symbol falls back to "ETH".
        return "0 ${if (symbol.isBlank()) "ETH" else symbol}"
    }

    val weiDivisor = BigDecimal.TEN.pow(decimal)
    // RoundingMode.DOWN truncates at `decimal` places. For example, fee 1234567890000000 with
    // decimal 18 becomes 0.00123456789.
    val gasFeeEth = BigDecimal(gasItem.gasFee).divide(weiDivisor, decimal, RoundingMode.DOWN)
    val minDisplayValue = BigDecimal("0.0001")
    val nativeSymbol = if (symbol.isBlank()) "ETH" else symbol

    // Continuing the example, 0.00123456789 rounds half-up to 0.0012. A fee of 21000000000000
    // gives 0.000021, which shows as "< 0.0001".
    val amountText = if (gasFeeEth < minDisplayValue) {
        "< 0.0001"
    } else {
        // stripTrailingZeros drops padding, so 0.0100 becomes 0.01; toPlainString avoids exponent
        // notation.
        gasFeeEth.setScale(4, RoundingMode.HALF_UP)
            .stripTrailingZeros()
            .toPlainString()
    }

    return "$amountText $nativeSymbol"
}

private fun formatDappGasFiatText(gasItem: GasItem?, decimal: Int, price: String): String {
    if (gasItem == null) {
        return ""
    }
    // Only the exact string "0" is caught here; forms such as "0.00" are parsed and rejected by
    // the non-positive check below.
    if (price.isBlank() || price == "0") {
        return ""
    }

    // An unparseable price becomes zero, which the next check turns into an empty string.
    val priceUsd = try {
        BigDecimal(price)
    } catch (_: Exception) {
        BigDecimal.ZERO
    }
    if (priceUsd <= BigDecimal.ZERO) {
        return ""
    }

    val weiDivisor = BigDecimal.TEN.pow(decimal)
    val gasFeeEth = BigDecimal(gasItem.gasFee)
        .divide(weiDivisor, decimal, RoundingMode.DOWN)
    // A fee of 0.000021 at price 2000 gives 0.042, shown as 0.04; at price 300 it gives 0.0063,
    // shown as "< 0.01".
    val gasFeeFiat = gasFeeEth.multiply(priceUsd)
    // The currency sign comes from the wallet SDK singleton, not from the price argument.
    val currencySymbol = HaloWalletSdk.getInstance().getCurrencySign()
    val minDisplayValue = BigDecimal("0.01")
    return if (gasFeeFiat < minDisplayValue) {
        "($currencySymbol < 0.01)"
    } else {
        "($currencySymbol ${gasFeeFiat.setScale(2, RoundingMode.HALF_UP).toPlainString()})"
    }
}
