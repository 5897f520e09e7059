/*
 * Implements the Solana wallet operations: balances, token metadata, account checks, building,
 * signing and sending transfers, key and mnemonic import, and signing, verifying and simulating
 * messages and transactions. Chain reads go through a SolanaJ RpcClient created fresh for each
 * call, while sendTransaction and simulateTransaction are posted as raw JSON-RPC through the one
 * OkHttp client held by the instance. A transfer runs from transfer to the TransferParams overload
 * of sendSolanaTransaction, which asks the SolanaSignedTransactionParams overload for a signed
 * Base58 transaction, re-encodes it as Base64 and hands it to sendRawTransaction. Account creation
 * and import encrypt the mnemonic and private key with the caller's password before putting them
 * in a WalletAccount. Most public methods turn exceptions into Result.failure or false instead of
 * throwing.
 */
package com.org.tokenup.sdk.impl.solana

import android.util.Log
import com.google.gson.Gson
import com.org.tokenup.sdk.WalletSdk
import com.org.tokenup.sdk.aes.CryptoJsAesUtil
import com.org.tokenup.sdk.bean.BalanceInfo
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.ProviderSignMessageResult
import com.org.tokenup.sdk.bean.SolProviderSignMessageParams
import com.org.tokenup.sdk.bean.SolanaSignedTransactionParams
import com.org.tokenup.sdk.bean.SolanaTransactionInfo
import com.org.tokenup.sdk.bean.TokenMetaData
import com.org.tokenup.sdk.bean.TransactionResult
import com.org.tokenup.sdk.bean.TransferParams
import com.org.tokenup.sdk.bean.WalletAccount
import com.org.tokenup.sdk.core.WalletFunction
import java.math.BigDecimal
import java.math.BigInteger
import java.util.Base64
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters
import org.bouncycastle.crypto.signers.Ed25519Signer
import org.bouncycastle.util.encoders.Hex
import org.p2p.solanaj.core.Account
import org.p2p.solanaj.core.PublicKey
import org.p2p.solanaj.core.Transaction
import org.p2p.solanaj.programs.SystemProgram
import org.p2p.solanaj.rpc.RpcClient
import org.p2p.solanaj.rpc.types.AccountInfo
import org.tron.trident.core.exceptions.IllegalException
import org.tron.trident.core.utils.Base58

/**
 * Solana 钱包 SDK 实现
 * 使用 SolanaJ 库实现 Solana 区块链交互
 */
class SolanaSdk : WalletFunction {

    /**
     * Constants shared by the parsing and derivation helpers below; none of them change at
     * runtime.
     */
    companion object {
        private const val TAG = "SolanaSdk"
        /**
         * Byte offset where parseToken2022SymbolFromMintData starts scanning for extension records
         * in a mint account's data.
         */
        private const val TOKEN_2022_MINT_BASE_SIZE = 82
        /**
         * Program id that is both a seed and the owning program when getMetaplexSymbol derives the
         * metadata PDA for a mint.
         */
        private val METAPLEX_METADATA_PROGRAM_ID = PublicKey("metaqbxxUerdq28cj1RbAWkYQm3ybzjb6a8bt518x1s")
    }

    /**
     * One client reused by every sendJsonRpcRequest call on this instance, so HTTP connections can
     * be pooled across sendRawTransaction and fetchTransactionInfo.
     */
    private val okHttpClient = OkHttpClient()

    /**
     * 根据 isWikon 选择链配置
     */
    private fun getChainConfig(isWikon: Boolean): ChainConfig {
        // isWikon selects WikoChainConfig, otherwise SolanaChainConfig; the chosen config supplies
        // the associated token program id and the Token-2022 check used when deriving and creating
        // token accounts.
        return if (isWikon) WikoChainConfig else SolanaChainConfig
    }

    /**
     * 解析 TokenAccount 的 data 字段，获取 uiAmountString。
     * data 结构: account.data.parsed.info.tokenAmount.uiAmountString
     */
    private fun parseTokenAccountData(dataObj: Any?): BalanceInfo {
        // A missing data object is a zero SPL balance with 0 decimals, not an error.
        if (dataObj == null) return BalanceInfo("0", "SPL", 0)
        return try {
            // 反射方式访问
            try {
                // First tries the typed object returned by SolanaJ, walking parsed, then info,
                // then tokenAmount through private fields; any null link on the way falls through
                // to the Map attempt below.
                val dataClass = dataObj.javaClass
                val parsed = dataClass.getDeclaredField("parsed").apply { isAccessible = true }.get(dataObj)
                if (parsed != null) {
                    val infoField = parsed.javaClass.getDeclaredField("info").apply { isAccessible = true }
                    val info = infoField.get(parsed)
                    if (info != null) {
                        val tokenAmount = info.javaClass.getDeclaredField("tokenAmount").apply { isAccessible = true }.get(info)
                        if (tokenAmount != null) {
                            // A missing or non-String uiAmountString becomes "0" while decimals
                            // are still read.
                            val uiStr = tokenAmount.javaClass.getDeclaredField("uiAmountString").apply { isAccessible = true }.get(tokenAmount) as? String ?: "0"
                            val dec = tokenAmount.javaClass.getDeclaredField("decimals").apply { isAccessible = true }.get(tokenAmount)
                            // decimals may arrive as a number or a numeric string; anything else,
                            // or a string that does not parse, becomes 0.
                            val decInt = when (dec) {
                                is Number -> dec.toInt()
                                is String -> dec.toIntOrNull() ?: 0
                                else -> 0
                            }
                            return BalanceInfo(uiStr, "SPL", decInt)
                        }
                    }
                }
            } catch (e: Exception) {
                // A missing field or access error is only logged so the Map-shaped fallback still
                // gets a chance.
                Log.d(TAG, "Reflection parsing failed: ${e.message}, trying fallback")
            }
            // 回退：按 Map 结构解析
            if (dataObj is Map<*, *>) {
                // Fallback for JSON decoded into nested maps, with the same
                // parsed.info.tokenAmount path; each missing level yields "0" and 0 decimals
                // instead of failing.
                val parsedMap = dataObj["parsed"] as? Map<*, *>
                val tokenAmount = parsedMap?.get("info")?.let { it as? Map<*, *> }
                    ?.get("tokenAmount") as? Map<*, *>
                val uiAmountString = tokenAmount?.get("uiAmountString") as? String ?: "0"
                val decimals = when (val dec = tokenAmount?.get("decimals")) {
                    is Number -> dec.toInt()
                    is String -> dec.toIntOrNull() ?: 0
                    else -> 0
                }
                return BalanceInfo(uiAmountString, "SPL", decimals)
            }
            // Data that is neither a readable object nor a Map is reported as a zero balance.
            BalanceInfo("0", "SPL", 0)
        } catch (e: Exception) {
            Log.e(TAG, "parseTokenAccountData failed", e)
            BalanceInfo("0", "SPL", 0)
        }
    }

    /**
     * 获取 Solana SOL 余额（当 tokenAddress 为空）或 SPL Token 余额（当 tokenAddress 非空）。
     * SOL 原始单位是 lamport，换算使用 1e9；SPL 按 mint 查询持有账户并读取首个账户的 uiAmountString。
     */
    private fun getSolanaBalance(
        address: String,
        tokenAddress: String?,
        rpcUrl: String
    ): Result<BalanceInfo> {
        return try {
            // A new RpcClient per call, so each request uses the rpcUrl passed in and nothing is
            // cached between calls.
            val client = RpcClient(rpcUrl)
            if (!tokenAddress.isNullOrEmpty()) {
                // Asks the node for the owner's token accounts of this one mint, in jsonParsed
                // encoding so the balance arrives already scaled as uiAmountString.
                val filter = mapOf("mint" to tokenAddress)
                val config = mapOf("encoding" to "jsonParsed")
                val res = client.api.getTokenAccountsByOwner(PublicKey(address), filter, config)
                val list = res.value
                if (list != null && list.isNotEmpty()) {
                    // Only the first returned token account is read; balances held in further
                    // accounts of the same mint are not summed.
                    val data0 = list[0].account.data
                    Result.success(parseTokenAccountData(data0))
                } else {
                    Result.success(BalanceInfo("0", "SPL", 0))
                }
            } else {
                // Without a tokenAddress the native balance is fetched in lamports.
                val lamports: Long = client.api.getBalance(PublicKey(address))
                // Dividing by 10^9 always terminates, so no scale or rounding is needed; for
                // example 1500000000 lamports gives "1.5" and 0 gives "0".
                val  solVal = BigDecimal(lamports)
                    .divide(BigDecimal(1_000_000_000L))
                    .toPlainString()
                Result.success(BalanceInfo(solVal, "SOL", 9))
            }
        } catch (e: Exception) {
            Log.e(TAG, "getSolanaBalance failed", e)
            Result.failure(e)
        }
    }

    /**
     * blockchainType, isWikon and apikey are not used; the balance depends only on address,
     * tokenAddress and rpcUrl.
     */
    override suspend fun getBalance(
        address: String,
        blockchainType: BlockchainType,
        tokenAddress: String?,
        rpcUrl: String,
        isWikon: Boolean,
        apikey: String,
    ): Result<BalanceInfo> {
        return getSolanaBalance(address, tokenAddress, rpcUrl)
    }

    /**
     * 获取代币元数据（Solana）
     * - 使用 getTokenSupply 获取 decimals
     * - 使用 Metaplex Metadata PDA 获取 symbol，为空时从 Token-2022 Mint 扩展中读取
     */
    override suspend fun getTokenMetaData(
        contractAddress: String,
        address: String,
        rpcUrl: String,
        apikey: String,
    ): Result<TokenMetaData> {
        return try {
            val client = RpcClient(rpcUrl)
            val mintPublicKey = PublicKey(contractAddress)
            // decimals come from the mint's supply; if this call fails the whole method returns
            // failure, unlike the symbol lookups below.
            val decimals = client.api.getTokenSupply(mintPublicKey).decimals
            // Symbol lookup failures are logged and degrade to an empty symbol so decimals can
            // still be returned.
            val symbol = try {
                getMetaplexSymbol(client, mintPublicKey)
            } catch (e: Exception) {
                Log.w(TAG, "Failed to get Metaplex symbol, fallback to empty", e)
                ""
            }
            // Order of sources: the Metaplex metadata account first, and only when that gives a
            // blank symbol, the TokenMetadata extension stored on the mint itself.
            val finalSymbol =
                if (symbol.isNotBlank()) symbol
                else try {
                    getToken2022SymbolFromMintAccount(client, mintPublicKey)
                } catch (e: Exception) {
                    Log.w(TAG, "Failed to get Token-2022 metadata symbol, fallback to empty", e)
                    ""
                }
            Result.success(TokenMetaData(finalSymbol, decimals))
        } catch (e: Exception) {
            Log.e(TAG, "getTokenMetaData failed", e)
            Result.failure(e)
        }
    }

    /**
     * 从 Metaplex Metadata PDA 中读取 symbol
     */
    private fun getMetaplexSymbol(client: RpcClient, mintPublicKey: PublicKey): String {
        // PDA seeds are the UTF-8 bytes of "metadata", the metadata program id and the mint key,
        // derived under the same program id.
        val seeds = listOf(
            "metadata".toByteArray(Charsets.UTF_8),
            METAPLEX_METADATA_PROGRAM_ID.toByteArray(),
            mintPublicKey.toByteArray()
        )
        val metadataPda = PublicKey.findProgramAddress(
            seeds,
            METAPLEX_METADATA_PROGRAM_ID
        ).address

        // A missing metadata account or undecodable data yields an empty symbol rather than an
        // exception.
        val accountInfo = client.api.getAccountInfo(metadataPda) ?: return ""
        val data = getAccountDataBytes(accountInfo) ?: return ""
        return parseMetaplexSymbol(data)
    }

    /**
     * 从 Token-2022 Mint 的 TokenMetadata 扩展中读取 symbol；
     * 若不存在则返回 empty。
     */
    private fun getToken2022SymbolFromMintAccount(client: RpcClient, mintPublicKey: PublicKey): String {
        val accountInfo = client.api.getAccountInfo(mintPublicKey) ?: return ""
        // 只有 Token-2022 才会在 Mint 账户上携带扩展数据，此处直接尝试解析
        val data = getAccountDataBytes(accountInfo) ?: return ""
        return parseToken2022SymbolFromMintData(data)
    }

    private fun getAccountDataBytes(accountInfo: AccountInfo): ByteArray? {
        // Account data is accepted either as a bare Base64 string or as a list whose first element
        // is the Base64 payload; any other shape returns null.
        val data: Any = accountInfo.value?.data ?: return null
        val base64 = when (data) {
            is String -> data
            is List<*> -> data.firstOrNull() as? String ?: return null
            else -> return null
        }
        // Decoding assumes Base64; other content makes the decoder throw, which reaches the
        // callers' catch blocks.
        return Base64.getDecoder().decode(base64)
    }

    /**
     * 解析 Metaplex Metadata V1 中的 symbol 字段
     * 布局：
     * 1 key
     * 32 update authority
     * 32 mint
     * 4 name len + name
     * 4 symbol len + symbol
     */
    private fun parseMetaplexSymbol(bytes: ByteArray): String {
        // At least the key byte, two 32-byte keys and the name length prefix must be present.
        if (bytes.size < 1 + 32 + 32 + 4) return ""
        var offset = 1 + 32 + 32
        if (offset + 4 > bytes.size) return ""
        // The name has a u32 length prefix, so its length is read and skipped; for example a name
        // length of 32 moves offset from 65 to 101, where the symbol length prefix sits.
        val nameLen = readU32LE(bytes, offset)
        offset += 4 + nameLen
        if (offset + 4 > bytes.size) return ""
        val symbolLen = readU32LE(bytes, offset)
        offset += 4
        // The declared symbol length must fit in the remaining bytes, otherwise the symbol is
        // treated as absent.
        if (offset + symbolLen > bytes.size) return ""
        val symbolBytes = bytes.copyOfRange(offset, offset + symbolLen)
        // Trailing NUL padding in the stored string is removed, then surrounding whitespace.
        return String(symbolBytes, Charsets.UTF_8).trimEnd('\u0000').trim()
    }

    /**
     * 解析 Token-2022 Mint 的扩展 TLV 中的 TokenMetadata.symbol
     */
    internal fun parseToken2022SymbolFromMintData(bytes: ByteArray): String {
        // Mint data no longer than the base size carries no extensions, so the symbol is empty.
        var offset = TOKEN_2022_MINT_BASE_SIZE
        if (offset >= bytes.size) return ""

        // 以 2 字节步长扫描 TLV 头（type u16 + length u16）
        while (offset + 4 <= bytes.size) {
            val type = readU16LE(bytes, offset)
            offset += 2
            val length = readU16LE(bytes, offset)
            // Type 0x13 is handled as TokenMetadata and only when its length fits the buffer; for
            // example bytes 13 00 40 01 give type 0x13 and length 0x0140 = 320, with the payload
            // starting two bytes after the length.
            if (type == 0x13 && offset + 2 + length <= bytes.size) {
                // TokenMetadata with dynamic strings
                val symbol = parseToken2022MetadataSymbol(bytes, offset + 2, length)
                // A blank symbol does not end the scan; later offsets are still tried until the
                // buffer runs out.
                if (symbol.isNotBlank()) return symbol
            }
        }
        return ""
    }

    /**
     * 解析 Token-2022 TokenMetadata 扩展的 symbol（含动态字段）
     */
    private fun parseToken2022MetadataSymbol(bytes: ByteArray, dataStart: Int, len: Int): String {
        var offset = dataStart
        // end bounds every read below to this record, not to the whole account buffer.
        val end = dataStart + len
        // updateAuthority(32) + mint(32)
        if (offset + 64 > end) return ""
        offset += 64
        // name
        val nameLen = readU32LE(bytes, offset)
        offset += 4 + nameLen
        // Name length overrunning the record means the symbol cannot be located.
        if (offset > end) return ""
        val symbolLen = readU32LE(bytes, offset)
        offset += 4
        if (offset + symbolLen > end) return ""
        val symbolBytes = bytes.copyOfRange(offset, offset + symbolLen)
        return String(symbolBytes, Charsets.UTF_8).trimEnd('\u0000').trim()
    }

    /**
     * 小端读取 u16 / u32，越界时返回 0。
     * SPL Token 账户布局、长度前缀等均为小端编码。
     */
    private fun readU16LE(bytes: ByteArray, offset: Int): Int {
        // Reads past the end return 0 instead of throwing, which the parsers treat as an empty
        // length.
        if (offset + 2 > bytes.size) return 0
        val b0 = bytes[offset].toInt() and 0xFF
        val b1 = bytes[offset + 1].toInt() and 0xFF
        return b0 or (b1 shl 8)
    }

    private fun readU32LE(bytes: ByteArray, offset: Int): Int {
        // Same out-of-range rule as readU16LE; a zero length later yields an empty symbol.
        if (offset + 4 > bytes.size) return 0
        val b0 = bytes[offset].toInt() and 0xFF
        val b1 = bytes[offset + 1].toInt() and 0xFF
        val b2 = bytes[offset + 2].toInt() and 0xFF
        val b3 = bytes[offset + 3].toInt() and 0xFF
        // Bytes are combined least significant first; for example 05 00 00 00 reads as 5 and 00 01
        // 00 00 as 256, with a top byte of 0x80 or more giving a negative Int.
        return b0 or (b1 shl 8) or (b2 shl 16) or (b3 shl 24)
    }

    /**
     * Returns whether the destination account, or its token account for an SPL transfer, already
     * exists on chain.
     */
    override suspend fun checkAccountIsNew(params: TransferParams): Result<Boolean> {
        return checkSolanaAccountExists(params)
    }

    /**
     * 检查 Solana 账户是否存在
     *
     * 注意：
     * - toAddress: 仅用于检查账户是否已激活
     */
    private fun checkSolanaAccountExists(params: TransferParams): Result<Boolean> {
        return try {
            val chainConfig = getChainConfig(params.isWikon)
            val client = RpcClient(params.rpcUrl)
            val targetPubkey = PublicKey(params.toAddress)
            Log.d(TAG, "\u68c0\u6d4b\u8d26\u6237: ${params.toAddress}, isWikon: ${params.isWikon}")

            // 判断是 SOL 转账还是 SPL Token 转账
            if (!params.tokenAddress.isNullOrEmpty()) {
                // For token transfers the existence check targets the recipient's associated token
                // account, not the wallet address.
                val mintPubkey = PublicKey(params.tokenAddress)
                // 验证 Mint 账户是否存在
                val mintAccountInfo = client.api.getAccountInfo(mintPubkey)
                // A mint the node does not know is reported as failure instead of false.
                if (mintAccountInfo == null) {
                    throw IllegalArgumentException("Mint\u8d26\u6237\u4e0d\u5b58\u5728: ${params.tokenAddress}")
                }

                // 获取 Token 程序类型
                val programId = mintAccountInfo.value.owner
                val programPubkey = PublicKey(programId)

                // 计算接收方的 ATA 地址
                val ataSeeds = listOf(
                    targetPubkey.toByteArray(),
                    programPubkey.toByteArray(),
                    mintPubkey.toByteArray()
                )
                // ATA seeds are wallet, token program and mint, derived under the chain config's
                // associated token program, matching buildSplTokenTransfer so both agree on the
                // recipient account.
                val targetAta = PublicKey.findProgramAddress(
                    ataSeeds,
                    chainConfig.associatedTokenProgramId
                ).address

                Log.d(TAG, "\u76ee\u6807ATA: ${targetAta.toBase58()}")

                // 使用 getAccountInfo 检查 ATA 是否存在且归属该 Token 程序
                val ataInfo = client.api.getAccountInfo(targetAta)
                // true only when the ATA exists and is owned by the same program as the mint; a
                // missing account or another owner both give false.
                val exists = ataInfo?.value?.owner == programId
                Result.success(exists)
            } else {
                // SOL 转账：检查账户是否存在
                val accountInfo = client.api.getAccountInfo(targetPubkey)
                // For SOL, any account info returned for the address counts as existing.
                Result.success(accountInfo?.value != null)
            }
        } catch (e: Exception) {
            Log.e(TAG, "checkSolanaAccountExists failed", e)
            Result.failure(e)
        }
    }

    override suspend fun transfer(params: TransferParams): Result<TransactionResult> {
        return sendSolanaTransaction(params)
    }

    /**
     * 签名并发送 Solana 交易
     */
    private suspend fun sendSolanaTransaction(
        params: TransferParams
    ): Result<TransactionResult> {
        return try {
            // Signing is delegated to the overload that builds and signs without sending, so
            // signing and broadcasting can also be used separately.
            val transactionResult = sendSolanaTransaction(params.toSolanaSignedTransactionParams())
            if (transactionResult.isFailure) {
                return Result.failure(transactionResult.exceptionOrNull()!!)
            }
            // Convert the Base58 result to a Base64 string as required by sendRawTransaction
            val signedTxBase58 = transactionResult.getOrNull() ?: ""
            // The signer returns Base58 while sendRawTransaction posts with base64 encoding, so
            // the bytes are re-encoded.
            val signedTxBytes = Base58.decode(signedTxBase58)
            val signedTxBase64 = Base64.getEncoder().encodeToString(signedTxBytes)
            val res = sendRawTransaction(params.rpcUrl, signedTxBase64)
            // A node rejection keeps its original exception in the returned failure.
            if (res.isFailure) return Result.failure(res.exceptionOrNull()!!)
            val txHash = res.getOrNull()!!
            Log.d(TAG, "\u4ea4\u6613\u5df2\u53d1\u9001: $txHash")

            Result.success(
                TransactionResult(
                    hash = txHash,
                    success = true
                )
            )
        } catch (e: Exception) {
            Log.e(TAG, "sendSolanaTransaction failed", e)
            Result.failure(e)
        }
    }
    /**
     * 构建并签名 Solana 交易，返回 Base58 编码的已签名交易
     */
    override suspend fun sendSolanaTransaction(
        params: SolanaSignedTransactionParams
    ): Result<String> {
        return try {
            System.out.println("sendTransaction start. to=${params.toAddress}, amount=${params.amount}")
            // 1. 获取私钥 初始化账户 并校验一致性
            val privateKeyBase58 = params.privateKey
            // This client is used for the mint, token supply, ATA and blockhash lookups while
            // building the transaction.
            val client = RpcClient(params.rpcUrl)
            // 解码发送方私钥
            val privateKeyBytes = try {
                // The private key is expected in Base58; a decode failure is rethrown as an
                // IllegalArgumentException and reported as failure.
                org.bitcoinj.core.Base58.decode(privateKeyBase58)
            } catch (e: Exception) {
                throw IllegalArgumentException("Invalid Solana private key", e)
            }
            // The decoded bytes make the signing account and fix the sender public key.
            val fromAccount = Account(privateKeyBytes)
            val fromPublicKey = fromAccount.publicKey
            val toPublicKey = PublicKey(params.toAddress)
            System.out.println("from=${fromPublicKey.toBase58()}")
            System.out.println("to=${toPublicKey.toBase58()}")

            // A non-empty fromAddress must equal the key's public address, so a key for a
            // different wallet is rejected before any instruction is built; an empty fromAddress
            // skips the check.
            if (params.fromAddress.isNotEmpty() && params.fromAddress != fromPublicKey.toBase58()) {
                throw IllegalArgumentException("privateKey does not match fromAddress")
            }
            val chainConfig = getChainConfig(params.isWikon)
            // 2. 构造交易指令 获取区块哈希 签名 序列化
            val transactionForSigning = buildTransactionObject(client, params, chainConfig, fromPublicKey, toPublicKey)
            // The latest blockhash is fetched after building so the transaction carries a recent
            // hash; a null hash fails the call.
            val latestBlockhash = client.api.getLatestBlockhash().value.blockhash
                ?: throw IllegalStateException("Failed to fetch recentBlockhash")
            transactionForSigning.setRecentBlockHash(latestBlockhash)
            System.out.println("recentBlockhash=$latestBlockhash")
            // Signing has to follow setRecentBlockHash because the signature covers the message
            // including the blockhash.
            transactionForSigning.sign(fromAccount)
            System.out.println("transaction signed")
            // A null serialization is turned into an exception so the method never returns an
            // empty transaction.
            val signedBytes = transactionForSigning.serialize()
                ?: throw IllegalStateException("Transaction serialization returned null. Check instructions, blockhash, and sign() execution.")
            // The result is Base58, which callers such as the TransferParams overload convert
            // before sending.
            val signedBase58 = org.bitcoinj.core.Base58.encode(signedBytes)
            Log.e(TAG, "\u4ea4\u6613\u5df2\u53d1\u9001: $signedBase58")
            Result.success(signedBase58)
        } catch (e: Exception) {
            System.out.println("sendTransaction failed: ${e.message}")
            e.printStackTrace()
            Result.failure(e)
        }
    }

    // 使用私钥（Hex 或 Base58）对传入的 Web3.js 交易签名
    override suspend fun sendTransaction(
        privateKey: String,
        transaction: String
    ): Result<String> {
        return runCatching {
            // The key is tried as hex first and as Base58 only if hex decoding throws, so a string
            // that Hex.decode accepts is always read as hex.
            val privateBytes = try {
                Hex.decode(privateKey)
            } catch (_: Exception) {
                org.bitcoinj.core.Base58.decode(privateKey)
            }
            val signer = Account(privateBytes)
            // The signed result is treated as Base58 by providerSignAndSendTransaction, which
            // decodes it before broadcasting.
            RawTransactionSigner.signWeb3JsTransaction(transaction, signer)
        }
    }

    override suspend fun sendRawTransaction(
        rpcUrl: String,
        data: String
    ): Result<String> {
        return try {
            // Empty inputs fail before any network call.
            require(rpcUrl.isNotEmpty()) { "rpcUrl cannot be null or empty" }
            require(data.isNotEmpty()) { "signedTxBase64 cannot be null or empty" }
            // Standard JSON-RPC 2.0 sendTransaction call; params hold the Base64 transaction and a
            // config object.
            val jsonReq = org.json.JSONObject().apply {
                put("jsonrpc", "2.0")
                put("id", 1)
                put("method", "sendTransaction")
                // Use a JSONArray for params 
                val paramsArr = org.json.JSONArray().apply {
                    // Pass the raw Base64 encoded string directly as the first parameter
                    put(data)
                    put(org.json.JSONObject().apply {
                        put("encoding", "base64") // Specify encoding
                        // With preflight enabled the node simulates first and rejects failing
                        // transactions with an error instead of broadcasting them.
                        put("skipPreflight", false) // Run preflight checks, set to true to skip
                        put("preflightCommitment", "confirmed") // Commitment level for preflight checks
                    })
                }
                put("params", paramsArr)
            }
            System.out.println("jsonReq: $jsonReq  ${org.json.JSONObject()}")
            // Send the request
            val responseStr = sendJsonRpcRequest(rpcUrl, jsonReq)
            val responseObj = org.json.JSONObject(responseStr)
            // A JSON-RPC error object is logged with its code and data and becomes an
            // IllegalStateException, which the catch below returns as failure.
            if (responseObj.has("error")) {
                val errorObj = responseObj.getJSONObject("error")
                val errorMessage = errorObj.getString("message")
                val errorCode = errorObj.optInt("code")
                // Log the raw error data
                val errorData = errorObj.get("data") // Can be String or Object
                Log.e(TAG, "RPC Error: $errorMessage (code: $errorCode), Data: $errorData")
                throw IllegalStateException("RPC Error: $errorMessage (code: $errorCode)")
            }
            // On success result holds the transaction signature, returned as the hash.
            val resultSig = responseObj.getString("result")
            Result.success(resultSig)
        } catch (e: Exception) {
            Log.e(TAG, "sendRawTransaction failed", e)
            Result.failure(e)
        }
    }

    private fun sendJsonRpcRequest(rpcUrl: String, jsonReq: org.json.JSONObject): String {
        return try {
            System.out.println("sendJsonRpcRequest (OkHttp) start. Url: $rpcUrl")
            
            // The JSON body is posted as UTF-8 to the rpcUrl.
            val mediaType = "application/json; charset=utf-8".toMediaType()
            val body = jsonReq.toString().toRequestBody(mediaType)
            
            val request = Request.Builder()
                .url(rpcUrl)
                .post(body)
                .build()

            // execute blocks the calling thread until the node answers; use closes the response in
            // every path.
            okHttpClient.newCall(request).execute().use { response ->
                System.out.println("sendJsonRpcRequest (OkHttp) response code: ${response.code}")
                
                // Non-2xx HTTP statuses are errors even if a JSON body came back.
                if (!response.isSuccessful) {
                    throw IllegalStateException("HTTP Request failed with code ${response.code} and message ${response.message}")
                }
                
                response.body?.string() ?: throw IllegalStateException("Response body is null")
            }
        } catch (e: Exception) {
            System.out.println("sendJsonRpcRequest (OkHttp) error: ${e.message}")
            e.printStackTrace()
            // Errors are logged and rethrown so callers map them into their own Result.failure.
            throw e
        }
    }

    private fun buildTransactionObject(
        client: RpcClient,
        params: SolanaSignedTransactionParams,
        config: ChainConfig,
        fromPublicKey: PublicKey,
        toPublicKey: PublicKey
    ): Transaction {
        // Starts empty; the SOL or SPL branch adds every instruction, and the blockhash and
        // signature are set later by the caller.
        val transaction = Transaction()
        
        // 根据是否提供 tokenAddress 决定构建 SPL Token 转账还是 SOL 系统转账
        if (!params.tokenAddress.isNullOrEmpty()) {
            buildSplTokenTransfer(client, transaction, params, config, fromPublicKey, toPublicKey)
        } else {
            // Amount is a decimal SOL string converted to lamports and truncated; for example
            // "0.0000000015" becomes 1.5 and then 1 lamport.
            val lamports = BigDecimal(params.amount)
                .multiply(BigDecimal(1_000_000_000))
                .toLong()
            // Amounts that truncate to zero or are negative are rejected, for example
            // "0.0000000001" gives 0 lamports.
            if (lamports <= 0) {
                throw IllegalArgumentException("lamports must be > 0, actual=$lamports")
            }
            // Native transfers need a single System Program instruction from the signer to the
            // destination.
            val transferInstruction = SystemProgram.transfer(fromPublicKey, toPublicKey, lamports)
            transaction.addInstruction(transferInstruction)
        }
        
        return transaction
    }

    /**
     * 构建 SPL Token (含 Token-2022) 转账指令
     * - 同时支持 Legacy Token 与 Token-2022
     * - 使用 TransferChecked 指令，携带 decimals 校验
     * - 接收方 ATA 不存在或无效时添加创建指令
     */
    private fun buildSplTokenTransfer(
        client: RpcClient,
        transaction: Transaction,
        params: SolanaSignedTransactionParams,
        config: ChainConfig,
        fromPublicKey: PublicKey,
        toPublicKey: PublicKey
    ) {
        // 获取 Mint 信息和 Token 程序类型
        val mintPublicKey = PublicKey(params.tokenAddress!!)
        // Missing mint account fails the build, and therefore the whole transfer.
        val accountInfo = client.api.getAccountInfo(mintPublicKey)
            ?: throw IllegalArgumentException("Mint\u8d26\u6237\u4e0d\u5b58\u5728: ${params.tokenAddress}")
        // The mint owner decides which token program is used for the ATAs, the ATA creation and
        // the transfer instruction.
        val programId = accountInfo.value.owner!!
        val programPublicKey = PublicKey(programId)
        
        // 检查 Token 程序类型
        val programType = if (config.isToken2022(programId)) "Token-2022" else "Legacy SPL"
        // programType is only used in log lines; the instructions are driven by programPublicKey.
        Log.d(TAG, "\u68c0\u6d4b\u5230\u4ee3\u5e01\u7a0b\u5e8f: $programType ($programId)")
        // 获取 decimals
        val tokenSupply = client.api.getTokenSupply(mintPublicKey)
        // decimals from the node are used both to scale the amount and inside TransferChecked,
        // where the token program checks them against the mint.
        val decimals = tokenSupply.decimals.toInt()

        // 按 decimals 换算成最小单位
        val amountFactor = BigDecimal.TEN.pow(decimals)
        // Scaled amount is truncated to whole base units; for example "1.25" with 6 decimals gives
        // 1250000, and digits beyond the decimals are dropped.
        val baseUnitsBig = BigDecimal(params.amount).multiply(amountFactor).toBigInteger()
        // TransferChecked carries the amount as a 64-bit value, so anything larger is rejected
        // instead of being cut down.
        if (baseUnitsBig > BigInteger.valueOf(Long.MAX_VALUE)) {
            throw IllegalArgumentException("\u91d1\u989d\u8d85\u51fa Long \u8303\u56f4")
        }
        val baseUnits = baseUnitsBig.toLong()
        // 计算源和目标 ATA
        val senderATA = PublicKey.findProgramAddress(
            listOf(fromPublicKey.toByteArray(), programPublicKey.toByteArray(), mintPublicKey.toByteArray()),
            config.associatedTokenProgramId
        ).address
        
        // Both ATAs use the same seed order as checkSolanaAccountExists: wallet, token program,
        // mint, under the configured associated token program.
        val recipientATA = PublicKey.findProgramAddress(
            listOf(toPublicKey.toByteArray(), programPublicKey.toByteArray(), mintPublicKey.toByteArray()),
            config.associatedTokenProgramId
        ).address

        Log.d(TAG, "\u6e90ATA: ${senderATA.toBase58()}")
        Log.d(TAG, "\u76ee\u6807ATA: ${recipientATA.toBase58()}")

        // 校验接收方 ATA 是否存在且有效，若不存在则添加创建指令
        val recipientAccount = client.api.getAccountInfo(recipientATA)
        // The recipient ATA counts as ready only if it exists and is owned by the mint's program;
        // otherwise a create instruction paid by the sender is added ahead of the transfer.
        if (recipientAccount?.value == null || recipientAccount.value.owner != programId) {
            Log.d(TAG, "\u63a5\u6536\u65b9ATA\u4e0d\u5b58\u5728\uff0c\u6dfb\u52a0\u521b\u5efa\u6307\u4ee4 ($programType)")
            // 使用自定义版本，支持 Token-2022 (根据 config 动态设置 ATA 程序 ID)
            transaction.addInstruction(
                AssociatedTokenProgramHelper.createIdempotent(
                    payer = fromPublicKey,
                    owner = toPublicKey,
                    mint = mintPublicKey,
                    tokenProgramId = programPublicKey,
                    ataProgramId = config.associatedTokenProgramId
                )
            )
        } else {
            Log.d(TAG, "\u63a5\u6536\u65b9ATA\u5df2\u5b58\u5728\u4e14\u6709\u6548")
        }

        // 使用 TransferChecked 指令（携带 decimals 校验）
        Log.d(TAG, "\u6784\u5efa $programType TransferChecked \u6307\u4ee4")
        // Added last so that, when present, the ATA creation runs earlier in the same transaction
        // and the destination exists by the time the transfer executes.
        transaction.addInstruction(
            createTransferChecked(
                source = senderATA,
                destination = recipientATA,
                mint = mintPublicKey,
                owner = fromPublicKey,
                amount = baseUnits,
                decimals = decimals.toByte(),
                tokenProgramId = programPublicKey
            )
        )
    }

    override fun createNewAccount(blockchainType: BlockchainType, password: String): Result<WalletAccount> {
        // blockchainType is not used; a new Solana account is always created.
        return createSolanaAccount(password)
    }

    override fun derivationAccount(blockchainType: BlockchainType,mnemonic: String, index: Int, password: String): Result<WalletAccount> {
        // derivationSolanaAccount is not wrapped in try, so its exceptions reach the caller
        // instead of becoming a failure Result.
        return Result.success(derivationSolanaAccount(mnemonic,index,password))
    }

    /**
     * 派生 Solana 账户
     * - 基于助记词与索引
     * - @param mnemonic 助记词
     * - @param accountIndex 账户索引
     * - @param password 账户加密密码
     */
    private fun derivationSolanaAccount(
        mnemonic: String,
        accountIndex: Int,
        password: String
    ): WalletAccount {
        // The account is derived from the mnemonic at the given index; the secret key is then
        // stored as Base58.
        val account = SolanaDerivation.derive(mnemonic, accountIndex)
        val privateKeyBase58 = org.bitcoinj.core.Base58.encode(account.secretKey)
        val address = account.publicKey.toBase58()
        
        // 加密
        val encryptedMnemonic = CryptoJsAesUtil.encrypt(password, mnemonic)
        // Both mnemonic and private key are encrypted with the same password before leaving this
        // method.
        val encryptedPrivateKey = CryptoJsAesUtil.encrypt(password, privateKeyBase58)
        return WalletAccount(
            address = address,
            mnemonic = encryptedMnemonic,
            privateKey = encryptedPrivateKey,
            password = password,
            blockchainType = BlockchainType.SOLANA
        )
    }

    /**
     * 创建 Solana 账户
     * @param password 用于加密助记词与私钥的密码
     */
    private fun createSolanaAccount(password: String): Result<WalletAccount> {
        return try {
            // 生成助记词
            val mnemonicResult = WalletSdk.getMnemonic()
            // A mnemonic generation failure is returned as is.
            if (mnemonicResult.isFailure) {
                return Result.failure(mnemonicResult.exceptionOrNull()!!)
            }
            val mnemonic = mnemonicResult.getOrNull()!!
            // Words are split on single spaces and derived with an empty passphrase.
            val account = Account.fromBip44Mnemonic(mnemonic.split(" "), "")
            val privateKey = org.bitcoinj.core.Base58.encode(account.secretKey)

            val address = account.publicKey.toBase58()
            // Only encrypted forms of the mnemonic and key are placed in the account object.
            val encryptedMnemonic = CryptoJsAesUtil.encrypt(password, mnemonic)
            val encryptedPrivateKey = CryptoJsAesUtil.encrypt(password, privateKey)
            Result.success(
               WalletAccount(
                    address = address,
                    mnemonic = encryptedMnemonic,
                    privateKey = encryptedPrivateKey,
                    password = password,
                   blockchainType =  BlockchainType.SOLANA
                        )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun isValidPrivateKey(privateKey: String, blockchainType: BlockchainType): Boolean {
        return isValidSolanaPrivateKey(privateKey)
    }

    private fun isValidSolanaPrivateKey(privateKey: String): Boolean {
        return try {
            // Only keys that decode to exactly 64 bytes pass; any decode or Account error gives
            // false.
            val decoded = org.bitcoinj.core.Base58.decode(privateKey)
            if (decoded.size != 64) return false
            val account = Account(decoded)
            account.publicKey.toByteArray().size == 32
        } catch (e: Exception) {
            false
        }
    }

    override fun importPrivateKeyAccount(
        privateKey: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> {
        return importSolanaPrivateKey(privateKey,password)
    }
    /**
     * 从私钥导入 Solana 账户
     * @param privateKey Solana 私钥（Base58 格式）
     */
    private fun importSolanaPrivateKey(privateKey: String,password: String): Result<WalletAccount> {
        // Unlike isValidSolanaPrivateKey, no 64-byte length check is made; whatever Account
        // accepts is imported.
        return try {
            // 解码私钥
            val privateKeyBytes = org.bitcoinj.core.Base58.decode(privateKey)

            // 从私钥创建Account对象
            val account = Account(privateKeyBytes)

            // 获取公钥并转换为Base58地址
            val address = account.publicKey.toBase58()
            // The original Base58 string, not re-encoded bytes, is what gets encrypted and stored.
            val encryptedPrivateKey = CryptoJsAesUtil.encrypt(password, privateKey)
            Result.success(
                WalletAccount(
                    address = address,
                    privateKey = encryptedPrivateKey,
                    password = password,
                    blockchainType = BlockchainType.SOLANA)
                )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    override fun importMnemonicAccount(
        mnemonic: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> {
        return importSolanaMnemonic(mnemonic,password)
    }
    /**
     * 从助记词导入，不使用 passphrase（空字符串），账户索引 0
     */
    private fun importSolanaMnemonic(
        mnemonic: String,
        password: String
    ): Result<WalletAccount> {
        return try {
            // Empty passphrase and account index 0 are fixed, so the same mnemonic always imports
            // the same address.
            val (privateKey, address) = SolanaWalletHelper.importFromMnemonic(
                mnemonic = mnemonic,
                passphrase = "",
                accountIndex = 0,
            )
            Result.success( WalletAccount(
                address = address,
                mnemonic = CryptoJsAesUtil.encrypt(password, mnemonic),
                privateKey = CryptoJsAesUtil.encrypt(password, privateKey),
                password = password,
                blockchainType =  BlockchainType.SOLANA)
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }
    
    /**
     * Solana 消息签名
     * - 输入为 UTF-8 明文消息，私钥为 Hex 或 Base58
     * - 使用 Ed25519
     * - 输出为签名的 Base58
     */
    override fun signMessage(
        blockchainType: BlockchainType,
        message: String,
        privateKey: String
    ): Result<String> {
        // Hex is tried first, then Base58; only a key that neither decoder accepts returns failure
        // here.
        val privateKeyBytes = try {
            Hex.decode(privateKey)
        } catch (e: Exception) {
            try {
                org.bitcoinj.core.Base58.decode(privateKey)
            } catch (e2: Exception) {
                return Result.failure(e2)
            }
        }
        return try {
            val account = Account(privateKeyBytes)
            val messageBytes = message.toByteArray(Charsets.UTF_8)

            val signerEd = Ed25519Signer()
            // The first 32 bytes of the secret key are used as the Ed25519 private seed; the
            // message bytes are the UTF-8 encoding of the text.
            val edPrivate = Ed25519PrivateKeyParameters(
                (account.secretKey.copyOfRange(0, 32)), 0
            )
            signerEd.init(true, edPrivate)
            signerEd.update(messageBytes, 0, messageBytes.size)
            val signature = signerEd.generateSignature()

            // Ed25519 signatures are 64 bytes, returned here Base58-encoded.
            val signatureBase58 = org.bitcoinj.core.Base58.encode(signature)
            Result.success(signatureBase58)
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Provider 消息签名：对 Base58 编码的消息签名，返回签名与地址
     * - 结构体：{signature, address}
     */
    /**
     * Provider 交易签名：Base58 交易（或消息）由私钥签名，返回 Base58 的完整交易。
     */
    suspend fun providerSignTransaction(params: com.org.tokenup.sdk.bean.SolProviderSignTransactionParams): Result<com.org.tokenup.sdk.bean.ProviderSignTransactionResult> =
        sendTransaction(params.privateKey, params.transaction).map { com.org.tokenup.sdk.bean.ProviderSignTransactionResult(it) }

    /**
     * Provider 批量签名：任何一笔失败则整体失败。
     */
    suspend fun providerSignAllTransactions(params: com.org.tokenup.sdk.bean.SolProviderSignAllTransactionsParams): Result<com.org.tokenup.sdk.bean.ProviderSignAllTransactionsResult> =
        runCatching {
            // Transactions are signed one after another; the first failure is thrown by getOrThrow
            // and runCatching makes the whole batch a failure with no partial results.
            com.org.tokenup.sdk.bean.ProviderSignAllTransactionsResult(
                params.transactions.map { sendTransaction(params.privateKey, it).getOrThrow() }
            )
        }

    /**
     * Provider 签名并发送：节点收 Base64 交易，返回交易签名（hash）。
     */
    suspend fun providerSignAndSendTransaction(params: com.org.tokenup.sdk.bean.SolProviderSignAndSendTransactionParams): Result<com.org.tokenup.sdk.bean.ProviderSignAndSendResult> =
        runCatching {
            // Signs first, then broadcasts; a signing failure stops before any network call.
            val signed = sendTransaction(params.privateKey, params.transaction).getOrThrow()
            // The signed Base58 bytes are re-encoded as Base64 because sendRawTransaction declares
            // base64 encoding to the node.
            val base64 = java.util.Base64.getEncoder().encodeToString(org.bitcoinj.core.Base58.decode(signed))
            com.org.tokenup.sdk.bean.ProviderSignAndSendResult(sendRawTransaction(params.rpcUrl, base64).getOrThrow())
        }

    fun providerSignMessage(params: SolProviderSignMessageParams): Result<ProviderSignMessageResult> {
        // Key decoding follows signMessage: hex first, then Base58, failure if neither works.
        val privateKeyBytes = try {
            Hex.decode(params.privateKey)
        } catch (e: Exception) {
            try {
                org.bitcoinj.core.Base58.decode(params.privateKey)
            } catch (e2: Exception) {
                return Result.failure(e2)
            }
        }
        return try {
            val account = Account(privateKeyBytes)
            // Unlike signMessage, the message arrives Base58-encoded and its decoded bytes are
            // signed as is.
            val messageBytes = org.bitcoinj.core.Base58.decode(params.messageBase58)

            val signerEd = Ed25519Signer()
            val edPrivate = Ed25519PrivateKeyParameters(account.secretKey.copyOfRange(0, 32), 0)
            signerEd.init(true, edPrivate)
            signerEd.update(messageBytes, 0, messageBytes.size)
            val signature = signerEd.generateSignature()

            val signatureBase58 = org.bitcoinj.core.Base58.encode(signature)
            val address = account.publicKey.toBase58()
            // The address is returned with the signature so the caller can tell which key signed.
            Result.success(ProviderSignMessageResult(signatureBase58, address))
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * 验证 Solana 消息签名
     * @param message 原始消息
     * @param signature Base58签名字符串
     * @param publicKey Base58公钥字符串
     * @return 验证结果
     */
    fun verifyMessageSignature(
        message: String, 
        signature: String,
        publicKey: String
    ): Boolean {
        return try {
            val signatureBytes = org.bitcoinj.core.Base58.decode(signature)
            // Anything other than a 64-byte Ed25519 signature is rejected without verifying.
            if (signatureBytes.size != 64) return false

            // 解码公钥，按 Ed25519 标准验证
            val publicKeyBytes = org.p2p.solanaj.core.PublicKey(publicKey).toByteArray()
            // The message is verified as UTF-8 text bytes, matching what signMessage signs.
            val messageBytes = message.toByteArray(Charsets.UTF_8)

            val verifier = Ed25519Signer()
            val edPublic = Ed25519PublicKeyParameters(publicKeyBytes, 0)
            verifier.init(false, edPublic)
            verifier.update(messageBytes, 0, messageBytes.size)
            // Returns the Ed25519 result; bad Base58, a bad public key or any other exception
            // gives false.
            verifier.verifySignature(signatureBytes)
        } catch (_: Exception) {
            false
        }
    }

    override suspend fun fetchTransactionInfo(
        rpcUrl: String,
        transaction: String
    ): Result<SolanaTransactionInfo> {
        return try {
            // 1. 解析 Base58 交易数据
            val txBytes = org.bitcoinj.core.Base58.decode(transaction)
            // The node's simulateTransaction takes the transaction here as Base64, so the Base58
            // input is re-encoded.
            val base64Tx = Base64.getEncoder().encodeToString(txBytes)

            // 2. 构造 simulateTransaction 请求
            val jsonReq = org.json.JSONObject().apply {
                put("jsonrpc", "2.0")
                put("id", 1)
                put("method", "simulateTransaction")
                // Use a JSONArray for params 
                val paramsArr = org.json.JSONArray().apply {
                    put(base64Tx)
                    put(org.json.JSONObject().apply {
                        put("encoding", "base64")
                        // replaceRecentBlockhash makes the node swap in a current blockhash, so a
                        // transaction with an old hash can still be simulated.
                        put("replaceRecentBlockhash", true)
                    })
                }
                put("params", paramsArr)
            }

            // 3. 发送请求
            val responseStr = sendJsonRpcRequest(rpcUrl, jsonReq)

            // 4. 解析响应
            val responseObj = org.json.JSONObject(responseStr)
            // Simulation errors are logged and thrown, then returned by the catch below as
            // failure.
            if (responseObj.has("error")) {
                val errorObj = responseObj.getJSONObject("error")
                val errorMessage = errorObj.getString("message")
                val errorCode = errorObj.optInt("code")
                val errorData = errorObj.get("data")
                Log.e(TAG, "Simulate Error: $errorMessage (code: $errorCode), Data: $errorData")
                throw IllegalException("Simulate Error: $errorMessage (code: $errorCode)")
            }
            // Only result.value is mapped with Gson into SolanaTransactionInfo; other response
            // fields are dropped.
            val valueObj = responseObj.getJSONObject("result").getJSONObject("value")
            val info = Gson().fromJson(
                valueObj.toString(),
                SolanaTransactionInfo::class.java
            )
            Result.success(info)
        } catch (e: Exception) {
            Log.e(TAG, "fetchTransactionInfo failed", e)
            Result.failure(e)
        }
    }
    
    override fun checkAddress(address: String, blockchainType: BlockchainType): Boolean {
        return try {
            // An address is valid when the PublicKey constructor accepts it; the chain is not
            // queried.
            PublicKey(address)
            true
        } catch (_: Exception) {
            false
        }
    }

    /**
     * 合约检查
     */
    override fun checkContract(contractAddress: String, blockchainType: BlockchainType): Boolean {
        return try {
            // The check is only whether the string parses as a public key; it does not confirm
            // that an account or program exists at that address.
            PublicKey(contractAddress)
            true
        } catch (_: Exception) {
            false
        }
    }
    
}
