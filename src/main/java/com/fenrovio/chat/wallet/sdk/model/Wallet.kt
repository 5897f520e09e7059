/*
 * Holds one wallet's address, chain type, keys, mnemonic and extra soft-fork addresses; every
 * field is nullable and defaults to null.
 */
package com.fenrovio.chat.wallet.sdk.model

data class Wallet(
    val walletAddress: String? = null,// 钱包地址
    val chainType: String? = null,// 链类型
    val privateKey: String? = null,// 私钥
    val publicKey:String?= null,// 公钥
    val mnemonic:String?= null, // 助记词
    val btcSoftForkAddresess: List<BtcSoftForkAddress>? = null,
)
