/*
 * Builds the media summary for a search result from a MessageItemBean: photo and video counts, a
 * localized count label, a badge count, a preview file id, and whether that preview is a video.
 * The counts from searchMediaPhotoVideoCounts feed both the label and the badge. Mixed messages
 * (type 7) are resolved through their sources list. SearchMediaSubtitle puts the count label in
 * front of the highlighted analysis text.
 */
package com.im.halochat.ui.compose.search

import android.util.Log
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.chat.bean.FileSendBean
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.Tools
import java.lang.reflect.Type

// Payload types used below: 2 = image, 3 = video, 7 = mixed (image / video sources).

/** 单条消息内图片 / 视频条数（用于 n 条图片等文案） */
internal fun searchMediaPhotoVideoCounts(msg: MessageItemBean): Pair<Int, Int> = when (msg.payload_type) {
    2 -> 1 to 0
    3 -> 0 to 1
    // Each image or video source adds one to its count, and other source types add nothing; null
    // mix content or sources gives 0 to 0. For example, sources of types 2, 3 and 2 give 2 to 1.
    7 -> {
        var pc = 0
        var vc = 0
        msg.mixMsgContent?.sources?.forEach { src ->
            when (src.payload_type) {
                2 -> pc++
                3 -> vc++
                else -> Unit
            }
        }
        pc to vc
    }
    else -> 0 to 0
}

/**
 * The single-type branches are checked before the mixed one. For example, (0, 3) gives the
 * n-videos string, (2, 1) the photos-and-videos string, and (0, 0) falls through to the empty
 * string.
 */
internal fun searchMediaCountLabel(photo: Int, video: Int): String = when {
    photo == 0 && video == 1 -> LanguageUtils.getUiStringCommon(R.string.search_media_one_video)
    photo == 0 && video > 1 -> LanguageUtils.getUiStringCommon(R.string.search_media_n_videos, video)
    video == 0 && photo == 1 -> LanguageUtils.getUiStringCommon(R.string.search_media_one_photo)
    video == 0 && photo > 1 -> LanguageUtils.getUiStringCommon(R.string.search_media_n_photos, photo)
    photo > 0 && video > 0 -> LanguageUtils.getUiStringCommon(
        R.string.search_media_photos_and_videos,
        photo,
        video,
    )
    else -> ""
}

/** Parses a video payload into a [FileSendBean]; logs and returns null when parsing fails. */
private fun parseFileSendBean(payload: String?): FileSendBean? {
    // Any exception thrown by toBean, such as one from malformed JSON, is logged and turns into
    // null.
    val parsed: Any? = try {
        val type: Type = object : TypeToken<FileSendBean>() {}.type
        JSONUtil.toBean(payload, type)
    } catch (e: Exception) {
        Log.e("GsonTools", "error-->" + e.message)
        null
    }
    return parsed as FileSendBean?
}

internal fun searchMediaPreviewFileId(msg: MessageItemBean): String? = when (msg.payload_type) {
    2 -> msg.imageMsgContent?.file_id
    3 -> parseFileSendBean(msg.payload)?.file_id
    // The first source that yields a non-empty file id wins, so an image with a missing or empty
    // id is skipped and a later video can supply the id.
    7 -> {
        msg.mixMsgContent?.sources?.firstNotNullOfOrNull { src ->
            when (src.payload_type) {
                2 -> src.imageMsgContent?.file_id?.takeIf { it.isNotEmpty() }
                3 -> {
                    parseFileSendBean(src.payload)?.file_id?.takeIf { it.isNotEmpty() }
                }
                else -> null
            }
        }
    }
    else -> null
}

internal fun searchMediaBadgeCount(msg: MessageItemBean): Int {
    val (p, v) = searchMediaPhotoVideoCounts(msg)
    // The count is raised to at least 1, so a message with no counted media, such as a type 7 with
    // no image or video sources, still shows a badge of 1.
    return (p + v).coerceAtLeast(1)
}

internal fun searchMediaPreviewIsVideo(msg: MessageItemBean): Boolean = when (msg.payload_type) {
    3 -> true
    2 -> false
    // When there is no mix content, no sources or no media source, the comparison becomes null ==
    // 3, which is false.
    7 -> {
        // The first image or video source decides; other source types are skipped
        msg.mixMsgContent?.sources
            ?.firstOrNull { it.payload_type == 2 || it.payload_type == 3 }
            ?.payload_type == 3
    }
    else -> false
}

@Composable
internal fun SearchMediaSubtitle(
    countLabel: String,
    analysisResult: String,
    searchKey: String,
    maxLines: Int,
) {
    // maxLines is not a key because it only affects the Text below.
    val annotated = remember(countLabel, analysisResult, searchKey) {
        val trimmedStart = analysisResult.trimStart()
        val isBracketStart = trimmedStart.startsWith('[')
        // An empty analysis text always gets the label. Otherwise the label is left out when the
        // text starts with '[' after leading whitespace. For example, with label "2 photos", "cat"
        // gives "2 photos cat" and " [img] cat" keeps only the text.
        val includePercent = countLabel.isNotEmpty() && (analysisResult.isEmpty() || !isBracketStart)
        buildAnnotatedString {
            if (includePercent) {
                append(countLabel)
                if (analysisResult.isNotEmpty()) append(" ")
            }
            // Int.MAX_VALUE keeps the whole text here, so shortening is left to maxLines and the
            // ellipsis in Text.
            append(
                Tools.buildHighlightedText(
                    fullText = analysisResult,
                    keyword = searchKey,
                    maxLength = Int.MAX_VALUE,
                )
            )
        }
    }
    Text(
        text = annotated,
        modifier = Modifier.fillMaxWidth(),
        color = LocalTheme.current.fontT3,
        fontSize = 13.sp.scale(),
        maxLines = maxLines,
        overflow = TextOverflow.Ellipsis,
    )
}
