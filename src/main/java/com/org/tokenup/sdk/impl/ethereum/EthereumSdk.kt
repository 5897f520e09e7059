/*
 * Implements the EVM side of the wallet interface on web3j. It generates and imports BIP-39/BIP-44
 * accounts, returning the mnemonic and private key encrypted with the caller's password. It
 * validates addresses and keys locally, and uses JSON-RPC for balances, token metadata, signing
 * and broadcasting. Each network method builds its own Web3j client from the given RPC URL and
 * shuts it down in a finally block, so no connection state is shared between calls. The provider
 * flow turns hex-string fields into EVMSignedTransactionParams, signs through sendEVMTransaction,
 * and can then broadcast through sendRawTransaction.
 */
package com.org.tokenup.sdk.impl.ethereum

import com.org.tokenup.sdk.aes.CryptoJsAesUtil
import com.org.tokenup.sdk.bean.BalanceInfo
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.ERC20MetaData
import com.org.tokenup.sdk.bean.EVMSignedTransactionParams
import com.org.tokenup.sdk.bean.EVMTransactionInfoParams
import com.org.tokenup.sdk.bean.EvmProviderSignTransactionParams
import com.org.tokenup.sdk.bean.GasResult
import com.org.tokenup.sdk.bean.ProviderSignTransactionResult
import com.org.tokenup.sdk.bean.TokenMetaData
import com.org.tokenup.sdk.bean.TransactionResult
import com.org.tokenup.sdk.bean.TransferParams
import com.org.tokenup.sdk.bean.WalletAccount
import com.org.tokenup.sdk.core.WalletFunction

import java.math.BigDecimal
import java.math.BigInteger
import java.security.SecureRandom

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.bitcoinj.crypto.MnemonicCode
import org.bouncycastle.jce.ECNamedCurveTable
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.FunctionReturnDecoder
import org.web3j.abi.TypeReference
import org.web3j.abi.datatypes.Address
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.Type
import org.web3j.abi.datatypes.Utf8String
import org.web3j.abi.datatypes.generated.Uint256
import org.web3j.abi.datatypes.generated.Uint8
import org.web3j.crypto.Bip32ECKeyPair
import org.web3j.crypto.Credentials
import org.web3j.crypto.Hash
import org.web3j.crypto.Keys
import org.web3j.crypto.MnemonicUtils
import org.web3j.crypto.RawTransaction
import org.web3j.crypto.Sign
import org.web3j.crypto.StructuredDataEncoder
import org.web3j.crypto.TransactionEncoder
import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.request.Transaction
import org.web3j.protocol.http.HttpService
import org.web3j.utils.Convert
import org.web3j.utils.Numeric

/**
 * Holds no fields; all state lives in the parameters and in the Web3j client each call creates.
 */
class EthereumSdk : WalletFunction {

    /**
     * Signs and broadcasts a native-coin or ERC20 transfer in one call. It reads the chain id, gas
     * price and pending nonce from the node, then builds either a token transfer call or a plain
     * value transfer. It checks the sender's native balance against the cost, signs with the
     * node-reported chain id and sends. A non-empty tokenAddress selects the ERC20 path, and any
     * exception is logged and returned as a failure.
     */
    override suspend fun transfer(
        params: TransferParams
    ): Result<TransactionResult> {
        println("EthereumSdk: sendEvmTransaction: 开始发送交易")
        println("EthereumSdk: sendEvmTransaction: rpcUrl=${params.rpcUrl}, to=${params.toAddress}, amount=${params.amount}, tokenAddress=${params.tokenAddress}")

        // Created before the try so the finally block shuts it down on every exit path, including
        // the early returns for chain id and balance failures.
        val web3j = Web3j.build(HttpService(params.rpcUrl))
        try {
            // The sender address is derived from the key, never taken from params.
            val credentials = Credentials.create(params.privateKey)
            val fromAddress = credentials.address

            // 获取真实的 ChainId
            val chainIdResponse = web3j.ethChainId().send()
            // The chain id comes from the node rather than from params, so the signature below is
            // bound to whatever chain the RPC URL serves.
            if (chainIdResponse.hasError()) return Result.failure(IllegalArgumentException("获取ChainId失败: ${chainIdResponse.error.message}"))
            val chainId = chainIdResponse.chainId.toLong()
            println("EthereumSdk: sendEvmTransaction: chainId=$chainId")

            // 优先使用指定的 gas price，否则获取当前 gas price
            val gasPrice = params.gasPrice ?: web3j.ethGasPrice().send().gasPrice
            // gasPrice is resolved even when EIP-1559 caps are supplied, because it still prices
            // the legacy token path and the whole native path.
            println("EthereumSdk: sendEvmTransaction: gasPrice=$gasPrice")

            // 获取账户 nonce
            val nonce = web3j.ethGetTransactionCount(
                fromAddress,
                DefaultBlockParameterName.PENDING
            ).send().transactionCount
            // PENDING counts transactions still waiting in the node's pool, so a second transfer
            // sent before the first is mined gets the next nonce instead of reusing it.
            println("EthereumSdk: sendEvmTransaction: nonce=$nonce")

            // 构建交易
            val rawTransaction = if (!params.tokenAddress.isNullOrEmpty()) {
                // ERC20代币转账
                println("EthereumSdk: sendEvmTransaction: === ERC20 代币转账 ===")

                // The token's decimals are read from the contract through Utils, with the sender
                // passed as the caller address.
                val tokenDecimals = Utils.getERC20Decimals(
                    web3j,
                    params.tokenAddress,
                    fromAddress
                )
                // Scales the decimal amount to base units, and toBigInteger drops any excess
                // fraction. For example, "0.1234567" with 6 decimals gives 123456.7, so 123456
                // units are sent.
                val amount =
                    BigDecimal(params.amount).multiply(BigDecimal.TEN.pow(tokenDecimals))
                        .toBigInteger()
                println("EthereumSdk: ERC20 金额计算: $amount (decimals: $tokenDecimals)")

                // Encodes transfer(address,uint256) with no declared outputs. The call goes to the
                // token contract with zero native value, so the recipient appears only inside the
                // call data.
                val function = Function(
                    "transfer",
                    listOf<Type<*>>(Address(params.toAddress), Uint256(amount)),
                    emptyList()
                )
                val data = FunctionEncoder.encode(function)

                // ERC20 转账 Gas 估算（如果未指定）
                val gasLimit = params.gasLimit ?: try {
                    // Estimates gas against the token contract using the encoded call from the
                    // sender. An RPC error or any exception falls back to a fixed 100,000 limit,
                    // and an explicit params.gasLimit skips estimation entirely.
                    val estimateResponse = web3j.ethEstimateGas(
                        org.web3j.protocol.core.methods.request.Transaction.createEthCallTransaction(
                            fromAddress, params.tokenAddress, data
                        )
                    ).send()

                    if (estimateResponse.hasError()) {
                        println("EthereumSdk: 估算Gas失败: ${estimateResponse.error.message}，使用默认值")
                        BigInteger.valueOf(100_000)
                    } else {
                        val baseGas = estimateResponse.amountUsed
                        // 增加 20% buffer
                        val bufferedGas = baseGas.add(baseGas.divide(BigInteger.valueOf(5)))
                        println("EthereumSdk: Gas估算: base=$baseGas, buffered=$bufferedGas")
                        bufferedGas
                    }
                } catch (e: Exception) {
                    println("EthereumSdk: 估算异常: ${e.message}")
                    BigInteger.valueOf(100_000)
                }

                // 检查 ETH 余额是否足够支付 Gas
                val maxFee = params.maxFeePerGas
                val priorityFee = params.maxPriorityFeePerGas
                // The per-gas price for this check is maxFeePerGas when both EIP-1559 caps are
                // given, otherwise gasPrice. For example, 30 gwei × 60,000 gas = 1,800,000 gwei
                // must be covered by the native balance, since a token transfer pays gas in the
                // native coin.
                val gasFee = (if (maxFee != null && priorityFee != null) maxFee else gasPrice).multiply(gasLimit)
                val ethBalance = web3j.ethGetBalance(fromAddress, DefaultBlockParameterName.LATEST)
                    .send().balance
                println("EthereumSdk: Gas费检查: 需要 $gasFee Wei, ETH余额 $ethBalance Wei")

                // Only the gas cost is checked here; the token balance itself is left to the
                // contract.
                if (ethBalance < gasFee) {
                    return Result.failure(IllegalArgumentException("ETH余额不足以支付Gas费"))
                }

                // This is an EIP-1559 transaction using the caller's fee caps. Without them it is
                // a legacy transaction priced with gasPrice.
                if (maxFee == null || priorityFee == null) {
                    // Legacy form: gasPrice and gasLimit, the contract address as recipient, zero
                    // value, and the encoded call data.
                    RawTransaction.createTransaction(nonce, gasPrice, gasLimit, params.tokenAddress, BigInteger.ZERO, data)
                } else RawTransaction.createTransaction(
                    chainId, nonce, gasLimit,
                    params.tokenAddress, BigInteger.ZERO, data,
                    priorityFee, maxFee
                )
            } else {
                // 原生代币转账
                println("EthereumSdk: sendEvmTransaction: === 原生代币转账 ===")

                // Converts the decimal amount from ether to wei (× 10^18); for example, "0.05"
                // becomes 50,000,000,000,000,000 wei.
                val amountInWei = Convert.toWei(params.amount.toBigDecimal(), Convert.Unit.ETHER).toBigInteger()

                // Gas 估算（如果未指定）
                val gasLimit = params.gasLimit ?: try {
                    // The estimate request carries nonce, gasPrice and value, with a null gas
                    // limit so the node computes one.
                    val tx = org.web3j.protocol.core.methods.request.Transaction.createEtherTransaction(
                        fromAddress, nonce, gasPrice, null,
                        params.toAddress, amountInWei
                    )
                    val estimateResponse = web3j.ethEstimateGas(tx).send()
                    val baseGas = estimateResponse.amountUsed
                    // Uses the same one-fifth buffer as the token path; for example, an estimate
                    // of 21,000 becomes 25,200.
                    baseGas.add(baseGas.divide(BigInteger.valueOf(5)))
                } catch (e: Exception) {
                    println("EthereumSdk: 原生转账Gas估算失败，回退到21000: ${e.message}")
                    // 21,000 is the fixed gas of a plain value transfer; it is used only when
                    // estimation throws.
                    BigInteger.valueOf(21_000)
                }

                // 检查余额是否足够
                val totalCost = amountInWei.add(gasPrice.multiply(gasLimit))
                val balance = web3j.ethGetBalance(fromAddress, DefaultBlockParameterName.LATEST)
                    .send().balance
                println("EthereumSdk: 余额检查: 需要 $totalCost Wei, 当前余额 $balance Wei")
                // Total cost is amount + gasPrice × gasLimit. For example, 0.05 ETH plus 20 gwei ×
                // 25,200 = 0.000504 ETH requires 0.050504 ETH. The message converts both sides
                // back to ether.
                if (balance < totalCost) {
                    val balanceEth = Convert.fromWei(balance.toString(), Convert.Unit.ETHER)
                    val requiredEth = Convert.fromWei(totalCost.toString(), Convert.Unit.ETHER)
                    return Result.failure(IllegalStateException("余额不足: 当前余额 $balanceEth, 需要 $requiredEth"))
                }

                // The native path always builds a legacy transaction, whatever EIP-1559 caps
                // params carries.
                RawTransaction.createEtherTransaction(
                    nonce, gasPrice, gasLimit,
                    params.toAddress, amountInWei
                )
            }

            // 签名并发送
            val signedMessage = TransactionEncoder.signMessage(rawTransaction, chainId, credentials)
            // The signed bytes are hex-encoded with a 0x prefix, the form eth_sendRawTransaction
            // accepts.
            val hexValue = Numeric.toHexString(signedMessage)

            println("EthereumSdk: sendEvmTransaction: 发送交易中... (Size: ${hexValue.length})")

            val ethSendTransaction = web3j.ethSendRawTransaction(hexValue).send()

            // A rejection by the node is returned as a failure carrying the RPC message. Success
            // means only that the node accepted the transaction, not that it was mined.
            if (ethSendTransaction.hasError()) {
                println("EthereumSdk: 交易发送失败: ${ethSendTransaction.error.message}")
                return Result.failure(IllegalArgumentException("RPC Error: ${ethSendTransaction.error.message}"))
            } else {
                val txHash = ethSendTransaction.transactionHash
                println("EthereumSdk: 交易发送成功, Hash=$txHash")
                return Result.success(TransactionResult(txHash, true))
            }
        } catch (e: Exception) {
            println("EthereumSdk: 异常: ${e.message}")
            e.printStackTrace()
            return Result.failure(e)
        } finally {
            // Runs after every return inside the try, including the early failures.
            web3j.shutdown()
        }
    }

    /**
     * Reads decimals and symbol from the contract through Utils; the address and apikey arguments
     * are not used by this implementation.
     */
    override suspend fun getTokenMetaData(
        contractAddress: String, address: String, rpcUrl: String,
        apikey: String
    ): Result<TokenMetaData> {
        val web3j = Web3j.build(HttpService(rpcUrl))
        try {
            val decimals = Utils.getERC20Decimals(web3j, contractAddress)
            val symbol = Utils.getERC20Symbol(web3j, contractAddress)
            return Result.success(TokenMetaData(symbol, decimals))
        } catch (e: Exception) {
            return Result.failure(e)
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * For a non-empty tokenAddress, it calls balanceOf on the contract and scales the result by
     * the token's decimals. Otherwise it reads the native balance and converts wei to ether with
     * 18 decimals. In both cases the amount is returned as a plain decimal string without exponent
     * notation.
     */
    override suspend fun getBalance(
        address: String,
        blockchainType: BlockchainType, tokenAddress: String?,
        rpcUrl: String, isWikon: Boolean,
        apikey: String
    ): Result<BalanceInfo> {
        val web3j = Web3j.build(HttpService(rpcUrl))
        try {
            if (!tokenAddress.isNullOrEmpty()) {
                // ERC20
                val function = Function(
                    "balanceOf",
                    listOf<Type<*>>(Address(address)),
                    listOf(object : TypeReference<Uint256>() {})
                )
                // eth_call at LATEST reads contract state without sending a transaction; the
                // queried address also acts as the caller.
                val response = web3j.ethCall(
                    org.web3j.protocol.core.methods.request.Transaction.createEthCallTransaction(
                        address, tokenAddress, FunctionEncoder.encode(function)
                    ), DefaultBlockParameterName.LATEST
                ).send()

                if (response.hasError()) {
                    return Result.failure(IllegalArgumentException(response.error.message))
                }

                val decoded = FunctionReturnDecoder.decode(
                    response.value,
                    function.outputParameters
                )
                // Indexing throws if nothing was decoded from the return value, and the outer
                // catch turns that into a failure.
                val amount = decoded[0].value as BigInteger
                val decimals = Utils.getERC20Decimals(web3j, tokenAddress)
                // Division by a power of ten always terminates, so no rounding mode is needed; for
                // example, 2,500,000 raw units with 6 decimals gives 2.5.
                val balance = amount.toBigDecimal().divide(BigDecimal.TEN.pow(decimals))
                return Result.success(BalanceInfo(balance.toPlainString(), "ERC20", decimals))
            } else {
                val balance =
                    web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send()
                        .balance.toString()
                // Convert.fromWei divides by 10^18; for example, 1,230,000,000,000,000,000 wei
                // becomes 1.23.
                val ether = Convert.fromWei(balance, Convert.Unit.ETHER)
                return Result.success(BalanceInfo(ether.toPlainString(), "ETH", 18))
            }
        } catch (e: Exception) {
            return Result.failure(e)
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * Performs the same syntax check as checkContract; neither asks the chain whether code exists
     * at the address.
     */
    override fun checkAddress(
        address: String,
        blockchainType: BlockchainType
    ): Boolean {
        // blockchainType 在 EVM 中被忽略，因为地址格式统一
        return isValidEvmAddress(address)
    }

    override fun checkContract(
        contractAddress: String,
        blockchainType: BlockchainType
    ): Boolean {
        // blockchainType 在 EVM 中被忽略，因为合约地址格式统一
        return isValidEvmAddress(contractAddress)
    }

    /**
     * Accepts only a lower-case "0x" followed by exactly 40 hex digits, 42 characters in all.
     * Letter case of the digits is not examined, so checksummed, all-lower and all-upper forms all
     * pass, while a "0X" prefix fails.
     */
    private fun isValidEvmAddress(address: String): Boolean {
        return try {
            if (!address.startsWith("0x")) return false
            if (address.length != 42) return false
            val hexPart = address.substring(2)
            // Check if hex part is pure hex
            hexPart.matches(Regex("[0-9a-fA-F]+"))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Draws 16 random bytes (128 bits) of entropy, which BIP-39 turns into a 12-word mnemonic,
     * then derives the first account on the BIP-44 Ethereum path. Both the mnemonic and the
     * 0x-prefixed private key are encrypted with the password before they leave this method. The
     * address is lower-case hex.
     */
    override fun createNewAccount(blockchainType: BlockchainType, password: String): Result<WalletAccount> {
        // blockchainType 参数在 EVM 实现中被忽略
        return try {
            // Generate Mnemonic
            val initialEntropy = ByteArray(16)
            SecureRandom().nextBytes(initialEntropy)
            val words = MnemonicCode.INSTANCE.toMnemonic(initialEntropy)
            val mnemonic = words.joinToString(" ")

            // The key pair is derived as importMnemonicAccount derives it, so restoring from that
            // mnemonic yields this address.
            val keyPair = mnemonicKeyPair(mnemonic)
            // Zero-pads to 64 hex digits so keys with leading zero bytes keep a fixed 32-byte
            // form; a key whose top byte is 00 would otherwise print with only 62 digits.
            val privateKey = Numeric.toHexStringWithPrefixZeroPadded(keyPair.privateKey, 64)
            val address = "0x${Keys.getAddress(keyPair)}"

            // 使用 CryptoJS 兼容的加密方法
            val encryptedMnemonic = CryptoJsAesUtil.encrypt(password, mnemonic)
            val encryptedPrivateKey = CryptoJsAesUtil.encrypt(password, privateKey)

            Result.success(
                WalletAccount(
                    address = address,
                    mnemonic = encryptedMnemonic,
                    privateKey = encryptedPrivateKey,
                    blockchainType = BlockchainType.EVM
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Delegates derivation to EvmDerivation with 0 and the given index, then encrypts the mnemonic
     * and the padded key as the import paths do.
     */
    override fun derivationAccount(blockchainType: BlockchainType, mnemonic: String, index: Int, password: String): Result<WalletAccount> {
        val credentials = EvmDerivation.derive(mnemonic, 0, index)
        val privateKey = Numeric.toHexStringWithPrefixZeroPadded(credentials.ecKeyPair.privateKey, 64)
        val address = credentials.address

        return Result.success(
            WalletAccount(
                address = address,
                mnemonic = CryptoJsAesUtil.encrypt(password, mnemonic),
                privateKey = CryptoJsAesUtil.encrypt(password, privateKey),
                blockchainType = BlockchainType.EVM
            )
        )
    }

    /**
     * Accepts a key only if it has exactly 64 hex digits after an optional 0x, lies in 1..n−1 for
     * the secp256k1 group order n, and multiplies the generator to a finite point. Any parse or
     * curve error returns false instead of throwing.
     */
    override fun isValidPrivateKey(privateKey: String, blockchainType: BlockchainType): Boolean {
        return try {
            val key = privateKey.removePrefix("0x")
            if (key.length != 64) return false

            // 验证十六进制格式
            val bigInt = BigInteger(key, 16)
            if (bigInt == BigInteger.ZERO) return false

            // 安全地获取曲线参数
            val spec = ECNamedCurveTable.getParameterSpec("secp256k1")

            // 验证范围
            if (bigInt >= spec.n) return false

            // 尝试计算公钥来验证密钥有效性
            val point = spec.g.multiply(bigInt).normalize()
            if (point.isInfinity) return false

            true
        } catch (e: Exception) {
            // 捕获所有异常（包括 IllegalArgumentException 等）
            false
        }
    }

    /**
     * Checks only that the hex decodes to 32 bytes before deriving the public key. The string that
     * gets encrypted is the caller's input exactly as given, with or without its 0x prefix.
     */
    override fun importPrivateKeyAccount(
        privateKey: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> {
        return try {
            val keyBytes = Numeric.hexStringToByteArray(privateKey.removePrefix("0x"))
            if (keyBytes.size != 32) throw IllegalArgumentException("非法 EVM 私钥长度")
            val keyPair = org.web3j.crypto.ECKeyPair.create(keyBytes)
            // Keys.getAddress keeps the last 20 bytes of the Keccak-256 hash of the public key,
            // giving 40 lower-case hex digits.
            val address = "0x" + Keys.getAddress(keyPair.publicKey)

            Result.success(
                WalletAccount(
                    address = address,
                    mnemonic = null,
                    privateKey = CryptoJsAesUtil.encrypt(password, privateKey),
                    blockchainType = BlockchainType.EVM
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Seeds with an empty BIP-39 passphrase and derives m/44'/60'/0'/0/0. The first three levels
     * are hardened by OR-ing HARDENED_BIT; the change and index levels are not. createNewAccount
     * and importMnemonicAccount both use this, so a generated mnemonic restores to the same
     * address.
     */
    private fun mnemonicKeyPair(mnemonic: String): Bip32ECKeyPair {
        val seed = MnemonicUtils.generateSeed(mnemonic, "")
        val masterKeypair = Bip32ECKeyPair.generateKeyPair(seed)
        return Bip32ECKeyPair.deriveKeyPair(
            masterKeypair,
            intArrayOf(
                44 or Bip32ECKeyPair.HARDENED_BIT,
                60 or Bip32ECKeyPair.HARDENED_BIT,
                0 or Bip32ECKeyPair.HARDENED_BIT, 0, 0
            )
        )
    }

    override fun importMnemonicAccount(
        mnemonic: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> {

        println("importMnemonicAccount")

        return try {
            // validateMnemonic checks the word list and checksum, so a mistyped word fails here
            // rather than deriving an unrelated wallet.
            if (!MnemonicUtils.validateMnemonic(mnemonic)) return Result.failure(
                IllegalArgumentException("Invalid mnemonic phrase")
            )
            val derivedKeypair = mnemonicKeyPair(mnemonic)
            val credentials = Credentials.create(derivedKeypair)

            println("importMnemonicAccount result ${credentials.address}")

            Result.success(
                WalletAccount(
                    address = credentials.address,
                    mnemonic = CryptoJsAesUtil.encrypt(password, mnemonic),
                    privateKey = CryptoJsAesUtil.encrypt(
                        password, Numeric.toHexStringWithPrefixZeroPadded(credentials.ecKeyPair.privateKey, 64)
                    ),
                    blockchainType = BlockchainType.EVM
                )
            )
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Implements personal-message signing. Input with a 0x prefix is signed as raw bytes, falling
     * back to UTF-8 if conversion throws; other text is signed as UTF-8. The prefixed bytes are
     * hashed with Keccak-256, and the result is 0x followed by r, s and v as 130 hex digits.
     */
    override fun signMessage(
        blockchainType: BlockchainType,
        message: String,
        privateKey: String
    ): Result<String> {
        val credentials = Credentials.create(privateKey)

        // Correctly handle hex string or utf8 string
        val messageBytes = if (Numeric.containsHexPrefix(message)) {
            try {
                Numeric.hexStringToByteArray(message)
            } catch (e: Exception) {
                message.toByteArray(Charsets.UTF_8)
            }
        } else {
            message.toByteArray(Charsets.UTF_8)
        }

        // Standard Ethereum Message Signing
        // Prefix: \x19Ethereum Signed Message:\n.length
        val prefix = "\u0019Ethereum Signed Message:\n${messageBytes.size}"
        val prefixBytes = prefix.toByteArray(Charsets.UTF_8)
        val resultBytes = ByteArray(prefixBytes.size + messageBytes.size)
        System.arraycopy(prefixBytes, 0, resultBytes, 0, prefixBytes.size)
        System.arraycopy(messageBytes, 0, resultBytes, prefixBytes.size, messageBytes.size)

        // In web3j, Hash.sha3 is Keccak-256, the hash Ethereum signatures use.
        val hash = Hash.sha3(resultBytes)

        // needToHash=false because we have already hashed it
        val signatureData = Sign.signMessage(hash, credentials.ecKeyPair, false)

        // r and s are padded to 32 bytes each and v to one byte; v is the 27 or 28 recovery value
        // that web3j gives for signatures without a chain id.
        val r = Numeric.toHexStringNoPrefix(signatureData.r).padStart(64, '0')
        val s = Numeric.toHexStringNoPrefix(signatureData.s).padStart(64, '0')
        val v = Numeric.toHexStringNoPrefix(signatureData.v).padStart(2, '0')

        return Result.success("0x$r$s$v")
    }

    /**
     * Works like signMessage but without the Ethereum prefix: it signs the Keccak-256 of the bytes
     * directly, so it matches only verifiers that hash the same raw bytes. Errors, including a bad
     * key, return a failure.
     */
    fun signMessageRaw(message: String, privateKey: String): Result<String> {
        return try {
            val credentials = Credentials.create(privateKey)

            val messageBytes = if (Numeric.containsHexPrefix(message)) {
                try {
                    Numeric.hexStringToByteArray(message)
                } catch (e: Exception) {
                    message.toByteArray(Charsets.UTF_8)
                }
            } else {
                message.toByteArray(Charsets.UTF_8)
            }

            val hash = Hash.sha3(messageBytes)
            val signatureData = Sign.signMessage(hash, credentials.ecKeyPair, false)

            val r = Numeric.toHexStringNoPrefix(signatureData.r).padStart(64, '0')
            val s = Numeric.toHexStringNoPrefix(signatureData.s).padStart(64, '0')
            val v = Numeric.toHexStringNoPrefix(signatureData.v).padStart(2, '0')

            Result.success("0x$r$s$v")
        } catch (e: Exception) {
            Result.failure(e)
        }
    }

    /**
     * Hashes the EIP-712 JSON with StructuredDataEncoder and signs that digest without a further
     * prefix or hash. Parse and encoding errors are wrapped in IllegalArgumentException, with the
     * cause kept.
     */
    fun signTypedData(jsonMessage: String, privateKey: String): Result<String> {
        try {
            val credentials = Credentials.create(privateKey)

            // compute the hash of the json message with the StructuredDataEncoder
            val structuredDataEncoder = StructuredDataEncoder(jsonMessage)
            val hash = structuredDataEncoder.hashStructuredData()

            val signatureData = Sign.signMessage(hash, credentials.ecKeyPair, false)

            val r = Numeric.toHexStringNoPrefix(signatureData.r).padStart(64, '0')
            val s = Numeric.toHexStringNoPrefix(signatureData.s).padStart(64, '0')
            val v = Numeric.toHexStringNoPrefix(signatureData.v).padStart(2, '0')

            return Result.success("0x$r$s$v")
        } catch (e: Exception) {
            return Result.failure(
                IllegalArgumentException("EVM signTypedData failed: ${e.message}", e)
            )
        }
    }

    /**
     * EVM 交易签名，返回签名后的交易十六进制字符串
     */
    override suspend fun sendEVMTransaction(
        params: EVMSignedTransactionParams
    ): Result<String> {
        // Despite its name, this method returns the signed raw transaction hex and broadcasts
        // nothing; the client is used only for the nonce lookup.
        val credentials = Credentials.create(params.privateKey)
        val fromAddress = credentials.address
        val web3j = Web3j.build(HttpService(params.rpcUrl))

        return try {
            // 自动获取 Nonce (如果 params.nonce == -1)
            val actualNonce = withContext(Dispatchers.IO) {
                // A nonce of -1 means "use the sender's pending nonce from the node"; any other
                // value is used as given, so 7 signs with nonce 7 and makes no RPC call. The
                // lookup runs on the IO dispatcher because send() blocks.
                if (params.nonce != -1) {
                    BigInteger.valueOf(params.nonce.toLong())
                } else {
                    val countResp = web3j.ethGetTransactionCount(
                        fromAddress,
                        DefaultBlockParameterName.PENDING
                    ).send()
                    if (countResp.hasError()) {
                        throw IllegalArgumentException("Get nonce failed: ${countResp.error.message}")
                    }
                    countResp.transactionCount
                }
            }

            // 构造交易 (自动选择 EIP-1559 或 Legacy)
            val rawTx = if (params.isEip1559) {
                // The EIP-1559 form carries the chain id and both fee caps. The legacy form below
                // carries gasPrice instead and gets its chain id only through signing.
                RawTransaction.createTransaction(
                    params.chainId.toLong(),
                    actualNonce,
                    params.gasLimit,
                    params.toAddress,
                    params.value,
                    params.data,
                    params.maxPriorityFeePerGas,
                    params.maxFeePerGas
                )
            } else {
                RawTransaction.createTransaction(
                    actualNonce,
                    params.gasPrice,
                    params.gasLimit,
                    params.toAddress,
                    params.value,
                    params.data
                )
            }

            // 签名
            val signedMessage = TransactionEncoder.signMessage(
                rawTx,
                params.chainId.toLong(),
                credentials
            )
            // The 0x-prefixed hex can be passed unchanged to sendRawTransaction.
            val hexValue = Numeric.toHexString(signedMessage)

            Result.success(hexValue)

        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * Provider 签名交易。
     *
     * 将 Provider 参数转换为 EVMSignedTransactionParams，然后交给 sendEVMTransaction 签名。
     */
    suspend fun providerSignTransaction(
        params: EvmProviderSignTransactionParams
    ): Result<ProviderSignTransactionResult> {
        // Provider fields arrive as hex strings; blank and null both become null, and
        // Numeric.toBigInt reads them as hex, so "0x5208" is 21,000.
        val gasLimit = params.gas
            ?.takeIf { it.isNotBlank() }
            ?.let { Numeric.toBigInt(it) }
        val gasPrice = params.gasPrice
            ?.takeIf { it.isNotBlank() }
            ?.let { Numeric.toBigInt(it) }
        val maxFeePerGas = params.maxFeePerGas
            ?.takeIf { it.isNotBlank() }
            ?.let { Numeric.toBigInt(it) }
        val maxPriorityFeePerGas = params.maxPriorityFeePerGas
            ?.takeIf { it.isNotBlank() }
            ?.let { Numeric.toBigInt(it) }
        // A missing or blank value means zero native value, as for a pure contract call.
        val value = params.value
            ?.takeIf { it.isNotBlank() }
            ?.let { Numeric.toBigInt(it) }
            ?: BigInteger.ZERO
        // A nonce that is absent, blank or not parsable becomes -1, which sendEVMTransaction
        // treats as "fetch from the node".
        val nonce = params.nonce
            ?.takeIf { it.isNotBlank() }
            ?.let { runCatching { Numeric.toBigInt(it).toInt() }.getOrNull() }
            ?: -1
        // EIP-1559 is chosen when either fee cap is present and non-zero. For example,
        // maxFeePerGas "0x0" with no priority fee signs a legacy transaction priced by gasPrice.
        val isEip1559 = maxFeePerGas.isNullOrZero() == false ||
            maxPriorityFeePerGas.isNullOrZero() == false

        // A missing "to" becomes an empty string and missing data becomes empty call data; the
        // signed hex is wrapped in ProviderSignTransactionResult.
        return sendEVMTransaction(
            params = EVMSignedTransactionParams(
                rpcUrl = params.rpcUrl,
                privateKey = params.privateKey,
                toAddress = params.to ?: "",
                chainId = params.chainId,
                gasLimit = gasLimit,
                maxPriorityFeePerGas = maxPriorityFeePerGas,
                maxFeePerGas = maxFeePerGas,
                gasPrice = gasPrice,
                value = value,
                isEip1559 = isEip1559,
                data = params.data ?: "",
                nonce = nonce
            )
        ).map(::ProviderSignTransactionResult)
    }

    /**
     * A null receiver counts as zero, so an absent fee and an explicit zero fee are treated the
     * same way.
     */
    private fun BigInteger?.isNullOrZero(): Boolean {
        return this == null || this == BigInteger.ZERO
    }

    /**
     * EVM 实现：调用 ERC20 合约的 symbol() 和 decimals() 获取代币元数据。
     * 解码使用 ERC20MetaDecoder。
     */
    override suspend fun fetchEVMTransactionInfo(
        params: EVMTransactionInfoParams
    ): Result<ERC20MetaData> {
        // The private key only supplies the caller address for eth_call; params.toAddress is the
        // contract queried. Both calls run one after the other on the IO dispatcher, and an RPC
        // error on either one returns a failure before any decoding.
        val web3j = Web3j.build(HttpService(params.rpcUrl))
        return try {
            val credentials = Credentials.create(params.privateKey)
            val fromAddress = credentials.address

            // 构造两个调用：symbol() 和 decimals()
            val symbolFunction = Function(
                "symbol",
                emptyList(),
                listOf(object : TypeReference<Utf8String>() {})
            )
            val decimalsFunction = Function(
                "decimals",
                emptyList(),
                listOf(object : TypeReference<Uint8>() {})
            )

            val symbolData = FunctionEncoder.encode(symbolFunction)
            val decimalsData = FunctionEncoder.encode(decimalsFunction)

            val (symbolResp, decimalsResp) = withContext(Dispatchers.IO) {
                val s = web3j.ethCall(
                    Transaction.createEthCallTransaction(fromAddress, params.toAddress, symbolData),
                    DefaultBlockParameterName.LATEST
                ).send()

                val d = web3j.ethCall(
                    Transaction.createEthCallTransaction(fromAddress, params.toAddress, decimalsData),
                    DefaultBlockParameterName.LATEST
                ).send()

                s to d
            }

            if (symbolResp.hasError()) {
                return Result.failure(
                    java.lang.IllegalArgumentException("Fetch symbol failed: ${symbolResp.error.message}")
                )
            }
            if (decimalsResp.hasError()) {
                return Result.failure(
                    java.lang.IllegalArgumentException("Fetch decimals failed: ${decimalsResp.error.message}")
                )
            }

            val symbol = ERC20MetaDecoder.decodeSymbol(symbolResp.value)
            // Decoding both values is left to ERC20MetaDecoder, and decimals is narrowed to Int.
            val decimals = ERC20MetaDecoder.decodeDecimals(decimalsResp.value).toInt()

            Result.success(
                ERC20MetaData(symbol, decimals)
            )
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * Provider 签名并发送：签名后经 eth_sendRawTransaction 广播，返回交易 hash。
     */
    suspend fun providerSignAndSendTransaction(
        params: EvmProviderSignTransactionParams
    ): Result<com.org.tokenup.sdk.bean.ProviderSignAndSendResult> = runCatching {
        // getOrThrow inside runCatching turns a signing or broadcast failure back into a failed
        // Result, and broadcast is attempted only after signing succeeds. The result pairs the
        // hash with params.from as supplied, not with the key's address.
        val signed = providerSignTransaction(params).getOrThrow().signedTransaction
        com.org.tokenup.sdk.bean.ProviderSignAndSendResult(sendRawTransaction(params.rpcUrl, signed).getOrThrow(), params.from)
    }

    /**
     * Broadcasts an already signed hex transaction and returns its hash; a rejection message
     * includes the JSON-RPC error code.
     */
    override suspend fun sendRawTransaction(rpcUrl: String, data: String): Result<String> {
        val web3j = Web3j.build(HttpService(rpcUrl))
        return try {
            val txHash = web3j.ethSendRawTransaction(data).send()
            if (txHash.hasError()) {
                Result.failure(
                    java.lang.IllegalArgumentException("Broadcast failed: ${txHash.error.message} (Code: ${txHash.error.code})")
                )
            } else {
                Result.success(txHash.transactionHash)
            }
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            web3j.shutdown()
        }
    }

    /**
     * Passes every argument except blockchainType straight to EvmGasUtils.
     */
    override fun requestGas(
        blockchainType: BlockchainType,
        rpc: String,
        from: String,
        to: String?,
        value: String?,
        input: String?,
        data: String?,
        contact: String?
    ): GasResult {
        return EvmGasUtils.requestGas(rpc, from, to, value, input, data, contact)
    }

    /**
     * The V2 variant requires a non-null "to" and has no input or contact arguments; it delegates
     * to EvmGasUtils the same way.
     */
    override fun requestGasV2(
        blockchainType: BlockchainType,
        rpc: String,
        from: String,
        to: String,
        value: String?,
        data: String?
    ): GasResult {
        return EvmGasUtils.requestGasV2(rpc, from, to, value, data)
    }

}
