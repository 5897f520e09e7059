/*
 * Immutable chain type and key pair; unlike PrivateKeyBean, both fields default to null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class PrivateKeyItem(
    val chainType: String? = null,
    val privateKey: String? = null)
