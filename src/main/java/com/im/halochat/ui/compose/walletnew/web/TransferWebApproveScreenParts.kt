/*
 * Helpers for a web transfer-approval screen: a guard that submits the typed amount, a composable
 * that shows amount and symbol on one scrollable line, a preview of the screen, and a formatter
 * for the gas fee label. The pieces share no state; each reads only its own arguments.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale
import java.math.BigDecimal
import java.math.RoundingMode

// Hands the typed amount (zero when it can't be parsed) to the caller unless input is locked.
private fun commitAmount(
    locked: Boolean,
    onAmountSubmit: (BigDecimal) -> Unit,
    amountState: MutableState<String>
) {
    if (locked) return
    onAmountSubmit(amountState.value.toBigDecimalOrNull() ?: BigDecimal.ZERO)
}

@Composable
internal fun AmountSingleLine(
    amountText: String,
    symbolText: String,
    amountColor: androidx.compose.ui.graphics.Color,
    symbolColor: androidx.compose.ui.graphics.Color,
    autoScrollToEndOnAmountChange: Boolean = false,
    modifier: Modifier = Modifier
) {
    val scrollState = rememberScrollState()
    // Keyed on the text, so the effect restarts on every amount change and jumps to the end,
    // keeping the newest digits in view.
    LaunchedEffect(amountText, autoScrollToEndOnAmountChange) {
        if (autoScrollToEndOnAmountChange) {
            scrollState.scrollTo(scrollState.maxValue)
        }
    }
    // The children never wrap and clip instead of using an ellipsis, so a long amount is reached
    // by scrolling the row.
    Row(
        modifier = modifier.horizontalScroll(scrollState),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = amountText,
            color = amountColor,
            fontSize = 24.sp.scale(),
            fontWeight = FontWeight.W700,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = 1
        )
        Spacer(modifier = Modifier.width(4.dp.scale()))
        Text(
            text = symbolText,
            color = symbolColor,
            fontSize = 24.sp.scale(),
            fontWeight = FontWeight.W700,
            overflow = TextOverflow.Clip,
            softWrap = false,
            maxLines = 1
        )
    }
}

@Preview(name = "Transfer/Web Approve", showBackground = true, device = "\u0073\u0070\u0065\u0063:\u0077\u0069\u0064\u0074\u0068=730dp,\u0068\u0065\u0069\u0067\u0068\u0074=1600dp,dpi=420")
@Composable
fun TransferWebApproveScreenPreview() {
    PreviewFunc {
        TransferWebApproveScreen(
            onBack = {},
            onConfirm = {}
        )
    }
}

/**
 * Produces the fee label from a fee in smallest units, falling back to default text when no gas
 * item is known.
 */
internal fun formatDappGasFeeText(
    gasItem: GasItem?,
    decimal: Int,
    symbol: String,
    defaultFeeText: String,
    defaultSymbol: String
): String {
    return if (gasItem == null) {
        "$defaultFeeText ${defaultSymbol.ifBlank { symbol.ifBlank { "ETH" } }}"
    } else {
        // The decimal argument must not be negative, because BigDecimal.pow rejects negative
        // exponents.
        val divisor = BigDecimal.TEN.pow(decimal)
        // This truncates to the token's precision. For example, a fee of 1234567000000000 with
        // decimal 18 gives 0.001234567.
        val fee = BigDecimal(gasItem.gasFee).divide(divisor, decimal, RoundingMode.DOWN)
        val feeText = if (fee < BigDecimal("0.0001")) {
            "< 0.0001"
        } else {
            // Continuing the example, 0.001234567 rounds to "0.0012", and 1.5000 is stripped to
            // "1.5".
            fee.setScale(4, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
        }
        "$feeText ${symbol.ifBlank { defaultSymbol.ifBlank { "ETH" } }}"
    }
}
