/*
 * Lists supported chain families, each paired with a display name in value.
 */
package com.org.tokenup.sdk.bean

enum class BlockchainType(val value: String) {
    EVM("Ethereum"), SOLANA("Solana"), TORN("Tron")
}
