/*
 * Renders a centered tip line that starts with a small icon, bolds the first occurrence of a
 * substring, and can end with a localized "learn more" link followed by a period. The annotated
 * string is rebuilt on each composition, with the icon as inline content keyed "icon" and the link
 * range marked by a tagged string annotation. When a click callback is supplied, the latest text
 * layout is kept in state so a tap point can be mapped to a character index and checked against
 * that annotation. Otherwise plain text is drawn without tap handling.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.ext.scale

@Composable
fun TipsText(
    mainStr: String,
    part: String,
    res: Int,
    learnMore: Boolean = false,
    onLearnMoreClick: (() -> Unit)? = null
) {
    // An empty main string renders nothing, even when learnMore is set.
    if (mainStr.isEmpty()) return

    // indexOf finds only the first match; an absent part leaves startPos at -1, so nothing is
    // bolded.
    val startPos = if (part.isNotEmpty()) mainStr.indexOf(part) else -1

    val linkColor = Color(0xFF00B600)
    val partColor = haloT1
    val fontSize = scale(13.sp)
    val partStyle = SpanStyle(
        color = partColor,
        fontWeight = FontWeight.Bold,
    )

    // 链接标签
    val learnMoreTag = "LEARN_MORE"

    val astring = buildAnnotatedString {
        appendInlineContent("icon")
        append(mainStr)

        // +1 跳过开头的图标占位符
        if (startPos != -1) {
            // For mainStr "Hi Bob" and part "Bob", startPos is 3 and the bold range runs from 4
            // until 7, because the icon placeholder occupies index 0.
            addStyle(partStyle, startPos + 1, startPos + 1 + part.length)
        }

        if (learnMore) {
            // 本地化的 Learn more 文本
            val learnMoreStr = LanguageUtils.getUiString(R.string.a_card_learn_more)
            // 可点击的 “Learn more” 文本
            val linkStart = length
            withStyle(SpanStyle(color = linkColor, fontWeight = FontWeight.W600)) {
                append(learnMoreStr)
            }

            // Only the tag is checked when a tap is resolved, so the annotation value stays empty.
            // The range ends before the trailing period, so the period is not part of the link.
            addStringAnnotation(
                tag = learnMoreTag,
                annotation = "",
                start = linkStart,
                end = length
            )

            // 在链接后追加句号
            withStyle(SpanStyle(color = partColor)) {
                append(".")
            }
        }
    }

    // The 16sp placeholder reserves room in the line. The 12dp image is pinned to the bottom of a
    // 14dp box so it lines up with the bottom of the text.
    val inlineContentMap = mapOf(
        "icon" to InlineTextContent(
            placeholder = Placeholder(
                width = scale(16.sp),
                height = scale(16.sp),
                placeholderVerticalAlign = PlaceholderVerticalAlign.Bottom
            )
        ) {
            Box(
                modifier = Modifier.height(scale(14.dp)),
                contentAlignment = Alignment.BottomCenter
            ) {
                Image(
                    painter = painterResource(id = res),
                    contentDescription = "",
                    modifier = Modifier.size(scale(12.dp)),
                    alignment = Alignment.BottomCenter
                )
            }
        }
    )

    // learnMore only adds and styles the link text; taps are handled only when this callback is
    // non-null.
    if (onLearnMoreClick != null) {
        // Holds the most recent layout so the tap handler can read current character positions; a
        // tap that arrives before the first layout finds null and is ignored.
        val textLayoutResult = remember { mutableStateOf<TextLayoutResult?>(null) }
        // Recreated when the text or callback changes, so the handler does not query an outdated
        // annotated string.
        val tapHandler = remember(astring, onLearnMoreClick) {
            PointerInputEventHandler {
                detectTapGestures { offset ->
                    val layout = textLayoutResult.value
                    if (layout != null) {
                        // Maps the tap point to the nearest character index, which is then queried
                        // as a zero-length range against the link annotation.
                        val position = layout.getOffsetForPosition(offset)
                        val annotations = astring.getStringAnnotations(
                            tag = learnMoreTag,
                            start = position,
                            end = position
                        )
                        if (annotations.firstOrNull() != null) {
                            onLearnMoreClick()
                        }
                    }
                }
            }
        }

        // Remembered without keys, so the same lambda is passed on every recomposition; it only
        // stores the layout for the tap handler.
        val onTextLayout: (TextLayoutResult) -> Unit = remember {
            { result ->
                textLayoutResult.value = result
            }
        }

        Text(
            text = astring,
            modifier = Modifier.pointerInput(Unit, tapHandler),
            color = partColor,
            fontSize = fontSize,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            lineHeight = scale(18.sp),
            inlineContent = inlineContentMap,
            onTextLayout = onTextLayout
        )
    } else {
        // Without a callback there is no pointer input or layout tracking, so a displayed link
        // does not respond to taps.
        Text(
            text = astring,
            color = partColor,
            fontSize = fontSize,
            fontWeight = FontWeight.W500,
            textAlign = TextAlign.Center,
            lineHeight = scale(18.sp),
            inlineContent = inlineContentMap
        )
    }
}
