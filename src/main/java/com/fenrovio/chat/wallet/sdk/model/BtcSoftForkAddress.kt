/*
 * Holds one typed address with an optional name and key; every field defaults to null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class BtcSoftForkAddress(
    val type: String? = null, // 类型
    val address: String? = null, // type对应的地址
    val name        : String? = null,
    val privateKey        : String?= null,
)
