/*
 * Gathers the chat app's shared helpers: time and duration formatting on NetTimeUtil's clock, span
 * and AnnotatedString building for tips, names and search hits, and building and splitting chat
 * ids around the stored "userId". It also covers the list and lookup of auto-delete ("destroy")
 * periods, plus clipboard, asset, file, hashing, network-quality and view-scaling utilities. The
 * SimpleDateFormat fields are shared state: isYesterday and getTimeFormat reuse YMDFORMAT and
 * MDYFORMAT on every call. destroyTimes, getDestroyTimeStr and getDefTime must agree on the same
 * millisecond values, and getOtherIdBySplitChatId parses the "P_" ids that getChatId builds. Many
 * helpers depend on Constance.context and LocalDataHelper.
 */
package com.im.halochat.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import com.im.halochat.R
import com.im.halochat.extension.dp2Px
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.theme.haloT1
import com.im.halochat.theme.haloT3
import com.quick.base.api.NetQualityType

import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern

import kotlin.time.Duration
import kotlin.time.Duration.Companion.days
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes

object Tools {

    /**
     * These formatter instances are created once, when Tools is first used, and every caller
     * shares them. SimpleDateFormat keeps mutable state while it formats. The four without a
     * locale take the default locale of that moment.
     */
    var YMDFORMAT = SimpleDateFormat("yyyy-MM-dd")
    var YMDHFORMAT = SimpleDateFormat("yyyy-MM-dd HH")
    var FORMAT_YMHS = SimpleDateFormat("yyyy-MM-dd_HH:ss")
    var YMDHSFORMAT = SimpleDateFormat("HH:ss")

    /**
     * Takes DateUtils.appLocale at initialisation, so month names stay in that locale unless the
     * field is reassigned.
     */
    var MDYFORMAT: SimpleDateFormat = SimpleDateFormat("MMM d, yyyy", DateUtils.appLocale)

    var MDYHSFORMAT: SimpleDateFormat = SimpleDateFormat("MMM d, yyyy HH:mm", DateUtils.appLocale)


    /**
     * Builds a new formatter for each call with the default locale and time zone. An invalid
     * pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    fun transToTimeStamp(milSecond: Long, pattern: String): String {
        val date = Date(milSecond)
        val formatter = SimpleDateFormat(pattern)
        return formatter.format(date)
    }

    /**
     * Starts the launcher activity of this package as a fresh task and then ends the process with
     * status 0. startActivity has to come before exit, because nothing runs after Runtime.exit.
     */
    fun restartApplication(context: Context) {
        val packageManager: PackageManager = context.packageManager
        val intent = packageManager.getLaunchIntentForPackage(context.packageName)
        val mainIntent = Intent.makeRestartActivityTask(intent?.component)
        context.startActivity(mainIntent)
        Runtime.getRuntime().exit(0)
    }

    /**
     * Puts the drawable res in front of mainStr as a centred icon and colours part with the colour
     * resource passed as start. Empty mainStr gives an empty span string.
     */
    fun getTipsTextViewSpan(mainStr: String, part: String, res: Int, start: Int): SpannableString {
        if (mainStr.isEmpty()) {
            return SpannableString("");
        }
        // The two leading spaces give the ImageSpan a character to replace (index 0), so the icon
        // never covers text.
        val sb = SpannableString("  $mainStr")
        val partIndex = mainStr.indexOf(part)
        val d = Constance.context.resources.getDrawable(res, null)
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        val span = ImageSpan(d, ImageSpan.ALIGN_CENTER)
        sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        // The range comes from part's index in mainStr, not in the padded string, and runs for
        // part.length + 2. If part is absent, indexOf gives -1 and setSpan throws on the negative
        // start.
        sb.setSpan(
            ForegroundColorSpan(Constance.context.getColor(start)),
            partIndex,
            partIndex + part.length + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }

    /**
     * Same colouring as the icon overload but with no prefix, so the range again starts at part's
     * index and is part.length + 2 long. part must occur in mainStr.
     */
    fun getTipsTextViewSpan(mainStr: String, part: String, start: Int): SpannableString {
        if (mainStr.isEmpty()) {
            return SpannableString("");
        }
        val sb = SpannableString(mainStr)
        val partIndex = mainStr.indexOf(part)
        sb.setSpan(
            ForegroundColorSpan(Constance.context.getColor(start)),
            partIndex,
            partIndex + part.length + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }

    /**
     * Colours each entry of parts at its first occurrence only, with the same colour resource. A
     * repeated entry colours the same range again, and an absent entry makes setSpan throw.
     */
    fun getTipsListTextViewSpan(mainStr: String, parts: List<String>, start: Int): SpannableString {
        if (mainStr.isEmpty()) {
            return SpannableString("");
        }
        val sb = SpannableString(mainStr)
        parts.forEach { part ->
            val partIndex = mainStr.indexOf(part)
            sb.setSpan(
                ForegroundColorSpan(Constance.context.getColor(start)),
                partIndex,
                partIndex + part.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return sb
    }

    /**
     * Puts a centred icon at index 0 and makes part bold inside the padded string.
     */
    fun getTipsTextViewBoldSpan(mainStr: String, part: String, res: Int): SpannableString {
        if (mainStr.isEmpty()) {
            return SpannableString("");
        }
        val sb = SpannableString("  $mainStr")
        // The +1 shifts the index into the two-space-padded string. If part is absent, the index
        // becomes 0, so the first part.length characters turn bold instead of throwing.
        val partIndex = mainStr.indexOf(part) + 1
        val d = Constance.context.resources.getDrawable(res, null)
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        val span = ImageSpan(d, ImageSpan.ALIGN_CENTER)
        sb.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        sb.setSpan(
            StyleSpan(Typeface.BOLD),
            partIndex,
            partIndex + part.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }

    /**
     * Like the three-argument version, but the icon covers the caller's [start, end) range of the
     * padded string rather than index 0.
     */
    fun getTipsTextViewBoldSpan(
        mainStr: String,
        part: String,
        res: Int,
        start: Int,
        end: Int
    ): SpannableString {
        if (mainStr.isEmpty()) {
            return SpannableString("");
        }
        val sb = SpannableString("  $mainStr")
        val partIndex = mainStr.indexOf(part) + 1
        val d = Constance.context.resources.getDrawable(res, null)
        d.setBounds(0, 0, d.intrinsicWidth, d.intrinsicHeight)
        // No alignment argument, so ImageSpan uses its default bottom alignment, unlike the
        // centred icons above.
        val span = ImageSpan(d)
        sb.setSpan(span, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        sb.setSpan(
            StyleSpan(Typeface.BOLD),
            partIndex,
            partIndex + part.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return sb
    }

    /**
     * Builds a countdown label where units after the first shown one get a colon and two digits.
     * 65000 ms gives 0 days, 0 hours, 1 minute and 5 seconds, so the result is "1m:05s". 90061000
     * ms gives 1 day, 1 hour, 1 minute and 1 second, so it is "1d:01h:01m" with the seconds left
     * out. Under 1000 ms every unit is 0, so the empty builder becomes "0s".
     */
    fun formatDestroyTime(millis: Long): String {
        if (millis <= 0) return "0s"  // Early return for non-positive values
        val TIME_DAY = "d"  // Day unit string
        val TIME_HOUR = "h"  // Hour unit string
        val TIME_MINUTE = "m"  // Minute unit string
        val TIME_SECOND = "s"  // Second unit string
        // Only called when the value is positive or an earlier unit was shown. The first unit
        // prints bare, for example "1m". Later units get ":" and zero-padding, for example ":05s".
        fun getNumStr(time: Long, isStart: Boolean, tag: String): String {
            val buffer = StringBuilder()
            if (isStart || time >= 0) {
                if (isStart) {
                    buffer.append(":")
                    if (time in 0..9) buffer.append("0")
                }
                return buffer.append(time).append(tag).toString()
            }
            return ""  // Return empty string if no need to process
        }

        val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(millis)  // Convert milliseconds to seconds
        val days = totalSeconds / 86400
        val hours = (totalSeconds % 86400) / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        val sb = StringBuilder()
        var isStart = false
        if (days > 0) {
            sb.append("$days$TIME_DAY")
            isStart = true
        }
        if (hours > 0 || isStart) {
            sb.append(getNumStr(hours, isStart, TIME_HOUR))
            isStart = true
        }
        if (minutes > 0 || isStart) {
            sb.append(getNumStr(minutes, isStart, TIME_MINUTE))
            isStart = true
        }
        // Once a day count is shown, seconds are always dropped.
        if (days == 0L && (seconds > 0 || isStart)) {
            sb.append(getNumStr(seconds, isStart, TIME_SECOND))
        }

        return sb.toString().ifEmpty { "0s" }  // Return "0s" if the result is empty
    }

    /**
     * 24-hour clock in the default locale and time zone, with a new formatter for each call.
     */
    fun timeFormat(timeStamp: Long): String {
        return SimpleDateFormat("HH:mm").format(Date(timeStamp))
    }

    fun timeFormat(timeStamp: Long, sdf: SimpleDateFormat): String {
        return sdf.format(Date(timeStamp))
    }

    /**
     * Builds a new formatter on each call, with the default locale and time zone, so calls share
     * no formatter state. formatTimestamp below differs only in its default pattern.
     */
    fun formatTimestampLegacy(
        timestamp: Long,
        pattern: String = "yyyy-MM-dd HH:mm:ss",
    ): String {
        val date = Date(timestamp)
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        formatter.timeZone = TimeZone.getDefault()
        return formatter.format(date)
    }

    fun formatTimestamp(
        timestamp: Long,
        pattern: String = "HH:mm",
    ): String {
        val date = Date(timestamp)
        val formatter = SimpleDateFormat(pattern, Locale.getDefault())
        formatter.timeZone = TimeZone.getDefault()
        return formatter.format(date)
    }

    /**
     * The JvmName is needed because the property's JVM getter would otherwise be getCurrentTime(),
     * which clashes with the function below.
     */
    val currentTime: Long
        @JvmName("currentTimeValue") get() = getCurrentTime()

    /**
     * Every "now" in this object comes from NetTimeUtil instead of the system clock, so the date
     * comparisons share one time source.
     */
    fun getCurrentTime(): Long {
        return NetTimeUtil.currentTimeMillis()
    }

    fun getCurrentTimeForSecond(): Long {
        return getCurrentTime() / 1000
    }

    /**
     * Compares calendar-day strings in the default time zone: the timestamp's day against the day
     * of now minus 86400000 ms.
     */
    fun isYesterday(timeStamp: Long): Boolean {
        return timeFormat(timeStamp, YMDFORMAT) == timeFormat(
            getCurrentTime() - 24 * 3600 * 1000,
            YMDFORMAT
        )
    }

    /**
     * Compact duration with no separators. 3725000 ms gives "1h2m5s", 3600000 gives "1h", and
     * anything under 1000 ms gives "0s" because of the isEmpty() fallback. Zero units are skipped.
     */
    fun formatDuration(ms: Long): String {
        val totalSeconds = ms / 1000
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        return buildString {
            if (hours > 0) append("${hours}h")
            if (minutes > 0) append("${minutes}m")
            if (seconds > 0 || isEmpty()) append("${seconds}s")
        }
    }

    /**
     * Returns null when the package lookup throws (the stack trace is printed) or when versionName
     * is itself null.
     */
    fun getPackageVersionName(context: Context): String? {
        var versionName: String? = null
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            versionName = packageInfo.versionName
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
        return versionName
    }

    /**
     * Returns "" for today, the localised "yesterday" string for the day before, and otherwise a
     * month-abbreviation, day, year string from MDYFORMAT.
     */
    fun getTimeFormat(timeStamp: Long): String {
        val today = getCurrentTime()
        return if (timeFormat(today, YMDFORMAT) == timeFormat(timeStamp, YMDFORMAT)) {
            ""
        } else if (isYesterday(timeStamp)) {
            LanguageUtils.getUiStringCommon(R.string.general_yesterday)
        } else {
            timeFormat(timeStamp, MDYFORMAT)
        }
    }

    /**
     * Uses the first configured locale, for example language "en" and country "US" give "en-US". A
     * locale without a country gives a trailing dash, such as "en-".
     */
    fun getLanguage(): String {
        val configuration = Constance.context.resources.configuration
        val locale = configuration.locales[0]
        val countryCode = locale.country
        val languageCode = locale.language
        return "$languageCode-$countryCode"
    }

    /**
     * Reads the whole asset in one read into a buffer sized by available() and decodes it as
     * UTF-8. Any IOException, including a missing file, yields null.
     */
    fun loadJSONFromAssets(context: Context, fileName: String): String? {
        var json: String?
        try {
            val inputStream = context.assets.open(fileName)
            val size = inputStream.available()
            val buffer = ByteArray(size)
            inputStream.read(buffer)
            inputStream.close()
            json = String(buffer, StandardCharsets.UTF_8)
        } catch (ex: IOException) {
            ex.printStackTrace()
            return null
        }
        return json
    }

    /**
     * Deletes depth-first, so children go before their directory. A missing path counts as
     * success. The first failed delete returns false and leaves the remaining entries in place.
     */
    fun deleteRecursive(fileOrDir: File): Boolean {
        if (!fileOrDir.exists()) return true
        if (fileOrDir.isDirectory) {
            val children = fileOrDir.listFiles()
            for (child in children) {
                if (!deleteRecursive(child)) return false
            }
        }
        return fileOrDir.delete()
    }

    /**
     * Lists the auto-delete choices in display order as localised label and milliseconds. 0 means
     * off, and 7 days is 604800000 ms. getDestroyTimeStr has to map the same values back to these
     * labels.
     */
    fun destroyTimes(context: Context): List<Pair<String, Long>> {
        return listOf<Pair<String, Duration>>(
            Pair(
                LanguageUtils.getUiStringCommon(R.string.a_off),
                Duration.ZERO
            ),
            Pair(
                LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMinute1),
                1.minutes
            ),
            Pair(
                LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesHour1),
                1.hours
            ),
            Pair(
                LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesDay1),
                1.days
            ),
            Pair(
                LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesWeek1),
                7.days
            ),
            Pair(
                LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMonth1),
                30.days
            ),
            Pair(
                LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMonth6),
                180.days
            ),
            Pair(
                LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesYear1),
                365.days
            ),
        ).map {
            Pair(it.first, it.second.inWholeMilliseconds)
        }
    }

    /**
     * Reads key chatId + "_destroy". A stored 0 ("off" in destroyTimes) is returned as is, and
     * only a missing value yields the default.
     */
    fun getDestroyTime(chatId: String): Long {
        val defTime = getDefTime(chatId)
        val time = LocalDataHelper.getInstance(Constance.context)
            .getLong(chatId + "_destroy", defTime)
        return time
    }


    /**
     * Ids with the "P_" prefix that getChatId builds take Constance.DEFAULT_DESTROY_TIME. Every
     * other id takes 604800000 ms, which equals the 7-day entry of destroyTimes.
     */
    private fun getDefTime(chatId: String): Long {
        if (chatId.startsWith("P_")) {
            return Constance.DEFAULT_DESTROY_TIME
        }
        return 604800000L
    }

    /**
     * Maps a stored period back to its label by exact Duration equality. Any value that is not one
     * of the eight choices, such as 120000 ms, falls back to the one-week label.
     */
    fun getDestroyTimeStr(time: Long): String {
        val duration = time.milliseconds
        return when (duration) {
            0.minutes -> LanguageUtils.getUiStringCommon(R.string.a_off)
            1.minutes -> LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMinute1)
            1.hours -> LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesHour1)
            1.days -> LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesDay1)
            7.days -> LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesWeek1)
            30.days -> LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMonth1)
            180.days -> LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesMonth6)
            365.days -> LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesYear1)
            else ->LanguageUtils.getUiStringCommon(R.string.chatSettings_autoDeleteMessagesWeek1)
        }
    }

    /**
     * The text is used as both clip label and content. The toast names the copied item when name
     * is non-empty, and otherwise shows the generic copied message.
     */
    fun copy(content: String, context: Context, name: String = "") {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText(content, content)
        clipboard.setPrimaryClip(clipData)
        val toastContent = name.takeIf { it.isNotEmpty() }?.let {
            LanguageUtils.getUiStringCommon(R.string.a_x_copied_to_clipboard, it)
        } ?: LanguageUtils.getUiStringCommon(R.string.tips_copied)
        ToastUtil.show(message = toastContent, type = ToastType.Copy)
    }

    private val urlPattern: Pattern = Pattern.compile("(https?://\\S+)")
    private val webUrlPattern: Pattern = Patterns.WEB_URL
    const val WEB_PATTERN = 1
    const val MENTION_PATTERN = 2

    /**
     * Group 1 holds the word characters after "@", without the "@" itself.
     */
    private val mentionPattern: Pattern = Pattern.compile("@(\\w+)")

    /**
     * Any type other than WEB_PATTERN returns the mention pattern.
     */
    fun getPattern(type: Int): Pattern {
        return if (type == WEB_PATTERN) webUrlPattern else mentionPattern
    }

    /**
     * Uses Android's Patterns.WEB_URL, which also matches host names written without an http or
     * https scheme.
     */
    fun getUrlMatcher(text: String): Matcher {
        return webUrlPattern.matcher(text)
    }

    fun getMentionMatcher(text: String): Matcher {
        return mentionPattern.matcher(text)
    }

    /**
     * Asks the input method to rebind to editText so it reads the field's current state again.
     */
    fun restartInput(editText: EditText) {
        val imm = Constance.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.restartInput(editText)
    }

    /**
     * Gives both members of a private chat the same id by putting the lexicographically smaller id
     * first. With my id "b" and uid "a", compareTo is positive, so the result is "P_a_b", the same
     * id the other side gets. A missing userId gives "P__" + uid.
     */
    fun getChatId(uid: String): String {
        val ld: LocalDataHelper = LocalDataHelper.getInstance(Constance.context)
        val myId = ld.getString("userId", "") ?: ""
        val compareId = uid
        return if (myId.compareTo(compareId) > 0) {
            "P_" + compareId + "_" + myId
        } else {
            "P_" + myId + "_" + compareId
        }
    }

    /**
     * Expects exactly three underscore-separated parts, so an id whose user ids contain "_"
     * returns "". For "P_a_b" with my id "a", the result is "b". If no part differs from my id and
     * "P", the result is "".
     */
    fun getOtherIdBySplitChatId(chatId: String): String {
        val split = chatId.split("_")
        if (split.isNullOrEmpty() || split.size != 3) {
            return ""
        }
        val ld: LocalDataHelper = LocalDataHelper.getInstance(Constance.context)
        val myId = ld.getString("userId", "") ?: ""
        return split.firstOrNull { it != myId && it != "P" } ?: ""
    }

    /**
     * Shrinks only, never enlarges, to fit the 180×320 dp box, and keeps the aspect ratio by
     * taking the smaller ratio. With limits of 540 and 960 px, a 400×1920 image gives ratios 1.35
     * and 0.5, so the scale is 0.5. Images within both limits get 1.
     */
    fun getBitMapScale(width: Int, height: Int): Float {
        val maxWidth: Int = 180.dp2Px(Constance.context)
        val maxHeight: Int = 320.dp2Px(Constance.context)
        val widthScale: Float
        val heightScale: Float
        if (width > maxWidth || height > maxHeight) {
            widthScale = maxWidth / width.toFloat()
            heightScale = maxHeight / height.toFloat()
        } else return 1f
        return kotlin.math.min(widthScale, heightScale)
    }

    /**
     * As a member extension, this can only be called where Tools is the dispatch receiver, for
     * example inside Tools or in with(Tools). It creates missing parent directories and overwrites
     * any existing file. Write failures throw from writeText.
     */
    fun String.toFile(filePath: String, charset: Charset = Charsets.UTF_8): File {
        val file = File(filePath)
        file.parentFile?.mkdirs()
        file.writeText(this, charset)
        return file
    }

    fun showToast(msg: String) {
        ToastUtil.show(msg)
    }

    /**
     * Parses a "yyyy-MM-dd" day as midnight in the default time zone. Text that cannot be parsed
     * makes parse throw ParseException, so it does not reach the 0L fallback.
     */
    fun dateToTimestamp(dateStr: String): Long {
        val sdf = SimpleDateFormat("yyyy-MM-dd", DateUtils.appLocale)
        val date: Date? = sdf.parse(dateStr)
        return date?.time ?: 0L
    }

    /**
     * A null timestamp gives "". Otherwise the day is zero-padded, with a month abbreviation in
     * DateUtils.appLocale.
     */
    fun formatTimestampEn(timestamp: Long?): String {
        val date = timestamp?.let { Date(it) } ?: return ""
        return SimpleDateFormat("MMM dd, yyyy", DateUtils.appLocale).format(date)
    }

    /**
     * Case-insensitive, non-overlapping highlighting that keeps the original casing. For "Hello
     * hello" and "LL", it appends "He", the highlighted "ll", "o he", the highlighted "ll", then
     * "o". The colour defaults to halloZi.
     */
    fun highlight(
        fullText: String,
        keyword: String,
        highlightColor: Color? = null
    ): AnnotatedString {
        if (keyword.isEmpty()) return AnnotatedString(fullText)

        return buildAnnotatedString {
            // Match indices found in the lowercased copy are used to slice fullText, which relies
            // on lowercasing keeping the string's length.
            val source = fullText.lowercase(Locale.ROOT)
            val key = keyword.lowercase(Locale.ROOT)
            var startIndex = 0

            while (true) {
                val index = source.indexOf(key, startIndex)
                if (index == -1) break

                // 添加普通文字部分
                append(fullText.substring(startIndex, index))

                // 添加高亮的部分
                withStyle(SpanStyle(color = highlightColor ?: halloZi)) {
                    append(fullText.substring(index, index + keyword.length))
                }

                startIndex = index + keyword.length
            }

            // 添加剩余的普通文字
            append(fullText.substring(startIndex))
        }
    }

    /**
     * Shows fullText in fullTextColor with searchKey matches highlighted, then adds "(name)" in
     * remarkTextColor.
     */
    fun buildRemarkName(
        fullText: String,
        fullTextColor: Color = haloT1,
        remarkTextColor: Color = haloT3,
        searchKey: String = "",
        remarkFirstName: String? = "",
        remarkLastName: String? = "",
        name: String = "",
    ): AnnotatedString {
        return buildAnnotatedString {
            withStyle(SpanStyle(color = fullTextColor)) {
                append(buildHighlightedText(fullText, searchKey))
            }
            Log.e("annotatedString", "annotatedString----${remarkFirstName}----${remarkLastName}")
            // The suffix shows the name parameter, but only when at least one remark part is
            // non-null and non-empty.
            if (!remarkFirstName.isNullOrEmpty() || !remarkLastName.isNullOrEmpty()) {
                withStyle(SpanStyle(color = remarkTextColor)) {
                    append("($name)")
                }
            }
        }
    }

    /**
     * Only the first match decides the cropping. Then highlight marks every match in the possibly
     * shortened text. An empty or absent keyword returns fullText unchanged and without highlight.
     */
    fun buildHighlightedText(
        fullText: String,
        keyword: String,
        highlightColor: Color? = null,
        cutStart: Int = 10,
        maxLength: Int = 40
    ): AnnotatedString {
        if (keyword.isEmpty()) return AnnotatedString(fullText)

        val source = fullText.lowercase(Locale.ROOT)
        val key = keyword.lowercase(Locale.ROOT)
        val index = source.indexOf(key)

        if (index == -1) return AnnotatedString(fullText) // 没有找到匹配关键字

        // Crops only when the match starts after cutStart and the weighted length is over
        // maxLength. With index 25 and the defaults, the text keeps from index 15 on, after "...",
        // so the match sits at position 13.
        val finalText = if (index > cutStart && Tools.getStringLength(fullText) > maxLength) {
            // 裁剪并加上 ...
            val truncated = fullText.substring(index - cutStart)
            "...$truncated"
        } else {
            fullText
        }

        return Tools.highlight(finalText, keyword, highlightColor)
    }

    /**
     * Counts characters above code 127 as 2 and the rest as 1. "ab中" gives 4, and a surrogate-pair
     * emoji gives 4.
     */
    fun getStringLength(str: String): Int {
        var length = 0
        for (i in 0 until str.length) {
            length += if (str[i].code > 127) 2 else 1  // 根据字符码值确定字符长度
        }
        return length  // 返回总字符长度
    }


    /**
     * A zero on either side gives the placeholder "00:00". Otherwise the parts are joined with
     * spaces: 3725000 ms gives "1h 2m 5s" and 3600000 gives "1h". A negative difference ends up in
     * the seconds part, for example "-5s".
     */
    fun formatTimeDiff(nowTime: Long, createdAt: Long): String {
        if (nowTime == 0L || createdAt == 0L) {
            return "00:00"
        }
        // 计算时间差（毫秒数）
        val diffMillis = nowTime - createdAt

        // 转换为秒（防止小数）
        val totalSeconds = diffMillis / 1000

        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        val parts = mutableListOf<String>()

        if (hours > 0) parts.add("${hours}h")
        if (minutes > 0) parts.add("${minutes}m")
        if (seconds > 0 || parts.isEmpty()) parts.add("${seconds}s") // 保证至少有秒

        return parts.joinToString(" ")
    }

    /**
     * Returns "" for null or empty input, and for a missing MD5 algorithm. Otherwise the result is
     * the 32-character lowercase hex digest of the string's UTF-8 bytes.
     */
    fun md5(str: String?): String {
        if (TextUtils.isEmpty(str)) {
            return ""
        }
        try {
            val md5: MessageDigest = MessageDigest.getInstance("MD5")
            val bs: ByteArray = md5.digest(str!!.toByteArray())
            var md5Str: String = ""
            var tmpStr: String? = null
            for (x in bs.indices) {
                // Masking with 0xff turns a signed byte into 0..255, so byte -1 gives "ff". The
                // padding below makes byte 10 "0a" instead of "a".
                tmpStr = Integer.toHexString((0xff and bs[x].toInt()))
                if (tmpStr.length == 1) {
                    md5Str += "0" + tmpStr
                } else {
                    md5Str += tmpStr
                }
            }
            return md5Str
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Only positive speeds count, so negatives are treated like absent ones. The average uses
     * integer division, so 3 and 4 give 3.
     */
    fun calculateNetQuality(uploadSpeed: Int, downloadSpeed: Int): Int {
        return when {
            uploadSpeed > 0 && downloadSpeed > 0 -> {
                // 如果上行和下行都存在，计算平均值
                (uploadSpeed + downloadSpeed) / 2
            }

            uploadSpeed > 0 -> {
                // 如果只有上行存在，直接使用上行
                uploadSpeed
            }

            downloadSpeed > 0 -> {
                // 如果只有下行存在，直接使用下行
                downloadSpeed
            }

            else -> {
                // 如果两个都不存在，返回0
                0
            }
        }
    }

    /**
     * The when is used as an expression, so it must cover every NetQualityType value. A new value
     * needs its own branch on the 0–5 scale.
     */
    fun getNetQuality(upQuality: NetQualityType): Int {
        return when (upQuality) {
            // 无网络
            NetQualityType.None -> 0
            // 网络质量极差
            NetQualityType.VeryBad -> 1
            // 网络连接质量一般，较差的网络连接，可能会有轻微卡顿。
            NetQualityType.Worse -> 2
            // 网络连接质量一般，大部分用户使用正常。
            NetQualityType.General -> 3
            // 网络比较好，但不是最优
            NetQualityType.Better -> 4
            // 网络非常好
            NetQualityType.VeryGood -> 5
        }
    }

    fun applyScale(view: View, volume: Float) {
        val scale = scale(volume)
        view.scaleX = scale
        view.scaleY = scale
    }

    /**
     * 1.1 + 0.5·volume², so volume 0 gives 1.1, 0.5 gives 1.225 and 1 gives 1.6. The scale never
     * drops below 1.1, and the sign of volume does not matter.
     */
    fun scale(volume: Float): Float {
        return 1 + volume * volume * 0.5f + 0.1f
    }


}
