/*
 * Declares the per-chain wallet contract the SDK works through: each call takes a BlockchainType
 * or a params bean and returns a Kotlin Result, a Boolean or a GasResult. Key handling (create,
 * import, derive, sign) and validation are plain calls, while balance, transfer, broadcast and
 * lookup calls are suspend functions that must run in a coroutine. Methods with bodies are
 * fallbacks: gas requests yield zero-filled estimates, checkAccountIsNew reports false, and the
 * other chain-specific sends and lookups fail. An implementation overrides only the ones its chain
 * supports.
 */
package com.org.tokenup.sdk.core

import com.org.tokenup.sdk.bean.BalanceInfo
import com.org.tokenup.sdk.bean.BlockchainType
import com.org.tokenup.sdk.bean.ERC20MetaData
import com.org.tokenup.sdk.bean.EVMSignedTransactionParams
import com.org.tokenup.sdk.bean.EVMTransactionInfoParams
import com.org.tokenup.sdk.bean.EstimatedTransactionParams
import com.org.tokenup.sdk.bean.GasItem
import com.org.tokenup.sdk.bean.GasResult
import com.org.tokenup.sdk.bean.SolanaSignedTransactionParams
import com.org.tokenup.sdk.bean.SolanaTransactionInfo
import com.org.tokenup.sdk.bean.TokenMetaData
import com.org.tokenup.sdk.bean.TransactionResult
import com.org.tokenup.sdk.bean.TransferParams
import com.org.tokenup.sdk.bean.TronSignedTransactionParams2
import com.org.tokenup.sdk.bean.TronTransactionCost

import java.math.BigInteger
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException

/**
 * Members without a body must be implemented by every chain implementation, while the defaulted
 * ones only need overriding where the chain supports them.
 */
interface WalletFunction {
    /**
     * 创建钱包账户
     * @param password 密码
     */
    fun createNewAccount(blockchainType: BlockchainType,password: String): Result<Any>

    /**
     * 根据助记词导入账户
     */
    fun importMnemonicAccount(mnemonic: String,blockchainType: BlockchainType, password: String): Result<Any>

    /**
     * 根据私钥导入账户
     */
    fun importPrivateKeyAccount(privateKey: String,blockchainType: BlockchainType, password: String): Result<Any>

    /**
     * 助记词派生子账户
     */
    @Throws(
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun derivationAccount(blockchainType: BlockchainType, mnemonic: String, index: Int, password: String): Result<Any>

    /**
     * 签名消息
     */
    fun signMessage(blockchainType: BlockchainType, message: String, privateKey: String): Result<Any>

    /**
     * 校验私钥是否可用
     * @return Boolean
     */
    fun isValidPrivateKey(privateKey: String, blockchainType: BlockchainType): Boolean

    /**
     * 校验地址是否可用
     * @return Boolean
     */
    fun checkAddress(address: String, blockchainType: BlockchainType): Boolean

    /**
     * 校验合约是否可用
     * @return Boolean
     */
    fun checkContract(contractAddress: String, blockchainType: BlockchainType): Boolean

    /**
     * 获取余额
     * @param tokenAddress 代币合约地址，查询主币时为 null
     */
    suspend fun getBalance(address: String, blockchainType: BlockchainType, tokenAddress: String? = null, rpcUrl: String, isWikon: Boolean = false, apikey: String = ""): Result<BalanceInfo>

    /**
     * 转账
     */
    suspend fun transfer(params: TransferParams): Result<TransactionResult>

    /**
     * 请求 Gas 费用，默认返回全零结果
     */
    @Deprecated("Use requestGasV2")
    fun requestGas(blockchainType: BlockchainType, rpc: String, from: String, to: String? = null, value: String? = null, input: String? = null, data: String? = null, contact: String? = null): GasResult {
        // Builds three GasItem values with four zero fields each, plus one more zero BigInteger.
        // No argument is read, so rpc, from and the optional fields have no effect unless an
        // implementation overrides this.
        return GasResult(
            GasItem(BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO),
            GasItem(BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO),
            GasItem(BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO),
            BigInteger.ZERO
        )
    }

    /**
     * 请求 Gas 费用，默认返回全零结果
     */
    fun requestGasV2(blockchainType: BlockchainType, rpc: String, from: String, to: String, value: String? = null, data: String? = null): GasResult {
        // Unlike requestGas, to is required here and only value and data are optional. The
        // fallback result is built the same way and ignores every argument.
        return GasResult(
            GasItem(BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO),
            GasItem(BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO),
            GasItem(BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO,BigInteger.ZERO),
            BigInteger.ZERO
        )
    }

    /**
     * 查询账户是不是新账户
     * @return Result true 是   false 不是
     */
    suspend fun checkAccountIsNew(params: TransferParams): Result<Boolean> {
        // A chain without an override reports every account as not new inside a success Result, so
        // callers get no error signal.
        return Result.success(false)
    }

    /**
     * 发送交易
     */
    suspend fun sendTransaction(params: TransferParams): Result<String> {
        // Fails with IllegalArgumentException without reading params, so callers must check the
        // Result rather than catch an exception.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

    /**
     * 发送交易
     */
    suspend fun sendTransaction(privateKey: String, transaction: String): Result<String> {
        // This overload takes a private key and a transaction string, and falls back the same way.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

    /**
     * 发送原始交易
     * @param rpcUrl
     * @param data 已序列化并签名的交易数据
     */
    suspend fun sendRawTransaction(rpcUrl: String, data: String): Result<String>

    /**
     * 获取交易信息
     */
    suspend fun fetchTransactionInfo(rpcUrl: String, transaction: String): Result<SolanaTransactionInfo> {
        // Although the name is generic, the result type is SolanaTransactionInfo.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

    /**
     * 预估交易费用
     */
    suspend fun estimatedTransactionCost(params: EstimatedTransactionParams): Result<TronTransactionCost> {
        // The result type is TronTransactionCost.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

    /**
     * 发送 Tron 交易
     */
    suspend fun sendTronTransaction2(params: TronSignedTransactionParams2): Result<String> {
        // Fails until an implementation overrides it.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

    /**
     * 获取交易信息
     */
    suspend fun fetchEVMTransactionInfo(params: EVMTransactionInfoParams): Result<ERC20MetaData> {
        // The result type is ERC20MetaData.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

    /**
     * 发送交易
     */
    suspend fun sendEVMTransaction(params: EVMSignedTransactionParams): Result<String> {
        // Fails until an implementation overrides it.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

    /**
     * 发送 Solana 交易
     */
    suspend fun sendSolanaTransaction(params: SolanaSignedTransactionParams): Result<String> {
        // Fails until an implementation overrides it.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

    /**
     * 查询 Token 信息
     */
    suspend fun getTokenMetaData(contractAddress: String, address: String, rpcUrl: String, apikey: String = ""): Result<TokenMetaData> {
        // apikey defaults to an empty string. The fallback ignores all arguments and returns a
        // failure.
        return Result.failure(IllegalArgumentException("暂不支持此功能"))
    }

}
