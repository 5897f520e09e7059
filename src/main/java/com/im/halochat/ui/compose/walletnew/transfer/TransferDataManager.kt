/*
 * Keeps the state of one transfer flow in a process-wide singleton: the chosen chain, token,
 * target address, amount, fee result, fee token and scan network. Screens write values through the
 * put functions, since most setters are private, and read the properties directly. Values persist
 * until clear is called, so a new flow that skips clear sees the previous flow's data.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.GasResult

//单例 - 共享数据管理
object TransferDataManager {
    // 选择的转账网络
    var chainBean: ChainBean? = null
        private set

    //手续费
    var gasResult: GasResult? = null
        private set

    // 从token大页面
    var tokenFrom: Boolean = false
        private set

    //手续费代币符号
    data class TokenInfo(val symbol: String, val decimal: Int, val price: String = "")

    var mainToken: TokenInfo? = null
        private set

    // 选择的token
    var selectTokenBean: SelectedTokenBean? = null
        private set

    // 转账目标地址
    var sendAddress: String? = null
        private set

    // 转账目标地址是否为新地址
    var accountIsNewResult: Pair<Boolean, String>? = null
        private set

    // 转账金额
    var sendAmount: String = ""
        private set

    // 地址列表是否展开显示完整地址（所有行共用）
    var isShowAll: Boolean = false

    //扫描的网络
    var scanChainType: String = ""
        private set

    fun putTokenFrom(isTokenFrom: Boolean) {
        tokenFrom = isTokenFrom
    }

    fun putChainBean(chainBean: ChainBean?) {
        this.chainBean = chainBean
    }

    fun putSelectTokenBean(selectTokenBean: SelectedTokenBean) {
        this.selectTokenBean = selectTokenBean
    }

    fun putSendAddress(address: String) {
        sendAddress = address
    }

    fun putSendAmount(amount: String) {
        sendAmount = amount
    }

    fun putGasResult(gasResult: GasResult) {
        this.gasResult = gasResult
    }

    fun putAccountIsNewResult(result: Pair<Boolean, String>?) {
        accountIsNewResult = result
    }

    fun putMainToken(token: TokenInfo) {
        mainToken = token
    }

    fun putScanChainType(scanChainType: String) {
        this.scanChainType = scanChainType
    }

    //清除数据
    fun clear() {
        chainBean = null
        selectTokenBean = null
        sendAddress = null
        sendAmount = ""
        gasResult = null
        mainToken = null
        scanChainType = ""
        accountIsNewResult = null
        tokenFrom = false
    }
}
