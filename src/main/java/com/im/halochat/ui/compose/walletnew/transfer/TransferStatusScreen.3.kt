/*
 * Helpers for the transfer status screen. Small getters and setters read or write Compose state
 * holders for the amount, fee and gas limit fields, the panel and dropdown flags, and the status
 * text. applyGasSettings parses the advanced gas fields, scales them by 10^9, sends a GasItem to
 * the view model and saves a GasResult in TransferDataManager before closing the advanced panel.
 * popIfNotProcessing blocks back navigation while work is running. The invoke functions call the
 * TransferContent and TransferStatusScreen composables again with the lowest changed bit set.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.text.input.TextFieldValue
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.GasResult
import com.im.halochat.extension.pop
import java.math.BigDecimal
import java.math.BigInteger

private fun amountFieldValue(state: androidx.compose.runtime.MutableState<TextFieldValue>): TextFieldValue {
    return state.value
}

private fun feeFieldValue(state: androidx.compose.runtime.MutableState<TextFieldValue>): TextFieldValue {
    return state.value
}

private fun gasLimitFieldValue(state: androidx.compose.runtime.MutableState<TextFieldValue>): TextFieldValue {
    return state.value
}

private fun isAdvancedVisible(state: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return state.value
}

private fun setAdvancedVisible(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun isDropdownOpen(state: androidx.compose.runtime.MutableState<Boolean>): Boolean {
    return state.value
}

private fun setDropdownOpen(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * Null gives "0". Otherwise the value is divided by 10^9, e.g. 1500000000 becomes "1.5". Dividing
 * by a power of ten always ends, so divide cannot throw here. toPlainString keeps 20000000000 as
 * "20" instead of "2E+1".
 */
private fun formatGwei(value: BigInteger?): String {
    if (value == null) return "0"

    val gwei = value.toBigDecimal()
        .divide(BigDecimal.TEN.pow(9))
        .stripTrailingZeros()
        .toPlainString()

    return gwei
}

private fun applyGasSettings(
    model: TransferStatusViewModel,
    onDismissAdvanced: () -> Unit,
    amountState: MutableState<TextFieldValue>,
    nativeFeeState: MutableState<TextFieldValue>,
    gasLimitState: MutableState<TextFieldValue>
) {
    // An empty or non-numeric amount or gas limit throws, and the catch below ignores it. Nothing
    // is updated and the panel stays open. The fee alone falls back to zero when it cannot be
    // parsed.
    try {
        // ✅ Amount (native coin)
        val amountDecimal = BigDecimal(amountFieldValue(amountState).text) // e.g. "0.001"

        // ✅ Input fee
        val inputFeeBig = feeFieldValue(nativeFeeState).text
            .toBigDecimalOrNull() ?: BigDecimal.ZERO

        // ✅ Gas limit
        val gasLimitBig = BigInteger(gasLimitFieldValue(gasLimitState).text)

        // ✅ 1 Gwei = 1e9
        val oneGweiBig = BigInteger.TEN.pow(9)
        val oneGweiDecimal = BigDecimal(oneGweiBig)

        // ✅ Convert native → gwei
        val amountGwei = amountDecimal.multiply(oneGweiDecimal).toBigInteger()
        // toBigInteger drops any fraction left after scaling, e.g. a fee of 0.0000000015 scales to
        // 1.5 and becomes 1.
        val feeGwei = inputFeeBig.multiply(oneGweiDecimal).toBigInteger()

        // ✅ Total gwei
        val totalGwei = feeGwei.add(amountGwei)

        // ✅ Total fee in gwei
        val totalFeeGwei = totalGwei.multiply(gasLimitBig)

        val gasItem = GasItem(
            gasLimitBig,
            totalGwei,
            feeGwei,
            totalFeeGwei
        )

        // 👉 Update UI
        model.updateGasResult(gasItem)

        // ✅ Save to DataManager (gwei)
        val current = TransferDataManager.gasResult

        // Keeps the stored low, medium and high tiers, which are null if nothing was stored yet,
        // and puts amountGwei in the fourth slot.
        val result = GasResult(
            current?.low,
            current?.medium,
            current?.high,
            amountGwei
        )

        TransferDataManager.putGasResult(result)

        // Only reached when every parse succeeded, so the panel closes only after both the model
        // and the stored result are updated.
        onDismissAdvanced()

    } catch (e: Exception) {
        // Invalid input is ignored
    }
}

private fun popIfNotProcessing(
    navController: NavController,
    isProcessing: State<Boolean>
) {
    // A back press while processing is true is ignored.
    if (!isProcessing.value) {
        navController.pop()
    }
}

private fun setStatusText(
    target: androidx.compose.runtime.MutableState<String>,
    value: String
) {
    target.value = value
}

private fun setAmountField(
    target: androidx.compose.runtime.MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    target.value = value
}

private fun setFeeField(
    target: androidx.compose.runtime.MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    target.value = value
}

private fun setGasLimitField(
    target: androidx.compose.runtime.MutableState<TextFieldValue>,
    value: TextFieldValue
) {
    target.value = value
}

internal fun transferStatus(
    value: State<TransferStatus>
): TransferStatus = value.value

private fun titleText(
    value: State<String>
): String = value.value

private fun subtitleText(
    value: State<String>
): String = value.value

private fun isProcessing(
    value: State<Boolean>
): Boolean = value.value

private fun isReady(
    value: State<Boolean>
): Boolean = value.value

/**
 * Both TransferContent wrappers forward the model and set bit 1 on changed before
 * updateChangedFlags.
 */
internal fun invokeTransferContentAgain(
    model: TransferStatusViewModel,
    changed: Int,
    composer: Composer,
    it: Int
): Unit {
    com.im.halochat.ui.compose.walletnew.transfer.TransferContent(model, composer, updateChangedFlags(changed or 1))
}

internal fun invokeTransferContent(
    model: TransferStatusViewModel,
    changed: Int,
    composer: Composer,
    it: Int
): Unit {
    com.im.halochat.ui.compose.walletnew.transfer.TransferContent(model, composer, updateChangedFlags(changed or 1))
}

internal fun invokeTransferStatusScreen(
    model: TransferStatusViewModel,
    changed: Int,
    changed1: Int,
    composer: Composer,
    it: Int
): Unit {
    // Only the first changed word gets bit 1 set. changed1 is passed through as is.
    com.im.halochat.ui.compose.walletnew.transfer.TransferStatusScreen(model, composer, updateChangedFlags(changed or 1), changed1)
}
