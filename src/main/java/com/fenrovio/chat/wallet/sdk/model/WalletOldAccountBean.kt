/*
 * Holds a password, a change flag and lists of accounts keyed by string.
 */
package com.fenrovio.chat.wallet.sdk.model

data class WalletOldAccountBean(
    var password:String?,
    var isChange:Boolean,
    var accounts: HashMap<String,List<AccountBean>>?
)
