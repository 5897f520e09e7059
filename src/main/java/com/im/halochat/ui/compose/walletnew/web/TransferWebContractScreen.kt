/*
 * Builds the confirm screen for a contract call that came from a web page or dapp, from the fields
 * of a WalletSignData. The main composable reads the request, shared loading flags and shared gas
 * state, and derives display strings from them. It then passes those strings to private section
 * composables: a card of amount changes, a details card, and a collapsible card of raw transaction
 * data. The buttons are overlaid at the bottom. On Ethereum, the fee row writes the chosen gas
 * option back through DappGasDataManager, and the fee text is then recomposed from that shared
 * state.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.content.Context
import android.util.Log
import java.math.BigDecimal
import java.math.RoundingMode
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex

import com.google.gson.reflect.TypeToken
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.GasResult
import com.fenrovio.chat.wallet.sdk.model.WalletParams
import com.fenrovio.chat.wallet.sdk.model.WalletTronParams
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.theme.AppThemeState
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.HaloButton
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.ui.compose.web.injectjs.DappConfirmManager
import com.im.halochat.ui.compose.web.injectjs.DappGasDataManager
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.formatWithThousandsSeparator

@Composable
fun TransferWebContractScreen(
    signData: WalletSignData? = null,
    fromDapp: Boolean = false,
    onBack: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    val theme = LocalTheme.current
    val context = LocalContext.current
    // Cancel and confirm loading come from DappConfirmManager for dapp requests and from
    // TransferWebManager otherwise, while gas loading always comes from DappGasDataManager.
    val isCancelLoading = if (fromDapp) DappConfirmManager.isCancelLoading.value else TransferWebManager.isCancelLoading.value
    val isConfirmLoading = if (fromDapp) DappConfirmManager.isConfirmLoading.value else TransferWebManager.isConfirmLoading.value
    val isGasLoading = DappGasDataManager.isGasLoading.value
    // If any of the three flags is true, the back button and both bottom buttons ignore taps and
    // are drawn dimmed, so nothing can start while a request is in flight.
    val isPayLoading = isCancelLoading || isConfirmLoading || isGasLoading

    // Every later value is read through safe calls with empty-string or "0" defaults, so a null
    // signData still renders an empty screen instead of failing.
    val contractJsonData = signData?.jsonContent?.jsonBusinessParams
    val transferItems = contractJsonData?.amountChanges.orEmpty()
    val contractAddress = contractJsonData?.contract.orEmpty()
    val txFee = contractJsonData?.gasInfo?.txFee ?: "0"
    val mainCoinSymbol = contractJsonData?.mainCoinSymbol.orEmpty()
    val chainType = signData?.jsonContent?.chainType.orEmpty()
    val chainId = signData?.jsonContent?.chainId
    val transaction = signData?.jsonContent?.transaction.orEmpty()
    // Blank entries are dropped here, so a list holding only blank strings counts as empty and the
    // Solana and Wiko branches fall back to the single transaction string.
    val transactionsList = signData?.jsonContent?.transactions.orEmpty()
        .filter { it.isNotBlank() }


    val gasResult by DappGasDataManager.gasResultState
    val selectedGasItem by DappGasDataManager.selectedGasItemState
    val mainTokenSymbolState = DappGasDataManager.mainTokenSymbolState
    val mainTokenDecimalState = DappGasDataManager.mainTokenDecimalState
    val mainTokenPriceState = DappGasDataManager.mainTokenPriceState

    // This holds the text of the collapsible data card; it starts as "" and is filled by the
    // effect below.
    val advancedDetailData = remember { mutableStateOf("") }

    // The effect is keyed on the chain type and both transaction inputs, so it runs again whenever
    // one of them changes and then replaces the shown data.
    LaunchedEffect(chainType, transaction, transactionsList) {
        // For example, Solana with two non-blank entries shows {"transactions":[...]} as JSON,
        // while Solana with none shows the raw transaction string as it is.
        advancedDetailData.value = when (chainType) {
            "Solana" -> if (transactionsList.isNotEmpty()) {
                GsonTools.toJson(linkedMapOf("transactions" to transactionsList))
            } else {
                transaction
            }

            "Ethereum" -> {
                // The Ethereum transaction string is parsed as WalletParams, and only its data
                // field is shown; malformed JSON is logged and yields "".
                val params: WalletParams? = try {
                    val type = object : TypeToken<WalletParams>() {}.type
                    JSONUtil.toBean(transaction, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                params?.data.orEmpty()
            }

            "Tron" -> {
                // The Tron transaction is parsed as WalletTronParams, and only raw_data_hex is
                // shown, with the same log-and-empty result on a parse error.
                val params: WalletTronParams? = try {
                    val type = object : TypeToken<WalletTronParams>() {}.type
                    JSONUtil.toBean(transaction, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                params?.raw_data_hex.orEmpty()
            }

            "Wiko" -> if (transactionsList.isNotEmpty()) {
                GsonTools.toJson(linkedMapOf("transactions" to transactionsList))
            } else {
                transaction
            }

            else -> advancedDetailData.value
        }
    }

    val isExpanded = remember { mutableStateOf(false) }
    // The arrow target flips between 0 and 180 degrees with the expanded flag, and the value is
    // animated over 300 ms.
    val rotationAngle = if (isExpanded.value) 180f else 0f
    val animatedRotation by animateFloatAsState(
        targetValue = rotationAngle,
        animationSpec = tween(durationMillis = 300),
        label = "arrowRotation"
    )
    val scrollState = rememberScrollState()
    val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
    // The status bar height is converted from pixels to dp and then 56 dp is added for the
    // overlaid top bar; for example, 72 px at density 3 gives 24 + 56 = 80 dp.
    val topContentSpacerHeightDp =
        (statusBarHeight / context.resources.displayMetrics.density + 56).dp

    // The name lookup is redone only when the chain type or id changes, not on every
    // recomposition.
    val matchedChainName = remember(chainType, chainId) {
        // Duplicates of the same chain id and type are dropped before matching
        val chainList = HaloWalletSdk.instance.getChainLocalList()
            ?.values
            ?.flatten()
            ?.distinctBy { "${it.chain_id}_${it.chain_type}" }
        // The first entry matching both id and type supplies the name; if there is no match or the
        // name is blank, the raw chain type string is shown instead.
        chainList?.firstOrNull { it.chain_id == chainId && it.chain_type == chainType }?.chain_name
            .orEmpty().ifBlank { chainType }
    }

    // Only Ethereum prices the fee from the selected gas option and the shared token decimals and
    // symbol. Other chains show the request's txFee with its main coin symbol, for example "0 "
    // plus the symbol when no gas info is present.
    val dappGasFeeText = if (chainType == "Ethereum") {
        formatDappGasFeeText(
            gasItem = selectedGasItem,
            decimal = mainTokenDecimalState.intValue,
            symbol = mainTokenSymbolState.value
        )
    } else {
        "$txFee $mainCoinSymbol"
    }

    // Fiat text is produced only for Ethereum; every other chain gets "".
    val dappGasFiatText = if (chainType == "Ethereum") {
        formatDappGasFiatText(
            gasItem = selectedGasItem,
            decimal = mainTokenDecimalState.intValue,
            price = mainTokenPriceState.value
        )
    } else {
        ""
    }
    // This stores the pixel height of the expanded data content, with 0 meaning it has not been
    // measured yet. It lives at screen level, so the value survives collapsing and expanding the
    // card.
    val advancedCardCardMeasuredHeight = remember { mutableIntStateOf(0) }


    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(theme.background),
        contentAlignment = Alignment.TopStart
    ) {
        // The 220 dp bottom padding leaves room for the content to scroll up from under the bottom
        // panel, which is drawn over this column.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 20.dp.scale())
                .padding(bottom = 220.dp.scale()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // This spacer pushes the first item below the status bar and the 56 dp back-button bar
            // that overlay the scrolling column.
            Spacer(modifier = Modifier.height(topContentSpacerHeightDp))
            Box(
                modifier = Modifier
                    .size(64.dp.scale())
                    .clip(CircleShape)
                    .background(
                        Color(0xFFA76BFF).copy(alpha = 0.12f)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_wallet_contract),
                    contentDescription = null,
                    modifier = Modifier.size(46.dp.scale())
                )
            }
            Spacer(modifier = Modifier.height(16.dp.scale()))
            Text(
                text = LanguageUtils.getUiString(R.string.a_contract_interaction),
                color = theme.fontT1,
                fontSize = 24.sp.scale(),
                fontWeight = FontWeight(700)
            )
            Spacer(modifier = Modifier.height(24.dp.scale()))

            // The amount-change card is left out entirely when the request lists no amount
            // changes.
            if (transferItems.isNotEmpty()) {
                Surface(
                    modifier = Modifier
                        .fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp.roundedScale()),
                    color = theme.cardBackground
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp.scale(), vertical = 16.dp.scale()),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Each change is shown with thousands separators and an optional symbol.
                        // The 8 dp gap is added only between rows, never after the last one.
                        transferItems.forEachIndexed { index, transferItem ->
                            val changeValue = transferItem.change.orEmpty()
                            val changeSymbol = transferItem.symbol.orEmpty()
                            Row(
                                modifier = Modifier,
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                val changeValueText =
                                    changeValue.formatWithThousandsSeparator()
                                Text(
                                    text = changeValueText,
                                    color = theme.fontT1,
                                    fontSize = 24.sp.scale(),
                                    fontWeight = FontWeight.W700
                                )
                                Spacer(Modifier.width(4.dp))
                                if (changeSymbol.isNotBlank()) {
                                    Text(
                                        text = changeSymbol,
                                        color = theme.fontT3,
                                        fontSize = 24.sp.scale(),
                                        fontWeight = FontWeight.W700
                                    )
                                }
                            }
                            if (index != transferItems.lastIndex) {
                                Spacer(modifier = Modifier.height(8.dp.scale()))
                            }
                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp.scale()))
            }


            Surface(
                modifier = Modifier
                    .fillMaxWidth(),
                shape = RoundedCornerShape(20.dp.roundedScale()),
                color = theme.cardBackground
            ) {
                // All gas-related state is passed down so the details card can decide per chain
                // whether to show a tappable gas row or plain fee text.
                transactionDetailContent(
                    chainType = chainType,
                    theme = theme,
                    contractAddress = contractAddress,
                    gasResult = gasResult,
                    selectedGasItem = selectedGasItem,
                    mainTokenDecimalState = mainTokenDecimalState,
                    mainTokenSymbolState = mainTokenSymbolState,
                    mainTokenPriceState = mainTokenPriceState,
                    matchedChainName = matchedChainName,
                    dappGasFeeText = dappGasFeeText,
                    dappGasFiatText = dappGasFiatText,
                    isGasLoading = isGasLoading,
                    senderAddress = contractJsonData?.sender.orEmpty(),
                    context = context
                )
            }
            Spacer(modifier = Modifier.height(16.dp.scale()))
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .animateContentSize(
                        animationSpec = tween(300)
                    ),
                shape = RoundedCornerShape(20.dp.roundedScale()),
                color = theme.cardBackground
            ) {
                // The data card gets its own scroll state, separate from the page's scrollState,
                // so scrolling long data does not move the page.
                advancedDetailContent(
                    isExpanded,
                    rememberScrollState(),
                    theme,
                    advancedCardCardMeasuredHeight,
                    animatedRotation,
                    advancedDetailData
                )
            }
            Spacer(modifier = Modifier.height(16.dp.scale()))
        }

        // The back bar sits at zIndex 2 above the top shadow at zIndex 1, so the button stays
        // tappable over scrolled content.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .statusBarsPadding()
                .padding(start = 12.dp)
                .height(56.dp)
                .zIndex(2f),
            contentAlignment = Alignment.TopStart
        ) {
            HaloButton(
                res = R.drawable.ic_wallet_top_back,
                onClick = { if (!isPayLoading) onBack() },
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .then(if (isPayLoading) Modifier.alpha(0.5f) else Modifier),)
        }
        Image(
            painter = painterResource(id = R.drawable.ic_top_full_shadow),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
                .align(Alignment.TopCenter)
                .zIndex(1f),
            contentScale = ContentScale.FillBounds
        )
        // The bottom panel is aligned to the bottom of the outer Box and is not part of the
        // scrolling column, so it stays fixed while the cards scroll beneath it.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .align(Alignment.BottomCenter)
                .zIndex(2f),
            horizontalAlignment = Alignment.Start
        )
        {


            Image(
                painter = painterResource(id = R.drawable.ic_full_bottom_shadow),
                contentDescription = null,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                contentScale = ContentScale.FillBounds
            )

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(theme.background)
                    .padding(horizontal = 20.dp.scale())
                    .navigationBarsPadding(),
                horizontalAlignment = Alignment.Start
            ) {
                // The warning card is shown only for requests that did not come from a dapp.
                if (!fromDapp) {
                    Surface(
                        modifier = Modifier.fillMaxWidth(),
                        color = theme.cardBackground,
                        shape = RoundedCornerShape(26.dp.roundedScale())
                    )
                    {
                        Row(
                            modifier = Modifier.padding(16.dp.scale()),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_wallet_warn),
                                contentDescription = null,
                                modifier = Modifier.size(24.dp.scale())
                            )
                            Spacer(modifier = Modifier.width(10.dp.scale()))
                            Text(
                                text = LanguageUtils.getUiString(R.string.a_wallet_web_transfer_confirm_title),
                                color = theme.fontT1,
                                fontSize = 13.sp.scale(),
                                lineHeight = 18.sp
                            )
                        }
                    }
                }
                // Cancel goes through onBack, just like the top back button, and both are blocked
                // while anything is loading.
                Spacer(modifier = Modifier.height(12.dp.scale()))
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(8.dp.scale()),
                    verticalAlignment = Alignment.Top
                ) {

                    PillButton(
                        text = LanguageUtils.getUiString(R.string.a_cancel),
                        modifier = Modifier
                            .weight(1f),
                        bgColors = listOf(theme.cardBackground),
                        textColor = if (isPayLoading) theme.fontT1.copy(alpha = 0.5f) else theme.fontT1,
                        cornerRadius = 28.dp,
                        fontSize = 16.sp,
                        enabled = !isPayLoading,
                        isLoading = isCancelLoading,
                        loadingRes = "button_black_loading.json",
                        onClick = { if (!isPayLoading) onBack() },
                    )

                    PillButton(
                        text = LanguageUtils.getUiString(R.string.a_wallet_confirm),
                        modifier = Modifier.weight(1f),
                        bgColors = if (isPayLoading && !isConfirmLoading) {
                            listOf(Color(0xFF8A4DFF).copy(alpha = 0.5f), Color(0xFF6D2CFF).copy(alpha = 0.5f))
                        } else listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF)),
                        textColor = theme.white,
                        cornerRadius = 28.dp,
                        fontSize = 16.sp,
                        enabled = !isPayLoading,
                        isLoading = isConfirmLoading,
                        onClick = { if (!isPayLoading) onConfirm() }
                    )
                }
                Spacer(modifier = Modifier.height(16.dp.scale()))
            }
        }
    }
}

/**
 * Lays out the details card: a contract address row and a sender row, then a fee row, then the
 * matched network name row. Only Ethereum gets the tappable DappTransferConfirmGasRow, which reads
 * the shared decimal and symbol states; every other chain gets a plain text row with the fee text
 * computed by the caller.
 */
@Composable
private fun transactionDetailContent(
    chainType: String,
    theme: AppThemeState,
    contractAddress: String,
    gasResult: GasResult?,
    selectedGasItem: GasItem?,
    mainTokenDecimalState: androidx.compose.runtime.MutableIntState,
    mainTokenSymbolState: MutableState<String>,
    mainTokenPriceState: MutableState<String>,
    matchedChainName: String,
    dappGasFeeText: String,
    dappGasFiatText: String,
    isGasLoading: Boolean,
    senderAddress: String,
    context: Context
) {
    Column(
        modifier = Modifier.padding(horizontal = 20.dp.scale(), vertical = 4.dp.scale())
    ) {
        DappTransferConfirmTextRow(
            left = LanguageUtils.getUiString(R.string.a_wallet_contract_address),
            right = contractAddress
        )

        DappTransferConfirmTextRow(
            left = LanguageUtils.getUiString(R.string.a_wallet_po_wallet_manager),
            right = senderAddress
        )

        if (chainType == "Ethereum") {
            DappTransferConfirmGasRow(
                gasResult = gasResult,
                selectedGasItem = selectedGasItem,
                decimal = mainTokenDecimalState.intValue,
                symbol = mainTokenSymbolState.value,
                contractAddress = contractAddress,
                onUpdateMainToken = { symbol, decimal, price ->
                    mainTokenSymbolState.value = symbol
                    mainTokenDecimalState.intValue = decimal
                    mainTokenPriceState.value = price
                }
            )
        } else {
            DappTransferConfirmTextRow(
                left = LanguageUtils.getUiString(R.string.a_wallet_gas_fee),
                right = dappGasFeeText
            )
        }
        DappTransferConfirmTextRow(
            left = LanguageUtils.getUiString(R.string.a_network),
            right = matchedChainName
        )
    }
}

/**
 * Draws the collapsible data card, where tapping the header row toggles the shared isExpanded flag
 * and the arrow uses the caller's animated rotation. When expanded, the data text is capped at 220
 * dp with scrolling, based on a height that is measured once and stored in
 * advancedCardCardMeasuredHeight. The body enters and leaves with 300 ms vertical size and fade
 * animations, which matches the parent Surface's animateContentSize.
 */
@Composable
private fun advancedDetailContent(
    isExpanded: MutableState<Boolean>,
    scrollState: ScrollState,
    theme: AppThemeState,
    advancedCardCardMeasuredHeight: MutableIntState,
    animatedRotation: Float,
    advancedDetailData: MutableState<String>
) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp.scale(), vertical = 16.dp.scale()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    // The whole header row is the click target, not just the arrow, and the bottom
                    // padding follows the flag so the gap appears only when the body is open.
                    isExpanded.value = !isExpanded.value
                }
                .padding(bottom = if (isExpanded.value) 16.dp.scale() else 0.dp.scale()), //高级内容

            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_wallet_coin_details_leve_btn_3),
                modifier = Modifier.weight(1f),
                color = theme.fontT1,
                fontSize = 15.sp.scale(),
                fontWeight = FontWeight.W700
            )
            Icon(
                painter = painterResource(R.drawable.ic_arrow_down),
                contentDescription = null,
                tint = theme.fontT1,
                modifier = Modifier
                    .size(12.dp.scale())
                    .rotate(animatedRotation)
            )
        }
        AnimatedVisibility(
            visible = isExpanded.value,
            enter = expandVertically(animationSpec = tween(durationMillis = 300)) + fadeIn(
                animationSpec = tween(
                    durationMillis = 300
                )
            ),
            exit = shrinkVertically(animationSpec = tween(durationMillis = 300)) + fadeOut(
                animationSpec = tween(
                    durationMillis = 300
                )
            )
        ) {
            val density = LocalDensity.current
            val maxExpandedHeight = 220.dp
            // Before the first measurement, the content is capped at 220 dp and scrolls. After it,
            // content measured at 220 dp or more gets a fixed 220 dp height with scrolling, and
            // shorter content is left unconstrained.
            val expandedModifier = if (advancedCardCardMeasuredHeight.intValue > 0) {
                val measuredHeight = with(density) { advancedCardCardMeasuredHeight.intValue.toDp() }
                if (measuredHeight >= maxExpandedHeight) {
                    Modifier
                        .height(maxExpandedHeight)
                        .verticalScroll(scrollState)
                } else {
                    Modifier
                }
            } else {
                Modifier.heightIn(max = maxExpandedHeight)
                    .verticalScroll(scrollState)
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp)
                    .onSizeChanged { size ->
                        if (advancedCardCardMeasuredHeight.intValue == 0) {
                            // Only the first reported height is stored, because of the == 0 check,
                            // so later changes to the data text do not update it.
                            advancedCardCardMeasuredHeight.intValue = size.height
                        }
                    }
                    .then(expandedModifier),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // The label and the value split the row width 1.2 to 2.8 after the 12 dp gap,
                // which is roughly 30% and 70%, so long hex or JSON wraps inside the wider column.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_wallet_web_data),
                        modifier = Modifier.weight(1.2f),
                        color = theme.fontT2,
                        fontSize = 12.sp.scale(),
                        fontWeight = FontWeight.W500
                    )
                    Text(
                        text = advancedDetailData.value,
                        modifier = Modifier.weight(2.8f),
                        color = theme.fontT1,
                        fontSize = 12.sp.scale()
                    )
                }
            }
        }
    }
}
/**
 * Draws one label and value row: the label keeps its natural width, and the value takes the
 * remaining width with right alignment, so long addresses wrap under the value column instead of
 * pushing the label aside.
 */
@Composable
private fun DappTransferConfirmTextRow(left: String, right: String) {
    val theme = LocalTheme.current
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp.scale()),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(text = left, color = theme.fontT3, fontSize = 14.sp.scale())
        Spacer(modifier = Modifier.width(16.dp.scale()))
        Text(
            text = right,
            color = theme.fontT1,
            fontSize = 14.sp.scale(),
            textAlign = TextAlign.End,
            modifier = Modifier.weight(1f)
        )
    }
}

/**
 * The fee row for Ethereum: shows the selected option's fee, and a tap moves the selection to the
 * next of the low, medium and high options the gas lookup gave.
 */
@Composable
private fun DappTransferConfirmGasRow(
    gasResult: GasResult?,
    selectedGasItem: GasItem?,
    decimal: Int,
    symbol: String,
    contractAddress: String,
    onUpdateMainToken: (symbol: String, decimal: Int, price: String) -> Unit
) {
    // Options keep the low, medium, high order and skip missing ones; with fewer than two, the row
    // is not clickable.
    val options = listOfNotNull(gasResult?.low, gasResult?.medium, gasResult?.high)
    Box(modifier = Modifier.clickable(enabled = options.size > 1) {
        // The next option is taken in a loop. For example, with three options, medium (index 1)
        // goes to high (index 2), and high goes to (2 + 1) % 3 = 0, which is low. A selection not
        // in the list gives indexOf -1, so the first option is chosen.
        val next = options[(options.indexOf(selectedGasItem) + 1) % options.size]
        // The new choice is written to the shared manager, and the fee text here and in the parent
        // updates when that state recomposes.
        DappGasDataManager.updateSelectedGasItem(next)
    }) {
        DappTransferConfirmTextRow(
            left = LanguageUtils.getUiString(R.string.a_wallet_gas_fee),
            right = formatDappGasFeeText(selectedGasItem, decimal, symbol)
        )
    }
}

/**
 * A positive gasFee is converted with the main token's decimals, for example 21000000000000 with
 * 18 decimals gives "0.000021 ETH". Without a gas item, or with a zero fee, the result is "".
 */
private fun formatDappGasFeeText(
    gasItem: GasItem?,
    decimal: Int,
    symbol: String
): String {
    val fee = gasItem?.gasFee
    // A zero or negative fee takes the same empty path as a missing one, so the row shows blank
    // text instead of "0".
    if (fee != null && fee.signum() > 0) {
        // movePointLeft applies the decimals exactly, and stripTrailingZeros with toPlainString
        // avoids both trailing zeros and scientific notation in the result.
        return "${BigDecimal(fee).movePointLeft(decimal).stripTrailingZeros().toPlainString()} $symbol"
    }
    return ""
}

/**
 * This uses the same rule as the fee text: a positive gasFee is priced with the decimals and the
 * token price, and shown in brackets with the currency sign. Otherwise the result is "".
 */
private fun formatDappGasFiatText(
    gasItem: GasItem?,
    decimal: Int,
    price: String
): String {
    val fee = gasItem?.gasFee
    // A price that is not a parseable number, including "", makes the fiat text empty instead of
    // failing.
    val tokenPrice = price.toBigDecimalOrNull()
    if (fee != null && fee.signum() > 0 && tokenPrice != null) {
        // For example, a fee of 21000000000000 with 18 decimals at a price of "2000" gives
        // 0.000021 × 2000 = 0.042, which rounds HALF_UP to "0.04" before the currency sign is
        // added.
        val cost = BigDecimal(fee).movePointLeft(decimal).multiply(tokenPrice)
        return "(${HaloWalletSdk.instance.currencySign} ${cost.setScale(2, RoundingMode.HALF_UP).toPlainString()})"
    }
    return ""
}
