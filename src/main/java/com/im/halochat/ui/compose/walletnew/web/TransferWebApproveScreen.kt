/*
 * Renders a full-screen approval page for a signing request in one of two modes, chosen by a local
 * flag: a scrollable summary or an amount keypad. The summary shows an amount card, a card with
 * chain, sender, contract and gas, a collapsible raw-data row, and cancel/confirm buttons. The
 * keypad edits a draft copy of the amount and commits it back to the summary on its own confirm.
 * Loading flags come from TransferWebManager or DappConfirmManager, depending on fromDapp, plus
 * the gas flag from DappGasDataManager, and together they gate back, cancel, confirm and opening
 * the keypad. Confirm hands the committed amount to onConfirm as a BigDecimal, and
 * formatDappGasFiatText turns the selected gas item's raw fee into a fiat label.
 */
package com.im.halochat.ui.compose.walletnew.web

import android.util.Log
import androidx.compose.animation.animateContentSize
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.WalletSignData
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.HaloButton
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.ui.compose.web.injectjs.DappConfirmManager
import com.im.halochat.ui.compose.web.injectjs.DappGasDataManager
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ScreenUtils
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.GasItem
import com.fenrovio.chat.wallet.sdk.model.WalletParams
import java.math.BigDecimal
import java.math.RoundingMode

/*
 * Approve screen for a wallet transfer or dapp request. Shows the amount, the
 * details and the advanced data, and switches to an amount keypad on demand.
 */
@Composable
fun TransferWebApproveScreen(
    signData: WalletSignData? = null,
    fromDapp: Boolean = false,
    onBack: () -> Unit = {},
    onConfirm: (BigDecimal) -> Unit = {}
) {
    val context = LocalContext.current
    val theme = LocalTheme.current
    // Reading these State objects through delegation subscribes this composable, so a flag flipped
    // by a manager recomposes the screen and re-gates the buttons.
    val isWalletCancelLoading by TransferWebManager.isCancelLoading
    val isWalletConfirmLoading by TransferWebManager.isConfirmLoading
    val isDappCancelLoading by DappConfirmManager.isCancelLoading
    val isDappConfirmLoading by DappConfirmManager.isConfirmLoading
    // Only the manager that matches the caller's source drives the button spinners; for example,
    // with fromDapp true the TransferWebManager flags are read but ignored.
    val cancelLoading = if (fromDapp) isDappCancelLoading else isWalletCancelLoading
    val confirmLoading = if (fromDapp) isDappConfirmLoading else isWalletConfirmLoading
    val gasLoading by DappGasDataManager.isGasLoading
    // any running request blocks the back and cancel actions
    val finalCancelLoading = cancelLoading || confirmLoading || gasLoading

    // Every field below falls back to an empty string, empty list or null, so the default null
    // signData still renders a page of blank values instead of failing.
    val jsonBusinessParams = signData?.jsonContent?.jsonBusinessParams
    val amountChanges = jsonBusinessParams?.amountChanges ?: emptyList()
    val sender = jsonBusinessParams?.sender ?: ""
    val contract = jsonBusinessParams?.contract ?: ""
    //gas
    val gasInfo = jsonBusinessParams?.gasInfo
    // When the request carries no gas info, the fee string falls back to "0"; it and
    // mainCoinSymbol are passed to the fee formatter alongside the dapp gas state.
    val txFee = gasInfo?.txFee ?: "0"
    val mainCoinSymbol = jsonBusinessParams?.mainCoinSymbol ?: ""
    val chainType = signData?.jsonContent?.chainType ?: ""
    val chainId = signData?.jsonContent?.chainId
    val transaction = signData?.jsonContent?.transaction ?: ""
    // A blank or missing protocol name becomes null, so both the subtitle and its spacer are
    // skipped in either mode rather than leaving an empty gap.
    val protocolName = jsonBusinessParams?.protocolName.takeIf { !it.isNullOrBlank() }

    // dapp gas
    val gasResultState = DappGasDataManager.gasResultState
    // The dapp gas values are read on every recomposition, so gasFeeText and gasFiatText below are
    // recomputed whenever the selected gas item, decimals, symbol or price change.
    val selectedGasItem by DappGasDataManager.selectedGasItemState
    val mainTokenSymbol by DappGasDataManager.mainTokenSymbolState
    val mainTokenDecimal by DappGasDataManager.mainTokenDecimalState
    val mainTokenPrice by DappGasDataManager.mainTokenPriceState

    //chain name
    val chainName = remember(chainType, chainId) {
        // Keyed on chainType and chainId, the local chain list is looked up once per chain rather
        // than on each recomposition.
        val chains = HaloWalletSdk.getInstance().getChainLocalList()
        // The map's lists are merged and deduplicated by an id-plus-type key, so a chain listed
        // under several groups is checked only once.
        val chainList = chains?.values?.flatten()?.distinctBy { "${it.chain_id}_${it.chain_type}" }
        // A match needs a non-null chainId and equal id and type; a null chainId never matches,
        // whatever the list holds.
        val match = chainList?.firstOrNull { bean ->
            chainId != null && bean.chain_id == chainId && bean.chain_type == chainType
        }?.chain_name
        // A missing list, a missing match or a blank name all fall back to the raw chainType
        // string, which itself may be empty.
        when {
            !match.isNullOrBlank() -> match
            else -> chainType
        }
    }

    // 检查是否有金额变化数据
    val firstAmountChange = amountChanges.firstOrNull()
    // The regex "^-?" removes at most one leading minus sign. For example, "-12.5" gives "12.5"
    // and "3" stays "3"; an empty list or a null change gives "0".
    val initialAmountWithoutSign = firstAmountChange?.change?.replaceFirst("^-?".toRegex(), "") ?: "0"
    // A missing or blank symbol defaults to "USDT".
    val amountSymbol = firstAmountChange?.symbol?.takeIf { it.isNotBlank() } ?: "USDT"
    // currentAmount is the committed amount shown on the summary card and sent on confirm. Because
    // it is remembered without keys, it keeps its first value across new signData, which is why
    // the effect below refreshes it.
    val currentAmount = remember { mutableStateOf(initialAmountWithoutSign) }
    val currentSymbol = remember { mutableStateOf(amountSymbol) }
    val isKeypadVisible = remember { mutableStateOf(false) }
    // keypadAmount is a draft used only in keypad mode; typing never touches currentAmount until
    // the keypad's own confirm copies it over.
    val keypadAmount = remember { mutableStateOf(currentAmount.value) }


    // Keyed on the list, this effect reruns when new request data arrives and overwrites the
    // amount and symbol, replacing any amount committed from the keypad. An empty list leaves both
    // values unchanged.
    LaunchedEffect(amountChanges) {
        if (amountChanges.isNotEmpty()) {
            // A null change keeps the current amount instead of resetting it to "0".
            currentAmount.value = amountChanges[0].change?.replaceFirst("^-?".toRegex(), "") ?: currentAmount.value
            currentSymbol.value = amountChanges[0].symbol?.takeIf { it.isNotBlank() } ?: currentSymbol.value
        }
    }

    // Each time the keypad opens, the draft is reset to the committed amount. Leaving through the
    // keypad's back button therefore discards typed digits, and the next open starts from the
    // summary value.
    LaunchedEffect(isKeypadVisible.value) {
        if (isKeypadVisible.value) {
            keypadAmount.value = currentAmount.value
        }
    }

    // This stays empty until the effect below has parsed the transaction, so the details row first
    // renders blank.
    val transactionData = remember { mutableStateOf("") }
    // Keyed on the transaction string, the JSON is parsed into WalletParams with a Gson TypeToken.
    // Any exception is logged and treated as no data, and the shown text falls back to an empty
    // string.
    LaunchedEffect(transaction) {
        val walletParams = try {
            val type = object : TypeToken<WalletParams>() {}.type
            JSONUtil.toBean<WalletParams?>(transaction, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->" + e.message)
            null
        }
        transactionData.value = walletParams?.data ?: ""
    }

    val isDetailsExpanded = remember { mutableStateOf(false) }
    // The arrow turns from 0 to 180 degrees over 300 ms when the details row expands, and back
    // again when it collapses.
    val arrowRotation by animateFloatAsState(
        targetValue = if (isDetailsExpanded.value) 180f else 0f,
        animationSpec = tween(300),
        label = "arrowRotation"
    )
    // The scroll state is remembered outside the mode branches, so the summary keeps its scroll
    // position while the keypad is shown.
    val scrollState = rememberScrollState()

    // The status bar height is in pixels and is converted to dp for the top spacers below.
    val statusBarHeight = ScreenUtils.getStatusBarHeight(context)
    val topErrorMessage = remember { mutableIntStateOf(0) }

    // This is computed outside the mode branches, so the fee label is ready whenever the summary
    // mode is drawn.
    val gasFeeText = formatDappGasFeeText(
        selectedGasItem,
        mainTokenDecimal,
        mainTokenSymbol,
        txFee,
        mainCoinSymbol
    )
    // An empty result hides the fiat line in the details card.
    val gasFiatText = formatDappGasFiatText(
        selectedGasItem,
        mainTokenDecimal,
        mainTokenPrice
    )

    // Keypad mode replaces the whole summary rather than overlaying it, so only one of the two
    // trees exists at a time.
    if (isKeypadVisible.value) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 20.dp.scale()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The top spacer clears the status bar plus the 56 dp back-button row. For
                // example, a 96 px status bar at density 3 gives 32 + 56 = 88 dp.
                Spacer(modifier = Modifier.height((statusBarHeight / context.resources.displayMetrics.density + 56).dp))
                Box(
                    modifier = Modifier
                        .size(64.dp.scale())
                        .clip(CircleShape)
                        .background(theme.zise.copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_wallet_approve),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp.scale())
                    )
                }
                Spacer(modifier = Modifier.height(16.dp.scale()))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_approve_title),
                    color = theme.fontT1,
                    fontSize = 24.sp.scale(),
                    fontWeight = FontWeight(700)
                )
                if (protocolName != null) {
                    Spacer(modifier = Modifier.height(4.dp.scale()))
                    Text(
                        text = protocolName,
                        color = theme.fontT3,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight(400)
                    )
                }
                Spacer(modifier = Modifier.height(24.dp.scale()))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp.roundedScale()),
                    color = theme.cardBackground
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp.scale(), vertical = 20.dp.scale()),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // An empty draft, such as after deleting every digit, is shown as "0".
                        Text(
                            text = keypadAmount.value.ifEmpty { "0" },
                            color = theme.fontT1,
                            fontSize = 18.sp.scale(),
                            fontWeight = FontWeight(700)
                        )
                        Text(
                            text = currentSymbol.value,
                            color = theme.fontT3,
                            fontSize = 14.sp.scale()
                        )
                    }
                }
                // The weighted spacer takes the remaining height, leaving room for the keypad
                // panel pinned to the bottom.
                Spacer(modifier = Modifier.weight(1f))
            }

            // The back row sits at zIndex 2, above the shadow at zIndex 1. In keypad mode it only
            // closes the keypad and is not gated by any loading flag.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(start = 12.dp)
                    .height(56.dp)
                    .zIndex(2f)
            ) {
                HaloButton(
                    R.drawable.ic_wallet_top_back,
                    {
                        isKeypadVisible.value = false
                    },
                    Modifier.align(Alignment.CenterStart),
                    theme.white
                )
            }

            // This shadow image overlays the top of the content beneath the back button.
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

            // The keypad panel is aligned to the bottom of the Box and drawn above the content,
            // with a fading shadow strip above its white area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .zIndex(2f)
            ) {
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
                        .background(theme.white)
                        .padding(bottom = 8.dp)
                        .navigationBarsPadding()
                ) {
                    Spacer(modifier = Modifier.height(20.dp.scale()))
                    // Each inner list is one row of three keys; "del" is a sentinel drawn as an
                    // icon instead of text.
                    val keys = listOf(
                        listOf("1", "2", "3"),
                        listOf("4", "5", "6"),
                        listOf("7", "8", "9"),
                        listOf(".", "0", "del")
                    )
                    for (row in keys) {
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp),
                            horizontalArrangement = Arrangement.SpaceEvenly
                        ) {
                            for (key in row) {
                                Box(
                                    modifier = Modifier
                                        .weight(1f)
                                        .height(52.dp.scale())
                                        .notIndicationClick {
                                            // at most 8 decimal places
                                            val current = keypadAmount.value
                                            // "del" drops the last character, so an empty draft
                                            // stays empty. "." is added only once, and an empty
                                            // draft becomes "0.". A digit is refused once eight
                                            // decimals exist: "1.12345678" plus "9" stays
                                            // unchanged. A lone "0" is replaced, so "0" plus "5"
                                            // gives "5", while "0." plus "5" gives "0.5". Without
                                            // a point, substringAfter returns "", so the integer
                                            // part has no length limit.
                                            keypadAmount.value = when (key) {
                                                "del" -> current.dropLast(1)
                                                "." -> if (current.contains(".")) current else current.ifEmpty { "0" } + "."
                                                else -> if (current.substringAfter(".", "").length >= 8) current
                                                else if (current == "0") key else current + key
                                            }
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    // The sentinel key gets the delete icon, and every other key
                                    // shows its own label.
                                    if (key == "del") {
                                        Image(
                                            painter = painterResource(id = R.drawable.ic_wallet_key_del),
                                            contentDescription = null,
                                            modifier = Modifier.size(24.dp.scale())
                                        )
                                    } else {
                                        Text(
                                            text = key,
                                            color = theme.fontT1,
                                            fontSize = 26.sp.scale(),
                                            fontWeight = FontWeight.Medium,
                                            textAlign = TextAlign.Center
                                        )
                                    }
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(16.dp.scale()))
                    }
                    // The keypad's confirm only commits the draft and returns to the summary; it
                    // does not call onConfirm.
                    PillButton(
                        LanguageUtils.getUiString(R.string.a_wallet_confirm),
                        Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 20.dp.scale()),
                        listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF)),
                        theme.white,
                        28.dp,
                        fontSize = 16.sp
                    ) {
                        // An empty draft is committed as "0", so the summary card never shows an
                        // empty amount.
                        currentAmount.value = keypadAmount.value.ifEmpty { "0" }
                        isKeypadVisible.value = false
                    }
                    Spacer(modifier = Modifier.height(16.dp.scale()))
                }
            }
        }
    } else {
        // Summary mode is laid out as a scrolling column underneath fixed overlays: the back row,
        // the top shadow and the bottom button panel.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(theme.background)
        ) {
            // The 120 dp bottom padding lets the last card scroll clear of the button panel drawn
            // over it.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(horizontal = 20.dp.scale())
                    .padding(bottom = 120.dp.scale()),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height((statusBarHeight / context.resources.displayMetrics.density + 56).dp))
                Box(
                    modifier = Modifier
                        .size(64.dp.scale())
                        .clip(CircleShape)
                        .background(Color(0xFF8A4DFF).copy(alpha = 0.12f)),
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_wallet_approve),
                        contentDescription = null,
                        modifier = Modifier.size(32.dp.scale())
                    )
                }
                Spacer(modifier = Modifier.height(16.dp.scale()))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_wallet_approve_title),
                    color = theme.fontT1,
                    fontSize = 24.sp.scale(),
                    fontWeight = FontWeight(700)
                )
                if (protocolName != null) {
                    Spacer(modifier = Modifier.height(4.dp.scale()))
                    Text(
                        text = protocolName,
                        color = theme.fontT3,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight(400)
                    )
                }
                Spacer(modifier = Modifier.height(24.dp.scale()))
                // Tapping the amount card opens the keypad only while no cancel, confirm or gas
                // request is running.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(60.dp.scale())
                        .notIndicationClick {
                            if (!finalCancelLoading) {
                                isKeypadVisible.value = true
                            }
                        },
                    shape = RoundedCornerShape(20.dp.roundedScale()),
                    color = theme.cardBackground
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp.scale()),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The committed amount is shown as typed, without reformatting; for
                        // example, "7." is shown as entered.
                        Text(
                            text = currentAmount.value,
                            color = theme.fontT1,
                            fontSize = 18.sp.scale(),
                            fontWeight = FontWeight(700)
                        )
                        Text(
                            text = currentSymbol.value,
                            color = theme.fontT3,
                            fontSize = 14.sp.scale()
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp.scale()))
                Surface(
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(20.dp.roundedScale()),
                    color = theme.cardBackground
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp.scale()),
                        verticalArrangement = Arrangement.spacedBy(12.dp.scale())
                    ) {
                        Text(text = chainName, color = theme.fontT1, fontSize = 14.sp.scale())
                        Text(text = sender, color = theme.fontT3, fontSize = 12.sp.scale())
                        Text(text = contract, color = theme.fontT3, fontSize = 12.sp.scale())
                        // While gas is loading the fee shows "--", and the fiat line below is
                        // hidden until loading ends.
                        Text(
                            text = if (gasLoading) "--" else gasFeeText,
                            color = theme.fontT1,
                            fontSize = 14.sp.scale()
                        )
                        if (!gasLoading && gasFiatText.isNotEmpty()) {
                            Text(text = gasFiatText, color = theme.fontT3, fontSize = 12.sp.scale())
                        }
                    }
                }
                Spacer(modifier = Modifier.height(16.dp.scale()))
                // animateContentSize animates the card's height when the data text switches
                // between one line and all lines.
                Surface(
                    modifier = Modifier
                        .fillMaxWidth()
                        .animateContentSize(animationSpec = tween(300)),
                    shape = RoundedCornerShape(20.dp.roundedScale()),
                    color = theme.cardBackground
                ) {
                    // The whole row, not just the arrow, toggles the expanded state.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(16.dp.scale())
                            .notIndicationClick {
                                isDetailsExpanded.value = !isDetailsExpanded.value
                            },
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // When collapsed the raw data is limited to one line; when expanded there
                        // is no line limit.
                        Text(
                            text = transactionData.value,
                            color = theme.fontT3,
                            fontSize = 12.sp.scale(),
                            maxLines = if (isDetailsExpanded.value) Int.MAX_VALUE else 1,
                            modifier = Modifier.weight(1f)
                        )
                        Text(
                            text = "▾",
                            color = theme.fontT3,
                            fontSize = 14.sp.scale(),
                            modifier = Modifier.rotate(arrowRotation)
                        )
                    }
                }
                Spacer(modifier = Modifier.height(16.dp.scale()))
            }

            // In summary mode, back is blocked while any request runs, and the button is drawn at
            // half alpha to show this.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .statusBarsPadding()
                    .padding(start = 12.dp)
                    .height(56.dp)
                    .zIndex(2f)
            ) {
                HaloButton(
                    R.drawable.ic_wallet_top_back,
                    {
                        if (!finalCancelLoading) {
                            onBack()
                        }
                    },
                    Modifier
                        .align(Alignment.CenterStart)
                        .then(if (finalCancelLoading) Modifier.alpha(0.5f) else Modifier),
                    theme.white
                )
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

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .zIndex(2f)
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_full_bottom_shadow),
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(40.dp),
                    contentScale = ContentScale.FillBounds
                )
                // The bottom panel uses the theme background and adds navigation-bar padding so
                // the buttons stay above system navigation.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(theme.background)
                        .padding(horizontal = 20.dp.scale())
                        .navigationBarsPadding()
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp.scale())
                    ) {
                        // Cancel is disabled during any running request, but its spinner appears
                        // only for the cancel request itself.
                        PillButton(
                            LanguageUtils.getUiString(R.string.a_cancel),
                            Modifier.weight(1f),
                            listOf(theme.cardBackground),
                            if (finalCancelLoading) theme.fontT1.copy(alpha = 0.5f) else theme.fontT1,
                            28.dp,
                            fontSize = 16.sp,
                            enabled = !finalCancelLoading,
                            isLoading = cancelLoading,
                            loadingRes = "button_black_loading.json"
                        ) {
                            if (!finalCancelLoading) {
                                onBack()
                            }
                        }
                        // The gradient is dimmed when another request blocks confirm, but stays at
                        // full strength while confirm itself is loading. For example, gasLoading
                        // true with confirmLoading false gives the half-alpha colors.
                        PillButton(
                            LanguageUtils.getUiString(R.string.a_wallet_confirm),
                            Modifier.weight(1f),
                            if (finalCancelLoading && !confirmLoading) {
                                listOf(Color(0xFF8A4DFF).copy(alpha = 0.5f), Color(0xFF6D2CFF).copy(alpha = 0.5f))
                            } else {
                                listOf(Color(0xFF8A4DFF), Color(0xFF6D2CFF))
                            },
                            theme.white,
                            28.dp,
                            fontSize = 16.sp,
                            enabled = !finalCancelLoading,
                            isLoading = confirmLoading
                        ) {
                            // The guard repeats the enabled check inside the handler, so a click
                            // during loading does nothing. An amount that does not parse is sent
                            // as zero.
                            if (!finalCancelLoading) {
                                onConfirm(currentAmount.value.toBigDecimalOrNull() ?: BigDecimal.ZERO)
                            }
                        }
                    }
                    Spacer(modifier = Modifier.height(16.dp.scale()))
                }
            }
        }
    }
}

/**
 * Converts the selected gas item's fee from smallest units to fiat: it divides by ten to the power
 * of decimal, multiplies by the token price and formats the result with the SDK's currency sign in
 * parentheses.
 */
private fun formatDappGasFiatText(gasItem: GasItem?, decimal: Int, price: String): String {
    // A missing item, a blank price or the exact string "0" yields an empty label, which the
    // caller treats as hidden.
    if (gasItem == null || price.isBlank() || price == "0") return ""
    // An unparseable price becomes zero, which the next check also turns into an empty label; a
    // price such as "0.00" passes the string check but is caught there.
    val tokenPrice = try {
        BigDecimal(price)
    } catch (e: Exception) {
        BigDecimal.ZERO
    }
    if (tokenPrice <= BigDecimal.ZERO) return ""
    // BigDecimal.pow throws for a negative exponent, so decimal must not be negative here.
    val divisor = BigDecimal.TEN.pow(decimal)
    // The division keeps decimal fractional digits and truncates anything beyond them. For
    // example, a fee of 21000000000000 with decimal 18 gives 0.000021000000000000.
    val fee = BigDecimal(gasItem.gasFee).divide(divisor, decimal, RoundingMode.DOWN)
    val cost = fee.multiply(tokenPrice)
    val sign = HaloWalletSdk.getInstance().currencySign
    // Costs below one cent show a "< 0.01" label, and anything else is rounded half-up to two
    // places. At a price of 3000, the example fee gives 0.063, shown as "0.06"; at a price of 100
    // it gives 0.0021, shown as "< 0.01".
    return if (cost < BigDecimal("0.01")) {
        "($sign < 0.01)"
    } else {
        "($sign ${cost.setScale(2, RoundingMode.HALF_UP).toPlainString()})"
    }
}
