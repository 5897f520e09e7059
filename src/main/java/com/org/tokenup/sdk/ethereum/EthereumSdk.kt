/*
 * Implements the wallet interface for EVM chains: native and ERC-20 balances, signed transfers,
 * account creation and import, message signing and address checks. getBalance and transfer each
 * build their own Web3j client from an RPC URL and shut it down in a finally block, so no
 * connection is shared between calls; sendTransaction uses a client passed in by the caller
 * instead. A transfer reads the chain id, gas price and pending nonce, then builds either a token
 * call or a plain value transfer, checks the native balance, signs with the chain id and
 * broadcasts. Account methods derive or parse a secp256k1 key, encrypt the secrets with the
 * caller's password through CryptoJsAesUtil, and return a WalletAccount tagged EVM. Most methods
 * report failures as Result.failure rather than throwing.
 */
package com.org.tokenup.sdk.ethereum

import com.org.tokenup.sdk.aes.CryptoJsAesUtil
import com.org.tokenup.sdk.bean.BalanceInfo
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.GasResult
import com.org.tokenup.sdk.bean.TransactionResult
import com.org.tokenup.sdk.bean.TransferParams
import com.org.tokenup.sdk.bean.WalletAccount
import com.org.tokenup.sdk.core.WalletFunction
import java.io.IOException
import java.math.BigDecimal
import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import org.bitcoinj.crypto.MnemonicCode
import org.bouncycastle.jce.ECNamedCurveTable
import org.web3j.abi.FunctionEncoder
import org.web3j.abi.FunctionReturnDecoder
import org.web3j.abi.TypeReference
import org.web3j.abi.datatypes.Address
import org.web3j.abi.datatypes.Function
import org.web3j.abi.datatypes.Type
import org.web3j.abi.datatypes.generated.Uint256
import org.web3j.crypto.Bip32ECKeyPair
import org.web3j.crypto.Credentials
import org.web3j.crypto.ECKeyPair
import org.web3j.crypto.Hash
import org.web3j.crypto.Keys
import org.web3j.crypto.MnemonicUtils
import org.web3j.crypto.RawTransaction
import org.web3j.crypto.Sign
import org.web3j.crypto.TransactionEncoder
import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.request.Transaction
import org.web3j.protocol.http.HttpService
import org.web3j.tx.RawTransactionManager
import org.web3j.utils.Convert
import org.web3j.utils.Numeric

/**
 * EVM 钱包 SDK 实现
 * 
 * 该类实现了 [WalletFunction] 接口，提供了基于以太坊虚拟机（EVM）的钱包功能。
 * 支持原生资产（ETH/BNB等）和 ERC-20 代币的查询与转账。
 */
class EthereumSdk : WalletFunction {
    /**
     * 检查是否为新账户
     */
    override suspend fun checkAccountIsNew(params: TransferParams): Result<Boolean> {
        // Hands the call to the interface's default body; no EVM-specific check happens here.
        return super.checkAccountIsNew(params)
    }

    /**
     * 根据区块链类型获取余额
     * 
     * @param address 钱包地址
     * @param blockchainType 区块链类型
     * @param tokenAddress 代币合约地址。如果为 null 或空，则查询原生资产余额
     * @param rpcUrl RPC 节点地址
     * @param isWikon 此实现中未使用
     * @param decimal 此实现中未使用，ERC-20 精度通过合约查询
     * @return Result<BalanceInfo> 包含余额字符串、代币符号和精度的结果对象，失败时返回异常
     */
    override suspend fun getBalance(
        address: String,
        blockchainType: BlockchainType,
        tokenAddress: String?,
        rpcUrl: String,
        isWikon: Boolean,
        decimal: Int
    ): Result<BalanceInfo> {
        // A new client is built per call and released in the finally block, whether the query
        // returns, fails or throws.
        val web3j = Web3j.build(HttpService(rpcUrl))
        try {
            // Both null and an empty string select the native-asset path.
            if (tokenAddress.isNullOrEmpty()) {
                // 原生资产余额查询
                val ethGetBalance = web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send()
                // The node returns wei as a BigInteger; its decimal string is what Convert.fromWei
                // expects.
                val rawBalance = ethGetBalance.balance.toString()
                // Divides by 10^18, e.g. 1500000000000000000 wei becomes "1.5"; toPlainString
                // keeps small values such as 1 wei as "0.000000000000000001" instead of exponent
                // notation.
                val balance = Convert.fromWei(rawBalance, Convert.Unit.ETHER).toPlainString()
                // The symbol "ETH" and 18 decimals are fixed here for whatever blockchainType is
                // passed.
                return Result.success(BalanceInfo(balance = balance, tokenSymbol = "ETH", tokenDecimal = 18))
            } else {
                // ERC-20 代币余额查询
                // 定义 balanceOf(address) 函数
                val function = Function(
                    "balanceOf",
                    listOf<Type<*>>(Address(address)),
                    listOf<TypeReference<*>>(object : TypeReference<Uint256>() {})
                )
                // The ABI encoding is the 4-byte balanceOf selector followed by the address
                // left-padded to 32 bytes, as a 0x-prefixed hex string.
                val encodedFunction = FunctionEncoder.encode(function)
                
                // 构造 eth_call 交易对象
                val response = web3j.ethCall(
                    Transaction.createEthCallTransaction(address, tokenAddress, encodedFunction),
                    DefaultBlockParameterName.LATEST
                ).send()

                // Only an RPC error object becomes a failure here; an empty return value goes on
                // to decoding, where decoded[0] throws and the catch block turns that into a
                // failure.
                if (response.hasError()) {
                    return Result.failure(RuntimeException(response.error.message))
                }
                
                // 解析返回结果，通过 FunctionReturnDecoder 获取 Uint256
                val decoded = FunctionReturnDecoder.decode(response.value, function.outputParameters)
                // The single declared output is Uint256, whose value is a BigInteger, so the first
                // decoded element carries the raw token amount.
                val valueWei = decoded[0].value as BigInteger
                
                // 自动计算 token 的 decimals
                val tokenDecimal = Utils.getERC20Decimals(web3j, tokenAddress)

                // 将最小单位余额根据 decimals 转换为实际数额
                val divisor = BigDecimal.TEN.pow(tokenDecimal)
                // Dividing by a power of ten always has an exact result, so no rounding mode is
                // needed; e.g. 1234500 with 6 decimals gives 1.2345.
                val balanceDecimal = BigDecimal(valueWei).divide(divisor)
                
                // The symbol is the fixed label "ERC20"; only the decimals come from the contract.
                return Result.success(
                    BalanceInfo(
                        balance = balanceDecimal.toPlainString(),
                        tokenSymbol = "ERC20",
                        tokenDecimal = tokenDecimal
                    )
                )
            }
        } catch (e: Exception) {
            // Network, decoding and decimals-lookup errors all come back as a failed Result
            // instead of propagating.
            return Result.failure(e)
        } finally {
            // Runs on every exit path, including the early returns above.
            web3j.shutdown()
        }
    }

    /**
     * 核心转账函数实现
     * 内部根据是否包含 tokenAddress 自动分发 ERC-20 转账或原生币转账逻辑。
     * 
     * @param params 转账参数：
     *  - toAddress 接收地址 (16进制)
     *  - amount 转账数额（按币的单位，如 1 ETH 传 "1"，内部按 decimals 换算为最小单位）
     *  - rpcUrl 节点地址
     *  - privateKey 私钥
     *  - tokenAddress 若转账 ERC-20 则必须填写
     *  - gasLimit 可选（若不填则通过 RPC 估算）
     *  - gasPrice 可选（若不填则通过 RPC 获取最新 gasPrice）
     * nonce 始终通过 RPC 获取 PENDING 状态的值。
     */
    override suspend fun transfer(params: TransferParams): Result<TransactionResult> {
        // The log lines print the RPC URL, recipient, amount and token address, but not the
        // private key.
        println("EthereumSdk: sendEvmTransaction: 开始发送交易")
        println("EthereumSdk: sendEvmTransaction: rpcUrl=${params.rpcUrl}, to=${params.toAddress}, amount=${params.amount}, tokenAddress=${params.tokenAddress}")
        
        // Each transfer gets its own client, released in the finally block at the end.
        val web3j = Web3j.build(HttpService(params.rpcUrl))
        try {
            // The hex key may carry a 0x prefix; bad input throws and is returned as a failure by
            // the outer catch.
            val credentials = Credentials.create(params.privateKey)
            val fromAddress = credentials.address
            
            // 获取 ChainId
            val ethChainIdResponse = web3j.ethChainId().send()
            // The chain id is needed for the EIP-1559 transaction and for signing, so a failure
            // here stops before any other RPC call.
            if (ethChainIdResponse.hasError()) {
                 return Result.failure(RuntimeException("获取ChainId失败: ${ethChainIdResponse.error.message}"))
            }
            val chainId = ethChainIdResponse.chainId.toLong()
            println("EthereumSdk: sendEvmTransaction: chainId=$chainId")
            
            // 获取 Gas Price
            var finalGasPrice = params.gasPrice
            // A gas price supplied by the caller is used as is; otherwise the node's current
            // eth_gasPrice is used, on both paths.
            if (finalGasPrice == null) {
                 finalGasPrice = web3j.ethGasPrice().send().gasPrice
            }
            println("EthereumSdk: sendEvmTransaction: gasPrice=$finalGasPrice")
            
            // 获取 Nonce
            var finalNonce = web3j.ethGetTransactionCount(fromAddress, DefaultBlockParameterName.PENDING).send().transactionCount
            // PENDING counts the sender's transactions still waiting in the node's pool, so the
            // new one goes after them; e.g. 5 mined and 2 pending give nonce 7.
            println("EthereumSdk: sendEvmTransaction: nonce=$finalNonce")
            
            // Assigned exactly once in each branch below, which lets it stay a val.
            val rawTransaction: RawTransaction
            
            // A non-empty token address selects the ERC-20 path; null or "" sends the native coin.
            if (!params.tokenAddress.isNullOrEmpty()) {
                 // ERC-20 转账
                 println("EthereumSdk: sendEvmTransaction: === ERC20 代币转账 ===")
                 
                 // Token decimals are read from the contract, with the sender's address also
                 // passed to the helper.
                 val decimals = Utils.getERC20Decimals(web3j, params.tokenAddress, fromAddress)
                 
                 val amountBig = BigDecimal(params.amount)
                 val multiplier = BigDecimal.TEN.pow(decimals)
                 // Scales the human amount to base units and truncates the rest, e.g. "1.5" with 6
                 // decimals gives 1500000, and "0.0000001" gives 0; a non-numeric amount throws
                 // NumberFormatException, which the outer catch returns.
                 val valueInt = amountBig.multiply(multiplier).toBigInteger()
                 println("EthereumSdk: ERC20 金额计算: $valueInt (decimals: $decimals)")
                 
                 // Encodes transfer(address,uint256); the output list is empty because the return
                 // value is never read.
                 val function = Function(
                    "transfer",
                    listOf<Type<*>>(Address(params.toAddress), Uint256(valueInt)),
                    emptyList()
                 )
                 // This call data is used both for the gas estimate and for the signed
                 // transaction.
                 val txData = FunctionEncoder.encode(function)
                 
                 // 估算 GasLimit
                 var finalGasLimit = params.gasLimit
                 // A caller-supplied gas limit is used without the 20% buffer.
                 if (finalGasLimit == null) {
                     try {
                        // The estimate simulates the sender calling the token contract with the
                        // same call data and no value.
                        val estimateGasResponse = web3j.ethEstimateGas(
                            Transaction.createEthCallTransaction(fromAddress, params.tokenAddress, txData)
                        ).send()
                        
                        if (estimateGasResponse.hasError()) {
                            println("EthereumSdk: 估算Gas失败: ${estimateGasResponse.error.message}，使用默认值")
                            // A node-side estimation error falls back to a fixed limit of 100000.
                            finalGasLimit = BigInteger.valueOf(100000)
                        } else {
                            // The buffer adds one fifth by integer division, e.g. 52000 becomes
                            // 52000 + 10400 = 62400.
                            val estimatedGas = estimateGasResponse.amountUsed
                            // 保守估计：增加 20%
                            finalGasLimit = estimatedGas.add(estimatedGas.divide(BigInteger.valueOf(5)))
                            println("EthereumSdk: Gas估算: base=$estimatedGas, buffered=$finalGasLimit")
                        }
                     } catch (e: Exception) {
                        println("EthereumSdk: 估算异常: ${e.message}")
                        // A thrown error during estimation uses the same 100000 fallback.
                        finalGasLimit = BigInteger.valueOf(100000)
                     }
                 }
                 
                 // 检查原生币余额是否足以支付 Gas
                 val maxFee = params.maxFeePerGas
                 // EIP-1559 fields take effect only when both are supplied; if either is missing
                 // the transaction is legacy.
                 val priorityFee = params.maxPriorityFeePerGas
                 // The gas cost uses maxFeePerGas as its upper bound for EIP-1559, else gasPrice;
                 // e.g. 30 gwei × 62400 = 0.001872 ETH.
                 val gasCost = (if (maxFee != null && priorityFee != null) maxFee else finalGasPrice).multiply(finalGasLimit)
                 val ethBalance = web3j.ethGetBalance(fromAddress, DefaultBlockParameterName.LATEST).send().balance
                 println("EthereumSdk: Gas费检查: 需要 ${gasCost} Wei, ETH余额 ${ethBalance} Wei")
                 
                 // Only the native balance is compared against gas; the token balance is not
                 // checked here.
                 if (ethBalance < gasCost) {
                     return Result.failure(RuntimeException("ETH余额不足以支付Gas费"))
                 }

                 // 构造 ERC-20 交易：发往合约地址，value 为 0
                 rawTransaction = if (maxFee == null || priorityFee == null) {
                     // The token transfer goes to the contract with zero value; the EIP-1559 form
                     // passes chainId, nonce, gasLimit, to, value, data, then priority fee before
                     // max fee.
                     RawTransaction.createTransaction(finalNonce, finalGasPrice, finalGasLimit, params.tokenAddress, BigInteger.ZERO, txData)
                 } else RawTransaction.createTransaction(
                        chainId, // chainId
                        finalNonce,
                        finalGasLimit,
                        params.tokenAddress,
                        BigInteger.ZERO,
                        txData,
                        priorityFee,
                        maxFee
                 )
            } else {
                // 原生币转账
                println("EthereumSdk: sendEvmTransaction: === 原生代币转账 ===")
                
                // Multiplies by 10^18, e.g. "0.01" becomes 10000000000000000 wei; toBigInteger
                // drops any fraction below 1 wei.
                val amountWei = Convert.toWei(
                    java.math.BigDecimal(params.amount),
                    Convert.Unit.ETHER
                ).toBigInteger()
                
                // The native path applies the same caller-first rule for the gas limit and the
                // same one-fifth buffer, e.g. 21000 becomes 25200.
                var finalGasLimit = params.gasLimit
                if (finalGasLimit == null) {
                    try {
                        // The estimate includes nonce, gas price, recipient and value, and leaves
                        // the gas limit open.
                        val estimateResp = web3j.ethEstimateGas(
                            Transaction.createEtherTransaction(
                                fromAddress, finalNonce, finalGasPrice, null, params.toAddress, amountWei
                            )
                        ).send()
                        val estimated = estimateResp.amountUsed
                        finalGasLimit = estimated.add(estimated.divide(BigInteger.valueOf(5)))
                    } catch (e: Exception) {
                        println("EthereumSdk: 原生转账Gas估算失败，回退到21000: ${e.message}")
                        // Any estimation error falls back to 21000.
                        finalGasLimit = BigInteger.valueOf(21000)
                    }
                }
                
                // The native path always builds a legacy transaction, so only finalGasPrice is
                // used even if EIP-1559 fees were supplied.
                val gasCost = finalGasPrice.multiply(finalGasLimit)
                // Value and gas must both fit the balance, e.g. 0.01 ETH + 20 gwei × 25200 =
                // 0.010504 ETH.
                val totalCost = amountWei.add(gasCost)
                
                val ethBalance = web3j.ethGetBalance(fromAddress, DefaultBlockParameterName.LATEST).send().balance
                println("EthereumSdk: 余额检查: 需要 ${totalCost} Wei, 当前余额 ${ethBalance} Wei")
                
                // The failure message converts both amounts back to ether for display.
                if (ethBalance < totalCost) {
                    val balanceEth = Convert.fromWei(ethBalance.toString(), Convert.Unit.ETHER)
                    val needEth = Convert.fromWei(totalCost.toString(), Convert.Unit.ETHER)
                    return Result.failure(RuntimeException("余额不足: 当前余额 ${balanceEth}, 需要 ${needEth}"))
                }
                
                // A plain value transfer with no call data.
                rawTransaction = RawTransaction.createEtherTransaction(
                        finalNonce,
                        finalGasPrice,
                        finalGasLimit,
                        params.toAddress,
                        amountWei
                )
            }
            
            // Signing with the chain id gives legacy transactions EIP-155 replay protection; an
            // EIP-1559 transaction already carries its chain id.
            var signedMessage = TransactionEncoder.signMessage(rawTransaction, chainId, credentials)
            var hexValue = Numeric.toHexString(signedMessage)
            println("EthereumSdk: sendEvmTransaction: 发送交易中... (Size: ${hexValue.length})")
            
            // Success means the node accepted the transaction into its pool, not that it was
            // mined.
            val ethSendTransaction = web3j.ethSendRawTransaction(hexValue).send()
            
            if (ethSendTransaction.hasError()) {
                println("EthereumSdk: 交易发送失败: ${ethSendTransaction.error.message}")
                return Result.failure(RuntimeException("RPC Error: ${ethSendTransaction.error.message}"))
            }
            
            // The hash returned by the node is the only data taken from the response.
            val transactionHash = ethSendTransaction.transactionHash
            println("EthereumSdk: 交易发送成功, Hash=$transactionHash")
            return Result.success(TransactionResult(transactionHash, true))
            
        } catch (e: Exception) {
            // The stack trace is printed and the exception is returned rather than rethrown.
            println("EthereumSdk: 异常: ${e.message}")
            e.printStackTrace()
            return Result.failure(e)
        } finally {
            // Runs on every exit path, including the early failure returns.
            web3j.shutdown()
        }
    }
    

    /**
     * 创建新账户（EVM 实现）
     * - 生成随机助记词，并按 m/44'/60'/0'/0/0 由助记词派生私钥与地址
     * - 使用 [CryptoJsAesUtil] 加密私钥与助记词
     */
    override fun createNewAccount(
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> = try {
        // 由 16 字节随机熵生成 12 个单词的助记词
        val mnemonicEntropy = ByteArray(16)
        // 16 bytes are 128 bits of entropy; with a 4-bit checksum that gives 132 bits, which is 12
        // words of 11 bits each.
        SecureRandom().nextBytes(mnemonicEntropy)
        val words = MnemonicCode.INSTANCE.toMnemonic(mnemonicEntropy)
        // Joined by single spaces, the form the seed derivation below reads.
        val mnemonic = words.joinToString(" ")
        // Same path as importMnemonicAccount: m/44'/60'/0'/0/0
        val path = intArrayOf(0x8000002C.toInt(), 0x8000003C.toInt(), 0x80000000.toInt(), 0, 0)
        // The BIP-39 seed uses an empty passphrase, so the same mnemonic passed to
        // importMnemonicAccount gives the same key and address.
        val ecKeyPair = Bip32ECKeyPair.deriveKeyPair(Bip32ECKeyPair.generateKeyPair(MnemonicUtils.generateSeed(mnemonic, "")), path)
        // Padded to 64 hex digits, so a key whose leading byte is zero keeps its full length.
        val privateKey = Numeric.toHexStringWithPrefixZeroPadded(ecKeyPair.privateKey, 64)
        // Keys.getAddress returns 40 lowercase hex digits without a prefix, so no checksum casing
        // is applied.
        val address = "0x" + Keys.getAddress(ecKeyPair)

        // 输入的 password 作为 AES 加密时使用的密码
        val encryptedMnemonic: String? = CryptoJsAesUtil.encrypt(password, mnemonic) // 助记词加密
        // Both secrets are encrypted with the same password; the declared types allow null
        // results.
        val encryptedPrivateKey: String? = CryptoJsAesUtil.encrypt(password, privateKey) // 私钥加密（用于存储/导出）

        // The plain password is also passed into the returned account.
        Result.success(
            WalletAccount(
                address = address,
                encryptedMnemonic = encryptedMnemonic,
                encryptedPrivateKey = encryptedPrivateKey,
                password = password,
                blockchainType = BlockchainType.EVM
            )
        )
    } catch (e: Exception) {
        // Any failure in entropy, derivation or encryption is returned as a failed Result.
        Result.failure(e)
    }

    /**
     * 依据助记词派生特定索引的账户 (EVM)
     * - 使用 [CryptoJsAesUtil] 加密助记词与派生出的私钥
     * 
     * @param mnemonic 助记词
     * @param index 账户索引 (0, 1, 2...)
     * @param password 用户密码，用于加密存储
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    override fun derivationAccount(
        blockchainType: BlockchainType,
        mnemonic: String,
        index: Int,
        password: String
    ): Result<WalletAccount> {
        // 使用 EvmDerivation 工具类进行派生
        val credentials = EvmDerivation.derive(mnemonic, 0, index)
        
        // Same 64-digit padded hex form as in createNewAccount.
        val privateKey = Numeric.toHexStringWithPrefixZeroPadded(credentials.ecKeyPair.privateKey, 64)
        // The Credentials address is 0x-prefixed and lowercase.
        val address = credentials.address
        
        // 输入的 password 作为 AES 加密时使用的密码
        val encryptedMnemonic = CryptoJsAesUtil.encrypt(password, mnemonic)
        // Same password for both ciphertexts, as in createNewAccount.
        val encryptedPrivateKey = CryptoJsAesUtil.encrypt(password, privateKey)
        
        // Always succeeds if the steps above did not throw.
        return Result.success(
            WalletAccount(
                address = address,
                encryptedMnemonic = encryptedMnemonic,
                encryptedPrivateKey = encryptedPrivateKey,
                password = password,
                blockchainType = BlockchainType.EVM
            )
        )
    }

    /**
     * 校验私钥合法性 (secp256k1)
     * - 接受带或不带 0x 前缀的 64 位 hex
     * - 使用椭圆曲线 secp256k1 计算公钥验证
     */
    override fun isValidPrivateKey(privateKey: String, blockchainType: BlockchainType): Boolean = try {
        // Only a lowercase "0x" prefix is removed; "0X…" stays 66 characters long and is rejected
        // on the next line.
        val clean = privateKey.removePrefix("0x")
        // Exactly 64 hex digits are required, so leading zero digits must be written out.
        if (clean.length != 64) return false
        // Non-hex characters throw NumberFormatException, which the catch turns into false.
        val privNum = BigInteger(clean, 16)
        if (privNum == BigInteger.ZERO) return false
        val curveParams = ECNamedCurveTable.getParameterSpec("secp256k1")
        val n = curveParams.n
        // Valid keys lie in 1..n-1, where n is the secp256k1 group order.
        if (privNum >= n) return false
        val pubPoint = curveParams.g.multiply(privNum).normalize()
        // The key is accepted when multiplying the generator by it gives a finite point.
        !pubPoint.isInfinity
    } catch (_: Exception) {
        false
    }

    /**
     * 通过私钥导入 EVM 账户
     * @param privateKey 私钥 (hex格式，可带0x前缀)
     * @param blockchainType 区块链类型 (忽略，始终为 EVM)
     * @param password 用户密码，用于加密存储私钥
     */
    override fun importPrivateKeyAccount(
        privateKey: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> = try {
        // The prefix is removed only for parsing; the encryption below uses the original string.
        val cleanPrivateKey = privateKey.removePrefix("0x")
        val bytes = Numeric.hexStringToByteArray(cleanPrivateKey)
        // Anything other than 32 bytes is rejected and returned as a failure.
        if (bytes.size != 32) {
            throw IllegalArgumentException("非法 EVM 私钥长度")
        }
        val keyPair = ECKeyPair.create(bytes)
        // The address comes from the public key: 40 lowercase hex digits with 0x added.
        val address = "0x" + Keys.getAddress(keyPair.publicKey)
        
        // The private key is encrypted exactly as passed, including any 0x prefix, and no mnemonic
        // is set on the account.
        val encryptedPrivate = CryptoJsAesUtil.encrypt(password, privateKey)
        
        Result.success(
            WalletAccount(
                address = address,
                encryptedPrivateKey = encryptedPrivate,
                password = password,
                blockchainType = BlockchainType.EVM
            )
        )
    } catch (e: Exception) {
        // Parse, length and encryption errors all become a failed Result.
        Result.failure(e)
    }

    /**
     * 通过助记词导入 EVM 账户
     * 派生路径是 m/44'/60'/0'/0/0
     * @param mnemonic 助记词
     * @param blockchainType 区块链类型 (忽略，始终为 EVM)
     * @param password 用户密码，用于加密存储助记词和私钥
     */
    override fun importMnemonicAccount(
        mnemonic: String,
        blockchainType: BlockchainType,
        password: String
    ): Result<WalletAccount> {
        // Only a marker is logged; the mnemonic itself is not printed.
        println("importMnemonicAccount")
        return try {
            // 校验助记词
            if (!MnemonicUtils.validateMnemonic(mnemonic)) {
                // The word list and checksum are validated before any key work, so a mistyped word
                // fails here.
                return Result.failure(IllegalArgumentException("Invalid mnemonic phrase"))
            }
            
            // 从助记词生成种子
            val seed = MnemonicUtils.generateSeed(mnemonic, "")
            
            // EVM 标准路径: m/44'/60'/0'/0/0
            // 0x8000002C = 44'
            // 0x8000003C = 60'
            // 0x80000000 = 0'
            // 0x00000000 = 0 (change)
            // 0x00000000 = 0 (address index)
            val path = intArrayOf(0x8000002C.toInt(), 0x8000003C.toInt(), 0x80000000.toInt(), 0, 0)
            
            // The master key comes from the seed; derivation then walks the hardened and plain
            // indices listed above.
            val masterKeypair = Bip32ECKeyPair.generateKeyPair(seed)
            val derivedKeypair = Bip32ECKeyPair.deriveKeyPair(masterKeypair, path)
            
            val credentials = Credentials.create(derivedKeypair)
            // Logs the derived address, which is public.
            println("importMnemonicAccount result ${credentials.address}")
            
            val encryptedMnemonic = CryptoJsAesUtil.encrypt(password, mnemonic)
            // The key is encrypted as 64 hex digits with 0x, matching createNewAccount and
            // derivationAccount.
            val encryptedPrivateKey = CryptoJsAesUtil.encrypt(password, Numeric.toHexStringWithPrefixZeroPadded(credentials.ecKeyPair.privateKey, 64))
            
            Result.success(
                WalletAccount(
                    address = credentials.address,
                    encryptedMnemonic = encryptedMnemonic,
                    encryptedPrivateKey = encryptedPrivateKey,
                    password = password,
                    blockchainType = BlockchainType.EVM
                )
            )
        } catch (e: Exception) {
            // Seed, derivation and encryption errors become a failed Result.
            Result.failure(e)
        }
    }

    /**
     * blockchainType is ignored; only the hex format is checked.
     */
    override fun checkAddress(address: String, blockchainType: BlockchainType): Boolean {
        return isValidEvmAddress(address)
    }
    
    /**
     * 签名消息 (Message Signing)
     * 
     * @param message 待签名的消息 (String)
     * @param privateKey 签名用的私钥 (hex格式，可带0x前缀)
     * @return 签名结果 (Hex String with 0x prefix, r+s+v)
     */
    override fun signMessage(blockchainType: BlockchainType, message: String, privateKey: String): String {
        // Throws on a malformed key; unlike most methods here, the error propagates to the caller.
        val credentials = Credentials.create(privateKey)
        
        // 以太坊个人签名标准前缀，长度为消息的 UTF-8 字节数
        val prefix = "\u0019Ethereum Signed Message:\n"
        val prefixedMessage = prefix + message.toByteArray(Charsets.UTF_8).size + message
        // The prefixed text is encoded to bytes once more before hashing.
        val messageBytes = prefixedMessage.toByteArray(Charsets.UTF_8)
        
        // 计算哈希
        val hash = org.web3j.crypto.Hash.sha3(messageBytes)
        
        // 签名
        val signatureData = org.web3j.crypto.Sign.signMessage(hash, credentials.ecKeyPair)
        
        // 组合 r, s, v
        val r = Numeric.toHexStringNoPrefix(signatureData.r).padStart(64, '0')
        // r and s are padded to 64 hex digits each so the signature keeps a fixed width.
        val s = Numeric.toHexStringNoPrefix(signatureData.s).padStart(64, '0')
        // web3j gives v as 27 or 28, which becomes "1b" or "1c"; the whole result is 0x plus 130
        // hex digits.
        val v = Numeric.toHexStringNoPrefix(signatureData.v).padStart(2, '0')
        
        return "0x$r$s$v"
    }

    /**
     * 发送交易
     * 
     * @param blockchainType 区块链类型
     * @param toAddress 接收地址
     * @param value 交易金额 (Wei)
     * @param privateKey 发送方私钥
     * @return 交易哈希
     */
    @Throws(IOException::class)
    override fun sendTransaction(
        blockchainType: BlockchainType,
        web3j: Web3j,
        fromAddress: String,
        toAddress: String,
        value: BigInteger,
        privateKey: String
    ): String {
        // Builds the signing key from the hex private key; a malformed key throws to the caller.
        val credentials = Credentials.create(privateKey)
        
        // 1. 获取 ChainId
        val ethChainId = web3j.ethChainId().send()
        // The chain id lets the transaction manager sign with EIP-155 protection.
        val chainId = ethChainId.chainId.toLong()
        
        // The manager signs and sends through the caller's client.
        val manager = org.web3j.tx.RawTransactionManager(web3j, credentials, chainId)
        
        // 这里简化处理 Gas，实际应从 web3j 获取
        val gasPrice = BigInteger("20000000000") // 20 Gwei
        // The gas price is fixed at 20 gwei and the limit at 21000, so each send costs at most
        // 0.00042 ETH in fees.
        val gasLimit = BigInteger("21000")
        
        // 查询 nonce（结果未使用，nonce 由 manager 内部管理）
        web3j.ethGetTransactionCount(fromAddress, DefaultBlockParameterName.LATEST).send().transactionCount
        
        // Empty data and constructor=false make this a plain value transfer; the manager fills in
        // the nonce itself.
        val transactionResponse = manager.sendTransaction(
            gasPrice,
            gasLimit,
            toAddress,
            "", // data
            value,
            false // constructor
        )
        // Returns the hash as reported by the node.
        return transactionResponse.transactionHash
    }

    /**
     * 请求 Gas (费估算)
     * 
     * @param blockchainType 区块链类型
     * @param rpc RPC URL
     * @param from 发送地址
     * @param to 接收地址
     * @param value 交易金额 (Wei)
     * @param input 交易数据 (data)
     * @param data 合约调用数据 (input)
     * @param contact 合约地址
     * @return GasResult 包含 Gas Limit, Gas Price, Max Fee, Max Priority Fee 等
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
        // All arguments are passed to EvmGasUtils unchanged; blockchainType is not forwarded.
        return EvmGasUtils.requestGas(rpc, from, to, value, input, data, contact)
    }

    /**
     * 验证 EVM 地址格式
     */
    private fun isValidEvmAddress(address: String): Boolean {
        return try {
            // Requires a lowercase "0x" and 42 characters in total, that is 40 hex digits after
            // the prefix.
            if (!address.startsWith("0x") || address.length != 42) return false
            val hex = address.substring(2)
            // Mixed case is accepted without checking the checksum casing, so "0xABcd…" with 40
            // hex digits passes.
            hex.matches(Regex("[0-9a-fA-F]+"))
        } catch (_: Exception) { false }
    }
}
