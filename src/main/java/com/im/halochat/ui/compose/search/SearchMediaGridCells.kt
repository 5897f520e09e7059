/*
 * Turns search-result messages into cells for a three-column media grid and into a matching list
 * for the photo viewer, and draws the month badge shown over grid cells. buildSearchMediaGridCells
 * flattens image, video-file and mixed messages into cells, sorts them newest first, then flags
 * the first cell of a row whenever its month differs from the previous row's first cell.
 * SearchMediaGridMonthBadge formats that row time. pictureMessagesForPhotoViewer applies the same
 * file_id checks per message, and mediaTabEmptyMessage picks the empty-state text.
 */
package com.im.halochat.ui.compose.search

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.DateUtils
import com.im.halochat.utils.JSONUtil
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

/**
 * Any active filter (a non-blank key, or a user or date filter) yields the "no results" text; a
 * key of only spaces counts as no key.
 */
internal fun mediaTabEmptyMessage(
    searchKey: String,
    hasUserFilter: Boolean,
    hasDateFilter: Boolean,
): String =
    if (searchKey.isNotBlank() || hasUserFilter || hasDateFilter) {
        LanguageUtils.getUiStringCommon(R.string.filter_noResults)
    } else {
        LanguageUtils.getUiStringCommon(R.string.search_medias_empty)
    }

// ================= Media Tab（网格 + 月票签） =================

private fun calendarMonthKey(timeMs: Long): Long {
    // The key is year * 100 + zero-based month, so March 2024 gives 202402; it is only compared
    // for equality, using the device's default time zone.
    val c = Calendar.getInstance()
    c.timeInMillis = timeMs
    return c.get(Calendar.YEAR) * 100L + c.get(Calendar.MONTH)
}

/** 消息中的图片/视频映射为宫格格子（2 图片；3 视频文件；7 混合消息中的图片与视频） */
internal fun buildSearchMediaGridCells(messages: List<MessageItemBean>): List<SearchMediaGridCell> {
    // Cells are collected in message order with both badge fields set from created_at; they are
    // overwritten after sorting, once row positions are known.
    val raw = mutableListOf<SearchMediaGridCell>()
    for (msg in messages) {
        when (msg.payload_type) {
            2 -> {
                // A message without an image file_id is skipped through continue rather than
                // producing a cell without a file.
                val fid = msg.imageMsgContent?.file_id ?: continue
                raw.add(
                    SearchMediaGridCell(
                        msg,
                        fid,
                        msg.created_at,
                        false,
                        msg.created_at,
                        false
                    )
                )
            }
            3 -> {
                // A payload that fails to parse is logged and treated as null, so the message is
                // skipped instead of aborting the whole grid; the final cell argument is true only
                // for this payload type.
                val fs: FileSendBean? = try {
                    val type = object : TypeToken<FileSendBean>() {}.type
                    JSONUtil.toBean(msg.payload, type) as FileSendBean?
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                val fid = fs?.file_id ?: continue
                raw.add(
                    SearchMediaGridCell(
                        msg,
                        fid,
                        msg.created_at,
                        false,
                        msg.created_at,
                        true
                    )
                )
            }
            // One mixed message can yield several cells, each pointing at the parent message and
            // sharing its created_at.
            7 -> {
                val mix = msg.mixMsgContent ?: continue
                for (src in mix.sources) {
                    when (src.payload_type) {
                        2 -> {
                            // Inside the sources loop, continue skips only this source, not the
                            // rest of the mixed message.
                            val fid = src.imageMsgContent?.file_id ?: continue
                            raw.add(
                                SearchMediaGridCell(
                                    msg,
                                    fid,
                                    msg.created_at,
                                    false,
                                    msg.created_at,
                                    false
                                )
                            )
                        }
                        3 -> {
                            val fs: FileSendBean? = try {
                                val type = object : TypeToken<FileSendBean>() {}.type
                                JSONUtil.toBean(src.payload, type) as FileSendBean?
                            } catch (e: Exception) {
                                Log.e("GsonTools", "error-->" + e.message)
                                null
                            }
                            val fid = fs?.file_id ?: continue
                            raw.add(
                                SearchMediaGridCell(
                                    msg,
                                    fid,
                                    msg.created_at,
                                    false,
                                    msg.created_at,
                                    true
                                )
                            )
                        }
                    }
                }
            }
        }
    }
    // sortedByDescending is stable, so cells with equal created_at, such as the sources of one
    // mixed message, keep their collection order.
    val cells = raw.sortedByDescending { it.createdAt }
    // 每行 3 格：行首格子在其所在月份与上一行行首不同时显示月份标签，标签时间取行首时间
    return cells.mapIndexed { i, cell ->
        val rowStart = i / 3 * 3
        // Every cell in a row gets the row's first time as its label time, even when no badge is
        // shown.
        val rowTime = cells[rowStart].createdAt
        val prevRowStart = rowStart - 3
        // With 7 cells, i = 3 starts the second row and shows a badge only if cells[3] and
        // cells[0] fall in different months; i = 0 always shows one because prevRowStart is -3.
        val showBadge = i == rowStart &&
            (prevRowStart < 0 || calendarMonthKey(rowTime) != calendarMonthKey(cells[prevRowStart].createdAt))
        cell.copy(showMonthBadge = showBadge, monthLabelMillis = rowTime)
    }
}

/** Photo 浏览：仅包含带 file_id 的图片/视频消息（与 buildSearchMediaGridCells 规则一致） */
internal fun pictureMessagesForPhotoViewer(mediaResults: List<MessageItemBean>): ArrayList<MessageItemBean> {
    // The result keeps input order and holds each qualifying message once, unlike the grid, which
    // sorts and may produce several cells per message.
    val list = ArrayList<MessageItemBean>()
    for (msg in mediaResults) {
        val ok = when (msg.payload_type) {
            2 -> msg.imageMsgContent?.file_id != null
            3 -> {
                val fs: FileSendBean? = try {
                    val type = object : TypeToken<FileSendBean>() {}.type
                    JSONUtil.toBean(msg.payload, type) as FileSendBean?
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->" + e.message)
                    null
                }
                fs?.file_id != null
            }
            // A mixed message qualifies if any source qualifies; a null mixMsgContent or sources
            // gives null, which == true turns into false.
            7 -> msg.mixMsgContent?.sources?.any { src ->
                when (src.payload_type) {
                    2 -> src.imageMsgContent?.file_id != null
                    3 -> {
                        val fs: FileSendBean? = try {
                            val type = object : TypeToken<FileSendBean>() {}.type
                            JSONUtil.toBean(src.payload, type) as FileSendBean?
                        } catch (e: Exception) {
                            Log.e("GsonTools", "error-->" + e.message)
                            null
                        }
                        fs?.file_id != null
                    }
                    else -> false
                }
            } == true
            else -> false
        }
        if (ok) list.add(msg)
    }
    return list
}

/**
 * Formats the label only when the time changes: "MMM dd" in the current year, otherwise with the
 * year added, in DateUtils.appLocale. The current year is read inside remember, so it is only
 * rechecked when the time changes.
 */
@Composable
internal fun SearchMediaGridMonthBadge(monthBadgeTimeMs: Long) {
    val label = remember(monthBadgeTimeMs) {
        val date = Date(monthBadgeTimeMs)
        val cal = Calendar.getInstance().also { it.time = date }
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        if (cal.get(Calendar.YEAR) == currentYear) {
            SimpleDateFormat("MMM dd", DateUtils.appLocale).format(date)
        } else {
            SimpleDateFormat("MMM dd, yyyy", DateUtils.appLocale).format(date)
        }
    }
    // Colours and sizes go through the theme and scale so the badge follows the app's theme and
    // scaling.
    Text(
        text = label,
        modifier = Modifier
            .background(Color.White.copy(alpha = 0.85f), RoundedCornerShape(scale(14.dp)))
            .padding(horizontal = scale(10.dp), vertical = scale(4.dp)),
        color = LocalTheme.current.fontColor,
        fontSize = scale(11.sp),
        fontWeight = FontWeight.Medium,
    )
}
