/*
 * Bundles a wallet account, contacts string and optional device info into one record, with
 * contacts always passed through SafeStringAdapter by Gson.
 */
package com.fenrovio.chat.wallet.sdk.model

import com.google.gson.annotations.JsonAdapter
import com.fenrovio.chat.wallet.sdk.internal.SafeStringAdapter

data class CloudBean(
    var wallet: WalletAccountBean?,
    @JsonAdapter(SafeStringAdapter::class)
    var contacts: String?,
    var device_info: String? = null
)
