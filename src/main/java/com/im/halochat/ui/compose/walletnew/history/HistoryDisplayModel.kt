/*
 * Defines the display data for one history transaction: status and amount-tone enums, an amount
 * line that pairs text with a tone, parsed approve details, and the model shared by the list and
 * detail pages. Each computed property of the model only returns one stored field under a list or
 * detail name, so changing a stored field changes both pages.
 */
package com.im.halochat.ui.compose.walletnew.history

/**
 * 历史交易状态
 */
enum class HistoryDisplayStatus {
    SUCCESS,
    FAILED,
    PENDING
}

/**
 * 金额行的颜色倾向：收入为正，支出为负，授权等为中性
 */
enum class HistoryAmountTone {
    POSITIVE,
    NEGATIVE,
    NEUTRAL
}

/**
 * 一行金额文字，例如 "+ 1.5 ETH"
 */
data class HistoryAmountLine(
    val text: String,
    val tone: HistoryAmountTone
)

/**
 * approve 调用解析出的授权信息
 */
internal data class ApproveMeta(
    val spenderAddress: String,
    val amountText: String,
    val symbol: String,
    val isZeroAmount: Boolean
)

/**
 * 列表和详情页共用的历史交易显示数据
 */
data class HistoryDisplayModel(
    val type: HistoryDisplayType,
    val status: HistoryDisplayStatus,
    val titleRes: Int,
    val pendingTitleRes: Int,
    val iconRes: Int,
    val transferAddress: String,
    val currentAddress: String,
    val counterpartyAddress: String,
    val currentAddressLabelRes: Int,
    val counterpartyLabelRes: Int,
    val amountLines: List<HistoryAmountLine>
) {
    /** 列表副标题显示的地址 */
    val subtitleAddress: String get() = transferAddress

    /** 列表图标 */
    val listIconRes: Int get() = iconRes

    /** 详情页类型 */
    val typeRes: Int get() = titleRes

    /** 详情页第一个地址（当前地址）的标题 */
    val firstAddressTitleRes: Int get() = currentAddressLabelRes

    /** 详情页第二个地址（对方地址）的标题 */
    val secondAddressTitleRes: Int get() = counterpartyLabelRes

    /** 详情页第二个地址 */
    val otherAddress: String get() = counterpartyAddress
}
