/*
 * Renders the amount parts of a web transfer approval screen and applies keypad keys to an amount
 * string held in a MutableState the caller owns. The state is shared: onKeyPress writes it, while
 * amountLine and balanceRow read it while composing, so each accepted key redraws both. Every
 * state access goes through a small read or write helper, and both displays hand their text to
 * AmountSingleLine.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.GasResult
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.formatWithThousandsSeparator
import com.im.halochat.utils.ToastUtil

/**
 * These helpers read or write one state each. Reading .value during composition makes the caller
 * recompose when that state changes.
 */
private fun readFlag2(state: MutableState<Boolean>): Boolean = state.value

private fun readFlag3(state: MutableState<Boolean>): Boolean = state.value

private fun readFlag4(state: MutableState<Boolean>): Boolean = state.value

private fun readFlag5(state: MutableState<Boolean>): Boolean = state.value

private fun readFlag6(state: MutableState<Boolean>): Boolean = state.value

private fun readGasResult(state: MutableState<GasResult?>): GasResult? = state.value

private fun readGasItem(state: MutableState<GasItem?>): GasItem? = state.value

private fun readText10(state: MutableState<String>): String = state.value

private fun readInt11(state: MutableIntState): Int = state.intValue

private fun readText12(state: MutableState<String>): String = state.value

private fun readBalanceAmount(state: MutableState<String>): String = state.value

private fun readSymbol(state: MutableState<String>): String = state.value

private fun readFlag22(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag23(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readAmount(state: MutableState<String>): String = state.value

private fun writeAmount(state: MutableState<String>, value: String) {
    state.value = value
}

private fun readText30(state: MutableState<String>): String = state.value

private fun readFlag34(state: MutableState<Boolean>): Boolean = state.value

private fun writeFlag35(state: MutableState<Boolean>, value: Boolean) { state.value = value }

private fun readInt38(state: MutableIntState): Int = state.intValue

/**
 * Shows the amount being typed next to the token symbol as given. The view scrolls to its end on
 * each change, so the newest digits stay visible.
 */
@Composable
private fun amountLine(theme: AppThemeState, amount: MutableState<String>, token: MutableState<String>) {
    // An empty amount is shown as "0", but "0" is not written into the state. After a delete
    // empties the amount, the next digit starts a fresh value, e.g. "" then "7" gives "7".
    AmountSingleLine(
        amountText = readAmount(amount).ifEmpty { "0" },
        symbolText = readSymbol(token),
        amountColor = theme.fontT1,
        symbolColor = theme.fontT3,
        autoScrollToEndOnAmountChange = true,
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.scale(), vertical = 14.dp.scale())
    )
}


// Applies a keypad key to the amount, refusing digits beyond maxDecimals decimal places.
private fun onKeyPress(key: String, maxDecimals: Int, amount: MutableState<String>) {
    // Any key other than "del" or "." goes to the digit branch and is appended as given. Nothing
    // here checks that it is a digit.
    when (key) {
        "del" -> {
            // Deleting on an empty amount does nothing, so it never underflows.
            if (readAmount(amount).isNotEmpty()) writeAmount(amount, readAmount(amount).dropLast(1))
        }
        "." -> {
            // Only one dot is ever allowed. On an empty amount this yields ".".
            if (!readAmount(amount).contains(".")) writeAmount(amount, readAmount(amount) + ".")
        }
        else -> {
            // i is -1 when there is no dot, which skips the decimal check. The integer part has no
            // length limit in this method.
            val i = readAmount(amount).indexOf('.')
            // Counts the digits already after the dot, e.g. "1.23" gives 4 - 1 - 1 = 2, so with
            // maxDecimals 2 the next digit is refused with a toast and the amount is unchanged.
            // With maxDecimals 0, every digit after a dot is refused.
            if (i >= 0 && readAmount(amount).length - i - 1 >= maxDecimals) {
                // maxDecimals is passed as the format argument of the localized message.
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_max_decimals_allowed, maxDecimals))
                return
            }
            var normalizedKey = key
            // A lone "0" is replaced rather than appended to, so "0" then "5" gives "5", not "05".
            writeAmount(amount, if (readAmount(amount) == "0") {
                if (normalizedKey == ".") normalizedKey = "0."
                normalizedKey
            } else readAmount(amount) + normalizedKey)
        }
    }
}

@Composable
private fun balanceRow(theme: AppThemeState, amount: MutableState<String>, token: MutableState<String>) {
    // SpaceBetween together with the weighted amount keeps the spacer and icon at the row's right
    // end. Only the amount area shrinks and scrolls when the text is long.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp.scale(), vertical = 16.dp.scale()),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The number here comes from the same amount state, not a separate balance. It gets a
        // leading minus sign and thousands separators, and the symbol is uppercased, unlike in
        // amountLine.
        AmountSingleLine(
            amountText = "-" + readBalanceAmount(amount).formatWithThousandsSeparator(),
            symbolText = readSymbol(token).uppercase(),
            amountColor = theme.fontT1,
            symbolColor = theme.fontT3,
            autoScrollToEndOnAmountChange = true,
            modifier = Modifier.weight(1f)
        )
        // The 12 dp spacer and the fixed 24 dp icon take their width first. The amount gets
        // whatever remains through its weight.
        Spacer(Modifier.width(12.dp.scale()))
        Image(
            painter = painterResource(R.drawable.ic_wallet_menu_edit),
            contentDescription = "edit",
            modifier = Modifier.size(24.dp.scale())
        )
    }

}
