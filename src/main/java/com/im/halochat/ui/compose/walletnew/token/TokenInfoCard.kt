/*
 * Builds a rounded white card that lists a token's facts as label and value rows, taking values
 * from one HomeTokenBean and labels from LanguageUtils. Rows are separated by 16 dp spacers, and
 * the contract address row is dropped when the address is empty. Missing values show as a dash,
 * and the three valuation rows start with the wallet SDK's currency sign. Small helpers write a
 * Boolean state or start a view intent for a link held in a String state.
 */
package com.im.halochat.ui.compose.walletnew.token

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.HomeTokenBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp

// Token details screen: the token info card and small helpers for opening links and toggling a flag.

private fun flagValue(state: MutableState<Boolean>): Boolean = state.value

/**
 * Writing through the MutableState makes Compose recompose whichever composables read it.
 */
private fun setFlagValue(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Opens the link held in the state, but only when it is not empty.
internal fun openUrlIfNotEmpty(context: Context, state: State<String>) {
    // The value is checked when the call is made, so an empty link skips startActivity and nothing
    // is launched.
    if (state.value.isNotEmpty()) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(state.value)))
    }
}

/**
 * Unlike openUrlIfNotEmpty, the value goes to Uri.parse and startActivity unchecked, so the empty
 * case is left to the caller.
 */
internal fun openUrl(context: Context, state: State<String>) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(state.value)))
}

@Composable
internal fun TokenInfoCard(bean: HomeTokenBean) {
    // Colours come from the composition local, so the card follows whatever theme is provided
    // above it.
    val colors = localTheme.current
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(26.crdp()))
            .background(colors.white)
            .padding(20.dp),
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.a_wallet_token_info),
            style = TextStyle(
                color = colors.fontT1,
                fontSize = 14.csp(),
                fontWeight = FontWeight(600),
            ),
        )
        Spacer(Modifier.height(16.dp))
        TokenInfoRow(LanguageUtils.getUiString(R.string.a_wallet_token_name), bean.symbol)
        if (bean.contract_address.isNotEmpty()) {
            // The spacer sits inside the check, so no extra 16 dp gap is left when the row is
            // hidden.
            Spacer(Modifier.height(16.dp))
            TokenInfoRow(
                LanguageUtils.getUiString(R.string.a_extracted_contract_address),
                bean.contract_address,
                true,
            )
        }
        Spacer(Modifier.height(16.dp))
        TokenInfoRow(LanguageUtils.getUiString(R.string.a_wallet_chain), bean.chain_name)
        Spacer(Modifier.height(16.dp))
        // Null and empty both fall back to "-": null reaches the elvis and "" reaches ifEmpty, so
        // the row shows the currency sign then "-", while "1.2M" shows the sign then "1.2M".
        TokenInfoRow(
            LanguageUtils.getUiString(R.string.a_wallet_market_cap),
            HaloWalletSdk.getInstance().currencySign + (bean.market_cap?.ifEmpty { "-" } ?: "-"),
        )
        Spacer(Modifier.height(16.dp))
        TokenInfoRow(
            LanguageUtils.getUiString(R.string.a_wallet_fdv),
            HaloWalletSdk.getInstance().currencySign + (bean.fully_diluted_valuation?.ifEmpty { "-" } ?: "-"),
        )
        Spacer(Modifier.height(16.dp))
        TokenInfoRow(
            LanguageUtils.getUiString(R.string.a_wallet_total_liquidity),
            HaloWalletSdk.getInstance().currencySign + (bean.total_supply?.ifEmpty { "-" } ?: "-"),
        )
        Spacer(Modifier.height(16.dp))
        // Supply rows get no currency sign, only the same dash fallback.
        TokenInfoRow(
            LanguageUtils.getUiString(R.string.a_wallet_circulating_supply),
            bean.circulating_supply?.ifEmpty { "-" } ?: "-",
        )
        Spacer(Modifier.height(16.dp))
        TokenInfoRow(
            LanguageUtils.getUiString(R.string.a_wallet_max_supply),
            bean.max_supply?.ifEmpty { "-" } ?: "-",
        )
    }
}
