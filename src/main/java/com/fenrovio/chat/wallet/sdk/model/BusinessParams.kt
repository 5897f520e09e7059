package com.fenrovio.chat.wallet.sdk.model

/**
 * Only gasInfo is required; every other field may be null.
 */
data class BusinessParams(
    val mainCoinSymbol: String?, // 主链币符号
    val protocolName: String?, // 协议名称
    val sender: String?, // 发送方
    val receiver: String?, // 接收方
    val contract: String?, // 合约
    val amountChanges: List<AmountChange>?, // 资产变动
    val gasInfo: GasInfo // gas计算相关的信息
)
