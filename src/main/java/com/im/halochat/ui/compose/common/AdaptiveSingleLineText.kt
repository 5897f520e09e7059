/*
 * Draws a string on one line, first shrinking the font and then cutting out its middle if needed.
 * Sizes step down by 1sp from the style's size, or 14sp if none is set, until the fits callback
 * accepts one. If even the minimum size is too wide, a binary search picks the longest
 * "prefix...suffix" form that fits. The fits callback measures with a TextMeasurer. The result is
 * remembered per text, style, minimum size and width, so measuring reruns only when one of those
 * changes.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.isUnspecified
import androidx.compose.ui.unit.sp

@Composable
fun AdaptiveSingleLineText(
    text: String,
    modifier: Modifier = Modifier,
    style: TextStyle,
    minFontSize: TextUnit,
) {
    val textMeasurer = rememberTextMeasurer()

    BoxWithConstraints(modifier = modifier) {
        val maxWidthPx = constraints.maxWidth
        val resolvedLayout = remember(text, style, minFontSize, maxWidthPx) {
            // Unbounded or non-positive widths and blank text skip measuring and keep the starting
            // size unchanged.
            if (maxWidthPx == Constraints.Infinity || maxWidthPx <= 0 || text.isBlank()) {
                AdaptiveTextLayout(
                    text = text,
                    fontSize = if (style.fontSize.isUnspecified) 14.sp else style.fontSize,
                )
            } else {
                // A candidate fits only if, clipped to one line at this width, it neither
                // overflows nor wraps.
                resolveAdaptiveTextLayout(
                    text = text,
                    style = style,
                    minFontSize = minFontSize,
                    maxWidthPx = maxWidthPx,
                    fits = { candidate, fontSize ->
                        val layout = textMeasurer.measure(
                            text = AnnotatedString(candidate),
                            style = style.copy(fontSize = fontSize),
                            overflow = TextOverflow.Clip,
                            maxLines = 1,
                            constraints = Constraints(maxWidth = maxWidthPx),
                        )
                        !layout.hasVisualOverflow && layout.lineCount <= 1
                    },
                )
            }
        }

        // Ellipsis overflow still truncates at the end if the chosen text is too wide, e.g. when
        // even "..." alone is wider than the box.
        Text(
            text = resolvedLayout.text,
            style = style.copy(fontSize = resolvedLayout.fontSize),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}

private fun resolveAdaptiveTextLayout(
    text: String,
    style: TextStyle,
    minFontSize: TextUnit,
    maxWidthPx: Int,
    fits: (String, TextUnit) -> Boolean,
): AdaptiveTextLayout {
    val initialFontSize = if (style.fontSize.isUnspecified) 14.sp else style.fontSize
    val minimumFontSize = minFontSize

    var currentFontSize = initialFontSize.value
    // With 16sp and a minimum of 12.5sp, the loop tries 16, 15, 14 and 13, then stops because 12
    // is below 12.5.
    while (currentFontSize >= minimumFontSize.value) {
        val candidateFontSize = currentFontSize.sp
        if (fits(text, candidateFontSize)) {
            return AdaptiveTextLayout(
                text = text,
                fontSize = candidateFontSize,
            )
        }
        currentFontSize -= 1f
    }

    // This tries the exact minimum, which the 1sp steps may skip, such as 12.5sp in the example
    // above.
    if (fits(text, minimumFontSize)) {
        return AdaptiveTextLayout(
            text = text,
            fontSize = minimumFontSize,
        )
    }

    return AdaptiveTextLayout(
        text = middleEllipsizeToFit(
            text = text,
            fontSize = minimumFontSize,
            maxWidthPx = maxWidthPx,
            fits = fits,
        ),
        fontSize = minimumFontSize,
    )
}

private fun middleEllipsizeToFit(
    text: String,
    fontSize: TextUnit,
    maxWidthPx: Int,
    fits: (String, TextUnit) -> Boolean,
): String {
    // Blank text is returned as it is.
    if (text.isBlank()) return text

    val ellipsizedText = text
    // Text of three characters or fewer is returned whole, since "..." would not make it shorter.
    if (ellipsizedText.length <= 3 || fits(ellipsizedText, fontSize)) {
        return ellipsizedText
    }

    var low = 0
    // visibleCount is the number of original characters kept around "..."; for 10 characters it
    // ranges from 0 to 7.
    var high = ellipsizedText.length - 3
    var bestValue = "..."

    // If "..." alone doesn't fit, it is returned anyway, and Text's ellipsis clips it.
    if (!fits(bestValue, fontSize)) {
        return "..."
    }

    while (low <= high) {
        val visibleCount = (low + high) / 2
        // The prefix takes the odd character: for "abcdefghij" with visibleCount 5, prefix 3 and
        // suffix 2 give "abc...ij".
        val prefixLength = (visibleCount + 1) / 2
        val suffixLength = visibleCount / 2
        val candidate = buildString {
            append(ellipsizedText.take(prefixLength))
            append("...")
            append(ellipsizedText.takeLast(suffixLength))
        }

        // A fit raises the lower bound to look for more visible characters; a miss lowers the
        // upper bound.
        if (fits(candidate, fontSize)) {
            bestValue = candidate
            low = visibleCount + 1
        } else {
            high = visibleCount - 1
        }
    }

    return bestValue
}
