/*
 * Edits a TextFieldValue the way a custom keyboard would, with insertion at the selection and
 * backward deletion, each returning a new value whose text and cursor change together. A private
 * composable stacks a bold title over a one-line content preview, taking its colours from
 * localTheme and scaling its sizes.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale

// Replaces the current selection with newString and puts the cursor right after it.
internal fun TextFieldValue.addText(newString: String): TextFieldValue {
    // For example, "hello" with selection 1..3 and newString "XY" gives "hXYlo", and the cursor
    // goes to 1 + 2 = 3.
    val newText = text.replaceRange(selection.start, selection.end, newString).toString()
    val cursor = selection.start + newString.length
    return copy(text = newText, selection = TextRange(cursor, cursor))
}

// Removes the selected text, or the code point before the cursor when nothing is selected.
internal fun TextFieldValue.deleteText(): TextFieldValue {
    // A non-empty selection is removed as a whole, and the cursor collapses to where it began.
    if (selection.start != selection.end) {
        return copy(
            text = text.removeRange(selection.start, selection.end).toString(),
            selection = TextRange(selection.start),
        )
    }
    if (selection.start > 0) {
        // Stepping back one code point removes a surrogate pair such as an emoji whole. For "a😀"
        // with the cursor at 3, previous is 1.
        val previous = text.offsetByCodePoints(selection.start, -1)
        return copy(
            text = text.removeRange(previous, selection.start).toString(),
            selection = TextRange(previous),
        )
    }
    // With the cursor at 0 there is nothing before it, so the same value is returned.
    return this
}

@Composable
private fun PreviewTextLayout(
    modifier: Modifier,
    title: String,
    content: String,
) {
    val theme = localTheme.current
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = title,
            style =
                TextStyle(
                    color = theme.zise,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.SemiBold,
                ),
        )

        Spacer(modifier = Modifier.height(2.dp.scale()))

        // Only the content line is clamped to one line with an ellipsis; the title may wrap.
        Text(
            text = content,
            style =
                TextStyle(
                    color = theme.fontT1,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.Normal,
                ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
        )
    }
}
