/*
 * Gson maps the keys mnemonicOf12Bit and mnemonicOf24Bit onto two optional mnemonic strings,
 * either of which may be null.
 */
package com.fenrovio.chat.wallet.sdk.model

import com.google.gson.annotations.SerializedName

data class MnemonicResult(
    /**
     * 12位助记词
     */
    @SerializedName("mnemonicOf12Bit") val mnemonicOf12Bit: String? = null,
    /**
     * 24位助记词
     */
    @SerializedName("mnemonicOf24Bit") val mnemonicOf24Bit: String? = null,
)
