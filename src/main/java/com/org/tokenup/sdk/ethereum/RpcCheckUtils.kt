/*
 * Diagnoses why an Ethereum transaction may be stuck by querying a JSON-RPC node through web3j and
 * turning the answers into plain-language causes and suggested actions. Each public entry point
 * builds its own Web3j client for the given URL and shuts it down in a finally block, so no client
 * is shared between calls. diagnoseTransactionIssue runs the network probe first, then the balance
 * lookup, then the gas-price comparison, because that comparison reads the gas price the probe
 * fetched. Failures are caught and returned as values or as Result.failure rather than thrown, and
 * results are also printed to standard output.
 */
package com.org.tokenup.sdk.ethereum

import com.org.tokenup.sdk.bean.AccountBalanceInfo
import com.org.tokenup.sdk.bean.NetworkDiagnosis
import com.org.tokenup.sdk.bean.TransactionIssueDiagnosis
import java.math.BigInteger
import org.web3j.protocol.Web3j
import org.web3j.protocol.core.DefaultBlockParameter
import org.web3j.protocol.core.DefaultBlockParameterName
import org.web3j.protocol.core.methods.response.TransactionReceipt
import org.web3j.protocol.http.HttpService
import org.web3j.utils.Convert

object RpcCheckUtils {
    
    /**
     * 诊断网络状态
     */
    fun diagnoseNetworkStatus(rpcUrl: String): NetworkDiagnosis {
        val web3j = Web3j.build(HttpService(rpcUrl))
        
        // Any exception from these queries yields a diagnosis with isConnected false and the
        // exception message, so one failed call discards every measurement gathered before it.
        return try {
            val startTime = System.currentTimeMillis()
            
            // 测试RPC连通性
            val blockNumberStart = System.currentTimeMillis()
            // Each latency is the wall-clock time of one blocking send() in milliseconds, so it
            // covers the HTTP round trip as well as node processing.
            val blockNumber = web3j.ethBlockNumber().send().blockNumber
            val rpcLatency = System.currentTimeMillis() - blockNumberStart
            
            // 获取当前gas price
            val gasPriceStart = System.currentTimeMillis()
            val gasPrice = web3j.ethGasPrice().send().gasPrice
            val gasPriceLatency = System.currentTimeMillis() - gasPriceStart
            
            // 获取最近区块信息
            val blockStart = System.currentTimeMillis()
            val latestBlock = web3j.ethGetBlockByNumber(DefaultBlockParameterName.LATEST, false)
                .send().block
            val blockQueryLatency = System.currentTimeMillis() - blockStart
            
            // 获取待处理交易池信息
            val pendingTxCount = web3j.ethGetBlockTransactionCountByNumber(DefaultBlockParameterName.PENDING)
                .send().transactionCount
            
            // 计算平均区块时间
            val latestBlockTxCount = latestBlock.transactions.size
            // Makes eleven more RPC calls of its own, and its failures fall back to 12.0 instead
            // of reaching the catch below.
            val averageBlockTime = calculateAverageBlockTime(web3j)
            
            // Congestion is flagged when the pending block holds more than 100 transactions or the
            // gas price exceeds 50 gwei (50_000_000_000 wei); for example, 30 pending transactions
            // at 60 gwei still count as congested.
            NetworkDiagnosis(
                rpcUrl = rpcUrl,
                isConnected = true,
                rpcLatency = rpcLatency,
                gasLatency = gasPriceLatency,
                blockLatency = blockQueryLatency,
                currentBlockNumber = blockNumber.toLong(),
                currentGasPrice = gasPrice.toString(),
                pendingTxCount = pendingTxCount.toLong(),
                latestBlockTxCount = latestBlockTxCount,
                averageBlockTime = averageBlockTime,
                networkCongested = pendingTxCount.toLong() > 100 || gasPrice.toLong() > 50_000_000_000L, // > 50 gwei
                timestamp = System.currentTimeMillis()
            ).also { diagnosis ->
                println("Network Diagnosis:")
                println("- RPC Latency: ${diagnosis.rpcLatency}ms")
                println("- Gas Price Latency: ${diagnosis.gasLatency}ms")
                println("- Block Query Latency: ${diagnosis.blockLatency}ms")
                println("- Current Block: ${diagnosis.currentBlockNumber}")
                // Dividing wei by 1e9 shows gwei, so 25000000000 wei prints as 25.0 gwei.
                println("- Gas Price: ${diagnosis.currentGasPrice} wei (${diagnosis.currentGasPrice.toDouble() / 1_000_000_000} gwei)")
                println("- Pending TX Count: ${diagnosis.pendingTxCount}")
                println("- Latest Block TX Count: ${diagnosis.latestBlockTxCount}")
                println("- Average Block Time: ${diagnosis.averageBlockTime}s")
                println("- Network Congested: ${diagnosis.networkCongested}")
            }
            
        } catch (e: Exception) {
            NetworkDiagnosis(
                rpcUrl = rpcUrl,
                isConnected = false,
                errorMessage = e.message ?: "Unknown error",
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
        // Any failure while fetching the block number or any of the ten blocks returns the 12.0
        // second estimate.
        return try {
            val latestBlockNumber = web3j.ethBlockNumber().send().blockNumber
            val blocks = mutableListOf<Long>()
            
            // Walks back from the latest block to latest minus 9, so the timestamps, which are in
            // seconds, are collected newest first.
            for (i in 0..9) { // 获取最近10个区块
                val block = web3j.ethGetBlockByNumber(
                    DefaultBlockParameter.valueOf(latestBlockNumber.subtract(java.math.BigInteger.valueOf(i.toLong()))),
                    false
                ).send().block
                blocks.add(block.timestamp.toLong())
            }
            
            if (blocks.size >= 2) {
                // Because the list runs newest first, newer minus older gives positive intervals:
                // timestamps 1000, 988 and 975 give 12 and 13, which average to 12.5 seconds, and
                // ten blocks yield nine intervals.
                val timeDiffs = blocks.zipWithNext { newer, older -> newer - older }
                timeDiffs.average()
            } else {
                12.0 // Ethereum default
            }
        } catch (e: Exception) {
            12.0 // 默认估值
        }
    }
    
    /**
     * 诊断交易发送问题（一体化）
     */
    fun diagnoseTransactionIssue(
        rpcUrl: String,
        fromAddress: String,
        gasPrice: BigInteger
    ): TransactionIssueDiagnosis {
        // A failed network probe does not stop the balance lookup, and each step opens and closes
        // its own client.
        println("🔍 开始交易问题诊断...")
        
        // 1. 诊断网络状态
        val networkDiagnosis = diagnoseNetworkStatus(rpcUrl)
        
        // 2. 检查账户余额
        val accountBalance = checkAccountBalance(rpcUrl, fromAddress)
        
        // 3. 分析gas price设置
        val gasPriceReasonable = isGasPriceReasonable(gasPrice, networkDiagnosis)
        
        // 4. 判断最可能的原因
        val diagnosis = TransactionIssueDiagnosis(
            networkStatus = networkDiagnosis,
            accountBalance = accountBalance,
            gasPriceReasonable = gasPriceReasonable,
            likelyCause = determineLikelyCause(networkDiagnosis, accountBalance, gasPriceReasonable),
            recommendedActions = generateRecommendedActions(networkDiagnosis, accountBalance, gasPriceReasonable)
        )
        
        println("📋 诊断结果:")
        println(diagnosis.getSummary())
        println("\n💡 建议解决方案:")
        diagnosis.recommendedActions.forEach { println("- $it") }
        
        return diagnosis
    }
    
    /**
     * 检查账户余额
     */
    private fun checkAccountBalance(rpcUrl: String, address: String): AccountBalanceInfo {
        val web3j = Web3j.build(HttpService(rpcUrl))
        
        return try {
            // The balance is read at the latest block and converted from wei to ether; hasBalance
            // is true for any amount above zero, even one too small to pay gas.
            val balance = web3j.ethGetBalance(address, DefaultBlockParameterName.LATEST).send().balance
            val balanceEth = Convert.fromWei(balance.toString(), Convert.Unit.ETHER).toDouble()
            
            AccountBalanceInfo(
                address = address,
                balanceWei = balance.toString(),
                balanceEth = balanceEth,
                hasBalance = balanceEth > 0
            )
        } catch (e: Exception) {
            // On failure the balance reads as zero with error set, and because
            // determineLikelyCause checks error before hasBalance, this is reported as a query
            // failure, while the action list still adds the funding advice.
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
     * 检查gas price是否合理
     */
    private fun isGasPriceReasonable(gasPrice: BigInteger, networkDiagnosis: NetworkDiagnosis): Boolean {
        // Without a fetched network price there is nothing to compare, so the price counts as
        // acceptable, which also keeps generateRecommendedActions from parsing an absent
        // currentGasPrice.
        if (!networkDiagnosis.isConnected) return true // 无法准确判断
        
        val currentGasPrice = BigInteger(networkDiagnosis.currentGasPrice)
        // ratio is the relative difference from the network price: with the network at 20 gwei, 15
        // gwei gives -0.25 and passes, while 14 gwei gives exactly -0.3 and fails because the test
        // is strict.
        val ratio = (gasPrice.toDouble() - currentGasPrice.toDouble()) / currentGasPrice.toDouble()
        
        // gas price不应比当前网络价格低太多
        return ratio > -0.3 // 不低于当前价格30%
    }
    
    /**
     * 判断最可能的问题原因
     */
    private fun determineLikelyCause(
        network: NetworkDiagnosis,
        balance: AccountBalanceInfo,
        gasPriceOk: Boolean
    ): String {
        // Branches are checked in order and the first match wins, so connection and account
        // problems outrank RPC slowness, congestion and gas price.
        return when {
            !network.isConnected -> "RPC节点连接问题"
            balance.error != null -> "账户查询失败"
            !balance.hasBalance -> "账户余额不足"
            network.isLikelyRpcIssue -> "RPC节点响应慢或不稳定"
            // Congestion combined with a low price is reported as one cause ahead of plain
            // congestion or a plain low price.
            network.isLikelyNetworkCongestion && !gasPriceOk -> "网络拥堵且gas价格过低"
            network.networkCongested -> "网络拥堵"
            !gasPriceOk -> "gas价格设置过低"
            else -> "未知原因，建议检查所有参数"
        }
    }
    
    /**
     * 生成推荐解决方案
     */
    private fun generateRecommendedActions(
        network: NetworkDiagnosis,
        balance: AccountBalanceInfo,
        gasPriceOk: Boolean
    ): List<String> {
        val actions = mutableListOf<String>()
        
        // Connection advice and slow-RPC advice exclude each other, while the balance, gas and
        // congestion blocks below are independent and can all add lines.
        if (!network.isConnected) {
            actions.addAll(listOf(
                "更换RPC节点：尝试 https://rpc.sepolia.org 或 https://ethereum-sepolia.public.blastapi.io",
                "检查网络连接是否正常",
                "确认RPC节点URL格式正确"
            ))
        } else if (network.isLikelyRpcIssue) {
            actions.addAll(listOf(
                "更换到更稳定的RPC节点",
                "使用商业RPC服务如Infura或Alchemy",
                "检查当前RPC节点的负载情况"
            ))
        }
        
        if (!balance.hasBalance) {
            actions.addAll(listOf(
                "获取测试网ETH：访问 https://sepoliafaucet.com/",
                "确认发送者地址有足够的余额支付gas费"
            ))
        }
        
        // The suggested price is the network price times 12, divided by 10 in integer math, so
        // 20000000005 wei becomes 24000000006 wei; gasPriceOk is true whenever the node was
        // unreachable, so currentGasPrice here is always a fetched value.
        if (!gasPriceOk) {
            actions.addAll(listOf(
                "提高gas price：建议设置为 ${BigInteger(network.currentGasPrice).multiply(BigInteger.valueOf(12)).divide(BigInteger.valueOf(10))} wei (当前1.2倍)",
                "使用动态gas price查询功能获取实时建议"
            ))
        }
        
        if (network.networkCongested) {
            actions.addAll(listOf(
                "等待网络拥堵缓解（通常在非高峰期）",
                "大幅提高gas price以优先处理",
                "考虑使用Layer 2解决方案"
            ))
        }
        
        // The generic checks are offered only when no specific condition added anything.
        if (actions.isEmpty()) {
            actions.addAll(listOf(
                "检查交易参数是否正确",
                "确认私钥格式和地址匹配",
                "尝试重新发送交易",
                "使用诊断工具检查详细状态"
            ))
        }
        
        // distinct keeps the first occurrence of each line in insertion order, dropping repeats.
        return actions.distinct()
    }
    
    /**
     * 检查特定交易详情
     */
    fun checkTransactionStatus(rpcUrl: String, txHash: String): Result<Pair<Boolean, TransactionReceipt?>> {
        val web3j = Web3j.build(HttpService(rpcUrl))
        
        return try {
            val receiptResponse = web3j.ethGetTransactionReceipt(txHash).send()
            
            // An absent receipt is still a success, returned as false with null; only exceptions
            // become Result.failure.
            if (receiptResponse.transactionReceipt.isPresent) {
                val receipt = receiptResponse.transactionReceipt.get()
                // A receipt counts as mined when it carries a block number.
                val isMined = receipt.blockNumber != null
                
                Result.success(Pair(isMined, receipt))
            } else {
                Result.success(Pair(false, null))
            }
        } catch (e: Exception) {
            Result.failure(e)
        } finally {
            web3j.shutdown()
        }
    }
}
