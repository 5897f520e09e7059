package com.im.halochat.ui.compose.web.injectjs

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.GasResult

/**
 * Gas 数据管理器
 *
 * 用于在 DAPP 页面展示和 InjectJsBridgeHandler 之间共享 Gas 数据。
 * 使用 mutableStateOf 使其支持在 Composable 中响应式订阅更新。
 */
object DappGasDataManager {
    // 当前计算好的 Gas 数据
    val gasResultState: MutableState<GasResult?> = mutableStateOf<GasResult?>(null)

    // 当前选择的 Gas 等级项
    val selectedGasItemState: MutableState<GasItem?> = mutableStateOf<GasItem?>(null)

    // 当前选择的主代币名称
    val mainTokenSymbolState: MutableState<String> = mutableStateOf("ETH")

    // 当前选择的主代币精度
    val mainTokenDecimalState: MutableIntState = mutableIntStateOf(18)

    // 当前主代币价格
    val mainTokenPriceState: MutableState<String> = mutableStateOf("")

    // 当前 Gas 是否正在加载中
    val isGasLoading: MutableState<Boolean> = mutableStateOf(false)

    /**
     * 更新主链币基础配置，symbol 为空白时回退为 ETH
     */
    fun updateTokenInfo(symbol: String, decimal: Int = 18, price: String = "") {
        mainTokenSymbolState.value = symbol.ifBlank { "ETH" }
        // If decimal or price are omitted, they reset to 18 and empty instead of keeping earlier
        // values.
        mainTokenDecimalState.intValue = decimal
        mainTokenPriceState.value = price
    }

    /**
     * 放置计算好的 Gas 数据，尚未选中时默认选中 medium
     */
    fun putGasResult(gasResult: GasResult?) {
        Log.e("InjectJsBridgeHandler", "putGasResult: $gasResult")
        val previous = gasResultState.value
        gasResultState.value = gasResult
        // Fills an empty selection and moves a selected level to the same level of the new result,
        // so a level the user picked stays chosen with the new values. A null result leaves an
        // empty selection empty.
        val selected = selectedGasItemState.value
        selectedGasItemState.value = when {
            selected == null || selected === previous?.medium -> gasResult?.medium
            selected === previous?.low -> gasResult?.low
            selected === previous?.high -> gasResult?.high
            else -> selected
        }
    }

    /**
     * 更新用户手动选中的费用等级
     */
    fun updateSelectedGasItem(gasItem: GasItem?) {
        selectedGasItemState.value = gasItem
    }

    /**
     * 清空缓存
     */
    fun clear() {
        // Restores the same values the fields start with, so keep these in step with the
        // initializers.
        gasResultState.value = null
        selectedGasItemState.value = null
        mainTokenSymbolState.value = "ETH"
        mainTokenDecimalState.intValue = 18
        mainTokenPriceState.value = ""
        isGasLoading.value = false
    }
}
