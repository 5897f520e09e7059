package com.org.tokenup.sdk.impl.solana

import org.bitcoinj.core.Base58
import org.p2p.solanaj.utils.TweetNaclFast
import org.web3j.crypto.MnemonicUtils

/**
 * Derives Ed25519 Solana keys. Every path level is hardened, so the index values are ORed with bit
 * 31.
 */
object SolanaWalletHelper {
    private const val HARDENED = 0x80000000.toInt()
    private const val PURPOSE = 44
    private const val COIN_TYPE = 501

    /**
     * 从助记词创建 Solana 钱包
     * @param mnemonic 助记词字符串
     * @param passphrase 可选的 BIP39 passphrase（默认空）
     * @param accountIndex Solana path 的第三段（默认 0）
     * @return Pair<PrivateKey(64字节 secretKey, Base58), Address>
     */
    fun importFromMnemonic(
        mnemonic: String,
        passphrase: String = "",
        accountIndex: Int = 0
    ): Pair<String, String> {
        // 从助记词生成 BIP39 种子
        val seed = MnemonicUtils.generateSeed(mnemonic, passphrase)

        // Solana 派生路径: m/44'/501'/accountIndex'/0'
        val path = IntArray(4).also {
            it[0] = PURPOSE or HARDENED
            it[1] = COIN_TYPE or HARDENED
            // accountIndex should be in 0..2^31-1. The OR sets bit 31, so a value that already has
            // that bit set lands on the same index as its low 31 bits.
            it[2] = accountIndex or HARDENED
            it[3] = 0 or HARDENED
        }

        // 使用 Ed25519HD 派生私钥（返回 32 字节）
        val derivedPrivateKey = Ed25519HD.derive(seed, path)

        // 使用 TweetNaclFast 从种子生成完整 keypair (64 字节)
        val keyPair = TweetNaclFast.Signature.keyPair_fromSeed(derivedPrivateKey)
        println("importFromMnemonic result address:" +keyPair.publicKey.toString(Charsets.UTF_8))

        // 返回私钥（64 字节 secretKey，Base58 编码）和公钥地址
        val privateKeyBase58 = Base58.encode(keyPair.secretKey)
        val address = Base58.encode(keyPair.publicKey)
        println("importFromMnemonic result Base58 address:" + address)
        return Pair(privateKeyBase58, address)
    }
}
