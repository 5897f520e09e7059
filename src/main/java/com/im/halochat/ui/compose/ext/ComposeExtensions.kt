/*
 * Collects Compose helpers for the chat UI: a preview wrapper that supplies theme, navigation and
 * font locals, and Number extensions that turn numbers into scaled Dp or sp. It also holds click
 * modifiers that wrap callbacks with optional haptic feedback or keyboard hiding, and a
 * press-animated cell. The rest are plain helpers for formatting addresses, fees and dates,
 * HTML-to-AnnotatedString conversion and a gradient-bordered glass look. The click modifiers
 * remember their wrapped lambdas, keyed on the inputs the lambdas read, so a wrapper is rebuilt
 * only when one of those inputs changes.
 */
package com.im.halochat.ui.compose.ext

import android.graphics.Typeface
import android.text.Html
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.Indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.scale
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.compose.rememberNavController
import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.R
import com.im.halochat.theme.MyApplicationTheme
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.utils.ClickUtils
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Wraps content in MyApplicationTheme and provides a fresh nav controller, the current theme state
 * and a text style whose font family maps five weights to the manrope font resources, so
 * composables that read these locals can render on their own.
 */
@Composable
fun PreviewFunc(content:@Composable ()-> Unit={}) {
    val context = LocalContext.current
    MyApplicationTheme {
        val navController = rememberNavController()
        val theme=ThemeManager.currentAppThemeState
        CompositionLocalProvider(
            LocalNavController provides navController,
            LocalTheme provides theme,
            LocalTextStyle provides TextStyle(
                fontFamily = FontFamily(
                    Font(R.font.manrope_bold, weight = FontWeight.Bold),
                    Font(R.font.manrope_extrabold, weight = FontWeight.ExtraBold),
                    Font(R.font.manrope_semibold, weight = FontWeight.SemiBold),
                    Font(R.font.manrope_medium, weight = FontWeight.Medium),
                    Font(R.font.manrope_regular, weight = FontWeight.Normal),
                )
            )
        ) {
            content()
        }
    }
}

/**
 * Only Int, Float and Double are converted and passed to scale; any other Number subtype falls to
 * 0.dp, so 20L.cdp() gives 0.dp rather than a scaled 20.
 */
@Composable
fun Number.cdp():Dp{
    return when(this){
        is Int-> scale(this.dp)
        is Float-> scale(this.dp)
        is Double-> scale(this.dp)
        else-> 0.dp
    }
}

/**
 * Same dispatch as cdp but through wdp2; a Long, Short or other Number subtype yields 0.dp.
 */
@Composable
fun Number.wdp2():Dp{
    return when(this){
        is Int-> wdp2(this.dp)
        is Float-> wdp2(this.dp)
        is Double-> wdp2(this.dp)
        else-> 0.dp
    }
}

/**
 * Builds an sp value for Int, Float or Double and passes it to wsp2; any other Number subtype
 * yields 0.sp.
 */
@Composable
fun Number.wsp2():TextUnit{
    return when(this){
        is Int-> wsp2(this.toInt().sp)
        is Float-> wsp2(this.toFloat().sp)
        is Double-> wsp2(this.toDouble().sp)
        else-> 0.sp
    }
}

/**
 * Same dispatch as cdp but through roundedScale, with 0.dp for unsupported Number types.
 */
@Composable
fun Number.crdp():Dp{
    return when(this){
        is Int-> roundedScale(this.dp)
        is Float-> roundedScale(this.dp)
        is Double-> roundedScale(this.dp)
        else-> 0.dp
    }
}

/** 函数形式：cdp(20) 与 20.cdp() 相同 */
@JvmName("cdpOf")
@Composable
fun cdp(n: Number): Dp = n.cdp()

/**
 * Both this function and the Number.crdp extension would compile to a static crdp taking one
 * Number, so JvmName gives this one a distinct JVM name to avoid a signature clash.
 */
@JvmName("crdpOf")
@Composable
fun crdp(n: Number): Dp = n.crdp()

/**
 * Text-size counterpart of cdp: Int, Float or Double become sp and go through scale, and anything
 * else becomes 0.sp.
 */
@Composable
fun Number.csp():TextUnit{
    return when(this){
        is Int-> scale(this.toInt().sp)
        is Float-> scale(this.toFloat().sp)
        is Double-> scale(this.toDouble().sp)
        else-> 0.sp
    }
}


// 点击时关闭键盘的点击函数

@Composable
fun Modifier.clickableWithKeyboard(
    closeKeyboard: Boolean = true,
    onClick: () -> Unit
): Modifier {
    // Null when no software keyboard controller is available, in which case the hide step below is
    // skipped.
    val keyboardController = LocalSoftwareKeyboardController.current
    val hapticFeedback = LocalHapticFeedback.current
    // Order inside the wrapper is haptic first, then hiding the keyboard when closeKeyboard is
    // set, then onClick, so the keyboard is already hidden when the caller's code runs.
    val clickFun=remember(hapticFeedback,closeKeyboard,keyboardController,onClick){ {
        hapticFeedback.performHapticFeedback(HapticFeedbackType.ContextClick)
        if (closeKeyboard) {
            keyboardController?.hide()
        }
        onClick()
    }}
    return this.then(
        Modifier.clickable(
            onClick = clickFun
        )
    )
}

// 触感点击事件
@Composable
fun Modifier.hapticClickable(
    enabled: Boolean = true,
    feedback:Boolean=false,
    onClickLabel: String? = null,
    role: Role? = null,
    onClick: () -> Unit
): Modifier {
    // Haptic feedback is off by default here, so a tap vibrates only when the caller passes
    // feedback = true.
    val hapticFeedback = LocalHapticFeedback.current
    val clickFun=remember(feedback,hapticFeedback,onClick){ {
        if (feedback){
            hapticFeedback.performHapticFeedback(HapticFeedbackType.ContextClick)
        }
        onClick()
    }}
    return this.then(
        Modifier.clickable(
        enabled = enabled,
        onClickLabel = onClickLabel,
        onClick = clickFun,
        role = role
    )
    )
}

@Composable
fun Modifier.notIndicationClick(
    enabled: Boolean = true,
    feedback:Boolean=false,
    indication: Indication?=null,
    interactionSource: MutableInteractionSource? = null,
    onClick: () -> Unit
): Modifier {
    val hapticFeedback = LocalHapticFeedback.current
    // A remembered interaction source bound to this call site; with the default null indication
    // the click shows no ripple or press highlight.
    val remInterSource=remember { MutableInteractionSource() }
    val clickFun=remember(feedback,hapticFeedback,onClick){ {
        if (feedback){
            hapticFeedback.performHapticFeedback(HapticFeedbackType.ContextClick)
        }
        onClick()
    }}
    return this.then(
        Modifier.clickable(
            enabled = enabled,
            interactionSource=remInterSource,
            indication = indication,
            onClick = clickFun,
        )
    )

}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun Modifier.notIndicationCombinedClick(
    indication: Indication?=null,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    enabled: Boolean = true,
    feedback:Boolean=false,
    feedbackLongClick:Boolean=true,
    onDoubleClick: (() -> Unit)? = null,
    onLongClick: (() -> Unit)? = null,
    onClick: (() -> Unit)? = null,
): Modifier {
    val hapticFeedback = LocalHapticFeedback.current
    // Interaction source owned by this call site and handed to combinedClickable.
    val remInterSource= remember { MutableInteractionSource() }

    // Null when no long-press callback is given, so combinedClickable does not handle long presses
    // at all; when set, the LongPress haptic is on by default through feedbackLongClick.
    val longClickFun =if (onLongClick!=null) remember(feedbackLongClick,hapticFeedback,onLongClick){ {
        if (feedbackLongClick){
            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
        }
        onLongClick()
    }} else null

    // Null when no double-click callback is given, which lets combinedClickable report single taps
    // without waiting to see whether a second tap follows.
    val doubleClickFun=if (onDoubleClick!=null) remember(feedback,hapticFeedback,onDoubleClick){ {
        if (feedback){
            hapticFeedback.performHapticFeedback(HapticFeedbackType.ContextClick)
        }
        onDoubleClick()
    }} else null

    // Always passed, since combinedClickable requires an onClick; when onClick is null a tap does
    // nothing and gives no haptic.
    val clickFun=remember(feedback,hapticFeedback,onClick){ {
        if (onClick!=null){
            if (feedback){
                hapticFeedback.performHapticFeedback(HapticFeedbackType.ContextClick)
            }
            onClick()
        }
    }}
    return this.then(
        Modifier.combinedClickable(
            enabled=enabled,
            interactionSource=remInterSource,
            indication = indication,
            onLongClick = longClickFun,
            onDoubleClick = doubleClickFun,
            onClick = clickFun
        )
    )
}



@Composable
fun Modifier.clickAnimCell(
    cornerRadius: Dp = 0.dp,
    key: Any = Unit,
    feedback:Boolean=false,
    feedbackLongClick:Boolean=true,
    onLongClick: (() -> Unit)?=null,
    onclick: () -> Unit
): Modifier {
    // Press state shared by the gesture handler and both animations: pressed shrinks the cell to
    // 0.96 with a spring and fades its fill from backgroundTransparent to background over 120 ms.
    val pressed = remember { mutableStateOf(false) }
    val hapticFeedback = LocalHapticFeedback.current
    val scale by animateFloatAsState(
        targetValue = if (pressed.value) 0.96f else 1f,
        animationSpec = spring(),
        label = ""
    )
    val color by animateColorAsState(
        targetValue =if (pressed.value) LocalTheme.current.background else LocalTheme.current.backgroundTransparent,
        animationSpec = tween(120),
        label = ""
    )

    // Corner radius converted to pixels once per composition; zero or less selects the plain
    // rectangle below.
    val cornerRadiusPx = dpToPx(cornerRadius)
    // The gesture block below restarts only when key changes, so it reads the latest callbacks
    // and feedback flags through these states, not the ones it captured when it started.
    val currentOnClick by rememberUpdatedState(onclick)
    val currentOnLongClick by rememberUpdatedState(onLongClick)
    val currentFeedback by rememberUpdatedState(feedback)
    val currentFeedbackLongClick by rememberUpdatedState(feedbackLongClick)





    return this
        .scale(scale)
        .drawWithContent {
            // The animated fill is drawn before drawContent so it sits behind the cell's children.
            if (cornerRadiusPx > 0f) {
                drawRoundRect(
                    color = color,
                    cornerRadius = CornerRadius(
                        cornerRadiusPx,
                        cornerRadiusPx
                    )
                )
            } else {
                drawRect(color)
            }

            drawContent()
        }
        .pointerInput(key) {
            // A press that the fast-click guard turns away is no tap either.
            var fastClick = false
            // detectTapGestures skips onTap once onLongPress fires; since a long-press handler is
            // always supplied, a long press never counts as a tap, even when currentOnLongClick is
            // null.
            detectTapGestures(
                onPress = {
                    fastClick = ClickUtils.isFastClick()
                    if (fastClick) return@detectTapGestures
                    pressed.value = true
                    tryAwaitRelease()
                    pressed.value = false
                },
                onLongPress={
                    val longClick = currentOnLongClick
                    if (longClick!=null){
                        if (currentFeedbackLongClick){
                            hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                        }
                        longClick()
                    }
                },
                onTap = {
                    if (fastClick) return@detectTapGestures
                    if (currentFeedback){
                        hapticFeedback.performHapticFeedback(HapticFeedbackType.ContextClick)
                    }
                    currentOnClick()
                }
            )
        }
}

fun ChainBean.getChainLogo():Any?{
    // Asks the wallet SDK for a logo by chain name, using an empty name when chain_name is null,
    // and falls back to the bean's own chain_logo when the SDK returns null.
    return HaloWalletSdk.instance.getChainLogo(chain_name?:"")?:chain_logo
}

fun String.formatAddress(): String {
    // Strings of up to 10 characters come back unchanged; longer ones keep the first 6 and last 4,
    // so "0x12345678abcd" becomes "0x1234...abcd".
    if (this.length <= 10) return this

    val prefix = this.take(6)
    val suffix = this.takeLast(4)
    return "$prefix...$suffix"
}

//截取到指定小数点
fun String.formatGasFee(scale:Int):String{
    // Truncates rather than rounds: "0.00201399" with scale 6 gives 0.002013, and "100" with scale
    // 2 gives 100.00, which strips to 1E+2 and prints as "100"; any input BigDecimal cannot parse
    // is returned as is.
    try {
        // 转成 BigDecimal（自动保留精度）
        val bd = BigDecimal(this)

        // 保留 scale 位小数，向下取整
        val scaled = bd.setScale(scale, RoundingMode.DOWN)

        // 去掉尾部无效的 0（例如 0.00201300 → 0.002013）
        val noTrailingZeros = scaled.stripTrailingZeros()

        // 避免出现科学计数法
        val result = noTrailingZeros.toPlainString()

        return result
    }catch (_:Exception){
        return this
    }
}

fun Long?.formatTimeToDate(pattern: String = "yyyy-MM-dd"): String {
    return try {
        // A null receiver formats the current time, and the catch branch also formats the current
        // time.
        val millis = this ?: System.currentTimeMillis()
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
    } catch (e: Exception) {
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(System.currentTimeMillis()))
    }
}

fun String.parseHtml(): AnnotatedString {
    // Compact mode separates block elements with single newlines; the resulting Spanned is then
    // converted span by span.
    val spanned: Spanned = Html.fromHtml(this, Html.FROM_HTML_MODE_COMPACT)
    return spanned.toAnnotatedString()
}

fun String.takeByCodePoint(maxLength: Int): String {
    // Counts code points rather than chars, so a surrogate pair is never cut: "a😀b" with maxLength
    // 2 has 3 code points, the end offset is 3 chars, and the result is "a😀".
    val cpCount = codePointCount(0, length)
    if (cpCount <= maxLength) return this
    val endIndex = offsetByCodePoints(0, maxLength)
    return substring(0, endIndex)
}

fun Spanned.toAnnotatedString(): AnnotatedString {
    // Starts from the span's plain text, so each span's start and end index the same text and can
    // be applied to the builder directly.
    val builder = AnnotatedString.Builder(toString())

    // Only bold, italic and bold-italic StyleSpans, UnderlineSpan and ForegroundColorSpan are
    // carried over; any other span, or a StyleSpan with another style, adds nothing.
    getSpans(0, length, Any::class.java).forEach { span ->
        val start = getSpanStart(span)
        val end = getSpanEnd(span)

        when (span) {
            is StyleSpan -> when (span.style) {
                Typeface.BOLD -> builder.addStyle(
                    SpanStyle(fontWeight = FontWeight.Bold),
                    start, end
                )

                Typeface.ITALIC -> builder.addStyle(
                    SpanStyle(fontStyle = FontStyle.Italic),
                    start, end
                )

                Typeface.BOLD_ITALIC -> builder.addStyle(
                    SpanStyle(
                        fontWeight = FontWeight.Bold,
                        fontStyle = FontStyle.Italic
                    ),
                    start, end
                )
            }

            is UnderlineSpan -> {
                builder.addStyle(
                    SpanStyle(textDecoration = TextDecoration.Underline),
                    start, end
                )
            }

            is ForegroundColorSpan -> {
                // The span's int is an ARGB color, which Color(Int) reads in the same layout.
                builder.addStyle(
                    SpanStyle(color = Color(span.foregroundColor)),
                    start, end
                )
            }
        }
    }

    return builder.toAnnotatedString()
}


/**
 * Clips to the shape and paints a diagonal gradient over the full area, then insets by 1dp and
 * fills the inner area with bgColor in the same shape, so the gradient shows only as a 1dp rim.
 */
fun Modifier.fakeGlass(
    bgColor: Color = Color(0x80262626),
    shape: Shape = CircleShape,
    startColor: Color = Color.White.copy(0.4f), // 上/左
    centerColor: Color = Color.Transparent,     // 中间
    endColor: Color = Color.White.copy(0.2f)    // 下/右
): Modifier {
    return this
        .clip(shape)
        .drawBehind {
            val width = size.width
            val height = size.height
            val gradientBrush = Brush.linearGradient(
                colors = listOf(
                    startColor,
                    centerColor,
                    endColor
                ),
                start = if (width>height) {
                    val dw=width-height
                    Offset(0f,-dw/2) to Offset(width,dw/2+height)
                }else{
                    val dh=height-width
                    Offset(-dh/2,0f) to Offset(dh/2+width,height)
                }.first,
                end = if (width>height) {
                    val dw=width-height
                    Offset(0f,-dw/2) to Offset(width,dw/2+height)
                }else{
                    val dh=height-width
                    Offset(-dh/2,0f) to Offset(dh/2+width,height)
                }.second
            )
            drawRect(
                brush = gradientBrush
            )
        }
        .padding(1.dp) // 模拟边框
        .background(
            bgColor,
            shape
        )
}

/**
 * true maps to 1 and false to falseValue, so false.toInt(-1) is -1.
 */
fun Boolean.toInt(falseValue:Int=0): Int {
    return if (this) 1 else falseValue
}
