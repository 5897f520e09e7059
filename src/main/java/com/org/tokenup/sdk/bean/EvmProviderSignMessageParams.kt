/*
 * Carries the key, address, message and an integer message type for signing.
 */
package com.org.tokenup.sdk.bean

data class EvmProviderSignMessageParams(
    val privateKey: String,
    val address: String,
    val message: String,
    val messageType: Int
)
