/*
 * Supplies fixed composable slots for the custom token add screen. One is a localized, themed
 * placeholder for the contract address field. The other is a row renderer that passes a chain, its
 * selected and last-item flags and a click callback unchanged to NetworkSheetRow.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT5
import com.im.halochat.ui.compose.ext.scale

/**
 * Each slot is a val on an object, so it is created once and callers get the same lambda reference
 * on every recomposition.
 */
internal object CustomTokenAddScreenSlots {
    // Placeholder text shown in the empty contract address field
    internal val contractAddressHint: @Composable () -> Unit = {
        Text(
            LanguageUtils.getUiString(R.string.a_wallet_contract_address_hint),
            color = haloT5,
            fontSize = 16.sp.scale(),
            fontWeight = FontWeight(500)
        )
    }

    // Row content for each chain in the network picker sheet
    internal val networkSheetRow: @Composable (ChainBean, Boolean, Boolean, () -> Unit) -> Unit =
        { item: ChainBean, isSelected: Boolean, isLast: Boolean, onClick: () -> Unit ->
            NetworkSheetRow(
                item,
                isSelected,
                isLast,
                onClick
            )
        }
}
