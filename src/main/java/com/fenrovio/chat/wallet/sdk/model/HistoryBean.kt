/*
 * Holds one transaction record as plain data. Every property is nullable and defaults to null
 * except the required id, so a record can be built from partial input. It implements
 * java.io.Serializable, so instances can go through Java serialization.
 */
package com.fenrovio.chat.wallet.sdk.model

import java.io.Serializable

/**
 * Java serialization succeeds only if the runtime values in the Any? properties and list elements
 * are serializable too. As a data class, equals and hashCode compare every constructor property.
 */
data class HistoryBean(
    val amount: String? = null,
    val chain_id: Long? = null,
    val chain_type: String? = null,
    val decimals: Int? = null,
    val fee_payer: Any? = null,
    val fromDetails: List<FromDetail>? = null,
    val gasLimit: String? = null,
    val gasPrice: String? = null,
    val gasUsed: String? = null,
    val height: Int? = null,
    val id: Int,
    val internalTransactionDetails: List<Any?>? = null,
    val l1OriginHash: Any? =null,
    val max_fee_per_gas: String? = null,
    val max_priority_fee_per_gas: String? = null,
    val methodCall: String? = null,
    val methodId: String? = null,
    val nonce: String? = null,
    val receiver: String? = null,
    val sender:String? = null,
    val symbol: String? = null,
    val toDetails: List<ToDetail>? = null,
    val tokenInfos: List<HistoryTokenInfo>? = null,
    val tokenTransferDetails: List<TokenTransfer>? = null,
    val transfer_type: String ? = null,
    val txFee:String? = null,
    val txStatus: String ? = null,
    val txTime: Long? = null,
    val txVersion: Any? =null,
    val txhash: String? = null
) : Serializable
