package com.fenrovio.chat.wallet.sdk.model

/**
 * 创建的钱包
 */
data class CreatedWallet(
    val address: String? = null,
    val privateKey: String? = null,
    val mnemonic: String? = null
)
