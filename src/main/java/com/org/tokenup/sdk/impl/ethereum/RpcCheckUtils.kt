/*
 * Runs diagnostic queries against an Ethereum JSON-RPC endpoint through web3j and turns the
 * answers into report objects. diagnoseNetworkStatus measures latency, gas price, transaction
 * counts and average block time. diagnoseTransactionIssue combines that result with a balance
 * check and a gas price comparison, then derives one likely cause and a list of suggested actions.
 * Each public entry point and checkAccountBalance builds its own Web3j client from the URL and
 * shuts it down in a finally block, so no connection is shared between calls.
 */
package com.org.tokenup.sdk.impl.ethereum

import com.org.tokenup.sdk.bean.AccountBalanceInfo
import com.org.tokenup.sdk.bean.NetworkDiagnosis
import com.org.tokenup.sdk.bean.TransactionIssueDiagnosis
import java.math.BigInteger
import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameter
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.response.TransactionReceipt
import org.web3j.protocol.http.HttpService

/**
 * RPC 和交易查询工具
 */
object RpcCheckUtils {
    
    /**
     * 1. RPC 诊断 - 检查网络连接和状态
     */
    fun diagnoseNetworkStatus(rpcUrl: String): NetworkDiagnosis {
        // The client is created outside the try so the finally block can shut it down whether the
        // queries succeed or throw.
        val web3j = Web3j.build(HttpService(rpcUrl))
        val startTime = System.currentTimeMillis()
        
        try {
            // 测试基本连接
            val blockNumberStart = System.currentTimeMillis()
            // Each RPC call is timed separately; this first call's elapsed milliseconds become
            // connectionLatency.
            val blockNumber = web3j.ethBlockNumber().send().blockNumber
            val blockNumberTime = System.currentTimeMillis() - blockNumberStart
            
            // 获取网络 gas price
            val gasPriceStart = System.currentTimeMillis()
            val gasPrice = web3j.ethGasPrice().send().gasPrice
            val gasPriceTime = System.currentTimeMillis() - gasPriceStart
            
            // 获取最新区块信息
            val blockStart = System.currentTimeMillis()
            val latestBlock = web3j.ethGetBlockByNumber(DefaultBlockParameterName.LATEST, false).send().block
            val blockTime = System.currentTimeMillis() - blockStart
            
            // 检查交易池状态
            val pendingTxCount = web3j.ethGetBlockTransactionCountByNumber(DefaultBlockParameterName.PENDING).send().transactionCount
            val currentTxCount = latestBlock.transactions.size
            
            // 计算平均区块时间
            val blockTimeInterval = calculateAverageBlockTime(web3j)
            
            // networkCongested is true when the pending block holds more than 100 transactions or
            // the gas price exceeds 50,000,000,000 wei (50 gwei), so 120 pending transactions mark
            // the network congested even at 20 gwei.
            val diagnosis = NetworkDiagnosis(
                rpcUrl = rpcUrl,
                isConnected = true,
                currentBlockNumber = blockNumber.toLong(),
                currentGasPrice = gasPrice.toString(),
                pendingTransactionCount = pendingTxCount.toLong(),
                latestBlockTransactionCount = currentTxCount,
                averageBlockTime = blockTimeInterval,
                networkCongested = pendingTxCount.toLong() > 100L || gasPrice.toLong() > 50_000_000_000L,
                connectionLatency = blockNumberTime,
                gasPriceLatency = gasPriceTime,
                blockLatency = blockTime,
                timestamp = System.currentTimeMillis()
            )
            
            println("Network Diagnosis:")
            println("- RPC Latency: ${blockNumberTime}ms")
            println("- Gas Price Latency: ${gasPriceTime}ms") 
            println("- Block Query Latency: ${blockTime}ms")
            println("- Current Block: $blockNumber")
            // The gwei figure divides the wei value by 1e9, so 25,000,000,000 wei prints as 25.0
            // gwei.
            println("- Gas Price: $gasPrice wei (${gasPrice.toDouble() / 1_000_000_000} gwei)")
            println("- Pending TX Count: $pendingTxCount")
            println("- Latest Block TX Count: $currentTxCount")
            println("- Average Block Time: ${blockTimeInterval}s")
            println("- Network Congested: ${diagnosis.networkCongested}")
            
            return diagnosis
            
        } catch (e: Exception) {
            // An exception from any query above yields a disconnected result carrying only the
            // URL, the message ("Unknown error" when it is null) and a timestamp; other fields
            // take the constructor's defaults.
            return NetworkDiagnosis(
                rpcUrl = rpcUrl,
                isConnected = false,
                connectionError = e.message ?: "Unknown error",
                timestamp = System.currentTimeMillis()
            )
        } finally {
            web3j.shutdown()
        }
    }
    
    /**
     * 计算平均区块时间
     */
    private fun calculateAverageBlockTime(web3j: Web3j): Double {
        try {
            // Reads the head block number again and then fetches ten blocks walking down from it.
            val currentBlock = web3j.ethBlockNumber().send().blockNumber.toLong()
            val blocks = mutableListOf<Long>()
            
            // 获取最近10个区块的时间戳
            for (i in 0..9) {
                val block = web3j.ethGetBlockByNumber(
                    DefaultBlockParameter.valueOf(java.math.BigInteger.valueOf(currentBlock - i)), 
                    false
                ).send().block
                blocks.add(block.timestamp.toLong())
            }
            
            if (blocks.size < 2) return 12.0 // 默认12秒
            
            val intervals = mutableListOf<Long>()
            for (i in 1 until blocks.size) {
                // Timestamps are stored newest first, so each interval is an entry minus the next
                // one; 1000, 988 and 975 give intervals 12 and 13, averaging 12.5 seconds.
                intervals.add(blocks[i-1] - blocks[i])
            }
            
            return intervals.average()
        } catch (e: Exception) {
            // Any failure while fetching blocks falls back to 12 seconds, so this step never makes
            // the network diagnosis fail.
            return 12.0 // 默认以太坊区块时间
        }
    }
    
    /**
     * 2. 交易问题诊断 - 分析为什么交易失败或查询不到
     */
    fun diagnoseTransactionIssue(
        rpcUrl: String,
        fromAddress: String,
        gasPrice: BigInteger
    ): TransactionIssueDiagnosis {
        
        // The network diagnosis runs first because the gas price check, the cause and the action
        // list all read its connection flag and gas price.
        println("🔍 开始交易问题诊断...")
        
        // 1. 检查 RPC
        val rpcDiagnosis = diagnoseNetworkStatus(rpcUrl)
        
        // 2. 检查账户余额
        val balanceInfo = checkAccountBalance(rpcUrl, fromAddress)
        
        // 3. 检查 gas price
        val gasPriceOk = isGasPriceReasonable(gasPrice, rpcDiagnosis)
        
        // 4. 确定可能的原因
        val likelyCause = determineLikelyCause(rpcDiagnosis, balanceInfo, gasPriceOk)
        
        val diagnosis = TransactionIssueDiagnosis(
            networkDiagnosis = rpcDiagnosis,
            accountBalance = balanceInfo,
            gasPriceReasonable = gasPriceOk,
            likelyCause = likelyCause,
            recommendedActions = generateRecommendedActions(rpcDiagnosis, balanceInfo, gasPriceOk)
        )
        
        println("📋 诊断结果:")
        println(diagnosis.getSummary())
        println("\n💡 建议解决方案:")
        diagnosis.recommendedActions.forEach { action ->
            println("- $action")
        }
        
        return diagnosis
    }
    
    /**
     * 检查账户余额详情
     */
    private fun checkAccountBalance(rpcUrl: String, address: String): AccountBalanceInfo {
        // Builds a fresh client because the one used by the network diagnosis has already been
        // shut down.
        val web3j = Web3j.build(HttpService(rpcUrl))
        
        return try {
            val balanceWei = web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send().balance
            // hasBalance is true for any positive amount, even a single wei.
            val balanceEth = org.web3j.utils.Convert.fromWei(balanceWei.toString(), org.web3j.utils.Convert.Unit.ETHER).toDouble()
            
            AccountBalanceInfo(
                address = address,
                balanceWei = balanceWei.toString(),
                balanceEth = balanceEth,
                hasBalance = balanceEth > 0.0
            )
        } catch (e: Exception) {
            // A failed query reports a zero balance but keeps the error, which
            // determineLikelyCause checks before the zero-balance case.
            AccountBalanceInfo(
                address = address,
                balanceWei = "0",
                balanceEth = 0.0,
                hasBalance = false,
                error = e.message
            )
        } finally {
            web3j.shutdown()
        }
    }
    
    /**
     * 检查 gas price 是否合理
     */
    private fun isGasPriceReasonable(gasPrice: BigInteger, networkDiag: NetworkDiagnosis): Boolean {
        // With no connection there is no network price to compare, so the check counts as passed.
        if (!networkDiag.isConnected) return true // 无法检查，假设合理
        
        val currentNetworkGas = BigInteger(networkDiag.currentGasPrice)
        // ratio is the relative difference from the network price: 14 gwei against 20 gwei gives
        // (14 - 20) / 20 = -0.3.
        val ratio = (gasPrice.toDouble() - currentNetworkGas.toDouble()) / currentNetworkGas.toDouble()
        
        // The comparison is strict, so the -0.3 example fails, while 15 gwei against 20 gwei
        // (-0.25) passes.
        return ratio > -0.3 // gas price 不应该比当前网络价格低30%以上
    }
    
    /**
     * 确定可能的原因
     */
    private fun determineLikelyCause(
        networkDiag: NetworkDiagnosis,
        balanceInfo: AccountBalanceInfo,
        gasPriceOk: Boolean
    ): String {
        // The first matching branch wins; a failed balance query also has hasBalance false, but it
        // is reported as a query failure because that branch comes first.
        return when {
            !networkDiag.isConnected -> "RPC节点连接问题"
            balanceInfo.error != null -> "账户查询失败"
            !balanceInfo.hasBalance -> "账户余额不足"
            networkDiag.isLikelyRpcIssue() -> "RPC节点响应慢或不稳定"
            networkDiag.isLikelyNetworkCongestion() && !gasPriceOk -> "网络拥堵且gas价格过低"
            networkDiag.networkCongested -> "网络拥堵"
            !gasPriceOk -> "gas价格设置过低"
            else -> "未知原因，建议检查所有参数"
        }
    }
    
    /**
     * 生成推荐行动
     */
    private fun generateRecommendedActions(
        networkDiag: NetworkDiagnosis,
        balanceInfo: AccountBalanceInfo,
        gasPriceOk: Boolean
    ): List<String> {
        val actions = mutableListOf<String>()
        
        if (!networkDiag.isConnected) {
            actions.add("更换RPC节点：尝试 https://rpc.sepolia.org 或 https://ethereum-sepolia.public.blastapi.io")
            actions.add("检查网络连接是否正常")
            actions.add("确认RPC节点URL格式正确")
        } else if (networkDiag.isLikelyRpcIssue()) {
            actions.add("更换到更稳定的RPC节点")
            actions.add("使用商业RPC服务如Infura或Alchemy")
            actions.add("检查当前RPC节点的负载情况")
        }
        
        if (!balanceInfo.hasBalance) {
            actions.add("获取测试网ETH：访问 https://sepoliafaucet.com/")
            actions.add("确认发送者地址有足够的余额支付gas费")
        }
        
        if (!gasPriceOk) {
            // The suggestion is the network price times 12 divided by 10 in integer arithmetic, so
            // 20,000,000,000 wei becomes 24,000,000,000 wei. gasPriceOk is false only for a
            // connected diagnosis, so currentGasPrice has already been parsed once here.
            val recommendedGas = BigInteger(networkDiag.currentGasPrice).multiply(BigInteger.valueOf(12)).divide(BigInteger.valueOf(10))
            actions.add("提高gas price：建议设置为 $recommendedGas wei (当前1.2倍)")
            actions.add("使用动态gas price查询功能获取实时建议")
        }
        
        if (networkDiag.networkCongested) {
            actions.add("等待网络拥堵缓解（通常在非高峰期）")
            actions.add("大幅提高gas price以优先处理")
            actions.add("考虑使用Layer 2解决方案")
        }
        
        // The generic checklist is added only when none of the conditions above produced a
        // suggestion.
        if (actions.isEmpty()) {
            actions.add("检查交易参数是否正确")
            actions.add("确认私钥格式和地址匹配")
            actions.add("尝试重新发送交易")
            actions.add("使用诊断工具检查详细状态")
        }
        
        // distinct keeps the first occurrence of each suggestion and preserves insertion order.
        return actions.distinct()
    }
    
    /**
     * 3. 交易状态检查 - 返回 (是否已上链, 交易收据)
     */
    fun checkTransactionStatus(rpcUrl: String, txHash: String): Result<Pair<Boolean, TransactionReceipt?>> {
        val web3j = Web3j.build(HttpService(rpcUrl))
        
        try {
            val receipt = web3j.ethGetTransactionReceipt(txHash).send()
            
            // The receipt is an Optional that stays empty while the node has no receipt for the
            // hash.
            return if (receipt.transactionReceipt.isPresent) {
                val txReceipt = receipt.transactionReceipt.get()
                // The Boolean only records whether the receipt carries a block number; the
                // receipt's status field is not read.
                val success = txReceipt.blockNumber != null
                Result.success(Pair(success, txReceipt))
            } else {
                // A missing receipt is a successful result holding false and null, distinct from a
                // failed query.
                Result.success(Pair(false, null))
            }
            
        } catch (e: Exception) {
            // RPC and transport exceptions are returned as a failed Result instead of being
            // thrown.
            return Result.failure(e)
        } finally {
            web3j.shutdown()
        }
    }
}
