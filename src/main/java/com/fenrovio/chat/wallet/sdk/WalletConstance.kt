/*
 * Holds shared string constants: snake_case key names, a default currency sign and code, and chain
 * group labels.
 */
package com.fenrovio.chat.wallet.sdk

object WalletConstance {
    const val IS_FIRST_JOIN = "is_first_join"
    const val CURRENCY_SIGN = "currency_sign"
    const val CURRENCY_SYMBOL = "currency_symbol"
    const val SELECT_NODE_INFO = "select_node_info"
    const val WALLET_TRANSFER_RECENT = "wallet_transfer_recent"
    const val WALLET_CHAIN_INFO = "wallet_chain_info"
    const val WALLET_CHAIN_EDIT_INFO = "wallet_chain_edit_info"
    const val WALLET_TOKEN_LIST = "wallet_token_list"
    const val WALLET_CURRENT_CHAIN = "wallet_current_chain"
    const val WALLET_ORIGIN_TOKEN_LIST = "wallet_origin_token_list"
    const val WALLET_TOKEN_PRICE_CACHE = "wallet_token_price_cache"
    /**
     * "$" and "USD" act as the defaults paired with CURRENCY_SIGN and CURRENCY_SYMBOL.
     */
    const val DEFAULT_SIGN = "$"
    const val DEFAULT_SYMBOL = "USD"
    /**
     * The value's own spelling and capitals must match wherever it is compared.
     */
    const val WALLET_ALL_NET = "All NetWork"
    /**
     * Group labels are plain strings, so any match against them is exact and case-sensitive.
     */
    const val WALLET_CHAIN_SOL = "Solana"
    const val WALLET_CHAIN_EVM = "EVM"
    const val WALLET_CHAIN_OTHER = "Other"
    const val WALLET_CHAIN_TRENDING = "Trending"
    const val WALLET_CHAIN_CUSTOM = "Custom"
}
