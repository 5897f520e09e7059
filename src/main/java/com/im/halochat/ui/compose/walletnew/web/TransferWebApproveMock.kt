/*
 * Builds two fixed WalletSignData samples for the web approval screens: a personal_sign request on
 * Evm and an approve request on Tron carrying a 1.152 USDT amount change.
 */
package com.im.halochat.ui.compose.walletnew.web

import com.fenrovio.chat.wallet.sdk.model.AmountChange
import com.fenrovio.chat.wallet.sdk.model.BusinessParams
import com.fenrovio.chat.wallet.sdk.model.GasInfo
import com.fenrovio.chat.wallet.sdk.model.WalletContentBean
import com.im.halochat.sdk.bean.WalletSignData

/**
 * Arguments are positional, so each value's meaning depends on the parameter order in
 * BusinessParams and GasInfo, and reordering those constructors would silently shift these values.
 */
fun getMockSignatureSignData(): WalletSignData {
    val businessParams = BusinessParams(
        null,
        "swapx.org",
        "0xEB017eBb8dbd8c735fE3A8f83Fb96d558fs9a3",
        null,
        null,
        null,
        GasInfo("0.00015", false, null, null, null, null),
    )
    val walletParams = WalletContentBean(
        "personal_sign",
        "{}",
        null,
        "Evm",
        null,
        null,
        null,
        businessParams,
        "",
        "",
    )
    val signData = WalletSignData(
        id = "mock-signature",
        data = walletParams,
    )
    return signData
}

/**
 * Unlike the signature sample, this fills the first BusinessParams slot with TRX, repeats the same
 * hex string in two slots and adds a single-entry amount list.
 */
fun getMockApproveSignData(): WalletSignData {
    val gasInfo = GasInfo("0.00015", false, null, null, null, null)
    val amountChanges = mutableListOf(
        AmountChange("1.152", "USDT", null),
    )
    val businessParams = BusinessParams(
        "TRX",
        "swapx.org",
        "0xEB017eBb8dbd8c735fE3A8f83Fb96d5s8fs9a3",
        null,
        "0xEB017eBb8dbd8c735fE3A8f83Fb96d5s8fs9a3",
        amountChanges,
        gasInfo,
    )
    // The method string and chain label here select which request the sample represents, so both
    // must match each other when editing.
    val walletParams = WalletContentBean(
        "approve",
        "{}",
        null,
        "Tron",
        null,
        null,
        null,
        businessParams,
        "",
        "",
    )
    val signData = WalletSignData(
        id = "mock-approve",
        data = walletParams,
    )
    return signData
}
