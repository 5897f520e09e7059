/*
 * Top-level helpers for a chat and wallet app: a click debounce and rounded-corner clipping for
 * Android views, avatar drawables, case-insensitive search highlighting for Compose text, and
 * several string formatters for prices, token amounts, percentages, labels and digit grouping.
 * Most numeric formatters parse the receiver, return a fixed fallback on bad input, pick a branch
 * by magnitude and trim trailing zeros. The Double overloads convert with toString() and reuse the
 * String versions. The only shared state is lastClickTime, which every clickNoRepeat listener
 * reads and writes.
 */
package com.im.halochat.utils

import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk
import com.im.halochat.base.dpToPx
import com.im.halochat.theme.halloZi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.math.BigDecimal
import java.math.RoundingMode
import java.util.Locale
import kotlin.math.abs

import unnamed.AvatarGenerator

/**
 * One timestamp for the whole process, so a click on any debounced view blocks clicks on every
 * other debounced view until the interval passes; 0 means no click yet.
 */
var lastClickTime: Long = 0

/**
 * 最基础的防重复点击
 * @param interval 时间间隔 默认 500毫秒
 */
fun View.clickNoRepeat(interval: Long = 500, action: (View) -> Unit) =
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // Fires on the first click, when the clock has gone backwards, or once the interval has
        // elapsed. With last=1000 and interval 500, a click at 1300 is dropped and lastClickTime
        // stays 1000, so a click at 1500 fires.
        if (lastClickTime == 0L || currentTimeMillis <= lastClickTime || currentTimeMillis - lastClickTime >= interval) {
            lastClickTime = currentTimeMillis
            action(it)
        }
        // Tracking runs for every tap, including those the debounce drops.
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

/**
 * 获取首字母大写
 */
fun String?.toCapitalizedInitial(locale: Locale = Locale.CHINA): String {
    val firstChar = this?.firstOrNull()
    // Only the first character is kept; uppercasing can still give more than one character, as "ß"
    // becomes "SS".
    return firstChar.toString().uppercase(locale)
}

/**
 * 为 View 设置圆角，仅支持统一 [radius]。
 *
 * @param radius 圆角半径，单位是像素（px）。
 */
fun View.setCornerRadius(radius: Float) {
    // The rectangle is built from the view passed in, using its current width and height.
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setRoundRect(
                Rect(0, 0, view.width, view.height),
                radius
            )
        }
    }
    // The outline alone only shapes shadows; this flag makes the view's content clip to the
    // rounded rectangle.
    clipToOutline = true
}

fun getHeader(name: String?, size: Int = Constance.context.dpToPx(120f), isCircular: Boolean = true, avatar: String, userId: String): Drawable {
    // A null name is passed on as "unknown".
    return AvatarGenerator.generateAvatar(name ?: "unknown", size, isCircular, avatar, userId)
}

fun getHeaderMedia(name: String?, size: Int = Constance.context.dpToPx(120f), isCircular: Boolean = true, avatar: String, userId: String): Drawable {
    // Always passes false for the circular flag.
    return AvatarGenerator.generateAvatar(name ?: "unknown", size, false, avatar, userId)
}

fun String.formatWithEllipsis(): String {
    // An 11-character input "abcdefghijk" becomes "abcdef...fghijk", since the first and last six
    // characters overlap.
    return if (this.length > 10) {
        "${this.take(6)}...${this.takeLast(6)}"
    } else {
        this
    }
}

fun highlightText(text: String, query: String): AnnotatedString = buildAnnotatedString {
    // An empty query would make indexOf return the current position forever without advancing, so
    // the text is appended unstyled instead.
    if (query.isEmpty()) {
        append(text)
        return@buildAnnotatedString
    }
    // Matching uses lowercased copies, but slices come from the original text, so the displayed
    // casing is kept; the offsets assume lowercasing keeps the length.
    val lowerText = text.lowercase()
    val lowerQuery = query.lowercase()
    var currentPosition = 0
    while (currentPosition < lowerText.length) {
        val start = lowerText.indexOf(lowerQuery, currentPosition)
        if (start == -1) {
            append(text.substring(currentPosition))
            break
        }
        if (start > currentPosition) {
            append(text.substring(currentPosition, start))
        }
        withStyle(SpanStyle(color = halloZi, fontWeight = FontWeight.Bold)) {
            append(text.substring(start, start + query.length))
        }
        // Matches do not overlap: for "Hello hello" and "LO", "lo" is bolded twice with "Hel" and
        // " hel" left plain.
        currentPosition = start + query.length
    }
}

// 极小值以 0.0(N) 表示小数点后连续0的个数
fun String.tokenPrice() : String {
    // The exact string "-1000" is shown as "--".
    if (this == "-1000")return "--"
    val price = try {
        BigDecimal(this)
    } catch (e: Exception) {
        return "0.00"
    }
    // compareTo ignores scale, so "0.000" counts as zero where equals would not.
    if (price.compareTo(BigDecimal.ZERO) == 0) return "0.00"
    val abs = price.abs()
    // For 0.0000123, the fraction is "0000123", zeros is 4 and significant is "123", giving
    // "0.0(4)123".
    if (abs < BigDecimal("0.0001")) {
        val plain = abs.stripTrailingZeros().toPlainString()
        val frac = plain.substringAfter('.', "")
        val zeros = frac.takeWhile { it == '0' }.length
        val significant = frac.drop(zeros).trimEnd('0')
        return if (significant.isNotEmpty()) {
            "0.0($zeros)$significant"
        } else {
            "0.00"
        }
    } else if (abs < BigDecimal.ONE) {
        // Truncates, never rounds: 0.123456 gives 0.1234 and 0.5000 gives 0.5.
        return abs.setScale(4, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
    } else if (abs < BigDecimal("10000")) {
        // 1234.5678 gives 1234.56.
        return abs.setScale(2, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
    } else if (abs < BigDecimal("")) {
        return abs.setScale(1, RoundingMode.DOWN).stripTrailingZeros().toPlainString()
    }  else {
        val divided = abs.divide(BigDecimal(""), 2, RoundingMode.DOWN )
        return divided.stripTrailingZeros().toPlainString() + ""
    }

}

fun String?.formatPercent(): String {
    if (this == "-1000")return "--"
    // Null or non-numeric input is treated as 0.0.
    val d = this?.toDoubleOrNull() ?: 0.0
    return when {
        // Only strictly positive values get a leading "+".
        d > 0 -> "+${String.format("", d)}%"
        else  -> "${String.format("", d)}%"
    }
}

fun String.truncateDecimal6(): String {
    val input = this.trim()
    val regex = Regex("")
    val match = regex.matchEntire(input)
    return if (match != null) {
        val integerPart = match.groupValues[1]
        val decimalPart = match.groupValues[2]
        // Excess digits are cut to six, not rounded; the untrimmed receiver is returned when no
        // cut is needed or nothing matches.
        if (decimalPart.length > 6) {
            val trimmedDecimal = decimalPart.take(6)
            "$integerPart.$trimmedDecimal"
        } else {
            this
        }
    } else {
        this
    }
}

fun String.showWalletLabel(): String {
    // Longer labels become 17 characters plus "...", exactly 20 in total.
    return if (this.length > 20) {
        "${this.substring(0, 17)}..."
    } else {
        this
    }
}

fun String.formatPrice(): String {
    var priceStr = this
    // Non-numeric input comes back unchanged.
    val price = priceStr.toDoubleOrNull() ?: return priceStr

    if (price >= 1.0) {
        return String.format("", price).trimEnd('0').trimEnd(*charArrayOf())
    }
    if (priceStr.contains("") || priceStr.contains("")) {
        val bigDec = BigDecimal(priceStr)
        // 转换为普通数字字符串
        priceStr = bigDec.toPlainString()
    }
    if (priceStr.contains('.')) {
        // 分成整数和小数部分
        val parts = priceStr.split(*charArrayOf())
        val integerPart = parts[0]
        val decimalPart = parts[1].trimEnd('0') // 舍去末尾无意义的0（例如0.030000 => 0.03）
        var zeroCount = 0
        // 计算连续0的个数
        for (char in decimalPart) {
            if (char == '0') {
                zeroCount++
            } else break
        }
        // 小数点后如果连续 N 个 0（N > 4），只保留前3位有效数字，并用 {N} 表示连续0的个数
        if (zeroCount > 4) {
            val significantDecimals = decimalPart.substring(zeroCount)
            return "0.0{${zeroCount}}${significantDecimals.take(3)}" // 返回 0.0{N}xxx
        }
        if (decimalPart.isNotEmpty()) {
            return "0.$decimalPart".trimEnd('0').trimEnd(*charArrayOf())
        }
        // All-zero decimals, as in "0.000", end as "0".
        priceStr = "0"
    }
    return priceStr
}

fun Double.formatPrice(): String {
    // Double.toString() can give exponent forms such as 1.0E-7 for small values.
    return this.toString().formatPrice()
}

fun String.formatToken(): String {
    // The exact string "-1" is shown as "--".
    if (this == "-1")return "--"
    val value = this.toDoubleOrNull() ?: return  "0.00"
    return when {
        value == 0.0 -> return "0.00"
        abs(value) < 0.000001 -> ""
        // Truncated to six decimals before formatting, so 1.2345678 uses 1.234567.
        abs(value) < 1_000_000 -> {
            // 小于100万
            String.format("", BigDecimal(value.toString()).setScale(6, RoundingMode.DOWN).toDouble()).trimEnd('0').trimEnd(*charArrayOf())
        }
        // Scaled to millions and cut to two decimals: 2,345,678 gives 2.34 before formatting.
        abs(value) < 1_000_000_000 -> {
            // 小于10亿
            String.format("", BigDecimal((value / 1_000_000).toString()).setScale(2, RoundingMode.DOWN).toDouble()).trimEnd('0').trimEnd(*charArrayOf()) + ""
        }
        // The same scaling in billions; larger values fall through to trillions.
        abs(value) < 1_000_000_000_000 -> {
            // 小于1万亿
            String.format("", BigDecimal((value / 1_000_000_000).toString()).setScale(2, RoundingMode.DOWN).toDouble()).trimEnd('0').trimEnd(*charArrayOf()) + ""
        }
        else -> {
            // 不小于1万亿
            String.format("", BigDecimal((value / 1_000_000_000_000).toString()).setScale(2, RoundingMode.DOWN).toDouble()).trimEnd('0').trimEnd(*charArrayOf()) + ""
        }
    }
}

fun Double.formatToken(): String {
    return this.toString().formatToken()
}

fun String.formatTokenValue(): String {
    // Non-numeric and zero both give "0.00".
    val value = this.toDoubleOrNull() ?: return  "0.00"
    return when {
        value == 0.0 -> return  "0.00"
        abs(value) < 0.01 -> ""
        abs(value) < 1_000_000 -> {
            // 小于100万
            String.format("",value).trimEnd('0').trimEnd(*charArrayOf())
        }
        else -> {
            String.format("", value / 1_000_000).trimEnd('0').trimEnd(*charArrayOf()) + ""
        }
    }
}

fun String.uiFormatTokenValue(): String {
    // Every branch prefixes the currency sign from the wallet SDK instance.
    val value = this.toDoubleOrNull() ?: return  HaloWalletSdk.instance.currencySign + "0.00"
    return when {
        // Negative amounts are shown as zero, like 0.
        value == 0.0 || value < 0 -> return HaloWalletSdk.instance.currencySign +  "0.00"
        // Positive amounts below 0.01 are shown as 0.01 rather than rounded down.
        abs(value) < 0.01 -> "" + HaloWalletSdk.instance.currencySign + "0.01"
        abs(value) < 1_000_000 -> {
            // 小于100万
            HaloWalletSdk.instance.currencySign + String.format("",value).trimEnd('0').trimEnd(*charArrayOf())
        }
        else -> {
            // A million or more is divided by 1,000,000 before formatting.
            HaloWalletSdk.instance.currencySign + String.format("", value / 1_000_000).trimEnd('0').trimEnd(*charArrayOf()) + ""
        }
    }
}

fun Double.formatTokenValue(): String {
    return this.toString().formatTokenValue()
}

fun String.formatWithThousandsSeparator(): String {
    // An empty receiver gives "0".
    if (isEmpty()) return "0"

    // 拆分整数和小数部分（处理可能的小数点）
    val split = split(*charArrayOf(), limit = 2)
    var integerPart = split[0]
    val decimalPart = split.getOrNull(1)

    // 处理负号
    val sign = if (integerPart.startsWith("-")) "-".also { integerPart = integerPart.substring(1) } else ""

    // 反转字符串以便从右向左插入千分位
    val formattedInteger = if (integerPart.isNotEmpty()) {
        // Reversing lets groups of three start from the right: "1234567" becomes "7654321", then
        // "765,432,1", then "1,234,567".
        val reversed = integerPart.reversed()
        val chunkedReversed = reversed.chunked(3).joinToString(",")
        chunkedReversed.reversed()
    } else {
        "0"
    }

    // 组合符号、整数部分和小数部分
    return if (decimalPart != null) "$sign$formattedInteger.$decimalPart" else "$sign$formattedInteger"
}

/**
 * Changes only the first matching element and returns true whenever one matches, even if transform
 * returns an equal item.
 */
fun <T> MutableList<T>.replaceFirst(predicate: (T) -> Boolean, transform: (T) -> T): Boolean {
    val index = indexOfFirst(predicate)
    if (index < 0) return false
    val old = this[index]
    val newItem = transform(old)
    // An equal result is not written back, so the list is left untouched.
    if (old != newItem) this[index] = newItem
    return true
}
