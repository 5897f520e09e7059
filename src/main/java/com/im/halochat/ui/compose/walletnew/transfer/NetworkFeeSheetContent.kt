package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.GasResult
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloSearchViewV2
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.walletnew.common.PillButton

import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

@Composable
fun NetworkFeeSheetContent(
    allGasResult: GasResult?,
    gasResult: GasItem?,
    mainTokenDecimal: Int,
    mainTokenSymbol: String,
    mainTokenPrice: String,
    onDismiss: () -> Unit,
    onUpdateGasOptions: (GasResult) -> Unit = {},
    updateGasResult: (GasItem) -> Unit
) {
    val customGasLabel = LanguageUtils.getUiString(R.string.a_wallet_gas_customize)
    CustomTopBar(
        LanguageUtils.getUiString(R.string.a_wallet_network_fee_title),
        leftIcon = R.drawable.ic_top_close,
        onLeftClick = onDismiss,
        showDivider = false
    )
    Spacer(modifier = Modifier.height(8.dp))
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        val items = listOf(
            Triple(LanguageUtils.getUiString(R.string.a_wallet_gas_slow), allGasResult?.low, "1 min"),
            Triple(LanguageUtils.getUiString(R.string.a_wallet_gas_average), allGasResult?.medium, "30 sec"),
            Triple(  LanguageUtils.getUiString(R.string.a_wallet_gas_fast), allGasResult?.high, "15 sec")
        )

        // Custom means "not the same instance" as any preset, because the check uses `!==`. A
        // GasItem with the same values as a preset but a different instance still counts as
        // custom, and so does any item when allGasResult is null.
        val isCustomSelected = gasResult != null && gasResult !== allGasResult?.low && gasResult !== allGasResult?.medium && gasResult !== allGasResult?.high

        // The field states below are remembered without keys, so these values only seed them on
        // first composition. A later change of gasResult does not reset what the user typed.
        remember(gasResult, isCustomSelected) {
            if (isCustomSelected && gasResult != null) {
                val decimal = BigDecimal.TEN.pow(9)
                // maxFeePerGas already includes the priority fee, so the base fee is recovered by
                // subtracting it. This is the inverse of how Confirm builds maxFeePerGas as base
                // plus priority.
                val maxBaseFee = gasResult.maxFeePerGas.subtract(gasResult.maxPriorityFeePerGas)
                // Wei to Gwei. Dividing by a power of ten always terminates, so divide() without a
                // scale cannot throw here. Example: maxFeePerGas 30000000000 and priority
                // 2000000000 give base "28" and priority "2".
                val baseFeeValue = BigDecimal(maxBaseFee).divide(decimal).stripTrailingZeros()
                val priorityFeeValue = BigDecimal(gasResult.maxPriorityFeePerGas).divide(decimal).stripTrailingZeros()
                Triple(baseFeeValue.toPlainString(), priorityFeeValue.toPlainString(), gasResult.gasLimit.toString())
            } else Triple("", "", "21000")
        }.let { (initBase, initPriority, initLimit) ->
            val baseFeeText = remember { mutableStateOf(TextFieldValue(initBase)) }
            val priorityFeeText = remember { mutableStateOf(TextFieldValue(initPriority)) }
            val gasLimitText = remember { mutableStateOf(TextFieldValue(initLimit)) }
            val baseFeeError = remember { mutableStateOf(false) }
            val isAdvancedExpanded = remember { mutableStateOf(isCustomSelected) }

            // Text that does not parse counts as zero. An empty or invalid field therefore hides
            // the custom total instead of failing.
            val baseFee = baseFeeText.value.text.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val priorityFee = priorityFeeText.value.text.toBigDecimalOrNull() ?: BigDecimal.ZERO
            val totalFee = baseFee.add(priorityFee)
            val totalGwei = totalFee
            items.forEach { (title, gasOption, duration) ->
                val iconRes = when (title) {
                    // The icon is picked by comparing the localized title strings. Any title other
                    // than slow or average gets the fast icon.
                    LanguageUtils.getUiString(R.string.a_wallet_gas_slow) -> R.drawable.ic_gas_slow
                    LanguageUtils.getUiString(R.string.a_wallet_gas_average) -> R.drawable.ic_gas_middle
                    else -> R.drawable.ic_gas_fast
                }

                // Selection also uses identity. A null preset is never selected, even when
                // gasResult is null.
                val isSelected = gasOption != null && gasResult === gasOption

                val baseModifier = Modifier.fillMaxWidth().padding(horizontal = 0.dp, vertical = 8.dp).clip(RoundedCornerShape(12.dp)).background(LocalTheme.current.white)
                // The preset border is hidden while the custom panel is open, so only one card
                // looks selected.
                val selectedModifier = if (isSelected && !isAdvancedExpanded.value) baseModifier.border(2.dp, LocalTheme.current.zise, RoundedCornerShape(12.dp)) else baseModifier
                Column(
                    modifier = selectedModifier.clickable {
                        // Tapping a preset whose option is null does nothing; the sheet stays
                        // open.
                        gasOption?.let { gasItem -> 
                            updateGasResult(gasItem)
                            onDismiss()
                        }
                    }.padding(16.dp),
                    verticalArrangement = Arrangement.Top
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier.size(40.dp).clip(CircleShape).background(LocalTheme.current.fontT2),
                            contentAlignment = Alignment.Center
                        ) {
                            Image(
                                painter = painterResource(id = iconRes),
                                contentDescription = "",
                                modifier = Modifier.size(24.cdp())
                            )
                        }
                        Spacer(Modifier.width(12.dp))
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                        ) {
                            Text(text = title, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(4.dp))
                            // A missing preset shows "0 Gwei".
                            Text(
                                text = "${formatGwei(gasOption?.maxFeePerGas ?: BigInteger.valueOf(0))} Gwei",
                                fontSize = 12.sp,
                                color = LocalTheme.current.fontT3
                            )
                        }
                        Column(
                            horizontalAlignment = Alignment.End,
                            verticalArrangement = Arrangement.Top
                        ) {
                            Text(text = duration, fontWeight = FontWeight.Bold)
                            Spacer(Modifier.height(4.dp))
                            val gasFee = gasOption?.gasFee
                            val feeInEth = gasFee?.let { fee ->
                                val feeBigDecimal = BigDecimal(fee)
                                // This is an exact division by 10^mainTokenDecimal, which must not
                                // be negative or pow() throws. Example: with 18 decimals,
                                // 420000000000000 becomes 0.00042.
                                val ethValue = feeBigDecimal.divide(BigDecimal.TEN.pow(mainTokenDecimal))
                                // Amounts below 0.0001 show as "< 0.0001". Larger ones are cut,
                                // not rounded, to 4 places, so 0.00042 shows "0.0004".
                                if (ethValue < BigDecimal("0.0001")) "< 0.0001" else ethValue.setScale(4, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
                            } ?: "0"
                            // This is recomputed only when gasFee or mainTokenPrice changes. A
                            // blank price, "0", an unparsable price, or a non-positive price gives
                            // an empty hint.
                            val usdHint = remember(gasFee, mainTokenPrice) {
                                if (mainTokenPrice.isNotBlank() && mainTokenPrice != "0" && gasFee != null) {
                                    val priceBD = try { BigDecimal(mainTokenPrice) } catch (_: Exception) { BigDecimal.ZERO }
                                    if (priceBD > BigDecimal.ZERO) {
                                        val feeBd = BigDecimal(gasFee).divide(BigDecimal.TEN.pow(mainTokenDecimal))
                                        val usd = feeBd.multiply(priceBD)
                                        val sign = HaloWalletSdk.getInstance().getCurrencySign()

                                        // Amounts below 0.01 show as "< 0.01". Others are rounded
                                        // half-up to 2 places. Example: 0.00042 at a price of 2500
                                        // is 1.05.
                                        if (usd < BigDecimal("0.01")) "($sign < 0.01)" else "($sign ${usd.setScale(2, RoundingMode.HALF_UP).toPlainString()})"
                                    } else ""
                                } else ""
                            }
                            Text(
                                text = "$feeInEth $mainTokenSymbol $usdHint",
                                fontSize = 12.sp,
                                color = LocalTheme.current.fontT3
                            )
                        }
                    }
                }
            }

            Spacer(Modifier.height(12.dp))
            val customItemBase = Modifier
                .fillMaxWidth()
                .padding(horizontal = 0.dp, vertical = 8.dp)
                .clip(RoundedCornerShape(12.dp))
                .background(LocalTheme.current.white)
            // Tapping the custom card only toggles the advanced panel and applies nothing. Its
            // border tracks the expanded state, not whether a custom item is selected.
            val customItemModifier = (if (isAdvancedExpanded.value) customItemBase.border(2.dp, LocalTheme.current.zise, RoundedCornerShape(12.dp)) else customItemBase)
                .clickable { isAdvancedExpanded.value = !isAdvancedExpanded.value }
                .padding(16.dp)
            Column(modifier = customItemModifier, verticalArrangement = Arrangement.Top) {
                Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(40.dp)
                            .clip(CircleShape)
                            .background(LocalTheme.current.fontT2),
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_gas_custom),
                            contentDescription = null,
                            modifier = Modifier.size(24.cdp())

                        )
                    }
                    Spacer(Modifier.width(12.dp))
                    Column(modifier = Modifier.weight(1f)) {
                        Text(text = customGasLabel, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                        Spacer(Modifier.height(4.dp))
                        // The custom total appears only once the entered base plus priority is
                        // positive.
                        if (totalFee > BigDecimal.ZERO) {
                            val totalText = totalGwei.stripTrailingZeros().toPlainString()
                            Text(
                                text = "$totalText Gwei",
                                fontSize = 12.sp,
                                color = LocalTheme.current.fontT3
                            )
                        } else {
                            Spacer(Modifier.height(0.dp))
                        }
                    }
                    Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.Top) {
                        Text(text = "1 min", fontWeight = FontWeight.Bold)
                        if (totalFee > BigDecimal.ZERO) {
                            val feeText = gasLimitText.value.text
                            val feeBigInt = feeText.toBigIntegerOrNull()


                            if (feeBigInt != null && feeBigInt > BigInteger.ZERO) {
                                // Gwei per gas times 10^9 times the gas limit gives wei. Example:
                                // 30 Gwei with a limit of 21000 is 630000000000000 wei.
                                val weiValue = totalFee.multiply(BigDecimal(BigInteger.TEN.pow(9))).multiply(BigDecimal(feeBigInt))

                                // The explicit scale keeps this division from throwing. Rounding
                                // down matches the preset rows, so 0.00063 shows "0.0006".
                                val ethValue = weiValue.divide(BigDecimal.TEN.pow(mainTokenDecimal),
                                    mainTokenDecimal, RoundingMode.DOWN)
                                val gasFeeEth =
                                    if (ethValue < BigDecimal("0.0001")) "< 0.0001" else ethValue.setScale(4, RoundingMode.DOWN).stripTrailingZeros().toPlainString()

                                Text(
                                    text = "$gasFeeEth $mainTokenSymbol",
                                    fontSize = 12.sp,
                                    color = LocalTheme.current.fontT3
                                )
                            }
                        }
                    }
                }
                if (isAdvancedExpanded.value) {
                    Spacer(Modifier.height(12.dp))
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(12.dp))
                            .background(LocalTheme.current.cardBackground)
                            .padding(12.dp),
                        verticalArrangement = Arrangement.Top
                    ) {
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_wallet_max_base_fee),
                            fontSize = 14.sp,
                            color = LocalTheme.current.fontT1,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(8.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFF7F7F7))
                                 ,
                            contentAlignment = Alignment.TopStart
                        ) {
                            HaloSearchViewV2(
                                modifier = Modifier.fillMaxSize(),
                                value = baseFeeText.value,
                                onValueChange = { newValue -> baseFeeText.value = newValue },
                                onDeleteClick = null,
                                trailingIcon = null,
                                onSearch = {}
                            )
                        }
                        if (baseFeeError.value) {
                            Spacer(Modifier.height(6.dp))
                            Text(
                                text = "Base fee should be greater than 0",
                                color = Color(0xFFFF3B3B),
                                fontSize = 12.sp
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = LanguageUtils.getUiString(R.string.priority_fee_gweia_),
                            fontSize = 14.sp,
                            color = LocalTheme.current.fontT1,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(8.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFF7F7F7)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            HaloSearchViewV2(
                                modifier = Modifier.fillMaxSize(),
                                value = priorityFeeText.value,
                                onValueChange = { newValue -> priorityFeeText.value = newValue },
                                onDeleteClick = null,
                                trailingIcon = null,
                                onSearch = {}
                            )
                        }
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = "Gas limit",
                            fontSize = 14.sp,
                            color = LocalTheme.current.fontT1,
                            fontWeight = FontWeight.SemiBold
                        )
                        Spacer(Modifier.height(8.dp))
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(48.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(Color(0xFFF7F7F7)),
                            contentAlignment = Alignment.TopStart
                        ) {
                            HaloSearchViewV2(
                                modifier = Modifier.fillMaxSize(),
                                value = gasLimitText.value,
                                onValueChange = { newValue -> gasLimitText.value = newValue },
                                onDeleteClick = null,
                                trailingIcon = null,
                                onSearch = {}
                            )
                        }
                    }
                    Spacer(Modifier.height(20.dp))
                    
                    // Validate inputs
                    val baseValid = baseFeeText.value.text.toDoubleOrNull()?.let { it > 0.0 } ?: false
                    val priorityValid = priorityFeeText.value.text.toDoubleOrNull()?.let { it > 0.0 } ?: false
                    val gasLimitValid = gasLimitText.value.text.toBigIntegerOrNull()?.let { it > BigInteger.ZERO } ?: false
                    val isButtonEnabled = baseValid && priorityValid && gasLimitValid
                    
                    PillButton(
                        text = "Confirm",
                        modifier = Modifier.fillMaxWidth(),
                        bgColors = if (isButtonEnabled) listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF)) else listOf(LocalTheme.current.zise60),
                        textColor = if (isButtonEnabled) LocalTheme.current.white else LocalTheme.current.white.copy(alpha = 0.6f),
                        enabled = isButtonEnabled,
                        onClick = {
                            try {
                                // The text is parsed again as BigDecimal. Any exception in this
                                // block is swallowed, so nothing is applied and the sheet stays
                                // open.
                                val baseFeeValue = BigDecimal(baseFeeText.value.text)
                                val priorityFeeValue = priorityFeeText.value.text.toBigDecimalOrNull() ?: BigDecimal.ZERO
                                val gasLimitValue = BigInteger(gasLimitText.value.text)
                                val decimals = BigInteger.TEN.pow(9)
                                // Gwei to wei. toBigInteger() drops anything below one wei, so
                                // 1.0000000005 Gwei becomes 1000000000 wei.
                                val maxPriorityBd = (priorityFeeValue * BigDecimal(decimals)).toBigInteger().toBigDecimal()
                                val maxFeeBd = (baseFeeValue * BigDecimal(decimals)).toBigInteger().toBigDecimal()
                                val maxPriority = maxPriorityBd
                                val maxFee = maxFeeBd
                                // maxFeePerGas is stored as base plus priority. Reopening the
                                // sheet then subtracts the priority and gets the same base back.
                                // Example: base 28 and priority 2 give 30000000000 wei.
                                val totalFee = maxPriority + maxFee
                                // The fee is maxFeePerGas times the gas limit, the most this
                                // transaction can cost. Example: 30000000000 times 21000 is
                                // 630000000000000 wei.
                                val gasFee = totalFee.toBigInteger() * gasLimitValue


                                updateGasResult(
                                    GasItem(
                                        gasLimit = gasLimitValue,
                                        maxFeePerGas = totalFee.toBigInteger(),
                                        maxPriorityFeePerGas = maxPriority.toBigInteger(),
                                        gasFee = gasFee
                                    )
                                )
                                // The presets are passed through unchanged. Only estimatedBaseFee
                                // is replaced, with the entered base fee in wei. When allGasResult
                                // is null, all three presets are null.
                                val currentResult = allGasResult
                                onUpdateGasOptions(
                                    GasResult(
                                        low = currentResult?.low,
                                        medium = currentResult?.medium,
                                        high = currentResult?.high,
                                        estimatedBaseFee = maxFee.toBigInteger()
                                    )
                                )
                                // Dismiss runs last, after both callbacks have received the new
                                // values.
                                onDismiss()
                            } catch (_: Exception) {
                            }
                        }
                    )
                }
            }
            Spacer(Modifier.height(24.dp))
        }
    }
}

// Converts a wei amount to a plain Gwei string
private fun formatGwei(value: BigInteger?): String {
    // A null amount shows "0".
    if (value == null) return "0"
    val divisor = BigDecimal(BigInteger.TEN.pow(9))
    // Dividing by 10^9 always terminates, so no scale is needed. Example: 25500000000 wei gives
    // "25.5".
    val gwei = BigDecimal(value).divide(divisor)
    return gwei.stripTrailingZeros().toPlainString()
}
