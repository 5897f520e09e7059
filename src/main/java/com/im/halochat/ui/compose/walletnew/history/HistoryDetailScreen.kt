/*
 * Shows the details of one wallet transaction: a status badge, optional amount lines, the network
 * fee, both addresses, the transaction hash, the type and the time. The record comes either as a
 * HistoryBean passed through the nav controller or, when none was passed, is loaded by the view
 * model from chain type, chain id and hash. A skeleton is shown until a record exists.
 * resolveHistoryDisplayModel turns the record and the local token list into status, amount lines,
 * addresses and label resources, which are laid out in cards of rows. Tapping the hash looks up
 * the chain's explorer and opens it in an in-app web screen, and the address and hash rows offer
 * copy buttons.
 */
package com.im.halochat.ui.compose.walletnew.history

import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import com.im.halochat.utils.FloatWebManager
import androidx.navigation.NavController
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.HistoryBean
import com.im.halochat.R
import com.im.halochat.base.CommonScreenEffect
import com.im.halochat.base.CommonScreenState
import com.im.halochat.extension.getObject
import com.im.halochat.extension.pop
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.AdaptiveSingleLineText
import com.im.halochat.ui.compose.common.HaloScaffold
import com.im.halochat.ui.compose.common.CustomTopBar
import com.im.halochat.ui.compose.common.ShimmerImageItem
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.formatGasFee
import com.im.halochat.ui.compose.ext.formatTimeToDate
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.history.viewmodel.HistoryViewModel
import com.im.halochat.ui.compose.walletnew.transfer.TransferDataManager
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.formatWithThousandsSeparator
import java.math.BigDecimal
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * 历史详情页（含骨架屏）
 */
@Composable
fun HistoryDetailScreen(
    viewModel: HistoryViewModel = hiltViewModel()
) {
    // Arguments are read from the nav controller by key. Either a ready "item" is passed, or the
    // three lookup keys chainType, chainId and hash are passed so the record can be fetched.
    val navController = LocalNavController.current
    val item = navController.getObject<HistoryBean>("item")
    val chainType = navController.getObject<String>("chainType")
    val chainId = navController.getObject<Long>("chainId")
    val hash = navController.getObject<String>("hash")

    val isLoadingDetail by viewModel.isLoadingDetail
    val historyDetail by viewModel.historyDetail
    // A passed item always takes priority over the loaded detail, so when an item exists the view
    // model's result is never shown.
    val bean = item ?: historyDetail

    // Keyed on the three lookup values, so the load runs once for a given transaction and again
    // only if they change. It runs only when no item was passed and all three keys are present.
    LaunchedEffect(chainType, chainId, hash) {
        if (item == null && chainType != null && chainId != null && hash != null) {
            viewModel.loadHistoryDetail(chainType, chainId, hash)
        }
    }

    // This fires only when neither an item nor a chainType was passed and nothing is loading. It
    // shows a toast and leaves the screen. The return stops the scaffold from being composed for
    // that frame.
    if (bean == null && !isLoadingDetail && item == null && chainType == null) {
        ToastUtil.show(
            LanguageUtils.getUiStringCommon(R.string.a_transaction_data_not_found)
        )
        navController.pop()
        return
    }

    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { _: HistoryViewModel, effect: CommonScreenEffect ->
            when (effect) {
                is CommonScreenEffect.ShowToast -> {
                }
                else -> {}
            }
        },
        content = { _: HistoryViewModel, _: CommonScreenState ->
            if (isLoadingDetail || bean == null) {
                // The skeleton covers both an active load and the first frame. LaunchedEffect
                // starts the load only after composition, so on that frame isLoadingDetail may
                // still be false while bean is null.
                HistoryDetailSkeleton()
            } else {
                HistoryDetailContent(bean = bean)
            }
        }
    )
}

/**
 * Placeholder layout shaped like the detail page: a circle, a status pill, a wide amount bar and a
 * 300dp card. Its spacers use the same heights as the real content, so the page does not jump when
 * the data arrives.
 */
@Composable
private fun HistoryDetailSkeleton() {
    val theme = LocalTheme.current
    val navController = LocalNavController.current

    // Back from the skeleton clears TransferDataManager and pops to the "home" route. inclusive =
    // false keeps home on the stack. The loaded page instead uses a plain pop().
    HaloScaffold(
        containerColor = theme.background,
        topBar = {
            CustomTopBar(
                title = "",
                modifier = Modifier.background(theme.background),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = {
                    TransferDataManager.clear()
                    navController.popBackStack("home", inclusive = false)
                },
                addStatusBarPadding = true,
            )
        }
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 20.dp.scale()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(30.dp.scale()))

            // 状态圆形占位
            ShimmerImageItem(width = 64.dp, height = 64.dp)
            Spacer(modifier = Modifier.height(16.dp.scale()))

            // 状态文本占位
            ShimmerImageItem(
                modifier = Modifier
                    .width(100.dp)
                    .height(40.dp),
                backgroundShape = RoundedCornerShape(roundedScale(20.dp))
            )
            Spacer(modifier = Modifier.height(40.dp.scale()))

            // 大数字占位
            ShimmerImageItem(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(40.dp),
                backgroundShape = RoundedCornerShape(roundedScale(20.dp))
            )
            Spacer(modifier = Modifier.height(24.dp.scale()))

            // 卡片占位
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(300.dp),
                shape = RoundedCornerShape(roundedScale(20.dp)),
                color = theme.cardBackground
            ) {
            }
        }
    }
}

/**
 * Builds every displayed value from the bean and the display model first, then composes the status
 * header, the optional amount card and the details card.
 */
@Composable
private fun HistoryDetailContent(bean: HistoryBean) {
    val theme = LocalTheme.current
    val navController = LocalNavController.current

    // txTime is read as seconds and turned into milliseconds for formatting, so 1700000000 becomes
    // 1700000000000. A null time becomes 0.
    val currentTimestamp = bean.txTime ?: 0L
    val timestamp = currentTimestamp * 1000 // 转换为毫秒
    val txhash = bean.txhash ?: ""
    val fromList = bean.fromDetails ?: listOf()
    // remember has no keys, so the SDK token list is read once per composition of this screen and
    // reused across recompositions.
    val tokenList = remember {
        HaloWalletSdk.getInstance().localTokenList
    }
    val displayModel = resolveHistoryDisplayModel(
        historyItem = bean,
        tokenList = tokenList,
    )
    var fee = bean.txFee ?: ""
    val symbol = bean.symbol ?: ""
    // 有代币转账明细时，手续费加上当前地址在 fromDetails 中的金额
    if (!bean.tokenTransferDetails.isNullOrEmpty()) {
        // Uses the amount of the fromDetails entry whose address matches the current address. If
        // no entry matches, it uses the first entry. If the list is empty, the fee is left alone.
        val selfAmount = fromList.firstOrNull { it.address == displayModel.currentAddress }?.amount
            ?: fromList.firstOrNull()?.amount
        if (!selfAmount.isNullOrEmpty()) {
            try {
                // A blank fee counts as "0". Worked example: fee "0.0005" plus self amount
                // "1.2000" gives 1.2005. stripTrailingZeros removes extra zeros, and toPlainString
                // avoids exponent notation, so 1E+1 prints as "10". If either value fails to
                // parse, the exception is swallowed and the original fee string is kept.
                val fromAmount = BigDecimal(fee.ifBlank { "0" })
                val toAmount = BigDecimal(selfAmount)
                fee = fromAmount.add(toAmount).stripTrailingZeros().toPlainString()
            } catch (_: Exception) {
            }
        }
    }
    val displayStatus = displayModel.status

    // The when is used as an expression without an else branch, so the compiler requires these
    // three cases to cover every HistoryDisplayStatus. Each case supplies a colour, a localized
    // label and an icon.
    val (statusColor, statusText, statusIcon) = when (displayStatus) {
        HistoryDisplayStatus.SUCCESS -> Triple(
            Color(0xFF2ECC71),
            LanguageUtils.getUiString(R.string.a_successfully),
            R.drawable.ic_wallet_status_success
        )

        HistoryDisplayStatus.FAILED -> Triple(
            Color(0xFFE74C3C),
            LanguageUtils.getUiString(R.string.a_failed),
            R.drawable.ic_wallet_status_fail
        )

        HistoryDisplayStatus.PENDING -> Triple(
            Color(0xFF6C4BFF),
            LanguageUtils.getUiString(R.string.a_pending),
            R.drawable.ic_wallet_status_pending
        )
    }

    HaloScaffold(
        topBar = {
            CustomTopBar(
                title = LanguageUtils.getUiString(R.string.a_history_detail),
                modifier = Modifier.background(theme.background),
                leftIconRes = R.drawable.ic_wallet_top_back,
                onLeftClick = { navController.pop() },
                addStatusBarPadding = true,
            )
        }
    ) {
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
                .padding(horizontal = 20.dp.scale(), vertical = 0.dp)
                .verticalScroll(scrollState),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(30.dp.scale()))

            // A 64dp circle filled with the status colour at 12% alpha, holding the 40dp status
            // icon. The status text doubles as the icon's content description.
            Box(
                modifier = Modifier
                    .size(64.dp.scale())
                    .clip(CircleShape)
                    .background(statusColor.copy(alpha = 0.12f)),
                contentAlignment = Alignment.Center
            ) {
                Image(
                    painter = painterResource(id = statusIcon),
                    contentDescription = statusText,
                    modifier = Modifier.size(40.dp.scale())
                )
            }
            Spacer(modifier = Modifier.height(16.dp.scale()))
            Text(
                text = statusText,
                color = theme.fontT1,
                fontSize = 24.sp.scale(),
                fontWeight = FontWeight(700)
            )
            Spacer(modifier = Modifier.height(36.dp.scale()))

            // The amount card and the spacer after it appear only when the display model has
            // amount lines, so no gap is left when there are none.
            if (displayModel.amountLines.isNotEmpty()) {
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(roundedScale(20.dp)),
                    color = theme.cardBackground
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp.scale()),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // The first line is the headline: 24sp, shrinking to 12sp at least. Later
                        // lines are 16sp, shrinking to 10sp at least. A NEGATIVE line uses the
                        // main font colour when it comes first and recordingMinText otherwise.
                        // POSITIVE lines are always green.
                        displayModel.amountLines.forEachIndexed { index, line ->
                            val formattedText = formatDetailAmountLine(line.text)
                            AdaptiveSingleLineText(
                                text = formattedText,
                                style = TextStyle(
                                    color = when (line.tone) {
                                        HistoryAmountTone.POSITIVE -> theme.green
                                        HistoryAmountTone.NEGATIVE -> if (index == 0) {
                                            theme.fontT1
                                        } else {
                                            theme.recordingMinText
                                        }
                                        HistoryAmountTone.NEUTRAL -> theme.fontT1
                                    },
                                    fontSize = (if (index == 0) 24.sp.scale() else 16.sp.scale()),
                                    fontWeight = FontWeight(700)
                                ),
                                minFontSize = if (index == 0) 12.sp else 10.sp
                            )
                            // Adds an 8dp gap between lines but not after the last one. For a list
                            // of three lines, gaps follow index 0 and 1 only.
                            if (index < displayModel.amountLines.lastIndex) {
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
                shape = RoundedCornerShape(roundedScale(20.dp)),
                color = theme.cardBackground
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp.scale()),
                    horizontalAlignment = Alignment.Start
                ) {
                    DetailValueRow(
                        title = LanguageUtils.getUiString(R.string.a_network_fee),
                        value = "${fee.formatGasFee(8)} $symbol".trim()
                    )
                    DetailDivider()

                    // The title resources come from the display model, so the same two rows show
                    // the current address first and the other party second, whatever the transfer
                    // direction.
                    DetailAddressRow(
                        title = LanguageUtils.getUiString(displayModel.firstAddressTitleRes),
                        address = displayModel.currentAddress
                    )
                    DetailDivider()
                    DetailAddressRow(
                        title = LanguageUtils.getUiString(displayModel.secondAddressTitleRes),
                        address = displayModel.otherAddress
                    )

                    // The divider is placed before the hash row inside the condition. When the
                    // hash is empty, exactly one divider still separates the addresses from the
                    // type row.
                    if (txhash.isNotEmpty()) {
                        DetailDivider()
                        DetailTxHashRow(txHash = txhash, bean = bean)
                    }
                    DetailDivider()

                    DetailValueRow(
                        title = LanguageUtils.getUiString(R.string.a_type),
                        value = LanguageUtils.getUiString(displayModel.typeRes)
                    )
                    DetailDivider()
                    DetailValueRow(
                        title = LanguageUtils.getUiString(R.string.a_transaction_time),
                        value = timestamp.formatTimeToDate("yyyy-MM-dd HH:mm:ss")
                    )
                }
            }
            Spacer(modifier = Modifier.height(12.dp.scale()))
        }
    }
}

/**
 * Stacked label and value: a lighter 14sp title, an 8dp gap, then the value in the main font
 * colour.
 */
@Composable
private fun DetailValueRow(title: String, value: String) {
    val theme = LocalTheme.current
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = theme.fontT3,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight(500)
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))
        Text(
            text = value,
            color = theme.fontT1,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight(600)
        )
    }
}

/**
 * Same stacked layout as DetailValueRow, but the value row also holds a copy action for the
 * address.
 */
@Composable
private fun DetailAddressRow(title: String, address: String) {
    val theme = LocalTheme.current
    val context = LocalContext.current
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = title,
            color = theme.fontT3,
            fontSize = 14.sp.scale(),
            fontWeight = FontWeight(500)
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) lets a long address take the remaining width and wrap, so the copy icon
            // stays pinned to the right edge.
            Text(
                text = address,
                modifier = Modifier.weight(1f),
                color = theme.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(600)
            )
            // The 32dp gap and the copy icon are left out for a blank address, so an empty row
            // shows no dead copy button.
            if (address.isNotBlank()) {
                Spacer(modifier = Modifier.width(32.dp.scale()))
                Image(
                    painter = painterResource(id = R.drawable.ic_wallet_copy),
                    contentDescription = "copy",
                    modifier = Modifier
                        .size(24.dp.scale())
                        .clickable {
                            Tools.copy(content = address, context = context)
                        }
                )
            }
        }
    }
}

/**
 * Shows a fixed "TxHash" header with an explorer icon, then the hash. Tapping the hash row opens
 * the explorer, and the icon beside it copies the hash.
 */
@Composable
private fun DetailTxHashRow(txHash: String, bean: HistoryBean) {
    val theme = LocalTheme.current
    val navController = LocalNavController.current
    val context = LocalContext.current
    Column(
        modifier = Modifier,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "TxHash",
                color = theme.fontT3,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(500)
            )
            Spacer(modifier = Modifier.width(8.dp.scale()))
            Icon(
                painter = painterResource(R.drawable.icon_setting_action),
                contentDescription = "explorer",
                modifier = Modifier.size(16.dp.scale()),
                tint = theme.fontT3
            )
        }

        Spacer(modifier = Modifier.height(8.dp.scale()))

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    // GlobalScope.launch without a dispatcher runs on Dispatchers.Default. That is
                    // why openTxHashInExplorer switches to Main before it navigates.
                    GlobalScope.launch {
                        openTxHashInExplorer(txHash, bean, navController)
                    }
                },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = txHash,
                modifier = Modifier.weight(1f),
                color = theme.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(600)
            )
            Spacer(modifier = Modifier.width(8.dp.scale()))
            Image(
                painter = painterResource(id = R.drawable.ic_wallet_copy),
                contentDescription = "copy",
                modifier = Modifier
                    .size(24.dp.scale())
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {
                        Tools.copy(content = txHash, context = context)
                    }
            )
        }
    }
}

/**
 * Each divider adds 16dp above and below a 0.8dp line, so rows sit 32.8dp apart plus their own
 * height.
 */
@Composable
private fun DetailDivider() {
    val theme = LocalTheme.current
    Spacer(modifier = Modifier.height(16.dp.scale()))
    Divider(
        color = theme.fontT2,
        thickness = 0.8.dp
    )
    Spacer(modifier = Modifier.height(16.dp.scale()))
}

/**
 * Splits on runs of whitespace with limit = 3, so the third token keeps everything after the
 * second gap. For example, "+ 1000 ETH Token" becomes "+", "1000" and "ETH Token". Only the number
 * token is passed to formatWithThousandsSeparator. Blank input and any unmatched shape are
 * returned unchanged.
 */
private fun formatDetailAmountLine(raw: String): String {
    if (raw.isBlank()) return raw
    val tokens = raw.trim().split(Regex("\\s+"), limit = 3)
    if (tokens.isEmpty()) return raw

    return when {
        // Handles a separate sign token followed by an amount and a unit, as in "- 250 USDT". A
        // sign joined to the number, as in "-250 USDT", does not match here, because its first
        // character is not a digit either, so it is returned as is.
        tokens.size >= 3 && (tokens[0] == "+" || tokens[0] == "-") -> {
            buildString {
                append(tokens[0])
                append(' ')
                append(tokens[1].formatWithThousandsSeparator())
                append(' ')
                append(tokens[2])
            }
        }

        // Handles an unsigned amount that starts with a digit and is followed by a unit, as in
        // "250 USDT". The output is rebuilt with single spaces.
        tokens.size >= 2 && tokens[0].firstOrNull()?.isDigit() == true -> {
            buildString {
                append(tokens[0].formatWithThousandsSeparator())
                append(' ')
                append(tokens[1])
            }
        }

        else -> raw
    }
}

/**
 * Opens the transaction in the explorer of the history item's chain: explore_url followed by
 * tx_path with "{hash}" replaced by the hash. Nothing opens when the chain is unknown or the hash
 * is blank.
 */
private suspend fun openTxHashInExplorer(txHash: String, bean: HistoryBean, navController: NavController) {
    // Flattens all grouped local chain lists into one list and takes the first chain whose
    // chain_id and chain_type both equal the record's. A null chain map gives a null chain, so
    // nothing opens.
    val chain = HaloWalletSdk.instance.getChainLocalList()?.values?.flatten()
        ?.firstOrNull { it.chain_id == bean.chain_id && it.chain_type == bean.chain_type }
    if (chain == null || txHash.isBlank()) return
    // A null tx_path contributes an empty string, so the URL is then just explore_url. With a
    // tx_path of "/tx/{hash}" and a hash of "abc", the suffix becomes "/tx/abc".
    val url = chain.explore_url + (chain.tx_path ?: "").replace("{hash}", txHash)
    val dappInfo = FloatWebManager.makeDappInfo(
        url,
        LanguageUtils.getUiStringCommon(R.string.a_transaction_explorer)
    )
    // Navigation must run on the main thread. The lookup above may run on a background dispatcher,
    // so only the jump to the web screen is switched to Main.
    withContext(Dispatchers.Main) {
        FloatWebManager.jumpToWebScreen(navController, dappInfo)
    }
}

