/*
 * Builds one annotated string of the body text, a space and a link span tagged with an "ACTION"
 * annotation, then lays it out in a top-aligned row after an optional bullet glyph. Bullet and
 * text share the same scaled font size, and tap offsets are checked against the annotation so that
 * only the link span calls the handler.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * A line of text with an optional leading bullet, followed by an underlined
 * link text that invokes [onClick] when tapped.
 */
@Composable
fun BulletText(
    text: String,
    textColor: Color = LocalTheme.current.fontT1,
    fontSize: Int = 14,
    showDot: Boolean = true,
    clickableText: String,
    onClick: () -> Unit
) {
    val finalString: AnnotatedString = buildAnnotatedString {
        append(text)
        append(" ")
        // The annotation covers only clickableText because pop() closes it right after, so taps on
        // the body text or the space find no annotation.
        pushStringAnnotation("ACTION", "click")
        withStyle(
            SpanStyle(
                color = LocalTheme.current.linkColor,
                textDecoration = TextDecoration.Underline
            )
        ) {
            append(clickableText)
        }
        pop()
    }
    Row(
        modifier = Modifier.padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        if (showDot) {
            Text(
                text = "\u2022 ",
                fontSize = fontSize.sp.scale()
            )
        }
        ClickableText(text = finalString,
            style = TextStyle(color = textColor, fontSize = fontSize.sp.scale()),
            onClick = {
                finalString.getStringAnnotations("ACTION", it, it)
                    .firstOrNull()?.let {
                        // Runs only when the tapped offset falls inside the link span; for
                        // example, with text "Hi" the link starts at offset 3, so a tap at offset
                        // 1 gives an empty list and is ignored.
                        onClick()
                    }
            }
        )
    }
}
