/*
 * Gives callers one entry point for wallet work on three chains: accounts, balances, signing,
 * sending, fee estimation and transaction parsing. Nearly every public method switches on a
 * BlockchainType, or picks a params type by overload, and hands the call to one of three lazily
 * built chain implementations, so the chain-specific logic lives in those classes. Parsing and fee
 * estimation skip that dispatch and call the static parsers directly. Most methods report errors
 * as Result.failure, but a few throw, and the suspend methods do not all move to Dispatchers.IO.
 */
package com.org.tokenup.sdk

import com.org.tokenup.sdk.aes.CryptoJsAesUtil
import com.org.tokenup.sdk.bean.BalanceInfo
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.ERC20MetaData
import com.org.tokenup.sdk.bean.EVMTransactionInfoParams
import com.org.tokenup.sdk.bean.EstimatedFee
import com.org.tokenup.sdk.bean.EstimatedTransactionParams
import com.org.tokenup.sdk.bean.EvmProviderSignMessageParams
import com.org.tokenup.sdk.bean.EvmProviderSignTransactionParams
import com.org.tokenup.sdk.bean.EvmSwapParsedData
import com.org.tokenup.sdk.bean.EvmTxParsedData
import com.org.tokenup.sdk.bean.GasItem
import com.org.tokenup.sdk.bean.GasResult
import com.org.tokenup.sdk.bean.ProviderSignAllTransactionsResult
import com.org.tokenup.sdk.bean.ProviderSignAndSendResult
import com.org.tokenup.sdk.bean.ProviderSignMessageResult
import com.org.tokenup.sdk.bean.ProviderSignTransactionResult
import com.org.tokenup.sdk.bean.SolProviderSignAllTransactionsParams
import com.org.tokenup.sdk.bean.SolProviderSignAndSendTransactionParams
import com.org.tokenup.sdk.bean.SolProviderSignMessageParams
import com.org.tokenup.sdk.bean.SolProviderSignTransactionParams
import com.org.tokenup.sdk.bean.SolanaParsedTxData
import com.org.tokenup.sdk.bean.SolanaSwapParsedData
import com.org.tokenup.sdk.bean.SolanaTransactionInfo
import com.org.tokenup.sdk.bean.TokenMetaData
import com.org.tokenup.sdk.bean.TransactionData
import com.org.tokenup.sdk.bean.TransactionResult
import com.org.tokenup.sdk.bean.TransferParams
import com.org.tokenup.sdk.bean.TronProviderSignMessageParams
import com.org.tokenup.sdk.bean.TronProviderSignTransactionParams
import com.org.tokenup.sdk.bean.TronTransactionCost
import com.org.tokenup.sdk.impl.ethereum.EthereumSdk
import com.org.tokenup.sdk.impl.ethereum.EvmTxDataParser
import com.org.tokenup.sdk.impl.solana.SolanaSdk
import com.org.tokenup.sdk.impl.solana.SolanaTxParser
import com.org.tokenup.sdk.impl.tron.TronSdk

import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * A singleton object, so the three chain implementations below are shared by every caller in the
 * process and none is built until it is first used.
 */
object WalletSdk {
    /**
     * Built on the first EVM call. Kotlin's default lazy is synchronized, so concurrent first
     * calls still yield one instance.
     */
    internal val evmFunction: EthereumSdk by lazy {
        EthereumSdk()
    }

    /**
     * Built on the first Solana call and shared afterwards, like evmFunction.
     */
    internal val solanaFunction: SolanaSdk by lazy { SolanaSdk() }
    /**
     * Serves every BlockchainType.TORN branch in this object, including the Tron-specific provider
     * signing methods.
     */
    internal val tornFunction: TronSdk by lazy { TronSdk() }

    /**
     * Get balance
     * @param address Address
     * @param blockchainType Blockchain type
     * @param tokenAddress Token contract address (optional)
     * @param rpcUrl RPC URL
     * @param isWikon Whether to use Wikon (optional)
     * @param apikey API key (optional)
     * @return Result<BalanceInfo>
     */
    suspend fun getBalance(
        address: String,
        blockchainType: BlockchainType,
        tokenAddress: String? = null,
        rpcUrl: String?,
        isWikon: Boolean = false,
        apikey: String = ""
    ): Result<BalanceInfo> =
        withContext(Dispatchers.IO) {
            // A null rpcUrl reaches the chain implementation as "" through orEmpty(), so each
            // implementation must handle an empty URL itself. The when has no else, so adding a
            // BlockchainType value makes this and every similar when fail to compile until a
            // branch is added.
            when (blockchainType) {
                BlockchainType.EVM -> evmFunction.getBalance(address, blockchainType, tokenAddress, rpcUrl.orEmpty(), isWikon, apikey)
                BlockchainType.SOLANA -> solanaFunction.getBalance(address, blockchainType, tokenAddress, rpcUrl.orEmpty(), isWikon, apikey)
                BlockchainType.TORN -> tornFunction.getBalance(address, blockchainType, tokenAddress, rpcUrl.orEmpty(), isWikon, apikey)
            }
        }

    /**
     * 校验地址
     * @param address 地址
     * @param blockchainType 区块链类型
     * @return 是否合法
     */
    fun checkAddress(address: String, blockchainType: BlockchainType): Boolean {
        // Runs synchronously on the caller's thread. Any exception thrown by the implementation
        // reaches the caller, because nothing here catches it.
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.checkAddress(address, blockchainType)
            BlockchainType.SOLANA -> solanaFunction.checkAddress(address, blockchainType)
            BlockchainType.TORN -> tornFunction.checkAddress(address, blockchainType)
        }
    }

    /**
     * 判断合约地址
     * @param contractAddress 合约地址
     * @param blockchainType 区块链类型
     * @return 是否合约
     */
    fun checkContract(contractAddress: String, blockchainType: BlockchainType): Boolean {
        // Runs synchronously like checkAddress, with no try/catch, so the implementation alone
        // decides what an unknown or malformed address returns.
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.checkContract(contractAddress, blockchainType)
            BlockchainType.SOLANA -> solanaFunction.checkContract(contractAddress, blockchainType)
            BlockchainType.TORN -> tornFunction.checkContract(contractAddress, blockchainType)
        }
    }

    /**
     * 判断是否为新账户
     * @param params 转账参数
     * @return 是否为新账户
     */
    suspend fun checkAccountIsNew(params: TransferParams): Result<Boolean> =
        withContext(Dispatchers.IO) {
            // The chain comes from params.blockchainType rather than a separate argument, so a
            // TransferParams built for one chain cannot be sent to another.
            when (params.blockchainType) {
                BlockchainType.EVM -> evmFunction.checkAccountIsNew(params)
                BlockchainType.SOLANA -> solanaFunction.checkAccountIsNew(params)
                BlockchainType.TORN -> tornFunction.checkAccountIsNew(params)
            }
        }

    /**
     * 获取代币信息
     * @param blockchainType 区块链类型
     * @param contractAddress 合约地址
     * @param address 账户地址
     * @param rpcUrl rpc地址
     * @return 代币信息
     */
    suspend fun getTokenMetaData(
        blockchainType: BlockchainType,
        contractAddress: String,
        address: String,
        rpcUrl: String,
        apikey: String = ""
    ): Result<TokenMetaData> =
        withContext(Dispatchers.IO) {
            // Unlike getBalance, rpcUrl is non-null here and is passed through unchanged. apikey
            // defaults to "" when the caller omits it.
            when (blockchainType) {
                BlockchainType.EVM -> evmFunction.getTokenMetaData(contractAddress, address, rpcUrl, apikey)
                BlockchainType.SOLANA -> solanaFunction.getTokenMetaData(contractAddress, address, rpcUrl, apikey)
                BlockchainType.TORN -> tornFunction.getTokenMetaData(contractAddress, address, rpcUrl, apikey)
            }
        }

    /**
     * 转账
     * @param params 转账参数
     * @return 交易结果
     */
    suspend fun transfer(params: TransferParams): Result<TransactionResult> =
        withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO, so callers may invoke it from the main thread. Whether the
            // transfer is signed and broadcast is decided entirely by the chain implementation.
            when (params.blockchainType) {
                BlockchainType.EVM -> evmFunction.transfer(params)
                BlockchainType.SOLANA -> solanaFunction.transfer(params)
                BlockchainType.TORN -> tornFunction.transfer(params)
            }
        }

    /**
     * 创建新账户
     * @param blockchainType 区块链类型
     * @param password 密码
     * @return 账户信息
     */
    fun createNewAccount(blockchainType: BlockchainType, password: String): Result<Any> {
        // Anything thrown while creating the account becomes Result.failure, so callers never see
        // an exception. A failure Result that the implementation returns itself is passed through
        // as is.
        return try {
            when (blockchainType) {
                BlockchainType.EVM -> evmFunction.createNewAccount(blockchainType, password)
                BlockchainType.SOLANA -> solanaFunction.createNewAccount(blockchainType, password)
                BlockchainType.TORN -> tornFunction.createNewAccount(blockchainType, password)
            }
        } catch (e: Exception) {
            // The explicit return inside catch leaves the function with the failure, the same
            // value the try expression would otherwise produce.
            return Result.failure(e)
        }
    }

    /**
     * 助记词衍生账户
     * @param blockchainType 区块链类型
     * @param mnemonic 助记词
     * @param index derivation index
     * @param password 密码
     * @return 账户信息
     */
    fun derivationAccount(
        blockchainType: BlockchainType,
        mnemonic: String,
        index: Int,
        password: String
    ): Result<Any> {
        return try {
            // The shared check runs before any chain code, so a phrase that is not 12 or 24 valid
            // words fails here for every chain. The implementation is never reached in that case.
            if (!isValidMnemonic(mnemonic)) {
                return Result.failure(IllegalArgumentException("Invalid mnemonic phrase"))
            }
            // The same mnemonic and index go to whichever chain is chosen. How index maps to a
            // derivation path is decided by each implementation.
            when (blockchainType) {
                BlockchainType.EVM -> evmFunction.derivationAccount(blockchainType, mnemonic, index, password)
                BlockchainType.SOLANA -> solanaFunction.derivationAccount(blockchainType, mnemonic, index, password)
                BlockchainType.TORN -> tornFunction.derivationAccount(blockchainType, mnemonic, index, password)
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * 导入私钥账户
     * @param privateKey 私钥
     * @param blockchainType 区块链类型
     * @param password 密码
     * @return 账户信息
     */
    fun importPrivateKeyAccount(
        privateKey: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<Any> {
        // Exceptions, for example from an unparsable key, are turned into Result.failure in the
        // same way as createNewAccount.
        return try {
            when (blockchainType) {
                BlockchainType.EVM -> evmFunction.importPrivateKeyAccount(
                    privateKey,
                    blockchainType,
                    password
                )

                BlockchainType.SOLANA -> solanaFunction.importPrivateKeyAccount(
                    privateKey,
                    blockchainType,
                    password
                )

                BlockchainType.TORN -> tornFunction.importPrivateKeyAccount(
                    privateKey,
                    blockchainType,
                    password
                )
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * 导入助记词账户
     * @param mnemonic 助记词
     * @param blockchainType 区块链类型
     * @param password 密码
     * @return 账户信息
     */
    fun importMnemonicAccount(
        mnemonic: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<Any> {
        // Unlike derivationAccount, this does not call isValidMnemonic first, so any mnemonic
        // check is left to the chain implementation.
        return try {
            when (blockchainType) {
                BlockchainType.EVM -> evmFunction.importMnemonicAccount(
                    mnemonic,
                    blockchainType,
                    password
                )

                BlockchainType.SOLANA -> solanaFunction.importMnemonicAccount(
                    mnemonic,
                    blockchainType,
                    password
                )

                BlockchainType.TORN -> tornFunction.importMnemonicAccount(
                    mnemonic,
                    blockchainType,
                    password
                )
            }
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * 校验助记词
     * @param mnemonic 助记词
     * @return 是否合法
     */
    fun isValidMnemonic(mnemonic: String): Boolean {
        return try {
            // Leading and trailing whitespace is removed, letters are lower-cased and runs of
            // whitespace count as one separator. For example, " Abandon  ability ... " still
            // yields one word per gap. An empty or blank string becomes [""], so its size is 1 and
            // it is rejected below.
            val words = mnemonic.trim().lowercase().split("\\s+".toRegex())
            // Only 12-word and 24-word phrases pass. BIP-39 lengths of 15, 18 or 21 words are
            // rejected even if their checksum is correct.
            if (words.size != 12 && words.size != 24) {
                return false
            }
            // bitcoinj's MnemonicCode.check throws if a word is not in its English wordlist or if
            // the checksum does not match. The catch below turns that throw into false.
            org.bitcoinj.crypto.MnemonicCode.INSTANCE.check(words)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Builds a fresh random 12-word BIP-39 mnemonic. The result is Result.failure only if
     * generation throws.
     */
    fun getMnemonic(): Result<String> {
        return try {
            // 16 bytes is 128 bits of entropy. BIP-39 adds 128/32 = 4 checksum bits, and 132 bits
            // / 11 bits per word = 12 words. That is one of the two lengths isValidMnemonic
            // accepts.
            val entropy = ByteArray(16)
            SecureRandom().apply {
                nextBytes(entropy)
            }
            // toMnemonic returns a list of words. Joining it with single spaces gives a phrase
            // that isValidMnemonic and derivationAccount accept.
            val mnemonic = org.bitcoinj.crypto.MnemonicCode.INSTANCE.toMnemonic(entropy)
            return Result.success(mnemonic.joinToString(" "))
        } catch (e: Exception) {
            return Result.failure(e)
        }
    }

    /**
     * 校验私钥
     * @param privateKey 私钥
     * @param blockchainType 区块链类型
     * @return 是否合法
     */
    fun isValidPrivateKey(privateKey: String, blockchainType: BlockchainType): Boolean {
        // Each implementation decides what a valid key looks like for its chain, for example hex
        // or Base58.
        return try {
            when (blockchainType) {
                BlockchainType.EVM -> evmFunction.isValidPrivateKey(privateKey, blockchainType)
                BlockchainType.SOLANA -> solanaFunction.isValidPrivateKey(privateKey, blockchainType)
                BlockchainType.TORN -> tornFunction.isValidPrivateKey(privateKey, blockchainType)
            }
        } catch (e: Exception) {
            // Any exception during validation counts as an invalid key, so callers only ever get
            // true or false.
            return false
        }
    }

    /**
     * 加密
     * @param key 密钥
     * @param plaintext 数据
     * @return 加密后的数据
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun encrypt(key: String, plaintext: String): String {
        return CryptoJsAesUtil.encrypt(key, plaintext)
    }

    /**
     * 解密
     * @param key 密钥
     * @param ciphertext 加密数据
     * @return 解密后的数据
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    /**
     * This must use the same key that encrypt used. A wrong key or damaged ciphertext usually
     * shows up as BadPaddingException thrown from here.
     */
    fun decrypt(key: String, ciphertext: String): String {
        return CryptoJsAesUtil.decrypt(key, ciphertext)
    }

    /**
     * 签名消息
     * @param blockchainType 区块链类型
     * @param message 消息
     * @param privateKey 私钥
     * @return 签名
     */
    fun signMessage(
        blockchainType: BlockchainType,
        message: String,
        privateKey: String
    ): Result<String> {
        // Unlike the account methods there is no try/catch, so the implementation must return
        // failures as Result itself or they will be thrown to the caller.
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.signMessage(blockchainType, message, privateKey)
            BlockchainType.SOLANA -> solanaFunction.signMessage(blockchainType, message, privateKey)
            BlockchainType.TORN -> tornFunction.signMessage(blockchainType, message, privateKey)
        }
    }

    /**
     * Sends a transaction already prepared in TransactionData, reading only the one field that
     * matches blockchainType. It does not switch to Dispatchers.IO itself.
     */
    suspend fun sendTransaction(
        blockchainType: BlockchainType,
        params: TransactionData
    ): Result<String> {
        return when (blockchainType) {
            BlockchainType.EVM -> {
                // If the field for the chosen chain is null, the call fails without touching the
                // network. Fields set for other chains are ignored.
                val txParams = params.evmSignedTransactionParams
                if (txParams != null) {
                    evmFunction.sendEVMTransaction(txParams)
                } else {
                    Result.failure(Exception("evmSignedTransactionParams is null"))
                }
            }

            BlockchainType.SOLANA -> {
                val solanaParams = params.solanaSignedTransactionParams
                if (solanaParams != null) {
                    solanaFunction.sendSolanaTransaction(solanaParams)
                } else {
                    Result.failure(Exception("solanaSignedTransactionParams is null"))
                }
            }

            // The Tron branch calls sendTronTransaction2, not sendTransaction, passing it
            // tronSignedTransactionParams.
            BlockchainType.TORN -> {
                // 使用新的TronSignedTransactionParams进行交易
                val tornParams = params.tronSignedTransactionParams
                if (tornParams != null) {
                    tornFunction.sendTronTransaction2(tornParams)
                } else {
                    Result.failure(Exception("tornTransactionInfoParams is null"))
                }
            }
        }
    }

    /**
     * 发送交易
     * @param privateKey 私钥
     * @param transaction 交易序列化数据
     * @return 交易结果
     */
    suspend fun sendTransaction(
        blockchainType: BlockchainType,
        privateKey: String,
        transaction: String
    ): Result<String> {
        // This overload takes a private key and a serialized transaction string. It relies on each
        // implementation to sign and send them, and does not move to Dispatchers.IO.
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.sendTransaction(privateKey, transaction)
            BlockchainType.SOLANA -> solanaFunction.sendTransaction(privateKey, transaction)
            BlockchainType.TORN -> tornFunction.sendTransaction(privateKey, transaction)
        }
    }

    /**
     * 发送交易
     * @param data 交易序列化数据
     * @return 交易结果
     */
    suspend fun sendRawTransaction(
        blockchainType: BlockchainType,
        rpcUrl: String,
        data: String
    ): Result<String> {
        // The data string is passed as is to the chain's raw-send call, with no blank or format
        // check here.
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.sendRawTransaction(rpcUrl, data)
            BlockchainType.SOLANA -> solanaFunction.sendRawTransaction(rpcUrl, data)
            BlockchainType.TORN -> tornFunction.sendRawTransaction(rpcUrl, data)
        }
    }

    /**
     * 获取交易信息
     * @param rpcUrl RPC 地址
     * @param transaction 交易
     * @return 交易信息
     */
    suspend fun fetchTransactionInfo(
        blockchainType: BlockchainType,
        rpcUrl: String,
        transaction: String
    ): Result<SolanaTransactionInfo> {
        // All three branches return the same Result<SolanaTransactionInfo> type, so each chain's
        // implementation must fit its result into that type.
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.fetchTransactionInfo(rpcUrl, transaction)
            BlockchainType.SOLANA -> solanaFunction.fetchTransactionInfo(rpcUrl, transaction)
            BlockchainType.TORN -> tornFunction.fetchTransactionInfo(rpcUrl, transaction)
        }
    }

    /**
     * 估算交易费用
     * @param params 交易参数
     * @return 交易费用
     */
    suspend fun estimatedTransactionCost(
        blockchainType: BlockchainType,
        params: EstimatedTransactionParams
    ): Result<TronTransactionCost> {
        // As with fetchTransactionInfo, every branch returns the same Result<TronTransactionCost>
        // type whatever chain is chosen.
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.estimatedTransactionCost(
                params
            )

            BlockchainType.SOLANA -> solanaFunction.estimatedTransactionCost(
                params
            )

            BlockchainType.TORN -> tornFunction.estimatedTransactionCost(
                params
            )
        }
    }

    /**
     * Dispatches by chain, even though the params type and the ERC20MetaData result are the same
     * for all three.
     */
    suspend fun fetchEVMTransactionInfo(
        blockchainType: BlockchainType,
        params: EVMTransactionInfoParams
    ): Result<ERC20MetaData> {
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.fetchEVMTransactionInfo(params)
            BlockchainType.SOLANA -> solanaFunction.fetchEVMTransactionInfo(params)
            BlockchainType.TORN -> tornFunction.fetchEVMTransactionInfo(params)
        }
    }

    /**
     * Returns GasResult directly, not a Result. Errors, including an unsupported chain, arrive as
     * thrown exceptions.
     */
    fun requestGasV2(
        blockchainType: BlockchainType,
        rpc: String,
        from: String,
        to: String,
        value: String? = null,
        data: String? = null
    ): GasResult {
        // Any chain other than EVM throws IllegalArgumentException before any RPC call is made.
        return when (blockchainType) {
            BlockchainType.EVM -> evmFunction.requestGasV2(blockchainType, rpc, from, to, value, data)
            else -> throw IllegalArgumentException("requestGasV2 only supports EVM")
        }
    }

    /**
     * Callers are pointed to requestGasV2, which takes no input or contact arguments and requires
     * a non-null to.
     */
    @Deprecated("Use requestGasV2", ReplaceWith("requestGasV2(blockchainType, rpc, from, to, value, data)"))
    fun requestGas(
        blockchainType: BlockchainType,
        rpc: String,
        from: String,
        to: String? = null,
        value: String? = null,
        input: String? = null,
        data: String? = null,
        contact: String? = null
    ): GasResult {
        return when (blockchainType) {
            BlockchainType.EVM -> {
                evmFunction.requestGas(blockchainType, rpc, from, to, value, input, data, contact)
            }
            // Solana gets, without any RPC call, a GasResult whose three GasItems and trailing
            // value are all BigInteger.ZERO. TORN falls to the else branch and throws.
            BlockchainType.SOLANA -> {
                // Return a zero-value GasResult for Solana
                GasResult(
                    GasItem(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO),
                    GasItem(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO),
                    GasItem(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO),
                    BigInteger.ZERO
                )
            }
            else -> throw IllegalArgumentException("Invalid blockchain type")
        }
    }

    /**
     * Hashes the UTF-8 bytes of resource, since Kotlin's toByteArray() defaults to UTF-8, and
     * returns the 32-byte digest as 64 lower-case hex characters.
     */
    @Throws(NoSuchAlgorithmException::class)
    fun sha256(resource: String): String {
        val digest = java.security.MessageDigest.getInstance("SHA-256")
        val bytes = digest.digest(resource.toByteArray())
        // When a Byte is formatted with %x, a negative value is treated as unsigned. So byte -1
        // gives "ff" and byte 10 gives "0a", and every byte adds exactly two characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    // /////////////////////
    // Provider Sign API  //
    // /////////////////////

    /**
     * EVM 链消息签名。
     * @param params 含 privateKey、address、message、messageType 的入参
     * @return ProviderSignMessageResult 或错误
     */
    fun providerSignMessage(params: EvmProviderSignMessageParams): Result<ProviderSignMessageResult> {
        // The checks run in order, so the first missing field decides the error message. Only
        // emptiness is checked here, not the format of the key or address.
        if (params.privateKey.isBlank()) {
            return Result.failure(IllegalArgumentException("EVM signMessage: privateKey is required"))
        }
        if (params.address.isBlank()) {
            return Result.failure(IllegalArgumentException("EVM signMessage: address is required"))
        }
        // Only message types 0, 1 and 4 are accepted. Any other value fails here before any
        // signing code runs.
        if (params.messageType !in listOf(0, 1, 4)) {
            return Result.failure(
                IllegalArgumentException(
                    "EVM signMessage: messageType must be 0, 1 or 4"
                )
            )
        }
        // Each branch passes the resulting signature through map, so a failure from the signer
        // stays a failure. The address in the result is params.address as given, not one derived
        // from the private key.
        return when (params.messageType) {
            // Type 0 signs the message through signMessageRaw, which the error text names
            // eth_sign. If the safe-call chain yields null, it returns a failure naming type 0.
            0 -> {
                (evmFunction as? EthereumSdk)?.signMessageRaw(params.message, params.privateKey)?.map {
                    ProviderSignMessageResult(signature = it, address = params.address)
                }
                    ?: return Result.failure(
                        IllegalArgumentException("EVM signMessage: messageType 0 (eth_sign) not available")
                    )
            }
            // Type 1 uses the same signMessage call as the public signMessage(BlockchainType.EVM,
            // ...).
            1 -> {
                evmFunction.signMessage(BlockchainType.EVM, params.message, params.privateKey).map {
                    ProviderSignMessageResult(signature = it, address = params.address)
                }
            }
            // Type 4 passes message to signTypedData, which the error text names
            // eth_signTypedData_v4. A null result becomes a failure naming type 4.
            4 -> {
                (evmFunction as? EthereumSdk)?.signTypedData(params.message, params.privateKey)?.map {
                    ProviderSignMessageResult(signature = it, address = params.address)
                }
                    ?: return Result.failure(
                        IllegalArgumentException("EVM signMessage: messageType 4 (eth_signTypedData_v4) not available")
                    )
            }
            else -> Result.failure(IllegalArgumentException("EVM signMessage: invalid messageType"))
        }
    }

    /**
     * Solana 消息签名。
     * @param params 含 privateKey、messageBase58 的入参
     * @return ProviderSignMessageResult 或错误
     */
    fun providerSignMessage(params: SolProviderSignMessageParams): Result<ProviderSignMessageResult> {
        // Both fields are only checked for blankness. Base58 decoding and any check that the key
        // matches are left to the Solana implementation.
        if (params.privateKey.isBlank()) {
            return Result.failure(IllegalArgumentException("Solana signMessage: privateKey is required"))
        }
        if (params.messageBase58.isBlank()) {
            return Result.failure(IllegalArgumentException("Solana signMessage: messageBase58 is required"))
        }
        // Goes through the private helper rather than calling solanaFunction directly, so the
        // Solana message signing path is reached only after the blank checks above.
        return providerSignMessageSolana(params)
    }

    /**
     * Tron 消息签名。
     * @param params 含 privateKey、address、messageHex 的入参
     * @return ProviderSignMessageResult 或错误
     */
    fun providerSignMessage(params: TronProviderSignMessageParams): Result<ProviderSignMessageResult> {
        // All three fields are required. The address is not checked against the key; it is only
        // echoed back in the result.
        if (params.privateKey.isBlank()) {
            return Result.failure(IllegalArgumentException("Tron signMessage: privateKey is required"))
        }
        if (params.address.isBlank()) {
            return Result.failure(IllegalArgumentException("Tron signMessage: address is required"))
        }
        if (params.messageHex.isBlank()) {
            return Result.failure(IllegalArgumentException("Tron signMessage: messageHex is required"))
        }
        // messageHex is passed as the message argument of the generic signMessage. Any hex
        // decoding is therefore done by the Tron implementation.
        return tornFunction.signMessage(BlockchainType.TORN, params.messageHex, params.privateKey)
            .map { ProviderSignMessageResult(signature = it, address = params.address) }
    }

    /** EVM 交易签名。 */
    suspend fun providerSignTransaction(params: EvmProviderSignTransactionParams): Result<ProviderSignTransactionResult> =
        withContext(Dispatchers.IO) {
            // Runs on Dispatchers.IO and hands off to the internal helper. No field checks are
            // done here, unlike the message signing overloads.
            providerSignTransactionEvm(params)
        }

    /** Solana 交易签名。 */
    suspend fun providerSignTransaction(params: SolProviderSignTransactionParams): Result<ProviderSignTransactionResult> =
        withContext(Dispatchers.IO) {
            // Calls solanaFunction directly, with no field checks at this level.
            solanaFunction.providerSignTransaction(params)
        }

    /** Tron 交易签名。 */
    suspend fun providerSignTransaction(params: TronProviderSignTransactionParams): Result<ProviderSignTransactionResult> =
        withContext(Dispatchers.IO) {
            // Same shape as the EVM overload: moves to the IO dispatcher and delegates through an
            // internal helper.
            providerSignTransactionTron(params)
        }

    /**
     * 批量签名 Solana 交易（拦截 signAllTransactions）。
     */
    suspend fun providerSignAllTransactions(
        params: SolProviderSignAllTransactionsParams
    ): Result<ProviderSignAllTransactionsResult> =
        withContext(Dispatchers.IO) {
            // All transactions in params go to the Solana implementation in a single call. This
            // object does not split the batch or check each item.
            solanaFunction.providerSignAllTransactions(params)
        }

    /** EVM 交易签名并发送。 */
    suspend fun providerSignAndSendTransaction(params: EvmProviderSignTransactionParams): Result<ProviderSignAndSendResult> =
        withContext(Dispatchers.IO) {
            // Signs and broadcasts in one call to evmFunction. There is no separate step here that
            // returns the signed transaction before it is sent.
            evmFunction.providerSignAndSendTransaction(params)
        }

    /** Solana 交易签名并发送。 */
    suspend fun providerSignAndSendTransaction(params: SolProviderSignAndSendTransactionParams): Result<ProviderSignAndSendResult> =
        withContext(Dispatchers.IO) {
            // Same as the EVM version but for Solana: moves to the IO dispatcher and makes one
            // delegated call.
            solanaFunction.providerSignAndSendTransaction(params)
        }

    // ---- TX 分析与 estimateFee ----

    /**
     * 根据 Base58 序列化的 Solana 交易估算手续费。
     *
     * @param transactionBase58 Solana 交易的 Base58 字符串
     */
    fun estimateSolanaFee(transactionBase58: String): Result<EstimatedFee> {
        // A blank input fails here, so SolanaTxParser never sees an empty string. The estimate is
        // computed synchronously on the caller's thread.
        if (transactionBase58.isBlank()) return Result.failure(IllegalArgumentException("estimateSolanaFee: transaction is required"))
        return SolanaTxParser.estimateFee(transactionBase58)
    }

    /**
     * 解析 EVM 十六进制编码的交易 data。
     *
     * @param contractAddress 目标合约地址（0x...，可选）
     * @param data            交易 data 字段（0x 前缀十六进制字符串）
     */
    fun parseEvmTxData(
        contractAddress: String? = null,
        data: String
    ): Result<EvmTxParsedData> {
        // Only data is required. contractAddress may be null and is passed on as given, and it
        // comes first in the call to parse.
        if (data.isBlank()) return Result.failure(IllegalArgumentException("parseEvmTxData: data is required"))
        return EvmTxDataParser.parse(contractAddress, data)
    }

    /**
     * 深度解析 EVM swap 交易。
     *
     * @param contractAddress 目标合约地址（可选）
     * @param data            交易 data 字段（0x 前缀十六进制字符串）
     * @param txValue         交易原生币金额（可选）
     * @param rpcUrl          RPC 地址（可选）
     * @param userAddress     用户自身地址（可选）
     */
    suspend fun parseEvmSwapData(
        contractAddress: String? = null,
        data: String,
        txValue: BigInteger? = null,
        rpcUrl: String? = null,
        userAddress: String? = null
    ): Result<EvmSwapParsedData> = withContext(Dispatchers.IO) {
        // This runs on Dispatchers.IO because rpcUrl may be used for network lookups. Note that
        // parseSwap takes data first and contractAddress second, the reverse of parse, and there
        // is no blank check here.
        EvmTxDataParser.parseSwap(data, contractAddress, txValue, rpcUrl, userAddress)
    }

    /**
     * Replace the input amount in an EVM transaction's data field.
     * Returns the new data hex string.
     *
     * @param data                   Original transaction data (0x-prefixed hex)
     * @param newAmountInSmallestUnit New input amount in the token's smallest unit
     */
    fun buildEvmTxDataWithNewAmount(
        data: String,
        newAmountInSmallestUnit: BigInteger
    ): Result<String> {
        // The new amount is passed on in the token's smallest unit without any range or sign check
        // here. For a token with 6 decimals, 1.5 tokens means 1500000.
        if (data.isBlank()) return Result.failure(IllegalArgumentException("buildEvmTxDataWithNewAmount: data is required"))
        return EvmTxDataParser.buildWithNewAmount(data, newAmountInSmallestUnit)
    }

    /**
     * 本地解码 Solana 交易结构。
     *
     * @param transactionBase58 Solana 交易的 Base58 字符串
     */
    fun parseSolanaTxData(transactionBase58: String): Result<SolanaParsedTxData> {
        // The same blank check as estimateSolanaFee. The transaction is decoded locally with no
        // RPC call.
        if (transactionBase58.isBlank()) return Result.failure(IllegalArgumentException("parseSolanaTxData: transaction is required"))
        return SolanaTxParser.parse(transactionBase58)
    }

    /**
     * 深度解析 Solana swap 交易。
     *
     * @param transactionBase58 Solana 交易的 Base58 字符串
     * @param rpcUrl            RPC 地址（可选）
     * @param userAddress       用户钱包地址（可选）
     */
    suspend fun parseSolanaSwapData(
        transactionBase58: String,
        rpcUrl: String? = null,
        userAddress: String? = null
    ): Result<SolanaSwapParsedData> = withContext(Dispatchers.IO) {
        // This runs on Dispatchers.IO because rpcUrl may be used. Unlike the other Solana helpers,
        // a blank transaction is not rejected here.
        SolanaTxParser.parseSwap(transactionBase58, rpcUrl, userAddress)
    }

    /**
     * Replace the input amount in a Solana transaction, returning the new Base58-encoded transaction.
     *
     * @param transactionBase58 Original Solana transaction in Base58.
     * @param instructionIndex  Zero-based instruction index whose data to patch.
     * @param newAmount         Replacement amount.
     */
    fun buildSolanaTxWithNewAmount(
        transactionBase58: String,
        instructionIndex: Int,
        newAmount: Long
    ): Result<String> {
        // Only a blank transaction is rejected. instructionIndex is zero-based, and whether it is
        // in range, or whether newAmount is negative, is left to SolanaTxParser.
        if (transactionBase58.isBlank()) return Result.failure(IllegalArgumentException("buildSolanaTxWithNewAmount: transaction is required"))
        return SolanaTxParser.buildWithNewAmount(transactionBase58, instructionIndex, newAmount)
    }

    /**
     * Kept private so the only way to reach Solana message signing from here is the public
     * overload with its blank checks.
     */
    private fun providerSignMessageSolana(params: SolProviderSignMessageParams): Result<ProviderSignMessageResult> =
        solanaFunction.providerSignMessage(params)

    /**
     * Internal, so code in the same module can sign EVM transactions without the IO dispatcher
     * switch done by the public overload.
     */
    internal suspend fun providerSignTransactionEvm(params: EvmProviderSignTransactionParams): Result<ProviderSignTransactionResult> =
        evmFunction.providerSignTransaction(params)

    /**
     * Internal Tron counterpart of providerSignTransactionEvm. It delegates straight to
     * tornFunction with no dispatcher switch.
     */
    internal suspend fun providerSignTransactionTron(params: TronProviderSignTransactionParams): Result<ProviderSignTransactionResult> =
        tornFunction.providerSignTransaction(params)
}
