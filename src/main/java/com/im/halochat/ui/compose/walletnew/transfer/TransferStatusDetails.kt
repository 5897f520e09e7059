/*
 * Lays out the transfer details card as one column of sections: the network fee row, the current
 * and receive addresses with copy icons, and, once the status is no longer Send, the transaction
 * hash with an explorer link. On Ethereum the fee row opens a bottom sheet that openFeeDialog
 * builds and shows through the current activity's fragment manager. The sheet reads the preset
 * tiers from TransferDataManager.gasResult and the current choice from model.gasResult. Every
 * change leaves the sheet through model.updateGasResult followed by dismiss. Fee amounts are
 * converted with the view model's mainTokenDecimal and labelled with mainTokenSymbol, while the
 * token, chain and explorer settings come from TransferDataManager at the moment they are read.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.HaloSearchViewV2
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.ui.dialog.HaloBottomWalletDialog
import com.im.halochat.utils.FloatWebManager
import com.im.halochat.utils.Tools
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode

/**
 * This composable shows the network fee, both addresses and, after sending, the transaction hash.
 * On Ethereum it also lets the user pick or enter gas settings through a bottom sheet.
 */
@Composable
internal fun TransferStatusDetails(
    chainName: String?,
    model: TransferStatusViewModel,
    amountState: State<String>,
    theme: AppThemeState,
    navName: String,
    symbol: String,
    balanceState: State<String>,
    currentAddress: String,
    receiveAddress: String,
    statusState: State<TransferStatus>,
    txHash: String,
    navController: NavController,
) {
    // All visible sections stack in this padded column. The openFeeDialog lambda declared inside
    // it emits nothing here; its content is composed by the dialog it creates.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp.scale())
    ) {
        // The fee row opens the gas sheet and shows its arrow only when the chain name is exactly
        // "Ethereum".
        val isEthereum = chainName == "Ethereum"

        // Holds the FloatWebManager object under a local name. Only the explorer click handler at
        // the end of this column uses it, to build and open the link.
        val floatWebManager = FloatWebManager

        // Bottom sheet with the preset gas tiers and a custom EIP-1559 fee entry
        val openFeeDialog = {
            val dialog = HaloBottomWalletDialog(Color.Transparent) { dismiss ->
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(LocalTheme.current.black.copy(alpha = 0.5f))
                        .clickable { dismiss() }
                ) {
                    // The sheet covers 92% of the height and scrolls. Its own empty click handler
                    // keeps taps inside from reaching the backdrop, which closes the sheet.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight(0.92f)
                            .align(Alignment.BottomCenter)
                            .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                            .background(LocalTheme.current.background)
                            .verticalScroll(rememberScrollState())
                            // Consumes taps so they do not reach the dismissing backdrop
                            .clickable { }
                    ) {
                        // The close icon calls the dismiss callback supplied by
                        // HaloBottomWalletDialog. The backdrop, a tier tap and Confirm all use
                        // this same callback.
                        CustomTopBar(
                            title = LanguageUtils.getUiString(R.string.a_wallet_network_fee_title),
                            onLeftClick = { dismiss() },
                            leftIconRes = R.drawable.ic_top_close,)
                        // A small gap separates the header from the first tier card.
                        Spacer(modifier = Modifier.height(8.dp))

                        // Every tier card, the custom card and its inputs share this inset. The
                        // helper, the lists and the remembered input state below are scoped to
                        // this column's composition.
                        Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                            // Wei to Gwei is a division by 10^9, which always ends, so no rounding
                            // mode is needed. For example, 25000000000 wei gives "25", and
                            // 1500000000 gives "1.5".
                            fun formatGwei(wei: BigInteger): String =
                                BigDecimal(wei).divide(BigDecimal.TEN.pow(9)).stripTrailingZeros().toPlainString()

                            // The preset tiers come from TransferDataManager. The current
                            // selection comes from the view model. When gasResult is null, every
                            // tier has a null item: it shows "0 Gwei" and cannot be picked.
                            val gasResult = TransferDataManager.gasResult
                            // Each Triple is a label, the preset GasItem for that tier or null,
                            // and a fixed time text. The list order slow, average, fast is the
                            // order in which the cards appear, and the time texts are literals
                            // that are not localized.
                            val gasOptions = listOf(
                                Triple(LanguageUtils.getUiString(R.string.a_wallet_gas_slow), gasResult?.low, "1 min"),
                                Triple(LanguageUtils.getUiString(R.string.a_wallet_gas_average), gasResult?.medium, "30 sec"),
                                Triple(LanguageUtils.getUiString(R.string.a_wallet_gas_fast), gasResult?.high, "15 sec"),
                            )
                            // Presets are matched by reference, here and in isSelected, not by
                            // field values. A GasItem with the same fields as a preset but a
                            // different instance counts as custom.
                            val selectedGas = model.gasResult.value
                            // A selected item that is none of the presets was entered by hand
                            val isCustomSelected = model.gasResult.value.let { current ->
                                current != null &&
                                    current !== gasResult?.low &&
                                    current !== gasResult?.medium &&
                                    current !== gasResult?.high
                            }
                            // Prefill the custom fields only when a hand-entered item is selected.
                            // The base fee is maxFeePerGas minus maxPriorityFeePerGas, and both
                            // are shown in Gwei. For example, maxFee 30000000000 wei and priority
                            // 2000000000 wei give "28" and "2". Otherwise the fee fields start
                            // empty and the gas limit starts at 21000.
                            val (initialBaseFee, initialPriorityFee, initialGasLimit) =
                                remember(selectedGas, isCustomSelected) {
                                    // isCustomSelected already implies a non-null selection, but
                                    // the explicit null check lets the compiler smart-cast
                                    // selectedGas for the field reads below.
                                    if (isCustomSelected && selectedGas != null) {
                                        // One Gwei is 10^9 wei. Confirm uses the same factor to
                                        // convert back, so a confirmed custom item shows the same
                                        // text when the sheet reopens, apart from any fractional
                                        // wei dropped on confirm.
                                        val weiPerGwei = BigDecimal.TEN.pow(9)
                                        // Subtracting in wei before dividing keeps the arithmetic
                                        // on exact integers. The division by a power of ten then
                                        // always terminates.
                                        val baseFee = BigDecimal(
                                            selectedGas.maxFeePerGas.subtract(selectedGas.maxPriorityFeePerGas)
                                        ).divide(weiPerGwei).stripTrailingZeros()
                                        // The priority fee is converted on its own, so 1500000000
                                        // wei gives 1.5.
                                        val priorityFee = BigDecimal(selectedGas.maxPriorityFeePerGas)
                                            .divide(weiPerGwei).stripTrailingZeros()
                                        // The element order base, priority, limit must match the
                                        // destructuring on the left. Swapping elements here would
                                        // swap the prefilled fields without any error.
                                        Triple(
                                            baseFee.toPlainString(),
                                            priorityFee.toPlainString(),
                                            selectedGas.gasLimit.toString()
                                        )
                                    } else {
                                        // 21000 is the standard gas cost of a plain Ethereum value
                                        // transfer.
                                        Triple("", "", "21000")
                                    }
                                }
                            // These remember calls have no keys, so the initial values are read
                            // only when the sheet content first composes. Later changes to the
                            // selection do not overwrite what the user has typed.
                            var maxBaseFeeInput by remember { mutableStateOf(TextFieldValue(initialBaseFee)) }
                            // Each field keeps its own TextFieldValue, so the text and the cursor
                            // position survive recomposition while the user types.
                            var priorityFeeInput by remember { mutableStateOf(TextFieldValue(initialPriorityFee)) }
                            // The gas limit field starts at the remembered initial limit. That is
                            // 21000 unless a hand-entered item with its own limit is selected.
                            var gasLimitInput by remember { mutableStateOf(TextFieldValue(initialGasLimit)) }
                            val showBaseFeeError by remember { mutableStateOf(false) }
                            // The custom panel starts expanded when the current selection is a
                            // hand-entered item, so its prefilled values are visible at once.
                            // Otherwise it starts collapsed.
                            var customExpanded by remember { mutableStateOf(isCustomSelected) }

                            // Empty or unparsable fee text counts as zero in the live total. It
                            // does not count as zero for enabling Confirm, which checks each input
                            // separately.
                            val baseFeeGwei = maxBaseFeeInput.text.toBigDecimalOrNull() ?: BigDecimal.ZERO
                            // toBigDecimalOrNull also accepts exponent forms such as "1e2", so
                            // such input counts toward the total as 100.
                            val priorityFeeGwei = priorityFeeInput.text.toBigDecimalOrNull() ?: BigDecimal.ZERO
                            // The total is recomputed on every recomposition from the current
                            // texts. The custom card's Gwei line and its cost estimate therefore
                            // follow each keystroke.
                            val totalFeeGwei = baseFeeGwei.add(priorityFeeGwei)

                            // Destructuring each Triple gives the card's label, its preset item
                            // and its time text.
                            for ((label, item, time) in gasOptions) {
                                // The icon is chosen by comparing against the same localized
                                // strings used to build the labels. The slow and average labels
                                // get their own icons, and anything else gets the fast icon.
                                val icon = when (label) {
                                    // Each comparison fetches the localized string again. For a
                                    // label to match, the language in effect must be the same as
                                    // when gasOptions was built.
                                    LanguageUtils.getUiString(R.string.a_wallet_gas_slow) -> R.drawable.ic_gas_slow
                                    LanguageUtils.getUiString(R.string.a_wallet_gas_average) -> R.drawable.ic_gas_middle
                                    else -> R.drawable.ic_gas_fast
                                }
                                // A null item is never marked as selected, even when the selection
                                // is also null.
                                val isSelected = item != null && selectedGas === item
                                // A tier gets the highlighted border only while the custom panel
                                // is closed. Opening the custom panel moves the highlight to the
                                // custom card, even before anything is confirmed.
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 8.dp)
                                        .clip(RoundedCornerShape(12.dp))
                                        .background(LocalTheme.current.white)
                                        .then(
                                            if (isSelected && !customExpanded) {
                                                // The 2dp border uses the theme's zise color, the
                                                // same style the custom card uses when it is
                                                // expanded.
                                                Modifier.border(
                                                    2.dp,
                                                    LocalTheme.current.zise,
                                                    RoundedCornerShape(12.dp)
                                                )
                                            } else {
                                                // The bare Modifier adds nothing, so the chain stays
                                                // unchanged for unselected tiers.
                                                Modifier
                                            }
                                        )
                                        .clickable {
                                            // Tapping a tier with no item does nothing and leaves
                                            // the sheet open. A real item is saved and closes the
                                            // sheet immediately.
                                            if (item != null) {
                                                // The preset instance itself is passed. On the next
                                                // opening, isSelected compares by identity against
                                                // the tiers in TransferDataManager.gasResult.
                                                model.updateGasResult(item)
                                                // dismiss runs right after the update, so the sheet
                                                // closes in the same tap that picks the tier.
                                                dismiss()
                                            }
                                        }
                                        .padding(16.dp)
                                ) {
                                    // Each card is a row with an icon, a weighted middle column,
                                    // and a column aligned to the end that holds the time and the
                                    // fee.
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // A 40dp circle filled with the fontT2 color frames the
                                        // tier icon.
                                        Box(
                                            modifier = Modifier
                                                .size(40.dp)
                                                .clip(CircleShape)
                                                .background(LocalTheme.current.fontT2),
                                            contentAlignment = Alignment.Center
                                        ) {
                                            // The empty content description gives the decorative
                                            // icon no spoken text.
                                            Image(
                                                painter = painterResource(id = icon),
                                                contentDescription = "",
                                                modifier = Modifier.size(24.cdp())
                                            )
                                        }
                                        Spacer(modifier = Modifier.width(12.dp))
                                        // weight(1f) lets the label column take the free width,
                                        // which pushes the time and fee column to the end of the
                                        // row.
                                        Column(modifier = Modifier.weight(1f)) {
                                            Text(
                                                text = label,
                                                fontSize = 16.sp,
                                                fontWeight = FontWeight.W700
                                            )
                                            Spacer(modifier = Modifier.height(4.dp))
                                            // A missing preset falls back to zero wei, which
                                            // formatGwei prints as "0".
                                            val maxFeePerGas = item?.maxFeePerGas ?: BigInteger.valueOf(0L)
                                            Text(
                                                text = formatGwei(maxFeePerGas) + " Gwei",
                                                color = LocalTheme.current.fontT3,
                                                fontSize = 12.sp
                                            )
                                        }
                                        // End alignment lines up the time text and the fee text on
                                        // the right edge of the card.
                                        Column(horizontalAlignment = Alignment.End) {
                                            Text(
                                                text = time,
                                                fontWeight = FontWeight.W700
                                            )
                                            Spacer(modifier = Modifier.height(4.dp))
                                            // The fee is gasFee in the chain's smallest unit
                                            // divided by 10^mainTokenDecimal. For example,
                                            // 420000000000000 with 18 decimals is 0.00042, which
                                            // is cut down to four places as "0.0004". Anything
                                            // below 0.0001 is shown as "< 0.0001".
                                            val gasFee = item?.gasFee
                                            // The token and the chain are read from
                                            // TransferDataManager during composition, not from
                                            // parameters, so they reflect whatever the transfer
                                            // flow stored last.
                                            val selectTokenBean = TransferDataManager.selectTokenBean
                                            val chainBean = TransferDataManager.chainBean
                                            // The text is "0" unless this tier's gasFee, the
                                            // selected token and the chain are all known.
                                            val feeText = if (gasFee != null && selectTokenBean != null && chainBean != null) {
                                                selectTokenBean.chainTypeList.zip(selectTokenBean.chanIdList)
                                                    .firstOrNull { (chainType, chainId) ->
                                                        chainType == chainBean.chain_type && chainId == chainBean.chain_id
                                                    }
                                                // The divisor uses the view model's main-token
                                                // decimals, not the selected token's decimals. The
                                                // fee is therefore expressed in the unit that is
                                                // labelled with mainTokenSymbol.
                                                val decimals = model.mainTokenDecimal.value
                                                // No scale is passed because dividing by a power of
                                                // ten always ends, so this never throws for an
                                                // inexact quotient.
                                                val fee = BigDecimal(gasFee).divide(BigDecimal.TEN.pow(decimals))
                                                // Kotlin's < on BigDecimal uses compareTo, so scale
                                                // does not matter. For example, 0.00010 counts as
                                                // equal to the threshold, so it is formatted rather
                                                // than replaced by "< 0.0001".
                                                if (fee < BigDecimal("0.0001")) {
                                                    "< 0.0001"
                                                } else {
                                                    // DOWN truncates toward zero, so 0.00049 shows as
                                                    // "0.0004". stripTrailingZeros turns 0.0010 into
                                                    // "0.001".
                                                    fee.setScale(4, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
                                                }
                                            } else {
                                                "0"
                                            }
                                            // The symbol goes between the token amount and the
                                            // fiat text in the line below.
                                            val mainTokenSymbol = model.mainTokenSymbol
                                            // priceValue serves only as a remember key. It reads
                                            // the same state that priceText reads inside the
                                            // block.
                                            val priceValue = amountState.value
                                            // The fiat text is recomputed only when gasFee or the
                                            // price text changes. A blank price, "0", a
                                            // non-numeric price or any price not above zero gives
                                            // an empty string. For example, a fee of 0.00042 at
                                            // price 3000 is 1.26, shown as "(sign 1.26)". A fiat
                                            // amount below 0.01 is shown as "< 0.01".
                                            val fiatText = remember(gasFee, priceValue) {
                                                // This block runs on first composition or when a key
                                                // changes, so the text read here equals priceValue
                                                // at that moment.
                                                val priceText = amountState.value
                                                // Only the literal "0" is rejected here. Text such
                                                // as "0.0" passes this check and is caught by the
                                                // price > 0 test below.
                                                if (priceText.isNotBlank() && priceText != "0" && gasFee != null) {
                                                    // BigDecimal's constructor throws on text such as
                                                    // "abc". The catch maps any failure to zero, which
                                                    // then yields an empty string.
                                                    val price = try {
                                                        BigDecimal(priceText)
                                                    } catch (e: Exception) {
                                                        BigDecimal.ZERO
                                                    }
                                                    if (price > BigDecimal.ZERO) {
                                                        // The same decimals as the token amount above are
                                                        // used, so the token text and the fiat text describe
                                                        // the same fee.
                                                        val decimals = model.mainTokenDecimal.value
                                                        // The token fee is divided exactly and then
                                                        // multiplied by the unit price. No rounding happens
                                                        // until the value is displayed.
                                                        val fiat = BigDecimal(gasFee)
                                                            .divide(BigDecimal.TEN.pow(decimals))
                                                            .multiply(price)
                                                        // The currency sign is fetched from the SDK
                                                        // singleton inside remember. It is therefore cached
                                                        // with the result and refreshed only when gasFee or
                                                        // the price text changes.
                                                        val currencySign = HaloWalletSdk.getInstance().currencySign
                                                        // Amounts at or above 0.01 are rounded HALF_UP to
                                                        // two places, so 1.255 becomes 1.26. This differs
                                                        // from the DOWN truncation used for the token
                                                        // amount.
                                                        if (fiat < BigDecimal("0.01")) {
                                                            "($currencySign < 0.01)"
                                                        } else {
                                                            "($currencySign ${fiat.setScale(2, RoundingMode.HALF_UP).toPlainString()})"
                                                        }
                                                    } else {
                                                        ""
                                                    }
                                                } else {
                                                    ""
                                                }
                                            }
                                            // When the fiat text is empty, the line ends with the
                                            // symbol followed by a trailing space.
                                            Text(
                                                text = "$feeText $mainTokenSymbol $fiatText",
                                                color = LocalTheme.current.fontT3,
                                                fontSize = 12.sp
                                            )
                                        }
                                    }
                                }
                            }

                            // The custom card follows the three tiers. It is always present, even
                            // when gasResult is null.
                            Spacer(modifier = Modifier.height(12.dp))
                            // Tapping the custom card only opens or closes the input panel. The
                            // selection changes only through Confirm.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 8.dp)
                                    .clip(RoundedCornerShape(12.dp))
                                    .background(LocalTheme.current.white)
                                    .then(
                                        if (customExpanded) {
                                            // Unlike the tier borders, this border depends only on
                                            // customExpanded, not on whether a hand-entered item
                                            // is the current selection.
                                            Modifier.border(
                                                2.dp,
                                                LocalTheme.current.zise,
                                                RoundedCornerShape(12.dp)
                                            )
                                        } else {
                                            Modifier
                                        }
                                    )
                                    .clickable { customExpanded = !customExpanded }
                                    .padding(16.dp)
                            ) {
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The same 40dp icon circle as on the tier cards, here holding
                                    // the custom icon.
                                    Box(
                                        modifier = Modifier
                                            .size(40.dp)
                                            .clip(CircleShape)
                                            .background(LocalTheme.current.fontT2),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // A null content description marks the image as
                                        // decorative.
                                        Image(
                                            painter = painterResource(id = R.drawable.ic_gas_custom),
                                            contentDescription = null,
                                            modifier = Modifier.size(24.cdp())
                                        )
                                    }
                                    Spacer(modifier = Modifier.width(12.dp))
                                    Column(modifier = Modifier.weight(1f)) {
                                        // The card title is the localized customize string.
                                        Text(
                                            text = LanguageUtils.getUiString(R.string.a_wallet_gas_customize),
                                            fontSize = 16.sp,
                                            fontWeight = FontWeight.W700
                                        )
                                        Spacer(modifier = Modifier.height(4.dp))
                                        // The summed Gwei line appears only when the total is
                                        // above zero.
                                        if (totalFeeGwei > BigDecimal.ZERO) {
                                            // The sum is printed in plain notation. For example,
                                            // 28 + 2.0 gives 30.0, which stripTrailingZeros and
                                            // toPlainString print as "30".
                                            Text(
                                                text = totalFeeGwei.stripTrailingZeros().toPlainString() + " Gwei",
                                                color = LocalTheme.current.fontT3,
                                                fontSize = 12.sp
                                            )
                                        } else {
                                            // A zero-height spacer stands in for the Gwei line, so
                                            // the column keeps only the title and the 4dp gap.
                                            Spacer(modifier = Modifier.height(0.dp))
                                        }
                                    }
                                    Column(horizontalAlignment = Alignment.End) {
                                        // The time text is fixed at "1 min" and does not change
                                        // with the entered fees.
                                        Text(
                                            text = "1 min",
                                            fontWeight = FontWeight.W700
                                        )
                                        // The estimated cost is (base + priority) Gwei times 10^9
                                        // times the gas limit, divided by 10^decimals and rounded
                                        // down to decimals places. For example, 28 + 2 Gwei with
                                        // 21000 gas is 630000000000000 wei, or 0.00063 with 18
                                        // decimals, which is shown as "0.0006". Nothing is shown
                                        // unless the gas limit parses to a number above zero.
                                        if (totalFeeGwei > BigDecimal.ZERO) {
                                            // An empty or non-integer gas limit text parses to
                                            // null, so the cost estimate disappears while the
                                            // field holds such text.
                                            val gasLimit = gasLimitInput.text.toBigIntegerOrNull()
                                            if (gasLimit != null && gasLimit > BigInteger.ZERO) {
                                                // weiPerGwei is a BigInteger and is wrapped in
                                                // BigDecimal for the multiplication, so fractional
                                                // Gwei input such as 1.5 stays exact.
                                                val weiPerGwei = BigInteger.TEN.pow(9)
                                                // With base 28, priority 2 and limit 21000, totalWei
                                                // is 30 × 10^9 × 21000, which is 630000000000000.
                                                val totalWei = totalFeeGwei.multiply(BigDecimal(weiPerGwei))
                                                    .multiply(BigDecimal(gasLimit))
                                                // The same main-token decimals as on the preset
                                                // cards convert the wei total into token units.
                                                val decimals = model.mainTokenDecimal.value
                                                // The scale is given explicitly so the division is
                                                // exact to the token's smallest unit before the
                                                // four-place display rounding.
                                                val fee = totalWei.divide(
                                                    BigDecimal.TEN.pow(decimals),
                                                    decimals,
                                                    RoundingMode.DOWN
                                                )
                                                // The threshold and the four-place truncation match
                                                // the preset cards, so both kinds of card show fees
                                                // the same way.
                                                val feeText = if (fee < BigDecimal("0.0001")) {
                                                    "< 0.0001"
                                                } else {
                                                    fee.setScale(4, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
                                                }
                                                // The cost line shows the amount and mainTokenSymbol
                                                // with no fiat value, unlike the preset cards.
                                                Text(
                                                    text = feeText + " " + model.mainTokenSymbol,
                                                    color = LocalTheme.current.fontT3,
                                                    fontSize = 12.sp
                                                )
                                            }
                                        }
                                    }
                                }
                                // The input states live outside this block. Collapsing the panel
                                // hides what was typed but keeps it, and reopening the panel shows
                                // it again.
                                if (customExpanded) {
                                    Spacer(modifier = Modifier.height(12.dp))
                                    // The inputs sit on a cardBackground panel with 12dp padding
                                    // inside the white card.
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(RoundedCornerShape(12.dp))
                                            .background(LocalTheme.current.cardBackground)
                                            .padding(12.dp)
                                    ) {
                                        // Each input is a localized or literal label, then an 8dp
                                        // gap, then a 48dp field box.
                                        Text(
                                            text = LanguageUtils.getUiString(R.string.a_wallet_max_base_fee),
                                            color = LocalTheme.current.fontT1,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.W600
                                        )
                                        Spacer(modifier = Modifier.height(8.dp))
                                        // The field box has a fixed height and a background color
                                        // that does not come from the theme.
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(48.dp)
                                                .clip(RoundedCornerShape(12.dp))
                                                .background(Color(0xFFF7F7F7))
                                        ) {
                                            // The change callback stores the whole TextFieldValue,
                                            // so text and selection change together. Nothing
                                            // filters the input here, so any characters can be
                                            // typed, and only the parsing below judges whether the
                                            // input is valid.
                                            HaloSearchViewV2(
                                                Modifier.fillMaxSize(),
                                                maxBaseFeeInput,
                                                { maxBaseFeeInput = it },
                                                null,
                                                null
                                            ) { }
                                        }
                                        if (showBaseFeeError) {
                                            Spacer(modifier = Modifier.height(6.dp))
                                            Text(
                                                text = "Base fee should be greater than 0",
                                                color = Color(0xFFFF3B3B),
                                                fontSize = 12.sp
                                            )
                                        }
                                        Spacer(modifier = Modifier.height(12.dp))
                                        // The priority fee label is a localized string. Its field
                                        // uses the same layout as the base fee field.
                                        Text(
                                            text = LanguageUtils.getUiString(R.string.priority_fee_gweia_),
                                            color = LocalTheme.current.fontT1,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.W600
                                        )
                                        Spacer(modifier = Modifier.height(8.dp))
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(48.dp)
                                                .clip(RoundedCornerShape(12.dp))
                                                .background(Color(0xFFF7F7F7))
                                        ) {
                                            // Edits go straight into priorityFeeInput, which feeds
                                            // both the live total and the Confirm checks.
                                            HaloSearchViewV2(
                                                Modifier.fillMaxSize(),
                                                priorityFeeInput,
                                                { priorityFeeInput = it },
                                                null,
                                                null
                                            ) { }
                                        }
                                        Spacer(modifier = Modifier.height(12.dp))
                                        // The gas limit label is a fixed text, unlike the two fee
                                        // labels above it.
                                        Text(
                                            text = "Gas limit",
                                            color = LocalTheme.current.fontT1,
                                            fontSize = 14.sp,
                                            fontWeight = FontWeight.W600
                                        )
                                        Spacer(modifier = Modifier.height(8.dp))
                                        Box(
                                            modifier = Modifier
                                                .fillMaxWidth()
                                                .height(48.dp)
                                                .clip(RoundedCornerShape(12.dp))
                                                .background(Color(0xFFF7F7F7))
                                        ) {
                                            // Edits replace gasLimitInput. The text must be a
                                            // whole positive number for the cost line to appear
                                            // and for Confirm to enable.
                                            HaloSearchViewV2(
                                                Modifier.fillMaxSize(),
                                                gasLimitInput,
                                                { gasLimitInput = it },
                                                null,
                                                null
                                            ) { }
                                        }
                                    }
                                    // The Confirm area is inside the expanded branch, so the
                                    // button appears only while the input panel is open.
                                    Spacer(modifier = Modifier.height(20.dp))
                                    // Confirm is enabled only when both fees parse as numbers
                                    // above zero and the gas limit is a whole number above zero. A
                                    // gas limit such as "21000.5" keeps it disabled.
                                    val baseFeeValue = maxBaseFeeInput.text.toDoubleOrNull()
                                    val baseFeeValid = baseFeeValue != null && baseFeeValue > 0.0
                                    val priorityFeeValue = priorityFeeInput.text.toDoubleOrNull()
                                    val priorityFeeValid = priorityFeeValue != null && priorityFeeValue > 0.0
                                    // The gas limit must be an integer string. "21000" passes, an
                                    // empty text fails to parse, and "-5" parses but fails the
                                    // check for a value above zero.
                                    val gasLimitValue = gasLimitInput.text.toBigIntegerOrNull()
                                    val gasLimitValid = gasLimitValue != null && gasLimitValue > BigInteger.ZERO
                                    // All three checks must hold. If any one fails, the button is
                                    // disabled and its text is dimmed.
                                    val canConfirm = baseFeeValid && priorityFeeValid && gasLimitValid
                                    // When Confirm is enabled the button gets a two-color list.
                                    // When it is disabled it gets a one-element list holding
                                    // theme.zise60.
                                    val buttonColors = if (canConfirm) {
                                        listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF))
                                    } else {
                                        listOf(theme.zise60)
                                    }
                                    // Disabled text keeps the white theme color at 60% alpha.
                                    val buttonTextColor = if (canConfirm) {
                                        LocalTheme.current.white
                                    } else {
                                        LocalTheme.current.white.copy(alpha = 0.6f)
                                    }
                                    // The label is the fixed text "Confirm". enabled is
                                    // canConfirm, so the button's state follows the same checks as
                                    // its colors.
                                    PillButton(
                                        "Confirm",
                                        Modifier.fillMaxWidth(),
                                        buttonColors,
                                        buttonTextColor,
                                        enabled = canConfirm
                                    ) {
                                        // Convert the Gwei inputs to wei. toBigInteger drops any
                                        // fractional wei. For example, base 28.5 and priority 1.5
                                        // give maxFeePerGas 30000000000 and maxPriorityFeePerGas
                                        // 1500000000. gasFee is maxFeePerGas times gasLimit, so
                                        // with 21000 it is 630000000000000. The new GasItem
                                        // matches no preset by reference, so reopening the sheet
                                        // shows it as custom with these values prefilled.
                                        val weiPerGwei = BigDecimal.TEN.pow(9)
                                        // The texts are read when the button is clicked, from the
                                        // same state that the checks above read in the latest
                                        // composition.
                                        val baseFee = maxBaseFeeInput.text.toBigDecimalOrNull()
                                        val priorityFee = priorityFeeInput.text.toBigDecimalOrNull()
                                        val gasLimit = gasLimitInput.text.toBigIntegerOrNull()
                                        // The inputs are parsed again because the click reads the
                                        // current text. If any of them fails to parse, nothing is
                                        // saved and the sheet stays open.
                                        if (baseFee != null && priorityFee != null && gasLimit != null) {
                                            // toBigInteger drops the fraction, so a priority of
                                            // 1.0000000005 Gwei becomes 1000000000 wei.
                                            val maxPriorityFeePerGas = priorityFee.multiply(weiPerGwei).toBigInteger()
                                            // The base field holds the part of the fee above the
                                            // priority fee, so maxFeePerGas is the sum of the two.
                                            // This is the inverse of the subtraction that prefills
                                            // the base field.
                                            val maxFeePerGas = baseFee.add(priorityFee).multiply(weiPerGwei).toBigInteger()
                                            // A new GasItem is built on each confirm, so even
                                            // values equal to a preset count as custom when the
                                            // sheet reopens.
                                            model.updateGasResult(
                                                GasItem(
                                                    maxFeePerGas = maxFeePerGas,
                                                    maxPriorityFeePerGas = maxPriorityFeePerGas,
                                                    gasLimit = gasLimit,
                                                    gasFee = maxFeePerGas.multiply(gasLimit)
                                                )
                                            )
                                            // The sheet closes only after the new item has been
                                            // passed to the view model.
                                            dismiss()
                                        }
                                    }
                                }
                            }
                            // Bottom padding after the custom card, inside the scrolling column.
                            Spacer(modifier = Modifier.height(24.dp))
                        }
                    }
                }
            }
            val activity = ActivityTaskManager.getInstance().currentShowActivity as FragmentActivity
            dialog.show(activity.supportFragmentManager, "fee_dialog")
        }

        // On other chains the row is not clickable, so the gas sheet cannot open.
        Row(
            modifier = Modifier.fillMaxWidth()
                .clickable(enabled = isEthereum) { openFeeDialog() },
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weighted column takes the free width, which pushes the optional arrow to the end
            // of the row.
            Column(modifier = Modifier.weight(1f)) {
                // navName is placed before the localized network-fee label.
                Text(
                    text = "$navName ${LanguageUtils.getUiString(R.string.a_network_fee)}",
                    color = theme.fontT3,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500)
                )

                Spacer(modifier = Modifier.height(8.dp.scale()))

                // The fee line shows symbol followed by the current text of balanceState. Reading
                // .value here recomposes the row whenever that state changes.
                Text(
                    text = "$symbol ${balanceState.value}",
                    color = theme.fontT1,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600
                )
            }
            // The arrow uses the same isEthereum test as the clickable, so it appears exactly when
            // the row can open the sheet.
            if (isEthereum) {
                Image(
                    painter = painterResource(id = R.drawable.ic_wallet_arrow),
                    contentDescription = "arrow",
                    modifier = Modifier.size(24.dp.scale())
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp.scale()))
        // Thin 0.8dp dividers in the fontT2 color separate the fee, address and hash sections.
        Divider(
            color = theme.fontT2,
            thickness = 0.8.dp
        )
        Spacer(modifier = Modifier.height(16.dp.scale()))
        // The current address section holds a label and a row with the full address and a copy
        // icon.
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_current_address),
                        color = theme.fontT3,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight(500)
                    )
                    Spacer(modifier = Modifier.height(8.dp.scale()))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // weight(1f) lets a long address take the free width and wrap onto more
                        // lines, which keeps the copy icon in view.
                        Text(
                            text = currentAddress,
                            color = theme.fontT1,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight.W600,
                            modifier = Modifier.weight(1f),
                        )
                        // A 32dp gap keeps the copy icon apart from the address text.
                        Spacer(modifier = Modifier.width(32.dp.scale()))
                        // The context is read during composition because the click lambda cannot
                        // read composition locals.
                        val ctx = LocalContext.current
                        // Tapping the icon copies the full currentAddress through Tools.copy and
                        // shows the default ripple.
                        Image(
                            painter = painterResource(id = R.drawable.ic_wallet_copy),
                            contentDescription = "copy",
                            modifier = Modifier
                                .size(24.dp.scale())
                                .clickable { Tools.copy(currentAddress, ctx) }
                        )
                    }
                }
            }
        }
        Spacer(modifier = Modifier.height(16.dp.scale()))

        Divider(
            color = theme.fontT2,
            thickness = 0.8.dp
        )

        Spacer(modifier = Modifier.height(16.dp.scale()))

        // The receive address section uses the same layout as the current address section above.
        Column {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_receive_address),
                        color = theme.fontT3,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight(500)
                    )
                    Spacer(modifier = Modifier.height(8.dp.scale()))
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // FontWeight(600) is the same weight as the W600 used for the current
                        // address.
                        Text(
                            text = receiveAddress,
                            color = theme.fontT1,
                            fontSize = 14.sp.scale(),
                            fontWeight = FontWeight(600),
                            modifier = Modifier.weight(1f),
                        )
                        Spacer(modifier = Modifier.width(32.dp.scale()))
                        // Each copy icon reads its own context value for use in its click lambda.
                        val ctx2 = LocalContext.current
                        // This icon copies receiveAddress, the address shown in this section.
                        Image(
                            painter = painterResource(id = R.drawable.ic_wallet_copy),
                            contentDescription = "copy",
                            modifier = Modifier
                                .size(24.dp.scale())
                                .clickable { Tools.copy(receiveAddress, ctx2) }
                        )
                    }
                }
            }
        }

        // The transaction hash section is hidden while the status is Send.
        if (statusState.value !is TransferStatus.Send) {
            // Everything from here to the end belongs to the hash section and shows for any status
            // other than Send.
            Spacer(modifier = Modifier.height(16.dp.scale()))

            Divider(
                color = theme.fontT2,
                thickness = 0.8.dp
            )

            Spacer(modifier = Modifier.height(16.dp.scale()))

            Column {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The section label is the fixed text "TxHash".
                    Text(
                        text = "TxHash",
                        color = theme.fontT3,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight(500)
                    )
                    Spacer(modifier = Modifier.width(8.dp.scale()))
                    // The icon sits in a row with no click handler, so tapping it does nothing.
                    // Only the hash row below opens the explorer.
                    Icon(
                        painter = painterResource(id = R.drawable.icon_setting_action),
                        contentDescription = "explorer",
                        tint = theme.fontT3,
                        modifier = Modifier.size(16.dp.scale())
                    )
                }
                Spacer(modifier = Modifier.height(8.dp.scale()))
                // The whole hash row opens the explorer without a ripple. The copy icon inside it
                // has its own click handler.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clickable(
                            interactionSource = remember { MutableInteractionSource() },
                            indication = null
                        ) {
                            // The explorer link is explore_url followed by tx_path with "{hash}"
                            // replaced by the hash. For example, "/tx/{hash}" with hash "0xab"
                            // appends "/tx/0xab". A null tx_path leaves only explore_url. Nothing
                            // opens when the chain is unknown or the hash is blank.
                            val cb = TransferDataManager.chainBean
                            // TransferDataManager.chainBean is read at tap time, not at
                            // composition, so the link uses the chain stored at that moment.
                            if (cb != null && txHash.isNotBlank()) {
                                // replace changes every "{hash}" in tx_path. A tx_path without the
                                // placeholder is appended unchanged.
                                val url = cb.explore_url + (cb.tx_path ?: "").replace("{hash}", txHash)
                                // The page title is the localized transaction-explorer string.
                                val dappInfo = floatWebManager.makeDappInfo(
                                    url,
                                    LanguageUtils.getUiStringCommon(R.string.a_transaction_explorer)
                                )
                                // The explorer opens through the NavController passed into this
                                // composable.
                                floatWebManager.jumpToWebScreen(navController, dappInfo)
                            }
                        },
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The hash takes the free width and wraps onto more lines, which leaves room
                    // for the copy icon.
                    Text(
                        modifier = Modifier.weight(1f),
                        text = txHash,
                        color = theme.fontT1,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                    Spacer(modifier = Modifier.width(8.dp.scale()))
                    // ctx3 is captured for the copy click, as in the address sections.
                    val ctx3 = LocalContext.current
                    // The icon's own clickable receives the tap, so copying the hash does not also
                    // open the explorer. Like the hash row, it shows no ripple.
                    Image(
                        painter = painterResource(id = R.drawable.ic_wallet_copy),
                        contentDescription = "copy",
                        modifier = Modifier
                            .size(24.dp.scale())
                            .clickable(
                                interactionSource = remember { MutableInteractionSource() },
                                indication = null
                            ) { Tools.copy(txHash, ctx3) }
                    )
                }
            }
        }

    }
}
