package com.im.halochat.ui.compose.walletnew.transfer

import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.fenrovio.chat.wallet.sdk.model.GasResult

//单例 - 共享数据管理
object TransferDataManager {
    // 选择的转账网络
    private var chainBean: ChainBean? = null

    //手续费
    private var gasResult: GasResult? = null

    // 从token大页面
    private var isTokenFrom: Boolean = false

    //手续费代币符号
    data class TokenInfo(val symbol: String, val decimal: Int, val price: String = "")

    /**
     * Held in memory only; every field keeps its value across screens until clear() runs or the
     * process dies.
     */
    private var mainToken: TokenInfo? = null

    // 选择的token
    private var selectTokenBean: SelectedTokenBean? = null

    // 转账目标地址
    private var sendAddress: String? = null

    // 转账目标地址是否为新地址
    private var solIsNewResult: Pair<Boolean, String>? = null

    // 转账金额
    private var sendAmount: String = ""

    //扫描的网络
    private var scanChainType: String = ""

    fun putTokenFrom(isTokenFrom: Boolean) {
        this.isTokenFrom = isTokenFrom
    }

    fun getTokenFrom(): Boolean = isTokenFrom

    fun putChainBean(chainBean: ChainBean?) {
        this.chainBean = chainBean
    }

    fun getChainBean(): ChainBean? = chainBean

    /**
     * Setters here take non-null values; only clear() resets these fields to null.
     */
    fun putSelectTokenBean(selectTokenBean: SelectedTokenBean) {
        this.selectTokenBean = selectTokenBean
    }

    fun getSelectTokenBean(): SelectedTokenBean? = selectTokenBean

    fun putSendAddress(address: String) {
        sendAddress = address
    }

    fun getSendAddress(): String? = sendAddress

    fun putSendAmount(amount: String) {
        sendAmount = amount
    }

    fun getSendAmount(): String = sendAmount

    fun putGasResult(gasResult: GasResult) {
        this.gasResult = gasResult
    }

    fun getGasResult(): GasResult? = gasResult

    /**
     * Nullable so a previous result can be dropped without clearing the rest.
     */
    fun putAccountIsNewResult(result: Pair<Boolean, String>?) {
        solIsNewResult = result
    }

    fun getAccountIsNewResult(): Pair<Boolean, String>? = solIsNewResult

    fun putMainToken(token: TokenInfo) {
        mainToken = token
    }

    fun getMainToken(): TokenInfo? = mainToken

    fun putScanChainType(scanChainType: String) {
        this.scanChainType = scanChainType
    }

    fun getScanChainType(): String = scanChainType

    //清除数据
    fun clear() {
        chainBean = null
        selectTokenBean = null
        sendAddress = null
        sendAmount = ""
        gasResult = null
        mainToken = null
        scanChainType = ""
        solIsNewResult = null
        isTokenFrom = false
    }
}
