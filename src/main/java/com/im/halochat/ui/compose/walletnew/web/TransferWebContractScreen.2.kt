/*
 * Shows a confirmation screen for a token transfer requested by a web page, driven by an
 * InterceptResult. TransferWebContractScreen seeds its local state from DappSignResultManager and
 * DappGasDataManager. A LaunchedEffect then builds trade info and fee options, writes the options
 * into DappGasDataManager and reads the gas result and selected item back from it. That manager is
 * therefore the store these state values mirror. TransferWebContractDetails lays out the fee row,
 * the current address and an optional interaction address, and for Ethereum opens a fee sheet that
 * reads and writes the same manager.
 */
package com.im.halochat.ui.compose.walletnew.web

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.GasResult
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.transfer.NetworkFeeSheetContent
import com.im.halochat.ui.compose.web.injectjs.DappGasDataManager
import com.im.halochat.ui.dialog.HaloBottomWalletDialog
import com.im.halochat.utils.Tools

/**
 * Draws a Tron signing placeholder over a full-screen DappPermissionContent, which receives the
 * sign-success and back callbacks. Its state is filled asynchronously by the effect below.
 */
@ExactPageReplica(figmaNode = "1633:4852")
@Composable
fun TransferWebContractScreen(
    interceptResult: InterceptResult,
    onSignSuccess: (String) -> Unit,
    onNavigateBack: () -> Unit,
) {
    val theme = LocalTheme.current
    val context = LocalContext.current

    // True when the pending transfer-sign placeholder request belongs to this call. The effect
    // overwrites it with the Tron placeholder check once it runs.
    var signLoading by remember {
        mutableStateOf(DappSignResultManager.currentTransferSignPlaceholderRequest?.id == interceptResult.id)
    }

    var loading by remember { mutableStateOf(false) }
    var txInfo: TransactionInfo? by remember { mutableStateOf(null) }
    // Both gas values start from whatever DappGasDataManager already holds for this request id, so
    // a recomposition after returning keeps earlier choices.
    var gasResult by remember { mutableStateOf(DappGasDataManager.getGasResult(interceptResult.id)) }
    var selectedGasItem by remember { mutableStateOf(DappGasDataManager.getSelectGasItem(interceptResult.id)) }
    var errorMessage by remember { mutableStateOf<String?>(null) }
    // Starts at the ordinal of the fee type stored for the call's chain id. It falls back to 0
    // when the call, its chain config or the chain id is null.
    var selectedFeeIndex by remember {
        mutableIntStateOf(
            interceptResult.call?.chainConfig?.getChainId()?.let {
                DappGasDataManager.getFeeType(it).ordinal
            } ?: 0
        )
    }

    // Estimated amount data for return result
    var estimatedFiatSubValue = remember { mutableStateOf("") }
    // Takes the "token" entry of the first call parameter, but only when that entry is a String.
    val tokenContract = interceptResult.call?.params?.firstOrNull()?.get("token") as? String
        ?: if (txInfo?.type == HWCoinType.TRC20) "" else ""
    val amountTexts = interceptResult.extractTransactionAmountFromCall()
    // txInfo is null until the effect assigns it, so the first composition always uses the first
    // amount text. A TRC20 transaction switches to the second on the next recomposition.
    val tokenAmount = if (txInfo?.type == HWCoinType.TRC20) {
        amountTexts.second
    } else {
        amountTexts.first
    }

    // Keyed on interceptResult, so this runs once per request and restarts, cancelling the running
    // block, when a different result is passed in.
    LaunchedEffect(interceptResult) {
        val isTron = interceptResult.chains == Chains.TRON
        // Uses the Tron-specific placeholder request, which can differ from the general transfer
        // placeholder used for the initial value.
        signLoading = DappSignResultManager.currentTronTransferSignPlaceholderRequest?.id == interceptResult.id

        // The two branches differ only in the isTron flag passed to the builder.
        val tradeInfo = if (isTron) {
            TransferDialogTransactionMathBuilder.buildTradeInfo(
                call = interceptResult.call,
                chains = interceptResult.chains,
                isTron = true,
            )
        } else {
            TransferDialogTransactionMathBuilder.buildTradeInfo(
                call = interceptResult.call,
                chains = interceptResult.chains,
                isTron = false,
            )
        }
        txInfo = tradeInfo.first
        // Without trade info no fee options can be built, so the effect sets the error text,
        // clears loading and returns before touching gas state.
        if (tradeInfo.first == null) {
            errorMessage = context.getString(R.string.lib_wallet_done_error)
            loading = false
            return@LaunchedEffect
        }

        // The fee options are derived from the chain, request id, chain id, raw call and the trade
        // info just built.
        val options = TransferDialogTransactionMathBuilder.buildDappEvmFeeOptions(
            chains = interceptResult.chains,
            requestId = interceptResult.id,
            chainId = interceptResult.call?.chainConfig?.getChainId(),
            call = interceptResult.call,
            tradeInfo = tradeInfo,
        )
        // An empty list leaves the stored gas options and selection unchanged. Otherwise the
        // option flagged isSelector == 1 is preferred, and the first option is the fallback. For
        // example, with flags [0, 1, 0] the second option is selected.
        if (options.isNotEmpty()) {
            DappGasDataManager.updateChainGasOptions(interceptResult.id, options)
            (options.firstOrNull { it.isSelector == 1 } ?: options.firstOrNull())?.let {
                DappGasDataManager.updateSelectedGasItem(it)
            }
            // The state is re-read after the updates so that it shows exactly what the manager now
            // holds, including the item chosen above.
            gasResult = DappGasDataManager.getGasResult(interceptResult.id)
            selectedGasItem = DappGasDataManager.getSelectGasItem(interceptResult.id)
        }
    }

    // Composed before the Box, so it is visible whenever signLoading is true.
    DappTronLoadingPlaceholder(visible = signLoading)

    Box(modifier = Modifier.fillMaxSize()) {
        DappPermissionContent(
            onSignSuccessCallback = onSignSuccess,
            onNavigateBack = onNavigateBack,
        )
    }
}

/**
 * Renders the fee, current-address and optional interaction-address rows. Every value it shows or
 * edits in the fee sheet comes through MutableState holders, so changes made elsewhere appear here
 * and in the sheet.
 */
@Composable
private fun TransferWebContractDetails(
    chainName: String,
    theme: AppThemeState,
    note: String,
    gasResultState: androidx.compose.runtime.MutableState<GasResult?>,
    gasItemState: androidx.compose.runtime.MutableState<GasItem?>,
    feeIndexState: androidx.compose.runtime.MutableIntState,
    feeSymbolState: androidx.compose.runtime.MutableState<String>,
    feeHintState: androidx.compose.runtime.MutableState<String>,
    titlePrefix: String,
    firstLabel: String,
    secondLabel: String,
    loadingState: androidx.compose.runtime.MutableState<Boolean>,
    address: String,
    context: android.content.Context,
) {
    // animateContentSize smooths height changes, such as the shimmer turning into the fee text,
    // over 300 ms.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp.scale())
            .animateContentSize(animationSpec = androidx.compose.animation.core.tween(300)),
    ) {
        // The fee sheet can open only on Ethereum once a gas result exists. In every other case
        // the fee row ignores taps.
        val canOpenFeeDialog = chainName == "Ethereum" && gasResultState.value != null
        // Shows the network fee sheet on top of the currently visible activity
        val onFeeClick = remember {
            {
                // Remembered without keys, but the lambda reads the state holders' values only
                // when the sheet is built, so it still sees current values.
                val sheet = HaloBottomWalletDialog(
                    Color.Transparent,
                    composeSheetContent = { dismiss ->
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(LocalTheme.current.black.copy(alpha = 0.5f))
                                .clickable(onClick = dismiss),
                        ) {
                            // The sheet fills 92% of the height at the bottom. The empty clickable
                            // consumes taps inside the sheet so they never reach the scrim's
                            // dismiss handler.
                            Column(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight(0.92f)
                                    .align(Alignment.BottomCenter)
                                    .clip(RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp))
                                    .background(LocalTheme.current.background)
                                    .verticalScroll(rememberScrollState())
                                    .clickable {},
                            ) {
                                // The sheet receives the current holder values. Its callbacks
                                // write gas options and the selected item straight into
                                // DappGasDataManager, keyed however that manager stores them.
                                NetworkFeeSheetContent(
                                    allGasResult = gasResultState.value,
                                    gasResult = gasItemState.value,
                                    mainTokenDecimal = feeIndexState.intValue,
                                    mainTokenSymbol = feeSymbolState.value,
                                    mainTokenPrice = feeHintState.value,
                                    onDismiss = dismiss,
                                    onUpdateGasOptions = remember { DappGasDataManager::putGasResult },
                                    updateGasResult = remember { DappGasDataManager::updateSelectedGasItem },
                                )
                            }
                        }
                    },
                )
                // The sheet is attached to the fragment manager of whichever activity
                // ActivityTaskManager reports as currently shown, using the tag "dapp_fee_dialog".
                val activity = ActivityTaskManager.getInstance().getCurrentShowActivity() as FragmentActivity
                sheet.show(activity.supportFragmentManager, "dapp_fee_dialog")
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(enabled = canOpenFeeDialog, onClick = onFeeClick),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = "$titlePrefix ${LanguageUtils.getUiString(R.string.a_wallet_network_fee_title)}",
                    color = theme.fontT3,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500),
                )
                Spacer(modifier = Modifier.height(4.dp.scale()))
                // A fixed 108 by 18 shimmer stands in for the fee text while Ethereum fees are
                // loading.
                if (chainName == "Ethereum" && loadingState.value) {
                    ShimmerImageItem(
                        modifier = Modifier
                            .width(108.dp.scale())
                            .height(18.dp.scale()),
                        shape = RoundedCornerShape(roundedScale(9.dp)),
                    )
                } else {
                    // Blank labels are dropped before joining. For example, "0.002 ETH" and ""
                    // give "0.002 ETH", while two non-blank labels are joined with one space.
                    Text(
                        text = listOf(firstLabel, secondLabel).filter { it.isNotBlank() }.joinToString(" "),
                        color = theme.fontT1,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600,
                    )
                }
            }
            // The arrow appears only on Ethereum, which matches the only chain where the row can
            // be clickable.
            if (chainName == "Ethereum") {
                Image(
                    painter = painterResource(id = R.drawable.ic_wallet_arrow),
                    contentDescription = "arrow",
                    modifier = Modifier.size(24.dp.scale()),
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp.scale()))
        HorizontalDivider(thickness = 0.5.dp, color = theme.divider)
        Spacer(modifier = Modifier.height(16.dp.scale()))
        Column(modifier = Modifier.fillMaxWidth()) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_current_address),
                color = theme.fontT3,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(500),
            )
            Spacer(modifier = Modifier.height(4.dp.scale()))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = address,
                    modifier = Modifier.weight(1f),
                    color = theme.fontT1,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.W600,
                )
                Spacer(modifier = Modifier.width(16.dp))
                // Keyed on address and context, so the copy action always copies the address
                // currently displayed.
                val copyCurrentAddress = remember(address, context) {
                    { Tools.copy(address, context) }
                }
                Image(
                    painter = painterResource(id = R.drawable.ic_wallet_copy),
                    contentDescription = "copy",
                    modifier = Modifier
                        .size(24.dp.scale())
                        .clickable(onClick = copyCurrentAddress),
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp.scale()))
        // The divider and the interaction-address block appear only for a non-empty note. An empty
        // note leaves just the trailing spacer after the address.
        if (note.isNotEmpty()) {
            HorizontalDivider(thickness = 0.5.dp, color = theme.divider)
            Spacer(modifier = Modifier.height(16.dp.scale()))
            Column(modifier = Modifier.fillMaxWidth()) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_interaction_address),
                    color = theme.fontT3,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight(500),
                )
                Spacer(modifier = Modifier.height(4.dp.scale()))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = note,
                        modifier = Modifier.weight(1f),
                        color = theme.fontT1,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600,
                    )
                    Spacer(modifier = Modifier.width(16.dp))
                    // Like the address copy, this is rebuilt whenever the note or context changes.
                    val copyInteractionAddress = remember(note, context) {
                        { Tools.copy(note, context) }
                    }
                    Image(
                        painter = painterResource(id = R.drawable.ic_wallet_copy),
                        contentDescription = "copy",
                        modifier = Modifier
                            .size(24.dp.scale())
                            .clickable(onClick = copyInteractionAddress),
                    )
                }
            }
        }
    }
}
