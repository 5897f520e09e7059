/*
 * Draws the transfer home screen from state owned by its caller. It shows a token and network
 * picker card, an amount field with a self-drawn cursor fed by an on-screen keypad, a balance row,
 * a Next button and two picker sheets. The keypad edits only the raw amount string and the cursor
 * index. Formatting, cursor mapping, font sizing, measuring and scrolling are all derived from
 * those two on each recomposition. Choosing a token or network writes to the caller's state and to
 * TransferDataManager. Next stores token, network, raw amount and the matching main token there,
 * then opens the address screen.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavController
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.WithoutBottomPadding
import com.im.halochat.extension.push
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.chainLogo
import com.im.halochat.ui.compose.ext.crdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.walletnew.common.PillButton
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.formatWithThousandsSeparator
import com.im.halochat.utils.truncateDecimal6
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * 转账首页的主体：选择代币和网络、输入金额（自带数字键盘）、余额，下一步进入收款地址页。
 * 状态都由 TransferHomeLegacyScreen 持有并传进来。
 */
@Composable
fun TransferHomeBody(
    boxScope: BoxScope,
    coroutineScope: CoroutineScope,
    selectedTokenBean: MutableState<SelectedTokenBean?>,
    showTokenSelector: MutableState<Boolean>,
    showChainSelector: MutableState<Boolean>,
    chainBean: MutableState<ChainBean?>,
    amount: MutableState<String>,
    cursorPosition: MutableIntState,
    balanceRefreshKey: Long,
    refreshKey: MutableLongState,
    balanceLoading: State<Boolean>,
    balanceExceeds: Boolean,
    currentBalance: State<String>,
    viewModel: TransferHomeViewModel,
    navController: NavController,
    decimalLimit: MutableState<Int>,
    selectedTokenList: State<SelectedTokenBeanEvent>,
    chainListState: State<List<ChainBean>>,
) {
    // These locals are aliases only. Each is the same MutableState or State object the caller
    // passed, so writing through it updates the caller's state.
    val scope = coroutineScope

    // 选择 token
    val selectedToken = selectedTokenBean

    val showTokenSelect = showTokenSelector

    val showNetworkSelect = showChainSelector

    // 选中的链
    val selectedChain = chainBean

    // This holds the raw amount, digits and at most one dot as allowed by the keypad. Commas exist
    // only in the displayed text.
    val inputText = amount

    // Cursor position inside the raw (unformatted) input
    val cursorIndex = cursorPosition

    val balance = currentBalance

    // Input or balance that does not parse counts as 0. So with an unparseable balance any
    // positive amount is insufficient, and empty input is never flagged.
    val insufficientBalance = balanceExceeds

    // The outer column holds a 32dp top gap and a weighted box for the content and keypad. The two
    // sheets are composed after them, in the same column, only while their flags are set.
    Column(Modifier.fillMaxSize()) {
        Spacer(Modifier.height(32.dp))

        Box(Modifier.fillMaxSize().weight(1f)) {
            Column(Modifier.fillMaxSize()) {
                // The middle column takes all height the keypad leaves. Its inner weighted spacer
                // pushes the balance row down against the keypad.
                Column(Modifier.weight(1f).padding(horizontal = 20.cdp()).fillMaxWidth()) {
                    Column(
                        Modifier.fillMaxWidth()
                            .background(LocalTheme.current.white, RoundedCornerShape(24.crdp()))
                    ) {
                        // The token and network pickers share one row with weight 1 each, split by
                        // a 1dp-wide divider 48dp tall.
                        Row(
                            Modifier.fillMaxWidth().padding(16.cdp()),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // 选择币种
                            Column(modifier = Modifier
                                .weight(1f)
                                .clickable {
                                    // Repeated taps while the token sheet is open are ignored.
                                    if (showTokenSelect.value) return@clickable
                                    showTokenSelect.value = true
                                }
                                .padding(end = 16.dp)
                            ) {
                                Text(
                                    LanguageUtils.getUiString(R.string.transfer_token),
                                    style = TextStyle(
                                        color = LocalTheme.current.fontT5,
                                        fontSize = 14.sp.scale(),
                                        fontWeight = FontWeight.W500
                                    )
                                )
                                Spacer(Modifier.height(8.dp))
                                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            // With no token selected, no logo or spacer is drawn
                                            // and the text falls back to the select-token prompt.
                                            // A selected token with a null symbol shows empty
                                            // text.
                                            if (selectedToken.value != null) {
                                                HaloImageView(
                                                    source = ImageSource.Url(selectedToken.value?.tokenLogo.toString()),
                                                    modifier = Modifier.size(28.dp).clip(CircleShape),
                                                )
                                                Spacer(Modifier.width(8.dp))
                                            }
                                            Text(
                                                text = if (selectedToken.value != null) {
                                                    selectedToken.value?.tokenSymbol ?: ""
                                                } else {
                                                    LanguageUtils.getUiString(R.string.a_wallet_select_token)
                                                },
                                                style = TextStyle(
                                                    color = LocalTheme.current.fontT1,
                                                    fontSize = 14.sp.scale(),
                                                    fontWeight = FontWeight.Bold
                                                )
                                            )
                                        }
                                    }
                                    Image(
                                        painter = painterResource(R.drawable.ic_wallet_arrow_down),
                                        contentDescription = "down",
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                            }
                            Box(
                                Modifier.size(1.dp, 48.dp)
                                    .background(LocalTheme.current.fontT2)
                            )
                            // 选择网络
                            Column(modifier = Modifier
                                .weight(1f)
                                .clickable {
                                    // While the network sheet is open, further taps are ignored so
                                    // a second sheet is not stacked.
                                    if (showNetworkSelect.value) return@clickable
                                    // 新逻辑：必须先选择 token 才能开启选择网络页面
                                    if (selectedToken.value == null) {
                                        // The tap ends with only a toast, so the network flag
                                        // stays false and no sheet opens.
                                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_wallet_select_token_first))
                                        return@clickable
                                    }
                                    showNetworkSelect.value = true
                                }
                                .padding(start = 16.dp)
                            ) {
                                Box(Modifier.fillMaxWidth()) {
                                    Text(
                                        LanguageUtils.getUiString(R.string.a_wallet_network),
                                        style = TextStyle(
                                            color = LocalTheme.current.fontT5,
                                            fontSize = 14.sp.scale(),
                                            fontWeight = FontWeight.W500
                                        )
                                    )
                                }
                                Spacer(Modifier.height(8.dp))
                                Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.CenterStart) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            if (selectedChain.value != null) {

                                                // chainLogo is read from the chosen ChainBean
                                                // through the imported extension. A null value
                                                // becomes an empty string, which then goes to
                                                // ImageSource.Url.
                                                val icon = selectedChain.value?.chainLogo ?: ""

                                                // chainLogo may be a drawable resource id (Int) or
                                                // something else, which is passed on as a URL
                                                // string.
                                                HaloImageView(
                                                    source = if (icon is Int) ImageSource.DrawableRes(icon) else ImageSource.Url(icon.toString()),
                                                    modifier = Modifier.size(28.dp).clip(CircleShape),
                                                )
                                                Spacer(Modifier.width(8.dp))
                                            }
                                            Text(
                                                text = if (selectedChain.value != null) {
                                                    selectedChain.value?.chain_name ?: ""
                                                } else {
                                                    LanguageUtils.getUiString(R.string.a_wallet_select_network_title)
                                                },
                                                style = TextStyle(
                                                    color = LocalTheme.current.fontT1,
                                                    fontSize = 14.sp.scale(),
                                                    fontWeight = FontWeight.Bold
                                                )
                                            )
                                        }
                                    }
                                    Image(
                                        painter = painterResource(R.drawable.ic_wallet_arrow_down),
                                        contentDescription = "down",
                                        modifier = Modifier.size(24.dp)
                                    )
                                }
                            }
                        }

                        // Amount input
                        Box(Modifier.fillMaxWidth().padding(16.cdp()).height(42.dp)) {
                            // Adds thousands separators to the integer part, keeping the fraction as typed
                            fun formatWithCommas(value: String): String {
                                if (value.isEmpty()) return value
                                val dotIndex = value.indexOf('.')
                                // A lone "." has an empty integer part. chunked yields no groups
                                // for it, so it formats back to "." unchanged.
                                val integerPart = if (dotIndex >= 0) value.substring(0, dotIndex) else value
                                val rest = if (dotIndex >= 0) value.substring(dotIndex) else ""
                                // The integer part is grouped from the right by reversing,
                                // chunking by 3 and reversing back. "1234567" becomes "7654321",
                                // then "765,432,1", then "1,234,567". The fraction after the dot
                                // is appended untouched.
                                return integerPart.reversed().chunked(3).joinToString(",").reversed() + rest
                            }

                            // rawText is read from the caller's MutableState here, so each keypad
                            // edit changes the remember key below and rebuilds the maps.
                            val rawText = inputText.value
                            // Formatted text plus index maps raw -> display and display -> raw
                            val (formattedText, rawToDisplay, displayToRaw) = remember(rawText) {
                                val formatted = formatWithCommas(rawText)
                                // For rawText "1234", formatted is "1,234" and toRaw becomes
                                // [0,1,1,2,3,4]. Display offsets 1 and 2, on either side of the
                                // comma, both map to raw 1. The extra last slot maps the end of
                                // the display text to the end of the raw text.
                                val toRaw = IntArray(formatted.length + 1)
                                var rawIndex = 0
                                for (i in formatted.indices) {
                                    // A comma never equals a raw character because the keypad only
                                    // types digits and a dot. So each comma maps to the raw index
                                    // of the digit after it.
                                    if (rawIndex < rawText.length && formatted[i] == rawText[rawIndex]) {
                                        toRaw[i] = rawIndex
                                        rawIndex++
                                    } else {
                                        toRaw[i] = rawIndex
                                    }
                                }
                                toRaw[formatted.length] = rawText.length
                                // Slots start at formatted.length. The check below fills only the
                                // first display index that maps to each raw index.
                                val toDisplay = IntArray(rawText.length + 1) { formatted.length }
                                // Continuing "1234": toDisplay starts as [5,5,5,5,5] and ends as
                                // [0,1,3,4,5]. Raw cursor 1 maps to display 1, just before the
                                // comma, because the lowest display index for each raw index wins.
                                for (i in 0..formatted.length) {
                                    val raw = toRaw.getOrNull(i) ?: rawText.length
                                    if (raw >= 0 && raw <= rawText.length && toDisplay[raw] == formatted.length) {
                                        toDisplay[raw] = i
                                    }
                                }
                                // The triple is remembered per rawText, so moving the cursor
                                // without typing reuses the same maps.
                                Triple(formatted, toDisplay, toRaw)
                            }

                            // This is the configuration's full screen width, not the field's
                            // measured width, so the size estimate below depends on the screen
                            // alone.
                            val screenWidthDp = LocalConfiguration.current.screenWidthDp.toFloat()
                            // Shrinks the amount font when the text is long or would not fit the screen
                            val (amountSizeSp, symbolSizeSp) = remember(
                                formattedText,
                                selectedToken.value?.tokenSymbol,
                                screenWidthDp
                            ) {
                                // This is a width estimate from per-character weights, not a
                                // measurement: 14.4 for a digit, 5.4 for a dot, 18 for anything
                                // else (commas), plus 19.8 per symbol character. For "1,234,567"
                                // with "ETH" on a 360dp screen, totalWidth is 100.8 + 36 + 8 +
                                // 59.4 = 204.2 and availableWidth is 360 - 28 - 59.4 - 25 = 247.6.
                                // The text fits, but its 9 characters exceed 8, so the size
                                // becomes 8/9 × 36 = 32.
                                var digitsWidth = 0.0
                                for (c in formattedText) {
                                    digitsWidth += (if (c in '0'..'9') 14.400001f else if (c == '.') 5.4f else 18.0f).toDouble()
                                }
                                // With no token selected, the symbol length is 0, which drops the
                                // symbol term from both totalWidth and availableWidth.
                                val symbolLength = selectedToken.value?.tokenSymbol?.length ?: 0
                                val symbolWidthEstimate = (symbolLength * 19.800001f).toDouble()
                                val totalWidth = digitsWidth + 8.0 + symbolWidthEstimate
                                // availableWidth subtracts fixed 28 and 25 margins and the symbol
                                // estimate from the screen width, all in dp.
                                val availableWidth = screenWidthDp - 28.0 - symbolWidthEstimate - 25.0
                                // Up to 8 characters that fit the estimated width keep the full
                                // 36sp.
                                if (formattedText.length <= 8 && totalWidth <= availableWidth) {
                                    Pair(36f, 36f)
                                } else {
                                    // The length scale never goes below half size. Past 16
                                    // characters, length alone keeps the font at 18, which the 20
                                    // floor below then lifts.
                                    val lengthScale = if (formattedText.length > 8) {
                                        (8f / formattedText.length).coerceAtLeast(0.5f)
                                    } else {
                                        1f
                                    }
                                    val widthScale = if (totalWidth > availableWidth) (availableWidth / totalWidth).toFloat() else 1f
                                    // On a 320dp screen with "USDT", "123,456.78" gives
                                    // digitsWidth 8 × 14.4 + 18 + 5.4 = 138.6, totalWidth 225.8
                                    // and availableWidth 187.8. widthScale is about 0.83 and
                                    // lengthScale is 8/10 = 0.8, so the smaller one wins and the
                                    // size is 28.8sp.
                                    val size = min(min(lengthScale, widthScale), 1f) * 36f
                                    // The 20 floor also covers a zero or negative availableWidth,
                                    // where widthScale would be negative. The amount and the
                                    // symbol always get the same size.
                                    Pair(size.coerceAtLeast(20f), size.coerceAtLeast(20f))
                                }
                            }
                            // The chosen sizes pass through scale(), so the drawn size can differ
                            // from the computed sp. The same scaled amount size is given to the
                            // text measurer below, keeping measurement and drawing in step.
                            val amountFontSize = amountSizeSp.sp.scale()
                            val symbolFontSize = symbolSizeSp.sp.scale()

                            // This is a rough pixel width of the symbol label, used both as pixels
                            // in reservedEndPx and converted to dp for the padding. "USDT" gives 4
                            // × 22 × 0.55 + 16 = 64.4.
                            val symbolWidth = remember(selectedToken.value) {
                                (selectedToken.value?.tokenSymbol?.length ?: 0) * 22f * 0.55f + 16f
                            }

                            val textMeasurer = rememberTextMeasurer()
                            // fullLayout measures the whole formatted text at the drawn size and
                            // weight. It serves both tap-to-offset lookup and the cursor height
                            // for non-empty input.
                            val fullLayout = remember(formattedText, amountFontSize) {
                                textMeasurer.measure(
                                    AnnotatedString(formattedText),
                                    style = TextStyle(fontSize = amountFontSize, fontWeight = FontWeight.ExtraBold)
                                )
                            }

                            // Empty input gives an empty prefix, so the cursor sits at x = 0. A
                            // cursor at the raw end takes the whole formatted text, so trailing
                            // characters are counted. Otherwise the raw cursor is mapped through
                            // rawToDisplay.
                            val textBeforeCursor = remember(formattedText, cursorIndex.intValue, rawToDisplay) {
                                // For rawText "1234" with the cursor at 1, rawToDisplay[1] is 1
                                // and the prefix is "1". With the cursor at 4, the full "1,234" is
                                // used directly.
                                if (cursorIndex.intValue >= 0 &&
                                    cursorIndex.intValue <= inputText.value.length &&
                                    inputText.value.isNotEmpty()
                                ) {
                                    if (cursorIndex.intValue == inputText.value.length) {
                                        formattedText
                                    } else {
                                        formattedText.substring(0, rawToDisplay.getOrNull(cursorIndex.intValue) ?: 0)
                                    }
                                } else {
                                    ""
                                }
                            }
                            // The prefix is measured again whenever it or the font size changes.
                            // Its pixel width is where the cursor is drawn within the text.
                            val beforeCursorLayout = remember(textBeforeCursor, amountFontSize) {
                                textMeasurer.measure(
                                    AnnotatedString(textBeforeCursor),
                                    style = TextStyle(fontSize = amountFontSize, fontWeight = FontWeight.ExtraBold)
                                )
                            }
                            // The cursor x is in pixels, measured with the same font size and
                            // weight as the visible amount. The two must stay in step or the
                            // cursor drifts off the digits.
                            val cursorX = beforeCursorLayout.size.width

                            // scrollState drives the amount row's horizontal scroll. Its value is
                            // in pixels, the same unit as cursorX.
                            val scrollState = rememberScrollState()
                            // containerWidth starts at 0 and is set by onSizeChanged after the
                            // first layout. Until then the scroll effect sees a non-positive
                            // visible width and does nothing.
                            val containerWidth = remember { mutableIntStateOf(0) }
                            val density = LocalDensity.current
                            // This must match the end padding of the scrolling Row (symbolWidth
                            // plus 45dp). Otherwise the cursor would be kept visible under the
                            // symbol label.
                            val reservedEndPx = remember(symbolWidth, density) {
                                // 45.dp is converted with the current density, while symbolWidth
                                // is already taken as pixels. With "USDT" at density 2, that gives
                                // 90 + 64.4 = 154.4px reserved.
                                with(density) { 45.dp.toPx() } + symbolWidth
                            }

                            // Keeps the cursor inside the visible part of the scrolling text
                            LaunchedEffect(cursorX, containerWidth.intValue, reservedEndPx) {
                                // With a 1000px container and 154.4px reserved, visibleWidth is
                                // 845.6. A cursor at 900px with scroll 0 scrolls to 54. A cursor
                                // at 30px with scroll 54 scrolls back to 30.
                                val visibleWidth = containerWidth.intValue - reservedEndPx
                                if (visibleWidth > 0) {
                                    if (cursorX < scrollState.value) {
                                        scrollState.scrollTo(cursorX)
                                    } else if (cursorX > scrollState.value + visibleWidth) {
                                        // Scrolling forward puts the cursor exactly at the end
                                        // edge of the visible width, not in the middle.
                                        scrollState.scrollTo((cursorX - visibleWidth).toInt())
                                    }
                                }
                            }

                            // The tap area covers the whole field, including the symbol label. A
                            // tap's x is shifted by the scroll value so it is looked up in text
                            // coordinates.
                            Box(
                                Modifier.fillMaxWidth().height(42.dp)
                                    .onSizeChanged { containerWidth.intValue = it.width }
                                    .pointerInput(formattedText) {
                                        // pointerInput is keyed on formattedText, so the gesture
                                        // handler restarts with the fullLayout and displayToRaw of
                                        // each new text. Tapping between "," and "2" of "1,234"
                                        // gives display offset 2, which maps to raw cursor 1.
                                        detectTapGestures { offset ->
                                            val position = fullLayout.getOffsetForPosition(
                                                Offset(offset.x + scrollState.value, offset.y)
                                            )
                                            // A tap past the mapped range places the cursor at the
                                            // end of the raw input.
                                            cursorIndex.intValue = displayToRaw.getOrNull(position) ?: inputText.value.length
                                        }
                                    }
                            ) {
                                // The end padding keeps the scrolled digits out from under the
                                // symbol label. That label is drawn in a separate row aligned to
                                // the end of the same box.
                                Row(
                                    Modifier.fillMaxHeight()
                                        .padding(end = with(LocalDensity.current) { symbolWidth.toDp() } + 45.dp)
                                        .horizontalScroll(scrollState),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Box {
                                        // Inside horizontalScroll the text gets unbounded width,
                                        // so the single line does not wrap. Overflow is handled
                                        // only by scrolling.
                                        Text(
                                            formattedText,
                                            maxLines = 1,
                                            style = TextStyle(
                                                color = if (inputText.value.isEmpty()) LocalTheme.current.fontT3 else LocalTheme.current.fontT1,
                                                fontSize = amountFontSize,
                                                fontWeight = FontWeight.ExtraBold
                                            )
                                        )
                                    }
                                }
                                // Drawn after the scrolling row, the symbol label sits on top of
                                // it at the end of the box.
                                Row(
                                    Modifier.align(Alignment.CenterEnd),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Spacer(Modifier.width(8.dp))
                                    Text(
                                        selectedToken.value?.tokenSymbol ?: "",
                                        modifier = Modifier.padding(end = 8.dp),
                                        textAlign = TextAlign.End,
                                        maxLines = 1,
                                        style = TextStyle(
                                            color = LocalTheme.current.fontT3,
                                            fontSize = symbolFontSize,
                                            fontWeight = FontWeight.Bold
                                        )
                                    )
                                }
                                // The cursor is drawn only while its position is not scrolled off
                                // the start. Its x is relative to the visible window, not to the
                                // text.
                                if (cursorIndex.intValue >= 0) {
                                    // This converts the text-space cursor into the visible window.
                                    // For example, cursorX 300px at scroll 100 draws the cursor
                                    // 200px from the start of the box.
                                    val cursorOffsetX = cursorX - scrollState.value
                                    if (cursorOffsetX >= 0) {
                                        // Empty input takes the cursor height from the font size
                                        // instead of the measured layout of the text.
                                        val cursorHeightPx = if (inputText.value.isEmpty()) {
                                            // The scaled sp size is converted to pixels with the
                                            // current density, then back to dp for the cursor box
                                            // below.
                                            with(density) { amountFontSize.toPx() }.toInt()
                                        } else {
                                            fullLayout.size.height
                                        }
                                        // The cursor fades out and back in over 500ms each way,
                                        // repeating while it is shown.
                                        val blinkTransition = rememberInfiniteTransition()
                                        // The transition is created inside the visibility checks,
                                        // so it leaves composition while the cursor is hidden and
                                        // starts again at full opacity when the cursor returns.
                                        val cursorAlpha by blinkTransition.animateFloat(
                                            initialValue = 1f,
                                            targetValue = 0f,
                                            animationSpec = infiniteRepeatable(tween(500), RepeatMode.Reverse)
                                        )
                                        // The cursor is 2dp wide and vertically centred at the box
                                        // start. Only its x is moved, by the pixel offset, and the
                                        // blinking alpha is applied to the theme's zise colour.
                                        Box(
                                            Modifier.align(Alignment.CenterStart)
                                                .offset { IntOffset(cursorOffsetX, 0) }
                                                .size(2.dp, with(LocalDensity.current) { cursorHeightPx.toDp() })
                                                .background(LocalTheme.current.zise.copy(alpha = cursorAlpha))
                                        )
                                    }
                                }
                            }
                        }

                    } // end card

                    // This weighted spacer takes the middle column's spare height, pinning the
                    // balance row just above the keypad.
                    Spacer(Modifier.weight(1f))

                    // Balance
                    Row(
                        Modifier.fillMaxWidth().height(50.dp)
                            .background(LocalTheme.current.white, RoundedCornerShape(24.crdp()))
                            .padding(start = 12.dp, end = 12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            LanguageUtils.getUiString(R.string.chat_balanceText),
                            style = TextStyle(
                                color = LocalTheme.current.fontT5,
                                fontSize = 14.csp(),
                                fontWeight = FontWeight.W600
                            )
                        )
                        Spacer(Modifier.width(8.cdp()))
                        // The weighted inner row takes the width left after the label, so the
                        // balance or spinner is aligned to the end.
                        Row(
                            Modifier.weight(1f),
                            horizontalArrangement = Arrangement.End,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The spinner replaces the whole balance row while loading, and
                            // Int.MAX_VALUE iterations keep it looping.
                            if (balanceLoading.value) {
                                // The Lottie composition is loaded by file name from the app's
                                // assets and is null until loading finishes.
                                val composition by rememberLottieComposition(LottieCompositionSpec.Asset("transfer_loading.json"))
                                val progress by animateLottieCompositionAsState(composition, iterations = Int.MAX_VALUE)
                                LottieAnimation(
                                    composition = composition,
                                    progress = { progress },
                                    modifier = Modifier.size(20.dp)
                                )
                            } else {
                                Row(
                                    horizontalArrangement = Arrangement.End,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    // The balance text stays blank until a token is chosen. The
                                    // number is cut by truncateDecimal6 before thousands
                                    // separators are added.
                                    val balanceText = if (selectedToken.value?.tokenSymbol == null) {
                                        ""
                                    } else {
                                        // The balance stays a string throughout. Both helpers are
                                        // applied to the string, and the token symbol is appended
                                        // after a space.
                                        balance.value.truncateDecimal6().formatWithThousandsSeparator() + " " + selectedToken.value?.tokenSymbol
                                    }
                                    Text(
                                        balanceText,
                                        maxLines = 1,
                                        style = TextStyle(
                                            color = LocalTheme.current.fontT1,
                                            fontSize = 14.csp(),
                                            fontWeight = FontWeight.W600
                                        )
                                    )
                                    // The insufficient hint slides in from the end only once
                                    // something has been typed.
                                    AnimatedVisibility(
                                        visible = insufficientBalance && inputText.value.isNotEmpty(),
                                        enter = slideInHorizontally(animationSpec = tween(300)) { it } + fadeIn(tween(300)),
                                        exit = slideOutHorizontally(animationSpec = tween(200)) { it } + fadeOut(tween(200))
                                    ) {
                                        Text(LanguageUtils.getUiString(R.string.a_wallet_insufficient_balance_btn))
                                    }
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(24.dp))
                } // end center content

                // Keypad
                Column(
                    Modifier.fillMaxWidth()
                        .background(
                            LocalTheme.current.white,
                            RoundedCornerShape(topStart = 24.crdp(), topEnd = 24.crdp())
                        ),
                    verticalArrangement = Arrangement.Bottom
                ) {
                    Spacer(Modifier.height(16.cdp()))
                    // Four rows of three keys. Each label is also the text typed, except "del",
                    // which the click handler matches by name and which is drawn as an icon.
                    val keys = listOf(
                        listOf("1", "2", "3"),
                        listOf("4", "5", "6"),
                        listOf("7", "8", "9"),
                        listOf(".", "0", "del")
                    )
                    for (keyRow in keys) {
                        Row(
                            Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally)
                        ) {
                            // Each key is 100 by 50 scaled units, with 12dp between keys, centred
                            // in its row.
                            for (keyLabel in keyRow) {
                                Box(
                                    Modifier.width(100.cdp()).height(50.cdp())
                                        .clickable {
                                            val text = inputText.value
                                            // The stored cursor is clamped before editing, so an
                                            // index beyond the current text cannot make substring
                                            // or removeRange throw.
                                            val cursor = cursorIndex.intValue.coerceIn(0, text.length)
                                            // Delete removes the character before the cursor and
                                            // does nothing at position 0.
                                            if (keyLabel == "del") {
                                                if (cursor > 0) {
                                                    // removeRange drops exactly one character. "1234"
                                                    // with the cursor at 2 becomes "134" with the cursor
                                                    // at 1.
                                                    inputText.value = text.removeRange(cursor - 1, cursor)
                                                    cursorIndex.intValue = cursor - 1
                                                }
                                            } else if (keyLabel != "." || !text.contains('.')) {
                                                // A dot key is ignored once the text holds a dot.
                                                // With a decimal limit of 2, typing "." at cursor 1
                                                // of "12345" builds "1.2345", with 4 digits after
                                                // the dot, so it is dropped. Typing "7" at the end
                                                // of "1.2" gives "1.27", which is kept.
                                                val next = text.substring(0, cursor) + keyLabel + text.substring(cursor)
                                                // The check runs on the candidate text, so the new
                                                // key counts. With decimalLimit 0, "12" plus "."
                                                // gives "12." with 0 fraction digits and is
                                                // accepted, but any digit typed after the dot is
                                                // rejected.
                                                val dot = next.indexOf('.')
                                                // Digits after the dot are capped at the token's decimal limit.
                                                if (dot < 0 || next.length - dot - 1 <= decimalLimit.value) {
                                                    // Text and cursor change together only when the key
                                                    // is accepted. A rejected key leaves both as they
                                                    // were.
                                                    inputText.value = next
                                                    cursorIndex.intValue = cursor + 1
                                                }
                                            }
                                        },
                                    contentAlignment = Alignment.Center
                                ) {
                                    if (keyLabel == "del") {
                                        Image(
                                            painter = painterResource(R.drawable.ic_wallet_key_del),
                                            contentDescription = null,
                                            modifier = Modifier.size(24.cdp())
                                        )
                                    } else {
                                        Text(
                                            keyLabel,
                                            modifier = Modifier.fillMaxWidth(),
                                            textAlign = TextAlign.Center,
                                            style = TextStyle(
                                                color = LocalTheme.current.fontT1,
                                                fontSize = 26.sp.scale(),
                                                fontWeight = FontWeight.Medium
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                    Spacer(Modifier.height(16.dp))

                    // The button state below is derived from this raw string on each
                    // recomposition, together with insufficientBalance from the caller.
                    val amountInput = inputText.value
                    // "12." parses as 12.0 but still blocks submitting, so a trailing dot must be
                    // completed or deleted first. A lone "." fails this regex but parses to
                    // nothing, so amountValue keeps it disabled too.
                    val endsWithDot = Regex("^\\d+\\.$").matches(amountInput)
                    val amountValue = amountInput.toDoubleOrNull() ?: 0.0
                    // The label changes only for an insufficient balance. Empty, zero and
                    // trailing-dot input keep the Next label while the button is disabled.
                    val buttonText = if (amountInput.isNotEmpty() && !insufficientBalance && amountValue > 0.0) {
                        LanguageUtils.getUiString(R.string.a_wallet_next_btn)
                    } else if (insufficientBalance) {
                        LanguageUtils.getUiString(R.string.a_wallet_insufficient_balance_btn)
                    } else {
                        LanguageUtils.getUiString(R.string.a_wallet_next_btn)
                    }
                    // Submitting needs a non-empty amount above zero, within the balance and not
                    // ending in a dot.
                    val canSubmit = amountInput.isNotEmpty() && !insufficientBalance && !endsWithDot && amountValue > 0.0
                    // Every state that cannot submit uses zise60, whether or not the balance is
                    // insufficient.
                    val buttonColors = if (canSubmit) {
                        listOf(LocalTheme.current.zise, LocalTheme.current.zise)
                    } else if (!insufficientBalance) {
                        listOf(LocalTheme.current.zise60, LocalTheme.current.zise60)
                    } else {
                        listOf(LocalTheme.current.zise60, LocalTheme.current.zise60)
                    }
                    // The raw input, digits and at most one dot with no commas, is what reaches
                    // onNextClick, not the formatted display text.
                    PillButton(
                        text = buttonText,
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 20.cdp()),
                        bgColors = buttonColors,
                        textColor = if (canSubmit) Color.White else Color.White.copy(alpha = 0.6f),
                        cornerRadius = 36.crdp(),
                        fontSize = 16.csp(),
                        enabled = canSubmit,
                        onClick = {
                            // The address page reads the token, network and amount from TransferDataManager,
                            // and the confirm page the fee's main token of that network.
                            selectedToken.value?.let { TransferDataManager.putSelectTokenBean(it) }
                            TransferDataManager.putChainBean(selectedChain.value)
                            TransferDataManager.putSendAmount(inputText.value)
                            // 从主币列表中查找与选中链匹配的主币
                            viewModel.mainTokenList.find { it.chain_type == selectedChain.value?.chain_type && it.chain_id == selectedChain.value?.chain_id }
                                ?.let { TransferDataManager.putMainToken(TransferDataManager.TokenInfo(it.symbol, it.decimal, it.priceBean?.price ?: "")) }
                            navController.push(Destinations.TransferAddressScreen.route)
                        }
                    )
                    Spacer(Modifier.height(40.dp))
                }
            }
        }

        // The sheet stays in composition until its hide animation finishes. invokeOnCompletion
        // clears the flag even if the hide coroutine is cancelled, so the sheet cannot get stuck
        // open.
        if (showTokenSelect.value) {
            // The sheet state is created only while the flag is set, so each opening starts from a
            // fresh state. skipPartiallyExpanded makes it open straight to full height.
            val tokenSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            BottomDialog(
                sheetState = tokenSheetState,
                onDismissRequest = {
                    scope.launch { tokenSheetState.hide() }.invokeOnCompletion { showTokenSelect.value = false }
                },
                containerColor = Color.Transparent
            ) {
                Column(
                    Modifier.fillMaxWidth()
                        .background(
                            LocalTheme.current.white,
                            RoundedCornerShape(topStart = 24.crdp(), topEnd = 24.crdp())
                        )
                        .padding(16.cdp())
                ) {
                    // Each token row shows only its symbol. A null symbol gives an empty row that
                    // is still clickable.
                    for (token in selectedTokenList.value.list) {
                        Text(
                            text = token.tokenSymbol ?: "",
                            modifier = Modifier.fillMaxWidth()
                                .clickable {
                                    selectedToken.value = token
                                    // The token goes both to the caller's state, which redraws the
                                    // picker card, and to TransferDataManager.
                                    TransferDataManager.putSelectTokenBean(token)
                                    // The token is set before hiding, so the card shows the new
                                    // token as the sheet slides away.
                                    scope.launch { tokenSheetState.hide() }.invokeOnCompletion { showTokenSelect.value = false }
                                }
                                .padding(vertical = 12.dp),
                            style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 14.sp.scale())
                        )
                    }
                }
            }
        }

        if (showNetworkSelect.value) {
            // The network sheet follows the token sheet: a fresh full-height state on each
            // opening, and the flag is cleared only after hide finishes.
            val networkSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
            BottomDialog(
                sheetState = networkSheetState,
                onDismissRequest = {
                    scope.launch { networkSheetState.hide() }.invokeOnCompletion { showNetworkSelect.value = false }
                },
                containerColor = Color.Transparent
            ) {
                Column(
                    Modifier.fillMaxWidth()
                        .background(
                            LocalTheme.current.white,
                            RoundedCornerShape(topStart = 24.crdp(), topEnd = 24.crdp())
                        )
                        .padding(16.cdp())
                ) {
                    // The list is read from chainListState inside the sheet, so it follows that
                    // state while the sheet is open.
                    for (chain in chainListState.value) {
                        Text(
                            text = chain.chain_name ?: "",
                            modifier = Modifier.fillMaxWidth()
                                .clickable {
                                    // selectedChain drives the card's logo and name, and its
                                    // chain_type and chain_id are what the Next button uses to
                                    // pick the main token.
                                    selectedChain.value = chain
                                    TransferDataManager.putChainBean(chain)
                                    // Same pattern as the token sheet: the chain is set first,
                                    // then the flag is cleared after hide completes.
                                    scope.launch { networkSheetState.hide() }.invokeOnCompletion { showNetworkSelect.value = false }
                                }
                                .padding(vertical = 12.dp),
                            style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 14.sp.scale())
                        )
                    }
                }
            }
        }
    }
}
