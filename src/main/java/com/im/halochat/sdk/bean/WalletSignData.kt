/*
 * Payload for WalletEvent.walletSignData. Every field has a default, and only uid and jsonContent
 * are var, so they can be set after construction.
 */
package com.im.halochat.sdk.bean

import com.fenrovio.chat.wallet.sdk.model.WalletContentBean

data class WalletSignData(
    val content :String? = null,
    val device_id : String?="",
    val expire_time : Long? = 0,
    val status :Int? = 0,
    val trace_id :String?="",
    var uid : String? = "",
    var jsonContent:WalletContentBean? = null
)
