package com.im.halochat.ui.compose.chat.chatWidgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.im.halochat.cache.LinkCardCache
import com.im.halochat.ui.chat.bean.Entity
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.UrlParser

fun detectLinks(text: String): List<Entity> {
    if (text.isEmpty()) return emptyList()
    val regex =
        "(?i)((?:https?://)?(?:www\\.)?(?:[a-zA-Z0-9-]+\\.)+[a-zA-Z]{2,}(?::\\d+)?(?:/[^\\s]*)?|\\b(?:\\d{1,3}\\.){3}\\d{1,3}(?::\\d+)?(?:/[^\\s]*)?)".toRegex()
    return regex.findAll(text)
        .map {
            Entity(
                it.value.length, it.range.first, "link",
                if (!it.value.startsWith("http")) "http://${it.value}" else it.value
            )
        }.toList()
}

/**
 * Returns mention list with offsets aligned to current text.
 * 
 * The url of each entity is searched for in the text. Occurrences and entities
 * sharing the same url are paired from the end of the text backwards,
 * which handles cases where the same name appears multiple times.
 * The offsets of the matched entities in [atInfoList] are updated as well.
 * 
 * @param text The message text to search in
 * @param atInfoList List of mentioned users with their length, offset, url and user info
 * @param deleteUrl If true, sets url of the returned entities to empty string
 * @return List of Entity with adjusted offsets matching current text (sorted by offset)
 */
fun detectMention(
    text: String,
    atInfoList: List<Entity>,
    deleteUrl: Boolean = false
): List<Entity> {
    return mutableListOf<Entity>().apply {
        // Group entities by url
        atInfoList
            .groupBy { it.url }
            .forEach { (url, entities) ->
                if (url == null) return@forEach
                
                // Find the text shown for this url (docs links are shown by their cached title)
                val displayName = when {
                    // If the docs title is not cached, the raw url is searched for instead.
                    UrlParser.isDocsUrl(url) -> LinkCardCache.get(url, HaloUtils.getCurrentChatId())?.title ?: url
                    else -> url
                }
                
                // Find all occurrences of this text
                val regex = buildString {
                        // The name is escaped so dots or brackets in a title are matched
                        // literally.
                        append(Regex.escape(displayName))
                    }.toRegex()
                val mentionsInText = regex.findAll(text).toList()
                
                // Reverse both lists to match from the end of the text
                val reversedOriginalIndices = entities.reversed()
                val reversedTextMatches = mentionsInText.reversed()
                
                // Match corresponding entities from the end
                // If there are more entities than matches, drop the unmatched ones
                val minCount = minOf(reversedOriginalIndices.size, reversedTextMatches.size)
                // Entities and occurrences are paired from the end. For example, two entities for
                // "@Bob" and occurrences at 0, 10 and 20 give offsets 20 and 10, and the
                // occurrence at 0 stays unmatched. Unpaired entities are left out and keep their
                // old offset.
                for (i in 0 until minCount) {
                    val originalEntity = reversedOriginalIndices[i]
                    val textMatch = reversedTextMatches[i]
                    
                    // Align the stored entity with its occurrence in the text
                    originalEntity.offset = textMatch.range.first
                    // The stored entity's offset is moved in place, so the caller's atInfoList is
                    // changed too. The returned url is the matched text (the cached title for docs
                    // links), not the stored url.
                    add(
                        Entity(
                            textMatch.value.length,
                            textMatch.range.first,
                            "mention",
                            if (deleteUrl) "" else textMatch.value,
                            originalEntity.user
                        )
                    )
                }
            }
        
        // Sort by offset to maintain order
        sortBy { it.offset }
    }
}

internal fun adjustAtSelectionForRichText(
    textFieldValue: TextFieldValue,
    atInfoList: List<Entity>,
): TextRange {

    val selectionStart = textFieldValue.selection.start
    val selectionEnd = textFieldValue.selection.end

    val ranges = atInfoList.map {
        it.offset to it.offset + it.length
    }

    // Both ends of a range are inclusive and the first matching mention wins. The result is always
    // collapsed, so a range selection is lost.
    for ((start, end) in ranges) {
        val inRange =
            (start <= selectionStart && selectionStart <= end) ||
                    (start <= selectionEnd && selectionEnd <= end)

        if (inRange) {
            // Progress is measured from selectionStart even when only selectionEnd falls inside
            // the range. A start before the mention gives a negative value and snaps to its start.
            val progress =
                (selectionStart - start).toFloat() / (end - start).toFloat()

            val offset =
                if (progress <= 0.5f) start else end

            return TextRange(offset, offset)
        }
    }

    return textFieldValue.selection
}


/**
 * Apply glassmorphism style using Modifier
 */
internal fun Modifier.glass(bgColor: Color = Color(0x80262626), shape: Shape = CircleShape) =
    this
        .clip(shape)
        .drawBehind {
            val brush = listOf(
                Color.White.copy(alpha = 0.4f),
                Color.Transparent,
                Color.White.copy(alpha = 0.2f)
            )
            // The gradient runs across a square centred on the bounds, which keeps it at 45
            // degrees. For example, 200x100 gives start (0,-50) and end (200,150).
            val (start, end) = if (size.width > size.height) {
                Offset(0f, -1 * (size.width - size.height) / 2) to
                        Offset(size.width, (size.width - size.height) / 2 + size.height)
            } else {
                Offset(-1 * (size.height - size.width) / 2, 0f) to
                        Offset((size.height - size.width) / 2 + size.width, size.height)
            }
            drawRect(
                brush = Brush.linearGradient(
                    colors = brush,
                    start = start,
                    end = end
                )
            )
        }
        .padding(1.dp)
        .background(bgColor, shape)


/**
 * Extracts the search key for mention from the text at cursor position.
 * 
 * The current word (from the last whitespace before the cursor up to the cursor)
 * must start with @. It detects:
 * 1. Single @: @searchterm
 * 2. Multiple @: @@searchterm, @@@searchterm (the @ symbols after the first one are kept in the key)
 * 3. @ inside the term: @to@test (only the part after the last @ is used)
 * 
 * @param text The full text content
 * @param cursorPosition The current cursor position
 * @return The search key if mention should be triggered, null otherwise
 */
fun getMentionSearchKey(text: String, cursorPosition: Int): String? {
    // A cursor equal to the text length is valid and means the cursor is at the end.
    if (cursorPosition < 0 || cursorPosition > text.length) return null
    
    // Step 1: Find the start of the current word/segment
    val beforeCursor = text.substring(0, cursorPosition)
    
    // Find the last whitespace before cursor
    var wordStart = beforeCursor.length - 1
    while (wordStart >= 0 && !beforeCursor[wordStart].isWhitespace()) {
        wordStart--
    }
    // If no whitespace is found, this makes the index 0, so the segment starts at the beginning of
    // the text.
    wordStart++ // Move past the whitespace
    
    // Extract the current segment/word (from word start to cursor)
    val currentSegment = beforeCursor.substring(wordStart)
    
    // Step 2: The segment has to start with @
    if (!currentSegment.startsWith('@')) return null
    
    val afterFirstAt = currentSegment.substring(1)
    if (afterFirstAt.isNotEmpty() && afterFirstAt.first() == ' ') return null
    
    // Step 3: Count further consecutive @ symbols (@@, @@@)
    var actualAtIndex = 0
    while (actualAtIndex < afterFirstAt.length && afterFirstAt[actualAtIndex] == '@') {
        actualAtIndex++
    }
    val extraAtSymbols = afterFirstAt.substring(0, actualAtIndex)
    
    // Everything after all @ symbols
    val searchKey = afterFirstAt.substring(actualAtIndex)
    
    val finalSearchKey = if (searchKey.contains('@')) {
        // If there's @ inside the search key, extract the part after the last @
        // e.g., "to@test" -> extract "test", "to@" -> extract ""
        val lastAtInSearch = searchKey.lastIndexOf('@')
        // Extra leading @ are dropped here, so "@@a@b" gives "b".
        val extractedKey = searchKey.substring(lastAtInSearch + 1)
        // An empty key is allowed, otherwise validate it
        if (extractedKey.isNotEmpty() && !extractedKey.all { it.isLetterOrDigit() || it == '_' }) {
            return null
        }
        extractedKey
    } else {
        // Normal case: no @ inside, just validate
        // An empty key is allowed
        if (searchKey.isNotEmpty() && !searchKey.all { it.isLetterOrDigit() || it == '_' }) {
            return null
        }
        // Leading extra @ stay in the key, so "hi @@bob" with the cursor at the end gives "@bob".
        // A lone "@" gives "".
        extraAtSymbols + searchKey
    }
    
    // Limit length (max 32 chars)
    if (finalSearchKey.length > 32) {
        return null
    }
    
    return finalSearchKey
}
