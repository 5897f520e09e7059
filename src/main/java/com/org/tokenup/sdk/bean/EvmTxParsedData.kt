package com.org.tokenup.sdk.bean

/**
 * The parsed EVM call data is the one class EvmParsedTxData; WalletSdk names it by this name.
 */
typealias EvmTxParsedData = EvmParsedTxData
