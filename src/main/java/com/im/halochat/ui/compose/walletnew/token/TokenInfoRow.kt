/*
 * Renders one label/value line for token details. The label takes the free width on the left, and
 * the value sits at the end of the row, followed by a copy control when copyable is set.
 */
package com.im.halochat.ui.compose.walletnew.token

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp
import com.im.halochat.ui.compose.widget.copy.CopyBox
import com.im.halochat.utils.formatWithEllipsis

/**
 * A row that shows a labelled token value, with an optional copy control.
 */
@Composable
internal fun TokenInfoRow(label: String, value: String, copyable: Boolean = false) {
    // The theme is read once from the composition local and supplies both text colours.
    val theme = localTheme.current
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the label whatever width the unweighted value row leaves, which pushes
        // the value group to the end of the row.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = TextStyle(
                color = theme.recordingMinText,
                fontSize = 14.csp(),
                fontWeight = FontWeight(500),
            )
        )

        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 优化显示格式，对长文本进行处理
            val displayValue = if (copyable && value.length > 10) {
                // Only copyable values are shortened. An 11-character copyable value goes through
                // formatWithEllipsis, but a 10-character one, or any value that is not copyable,
                // is shown as is.
                value.formatWithEllipsis()
            } else {
                value
            }
            Text(
                text = displayValue,
                style = TextStyle(
                    color = theme.fontT1,
                    fontSize = 13.csp(),
                    fontWeight = FontWeight(500),
                )
            )
            if (copyable) {
                Spacer(modifier = Modifier.width(6.dp))
                // This gets the original value rather than displayValue, so copying yields the
                // full text even when the display is shortened.
                CopyBox(
                    modifier = Modifier.size(24.cdp()),
                    copyValue = value
                )
            }
        }
    }
}
