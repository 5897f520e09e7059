/*
 * Turns message timestamps into display strings for the session list, chat dividers, message
 * bubbles and search results. The form depends on how the message's calendar day relates to the
 * current time from NetTimeUtil. Every formatter except the search one checks same day, then
 * yesterday, then different year, and otherwise treats the message as earlier in the same year.
 * The search formatter skips the yesterday step. The short formatters pin English month names,
 * while the search, cross-year-with-seconds and year-month forms use the app's selected language
 * locale.
 */
package com.im.halochat.utils

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 会话列表时间显示规则
 *
 * 1) 当天：显示到具体时分 HH:mm（示例 10:32）
 * 2) 昨天：显示“昨天”
 * 3) 同年跨天（非今天/昨日）：显示日期 MMM d（示例 Oct 13）
 * 4) 不同年：显示完整日期（Tools.MDYFORMAT）
 *
 *
 * 聊天记录中 时间显示规则
 * 时间显示逻辑
 * 1）当天：显示到具体分秒格式：HH:mm:ss（示例14:32:58）
 * 2）昨天：昨天HH:mm:ss（示例 昨天14:32:58）
 * 3）同年：MMM HH:mm:ss（示例 Oct 14:32:58）
 * 4) 不同年：MMM d, yyyy, HH:mm:ss（示例 Oct 13, 2024, 14:32:58）
 */

object DateUtils {

    /**
     * 会话列表
     */
    fun formatSessionMessageTime(messageTimeMillis: Long): String {
        val now = NetTimeUtil.currentTimeMillis()

        // Order matters: yesterday is tested before the year check, so with now on Jan 1 a message
        // from Dec 31 reads as yesterday rather than a full date from the previous year.
        return when {
            isSameDay(messageTimeMillis, now) -> formatTime(messageTimeMillis)
            isYesterday(messageTimeMillis, now) -> LanguageUtils.getUiStringCommon(R.string.a_yesterday)
            isCrossYear(messageTimeMillis, now) -> Tools.timeFormat(messageTimeMillis, Tools.MDYFORMAT)
            else -> formatDate(messageTimeMillis)
        }
    }

    /**
     * 聊天记录：时间分割线，显示规则：
     * 1) 当天：今天
     * 2) 昨天：昨天
     * 3) 同年：MMM d（示例 Nov 19）
     * 4) 不同年：Tools.MDYFORMAT
     */
    fun formatMessageTimeDivider(messageTimeMillis: Long): String {
        val now = NetTimeUtil.currentTimeMillis()
        return when {
            isSameDay(messageTimeMillis, now) -> LanguageUtils.getUiStringCommon(R.string.a_today)
            isYesterday(messageTimeMillis, now) -> LanguageUtils.getUiStringCommon(R.string.a_yesterday)
            isCrossYear(messageTimeMillis, now) -> Tools.timeFormat(messageTimeMillis, Tools.MDYFORMAT)
            else -> formatDate(messageTimeMillis)
        }
    }

    /**
     * 搜索起始时间
     *
     *
     * 当天：
     * 显示范例：10:32
     * 规则：如果是今天的消息，只显示时和分
     *
     * 同一年（非当天）：
     * 显示范例：Nov 19 14:40
     * 规则：日期加上具体时分
     *
     * 不同年：
     * 显示范例：Nov 19, 2023 14:40
     * 规则：完整日期加上具体时分
     */
    fun formatSearchFileListTime(messageTimeMillis: Long): String {
        val now = NetTimeUtil.currentTimeMillis()
        // The year is compared directly on these calendars and there is no yesterday case, so a
        // same-year message from yesterday falls to the "MMM d HH:mm" branch, for example Nov 19
        // 14:40.
        val oneCal = Calendar.getInstance()
        oneCal.timeInMillis = messageTimeMillis

        val twoCal = Calendar.getInstance()
        twoCal.timeInMillis = now
        return when {
            isSameDay(messageTimeMillis, now) -> {
                formatTime(messageTimeMillis)   // 当天只显示 HH:mm
            }
            oneCal.get(Calendar.YEAR) == twoCal.get(Calendar.YEAR) -> {
                // The app language locale is used here, so month abbreviations follow the selected
                // language, unlike formatDate and formatTime, which always use English.
                val fmt = SimpleDateFormat("MMM d HH:mm", getAppLocale())
                fmt.format(Date(messageTimeMillis))
            }
            else -> {
                val fmt = SimpleDateFormat("MMM d, yyyy HH:mm", getAppLocale())
                fmt.format(Date(messageTimeMillis))
            }
        }
    }

    /**
     * 聊天记录：消息气泡时间显示，显示规则：
     * 1） 当天：显示到具体时分格式：HH:mm（示例10:32）
     * 2） 昨天：昨天HH:mm（示例 昨天14:40）
     * 3） 同年：MMM HH:mm（示例 Nov 14:40）
     * 4） 不同年：Tools.MDYHSFORMAT
     *
     *
     * needToday = true  当天时带“今天”前缀
     */
    fun formatMessageTime(messageTimeMillis: Long, needToday: Boolean = false): String {
        val now = NetTimeUtil.currentTimeMillis()
        return when {
            // needToday only affects the same-day branch; the HH:mm string is passed to the
            // a_today_s resource as its argument.
            isSameDay(messageTimeMillis, now) -> if (needToday) {
                LanguageUtils.getUiStringCommon(R.string.a_today_s, formatTime(messageTimeMillis))
            } else {
                formatTime(messageTimeMillis)
            }

            isYesterday(messageTimeMillis, now) -> LanguageUtils.getUiStringCommon(R.string.a_yesterday_s, formatTime(messageTimeMillis))
            isCrossYear(messageTimeMillis, now) -> Tools.timeFormat(messageTimeMillis, Tools.MDYHSFORMAT)
            else -> formatMonth(messageTimeMillis)
        }
    }


    /**
     * 聊天记录：消息气泡时间显示，显示规则：
     * 1） 当天：显示到具体分秒格式：HH:mm:ss（示例14:32:58）
     * 2） 昨天：昨天HH:mm:ss（示例 昨天14:32:58）
     * 3） 同年：MMM HH:mm:ss（示例 Oct 14:32:58）
     * 4） 不同年：MMM d, yyyy, HH:mm:ss（示例 Oct 13, 2024, 14:32:58）
     *
     *
     * needToday = true  当天时带“今天”前缀
     */
    fun formatMessageTimeWithSecond(messageTimeMillis: Long, needToday: Boolean = false): String {
        val now = NetTimeUtil.currentTimeMillis()
        return when {
            isSameDay(messageTimeMillis, now) -> if (needToday) {
                LanguageUtils.getUiStringCommon(R.string.a_today_s, formatTimeWithSecond(messageTimeMillis))
            } else {
                formatTimeWithSecond(messageTimeMillis)
            }

            isYesterday(messageTimeMillis, now) -> LanguageUtils.getUiStringCommon(R.string.a_yesterday_s, formatTimeWithSecond(messageTimeMillis))
            isCrossYear(messageTimeMillis, now) -> {
                // The cross-year pattern is built here with the app locale, giving for example Oct
                // 13, 2024, 14:32:58 in English.
                Tools.timeFormat(messageTimeMillis, SimpleDateFormat("MMM d, yyyy, HH:mm:ss", getAppLocale()))
            }

            else -> formatMonthWithSecond(messageTimeMillis)
        }
    }

    // ========================= 工具方法 =========================

    fun isSameDay(t1: Long, t2: Long): Boolean {
        // Both timestamps are read in the device's default time zone, so the day boundary is local
        // midnight.
        val cal1 = Calendar.getInstance().apply { timeInMillis = t1 }
        val cal2 = Calendar.getInstance().apply { timeInMillis = t2 }
        return isSameDay(cal1, cal2)
    }

    /**
     * Year plus day-of-year identifies a calendar day; comparing day-of-year alone would treat Mar
     * 5 of two different years as the same day.
     */
    fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean =
        cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)

    fun isYesterday(t1: Long, t2: Long): Boolean {
        val cal1 = Calendar.getInstance().apply { timeInMillis = t1 }
        val cal2 = Calendar.getInstance().apply { timeInMillis = t2 }
        return isYesterday(cal1, cal2)
    }

    fun isYesterday(cal1: Calendar, cal2: Calendar): Boolean {
        // Yesterday is taken from Calendar.getInstance moved back one DATE, which handles month
        // and year ends: on Mar 1 it lands on Feb 28 or Feb 29.
        val yesterday = Calendar.getInstance()
        yesterday.add(Calendar.DATE, -1)

        return (cal1.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                && cal1.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR))
    }

    /**
     * 判断两个时间戳是否跨年
     */
    fun isCrossYear(prev: Long, curr: Long): Boolean {
        // Only the year fields are compared, so Dec 31 and the following Jan 1, one day apart,
        // count as a cross-year pair.
        val cal1 = Calendar.getInstance().apply { timeInMillis = prev }
        val cal2 = Calendar.getInstance().apply { timeInMillis = curr }
        return cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)
    }

    /**
     * 会话列表模式的日期显示
     * MMM d
     */
    private fun formatDate(millis: Long): String =
        SimpleDateFormat("MMM d", Locale.ENGLISH).format(Date(millis))

    /**
     * 会话列表模式仅时间显示
     * HH:mm
     */
    fun formatTime(millis: Long): String =
        SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Date(millis))

    /**
     * 聊天记录仅时间显示
     * HH:mm:ss
     */
    fun formatTimeWithSecond(millis: Long): String =
        SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(Date(millis))

    /**
     * 聊天记录(非昨天)显示 MMM + 时间（HH:mm）
     */
    private fun formatMonth(millis: Long): String =
        SimpleDateFormat("MMM HH:mm", Locale.ENGLISH).format(Date(millis))

    /**
     * 聊天记录(非昨天)显示 MMM + 时间（HH:mm:ss）
     */
    private fun formatMonthWithSecond(millis: Long): String =
        SimpleDateFormat("MMM HH:mm:ss", Locale.ENGLISH).format(Date(millis))

    /**
     * MMM, yyyy
     */
    fun formatYearMonth(timestamp: Long): String {
        val date = Date(timestamp)
        // A fresh formatter per call means no SimpleDateFormat instance, which is not thread-safe,
        // is shared between callers.
        val formatter = SimpleDateFormat("MMM, yyyy", getAppLocale())
        return formatter.format(date)
    }

    fun getAppLocale(): Locale {
        // The locale is resolved from the current language setting on every call, so a language
        // switch applies to the next format.
        return LanguageUtils.getLocale(LanguageUtils.getCurrentLanguage().languageId)
    }

    /**
     * The explicit JvmName avoids a JVM signature clash, since the property's default getter would
     * also be named getAppLocale().
     */
    val appLocale: Locale
        @JvmName("appLocaleValue") get() = getAppLocale()
}
