/*
 * Runs the amount-entry step of a token send flow. A custom keypad edits a decimal amount kept as
 * text plus an insertion cursor, the amount section shows that text, and a confirm button passes
 * it on. Starting chain and token come from TransferDataManager, and a bottom-sheet picker writes
 * the chosen token back to it. On confirm, the amount is saved first, then main-token info if a
 * match is found, and only then is the address screen pushed.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieConstants
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.blankj.utilcode.util.LogUtils
import com.im.halochat.BuildConfig
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.walletnew.common.SelectableListFullScreen
import com.im.halochat.utils.ToastUtil
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import kotlinx.coroutines.launch

/**
 * All entry state lives inside this composable, and the handlers are local functions that read and
 * write the same state delegates. TransferDataManager gives the starting chain and token, and it
 * receives the picked token, the amount and the main-token info.
 */
@ExperimentalAnimationApi
@ExperimentalMaterial3Api
@Composable
internal fun TransferHomeLegacyScreen(
        controller: NavController,
        nav: DestinationsNavigator,
        model: TransferHomeViewModel,
) {
    // body is the amount as raw text, never parsed while typing, and it starts at "0". It and
    // cursor use rememberSaveable, so both survive recreation. cursor is an insertion index that
    // the handlers keep within 0..body.length.
    var body by rememberSaveable { mutableStateOf("0") }
    var cursor by rememberSaveable { mutableIntStateOf(0) }
    // Chain and token use plain remember, so after recreation they are read again from
    // TransferDataManager. onSelect writes the picked token to both places to keep them in step.
    var selectedChainBean by remember { mutableStateOf(TransferDataManager.selectedChainBean) }
    var selectedTokenBean by remember {
        mutableStateOf(
            TransferDataManager.getSelectedTokenBean()
        )
    }
    val selected by rememberSaveable { mutableStateOf(TransferDataManager.from == 1) }
    val priceFromServer = remember { TransferDataManager.tokenPriceServer }

    var dollarBalance by rememberSaveable { mutableLongStateOf(0L) }
    var maxBalance by rememberSaveable { mutableLongStateOf(0L) }
    // decimalLimit is the most digits allowed after the dot in onKeyPressed. At 18, "1." can take
    // up to eighteen more digits.
    var decimalLimit by rememberSaveable { mutableStateOf(18) }
    var showTokenSelectionBottomSheet by rememberSaveable { mutableStateOf(false) }

    val loaderUrl = remember { "" }
    val tokenListState by model.tokenListState().observeAsState()
    val scope = rememberCoroutineScope()
    val rocketComposition by rememberLottieComposition(
        spec = LottieCompositionSpec.Url(loaderUrl)
    )
    val rocketAnimationState by animateLottieCompositionAsState(
        composition = rocketComposition,
        iterations = LottieConstants.IterateForever,
        isPlaying = false // 设置为false，不自动播放
    )

    // Formats the integer part of an amount with thousands separators, keeping sign and decimals
    fun formatWithCommas(value: String): String {
        // An empty input gives "0". An input with no digits before the dot, such as ".5", gets "0"
        // for its integer part, giving "0.5".
        if (value.isEmpty()) return "0"
        val parts = value.split('.', limit = 2)
        var integerPart = parts[0]
        val decimalPart = if (parts.size > 1) parts[1] else null
        val sign = if (integerPart.startsWith("-")) "-" else ""
        if (sign.isNotEmpty()) {
            integerPart = integerPart.substring(1)
        }
        val formattedInteger = if (integerPart.isEmpty()) {
            "0"
        } else {
            // Commas are grouped from the right by reversing the digits. For "-1234567.89", the
            // sign is removed and "1234567" becomes "7654321", then "765,432,1", then "1,234,567",
            // and the result is "-1,234,567.89".
            integerPart.reversed().chunked(3).joinToString(",").reversed()
        }
        return if (decimalPart != null) "$sign$formattedInteger.$decimalPart" else "$sign$formattedInteger"
    }

    fun onKeyPressed(key: String) {
        // Every key, including delete, is ignored while showTokenSelectionIfNeeded() returns true.
        if (showTokenSelectionIfNeeded()) return
        when (key) {
            "del" -> {
                if (body.isNotEmpty()) {
                    // Delete removes the character before the cursor and moves it back one. For
                    // "123" with cursor 2, the result is "13" with cursor 1.
                    if (cursor > 0 && cursor <= body.length) {
                        body = body.removeRange(cursor - 1, cursor)
                        cursor = (cursor - 1).coerceAtLeast(0)
                    } else if (cursor >= 0 && cursor < body.length) {
                        body = body.removeRange(cursor, cursor + 1)
                        cursor = cursor.coerceAtMost(body.length)
                    } else {
                        // This is reached only when cursor is outside 0..body.length. It drops the
                        // last character and moves the cursor to the end. Deleting every character
                        // leaves an empty body.
                        body = body.dropLast(1)
                        cursor = body.length
                    }
                }
            }
            "." -> {
                // A second dot is never added. The dot goes in at the cursor, so "12" with cursor
                // 1 becomes "1.2" with cursor 2.
                if (!body.contains(".")) {
                    if (cursor >= 0 && cursor <= body.length) {
                        val before = body.take(cursor)
                        val after = body.substring(cursor)
                        body = "$before.$after"
                        cursor++
                    } else {
                        body += "."
                        cursor = body.length
                    }
                }
            }
            else -> {
                // Typing 0 on a lone "0" is ignored, which stops amounts like "00".
                if (key == "0" && body == "0") return
                val maxDecimals = decimalLimit
                val dotIndex = body.indexOf('.')
                if (dotIndex >= 0 && body.length - dotIndex - 1 >= maxDecimals) {
                    ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_max_decimals_allowed, maxDecimals))
                    return
                }
                if (cursor >= 0 && cursor <= body.length) {
                    val before = body.take(cursor)
                    val after = body.substring(cursor)
                    // A lone "0" is replaced by the key rather than prefixed, so "0" then "7"
                    // gives "7", not "07" or "70".
                    val newBody = if (body == "0") key else before + key + after
                    val newDotIndex = newBody.indexOf('.')
                    // This check runs on the text as it would be after inserting. With a limit of
                    // 2, "1.2" plus "5" gives "1.25", which has 2 decimals and is accepted. Adding
                    // one more digit after the dot would give 3, so a toast appears and body is
                    // left unchanged.
                    if (newDotIndex >= 0 && newBody.length - newDotIndex - 1 > maxDecimals) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_max_decimals_allowed, maxDecimals))
                        return
                    }
                    body = newBody
                    // The cursor is capped at the new length, because replacing "0" does not make
                    // the text longer. For "0" with cursor 1 and key "5", the result is "5" and
                    // the cursor becomes min(2, 1) = 1.
                    cursor = (cursor + 1).coerceAtMost(body.length)
                } else {
                    // This fallback, used when the cursor is out of range, also replaces a lone
                    // "0" with the key, e.g. "0" then "5" gives "5", as the insertion branch
                    // above does.
                    val newBody = if (body == "0" && key != ".") key else body + key
                    val dotIndexAfter = newBody.indexOf('.')
                    if (dotIndexAfter >= 0 && newBody.length - dotIndexAfter - 1 > maxDecimals) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_max_decimals_allowed, maxDecimals))
                        return
                    }
                    body = newBody
                    cursor = body.length
                }
            }
        }
    }

    fun onAmountConfirmed() {
        // The amount is stored exactly as typed, for example "12.50", before the main-token lookup
        // and navigation happen.
        TransferDataManager.putSendAmount(body)
        // 从主币列表中查找与选中链匹配的主币
        val mainTokenInfo = model.mainTokenList.find { token ->
            token.chain_type == selectedChainBean?.chain_type && token.chain_id == selectedChainBean?.chain_id
        }
        // A main token matches only when both chain_type and chain_id equal the selected chain's.
        // If none matches, putMainToken is not called at all.
        if (mainTokenInfo != null) {
            // 获取主币symbol和精度
            val mainTokenSymbol = mainTokenInfo.symbol
            val mainTokenDecimal = mainTokenInfo.decimal
            // When the token has no priceBean or no price, the price is saved as an empty string.
            val mainTokenPrice = mainTokenInfo.priceBean?.price ?: ""
            // 将主币信息保存到TransferDataManager
            TransferDataManager.putMainToken(
                TransferDataManager.TokenInfo(
                    mainTokenSymbol,
                    mainTokenDecimal,
                    mainTokenPrice
                )
            )
        }
        // Navigation happens whether or not a main token was found.
        controller.push(Destinations.TransferAddressScreen.route)
    }


    // The sheet state comes from a composition local provided above this screen. This one instance
    // is hidden in every close path of the sheet below.
    val sheetState = LegacyLocalSheetState.current


    Scaffold {
        Column(modifier = Modifier
            .fillMaxSize()
            .background(if (isSystemInDarkTheme()) HaloColors.Black else HaloColors.BgHomeTab)) {
            // Back first tries to pop this screen. If nothing was popped, it falls back to
            // navigateUp.
            HaloTopBar(
                backFn = { if (!controller.popBackStack()) controller.navigateUp() },
                titleContent = {
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_wallet_send_token),
                        color = HaloTheme.colors.textPrimary,
                        fontWeight = FontWeight.W600,
                        fontSize = 19.sp,
                        lineHeight = 26.sp,
                    )
                },
            )

            // Token/Chain selector card
            TransferTokenAmountSection(
                value = body,
                cursor = cursor,
                onCursorChange = { cursor = it },
                symbol = selectedTokenBean?.tokenSymbol.orEmpty(),
                chainName = selectedTokenBean?.chainName.orEmpty(),
                dollarAmount = getDollarAmount(),
                availableAmount = getAvailableAmount(),
                isMaxEnabled = true,
                onMaxClick = { updateMaxAmount() },
                setBalance = { balance -> setBalance(balance) },
                onTokenCurrencyClick = { showTokenSelectionBottomSheet = true },
                tokenIconUrl = selectedTokenBean?.tokenIconUrl ?: "",
                modifier = Modifier
                        .widthIn(min = 64.dp, max = 150.dp),
                enable = true,
                selected = false
            )

            // The keypad is enabled only when tokenList holds an item marked isSelected. The
            // confirm button below is enabled only when body parses to a number above zero, so
            // "0", "" and "." keep it disabled.
            TransferAmountKeypad(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterHorizontally),
                spacing = 12.dp,
                enabled = tokenList.find { it.isSelected } != null,
                onKeyClick = { onKeyPressed(it) },
            )

            // Confirm button
            TransferConfirmButton(
                confirmEnabled = body.toDoubleOrNull()?.let { it > 0 } == true,
                confirmText = LanguageUtils.getUiString(R.string.a_wallet_confirm),
                onConfirmClick = { onAmountConfirmed() },
            )
        }

        // Token selection bottom sheet
        if (showTokenSelectionBottomSheet) {
            // Each close path hides the sheet in a coroutine and clears the flag only after that
            // job completes. This keeps the sheet composed until its hide animation ends.
            BottomDialog(
                sheetState = sheetState,
                onDismissRequest = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        // If the hide is interrupted while the sheet is still visible, the flag
                        // stays true and the sheet remains shown.
                        if (!sheetState.isVisible) {
                            showTokenSelectionBottomSheet = false
                        }
                    }
                },
            ) {
                // The selected highlight compares token symbols only. The search filter is a
                // case-insensitive substring match on the symbol, so "us" matches "USDT".
                SelectableListFullScreen(
                    title = LanguageUtils.getUiString(R.string.a_wallet_select_token),
                    hintText = LanguageUtils.getUiString(R.string.a_wallet_search_token_hint),
                    items = tokenListState.list,
                    selected = { bean -> selectedTokenBean?.tokenSymbol == bean.tokenSymbol },
                    onDismiss = {
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            if (!sheetState.isVisible) {
                                showTokenSelectionBottomSheet = false
                            }
                        }
                    },
                    onSelect = { bean: SelectedTokenBean ->
                        LogUtils.e("tokenBean: $bean")
                        selectedTokenBean = bean
                        TransferDataManager.putSelectTokenBean(bean)
                        scope.launch { sheetState.hide() }.invokeOnCompletion {
                            // The local state and TransferDataManager are updated before hiding
                            // starts, so the new token is shown even while the sheet is still
                            // closing.
                            if (!sheetState.isVisible) {
                                showTokenSelectionBottomSheet = false
                            }
                        }
                    },
                    itemFilter = { bean, query -> bean.tokenSymbol.contains(query, ignoreCase = true) },
                    itemContent = { bean: SelectedTokenBean, isSelected: Boolean, onClick: () -> Unit ->
                        TokenListItemView(
                            tokenInfo = bean,
                            isTest = BuildConfig.TEST_ENV,
                            chainValue = bean.chainName.orEmpty(),
                            modifier = Modifier
                                .background(
                                    if (isSelected) HaloTheme.colors.bgButtonPrimary.copy(alpha = .2f) else HaloTheme.colors.bgHomeTab,
                                    RoundedCornerShape(14.dp)
                                )
                                .border(
                                    width = 1.dp,
                                    color = if (isSelected) HaloTheme.colors.bgButtonPrimary else Color.Transparent,
                                    shape = RoundedCornerShape(14.dp)
                                )
                                .padding(horizontal = 8.dp, vertical = 2.dp),
                            onClick = onClick
                        )
                    },
                )
            }
        }
    }
}
