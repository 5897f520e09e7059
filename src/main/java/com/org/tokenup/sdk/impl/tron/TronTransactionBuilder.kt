package com.org.tokenup.sdk.impl.tron

import com.google.protobuf.Any
import com.google.protobuf.ByteString
import com.org.tokenup.sdk.impl.tron.bean.TronBlockBean

import java.math.BigInteger

import org.tron.trident.proto.Chain
import org.tron.trident.proto.Contract
import org.tron.trident.utils.Numeric

/**
 * Every transaction built here is unsigned. Its reference fields come from the given block and its
 * timestamp from the system clock, so identical inputs still give different transactions.
 */
object TronTransactionBuilder {
    /**
     * 构建 TRX 转账交易（TransferContract）
     *
     * @param fromAddress 发送方地址（Base58）
     * @param toAddress   接收方地址（Base58）
     * @param amount      转账金额（单位：sun，1 TRX = 1_000_000 sun）
     * @param block       当前区块信息（用于设置 refBlock 和 expiration）
     * @return 未签名的交易对象
     */
    fun buildTransfer(
        fromAddress: String,
        toAddress: String,
        amount: Long,
        block: TronBlockBean
    ): Chain.Transaction {
        // 构建 TransferContract 协议对象
        val transferContract = Contract.TransferContract.newBuilder()
            .setOwnerAddress(parseAddress(fromAddress))
            .setToAddress(parseAddress(toAddress))
            .setAmount(amount)
            .build()

        // 构建包装成 Chain.Transaction.Contract 的对象
        val contract = Chain.Transaction.Contract.newBuilder()
            .setType(Chain.Transaction.Contract.ContractType.TransferContract)
            .setParameter(Any.pack(transferContract))
            .build()

        // 设置交易打包相关信息并构建
        return createTransaction(contract, block)
    }

    /**
     * 构建调用合约交易（TriggerSmartContract）
     *
     * @param ownerAddress    发起调用的账户（调用合约的一方）
     * @param contractAddress 目标合约地址
     * @param dataHex         已编码的调用数据，通常为方法签名和参数
     * @param feeLimit        手续费上限（单位：sun），用于防止资源过度消耗
     * @param callValue       可选，向合约转账的 TRX 金额（默认 0）
     * @param tokenValue      可选，向合约转账的 token 数量（默认为 0）
     * @param tokenId         可选，通常为 0
     * @param block           当前区块信息
     * @return 未签名的交易对象
     */
    fun buildTriggerContract(
        ownerAddress: String,
        contractAddress: String,
        dataHex: String,
        feeLimit: Long = 100_000_000L,
        callValue: Long = 0L,
        tokenValue: Long = 0L,
        tokenId: Long = 0L,
        block: TronBlockBean
    ): Chain.Transaction {
        // 构建 TriggerSmartContract 协议对象
        val trigger = Contract.TriggerSmartContract.newBuilder()
            .setOwnerAddress(parseAddress(ownerAddress))                // 发起方
            .setContractAddress(parseAddress(contractAddress))          // 合约地址
            .setData(parseHex(dataHex))                                 // 方法 + 参数数据
            .setCallValue(callValue)                                    // TRX 金额
            .setCallTokenValue(tokenValue)                             // tokenValue
            .setTokenId(tokenId)                                        // tokenId，通常为 0
            .build()

        // 构建包装为 Chain.Transaction.Contract
        val contract = Chain.Transaction.Contract.newBuilder()
            .setType(Chain.Transaction.Contract.ContractType.TriggerSmartContract)
            .setParameter(Any.pack(trigger))
            .build()

        // 设置交易打包相关信息
        val rawBuilder = createRawTransactionBuilder(contract, block)

        // 设置手续费上限，单位为 sun
        rawBuilder.setFeeLimit(feeLimit)

        // 构建最终交易对象
        return Chain.Transaction.newBuilder()
            .setRawData(rawBuilder)
            .build()
    }

    /**
     * 将 Contract 封装为完整的 Transaction，并设置必要的区块引用字段
     */
    private fun createTransaction(
        contract: Chain.Transaction.Contract,
        block: TronBlockBean
    ): Chain.Transaction {
        val rawBuilder = createRawTransactionBuilder(contract, block)

        // No fee limit is set on this path, unlike the contract-trigger path.
        return Chain.Transaction.newBuilder()
            .setRawData(rawBuilder)
            .build()
    }

    /**
     * 构造 RawTransaction.Builder 对象，设置 expiration、区块引用等
     */
    private fun createRawTransactionBuilder(
        contract: Chain.Transaction.Contract,
        block: TronBlockBean
    ): Chain.Transaction.raw.Builder {
        // 取区块高度的低位 2 字节作为 refBlockBytes
        val blockNumLong = block.blockHeader.rawData.number
        // This holds the block ID as a hex string, not a height; it is decoded as hex below.
        val blockNumber = block.blockID
        // Pads the height to 8 big-endian bytes and keeps the last two. For example, height
        // 51,000,000 (0x030A32C0) gives ref bytes 0x32 0xC0.
        val refBlockBytes = Numeric.toBytesPadded(BigInteger.valueOf(blockNumLong), 8).copyOfRange(6, 8)

        // 取区块 ID 的第 8 到第 16 字节作为 refBlockHash
        val blockIdBytes = Numeric.hexStringToByteArray(blockNumber)
        // The decoded ID must be at least 16 bytes long, otherwise copyOfRange throws.
        val refBlockHash: ByteArray = blockIdBytes.copyOfRange(8, 16)

        // 当前时间戳，单位毫秒
        val timestamp = System.currentTimeMillis()

        // Expiration is the local timestamp plus 300,000 ms, so any offset in the device clock
        // moves the whole window. The builder is returned unbuilt so callers can still set the fee
        // limit.
        return Chain.Transaction.raw.newBuilder()
            .setRefBlockBytes(ByteString.copyFrom(refBlockBytes))               // 设置区块高度低位引用
            .setRefBlockHash(ByteString.copyFrom(refBlockHash))                 // 设置区块哈希引用
            .setExpiration(timestamp + 5 * 60 * 1000)                      // 设置交易过期时间（写死5分钟）
            .setTimestamp(timestamp)                                           // 设置当前时间戳
            .addContract(contract)                                             // 添加具体的 Contract
    }

    /**
     * 将 Base58 地址解码为字节数组
     */
    private fun parseAddress(address: String): ByteString {
        // The decoded bytes go straight into the contract; no length check is done here.
        return ByteString.copyFrom(TridentUtils.decodeBase58Check(address))
    }

    /**
     * 将十六进制字符串解码为字节数组
     */
    private fun parseHex(hex: String): ByteString {
        // 去除 0x 前缀
        val hexStr:String = hex.removePrefix("0x")
        // Only a lowercase "0x" prefix is removed, once; "0X" stays and is passed on to Numeric.
        return ByteString.copyFrom(Numeric.hexStringToByteArray(hexStr))
    }
}
