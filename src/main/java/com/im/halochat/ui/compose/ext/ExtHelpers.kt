/*
 * Small helpers for Compose screens: a chain-logo property, hex colour parsing, conditional and
 * draw-only visibility modifiers, font scaling by screen width, and Calendar-based date parts and
 * month lengths. Each date helper builds a fresh Calendar in the default time zone, and months are
 * taken and returned as 1..12 rather than Calendar's 0-based values.
 */
package com.im.halochat.ui.compose.ext

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.fenrovio.chat.wallet.sdk.model.ChainBean
import com.im.halochat.extension.px2dp
import com.im.halochat.utils.Constance
import com.im.halochat.utils.ScreenUtils
import java.util.Calendar
import java.util.Date

// 链图标：SDK 按链名给出的图标优先，否则用 bean 自带的 chain_logo（资源 id 或 url）
val ChainBean.chainLogo: Any?
    get() = getChainLogo()

// "#RRGGBB" / "#AARRGGBB" 转 Compose Color
fun colorHexToColor(hex: String): Color = Color(android.graphics.Color.parseColor(hex))

// 条件成立时才追加 modifier
fun Modifier.conditional(condition: Boolean, modifier: Modifier.() -> Modifier): Modifier =
    if (condition) this.modifier() else this

// 不可见时仍占位，但不绘制内容
fun Modifier.visible(visible: Boolean): Modifier =
    this.drawWithContent { if (visible) drawContent() }

// 按屏幕宽度等比缩放字号，设计稿宽 427dp
fun TextUnit.scale427(): TextUnit {
    // Example: on a 360dp-wide screen, 14.sp becomes 14 * 360 / 427 ≈ 11.8.sp.
    val widthDp = ScreenUtils.getScreenWidth(Constance.context).px2dp(Constance.context).toFloat()
    return (this.value * (widthDp / 427)).sp
}

private fun Date.calendar(): Calendar = Calendar.getInstance().apply { time = this@calendar }

fun Date.getYearr(): Int = calendar().get(Calendar.YEAR)

// 月份 1..12
fun Date.getMonthh(): Int = calendar().get(Calendar.MONTH) + 1

fun Date.getDayOfMonth(): Int = calendar().get(Calendar.DAY_OF_MONTH)

/**
 * Index 0 is January, so the lookup below subtracts one; a month outside 1..12 throws an index
 * error.
 */
private val monthAbbreviations =
    arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

// 月份 1..12 的英文缩写
fun getMonthAbbreviationArray(month: Int): String = monthAbbreviations[month - 1]

/**
 * clear() resets every field before set, so the month length comes from the calendar itself, e.g.
 * a leap-year February gives 29.
 */
object DateUtil {
    // 某年某月（1..12）的天数
    fun getDayCountOfMonth(year: Int, month: Int): Int =
        Calendar.getInstance().apply { clear(); set(year, month - 1, 1) }
            .getActualMaximum(Calendar.DAY_OF_MONTH)
}
