package com.im.halochat.ui.compose.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.SearchHistoryBean

@Composable
internal fun SearchHistoryChipsLayout(
    historys: List<SearchHistoryBean>,
    isEditingHistory: Boolean,
    isExpanded: Boolean,
    onExpandToggle: () -> Unit,
    onHistoryClick: (String) -> Unit,
    onHistoryDelete: (Long) -> Unit,
) {
    // These spacings and the chip height are passed to the measuring code.
    val itemSpacing = 8.dp
    val lineSpacing = 8.dp
    val chipHeight = 28.dp

    // Measuring and placing the chips is left to measureSearchHistoryChips, which gets this scope
    // and the incoming constraints. The full-width modifier gives it the whole row width to work
    // with.
    SubcomposeLayout(
        modifier = Modifier.fillMaxWidth()
    ) { constraints ->

        measureSearchHistoryChips(
            itemSpacing = itemSpacing,
            lineSpacing = lineSpacing,
            historys = historys,
            isEditingHistory = isEditingHistory,
            isExpanded = isExpanded,
            onHistoryClick = onHistoryClick,
            onHistoryDelete = onHistoryDelete,
            chipHeight = chipHeight,
            onExpandToggle = onExpandToggle,
            scope = this,
            constraints = constraints
        )
    }
}


@Composable
private fun HistoryChip(
    isEditingHistory: Boolean,
    onHistoryClick: (String) -> Unit,
    onHistoryDelete: (Long) -> Unit,
    historyItem: SearchHistoryBean
) {
    val theme = localTheme.current
    Box(
        modifier = Modifier
            .background(Color.White, RoundedCornerShape(20.dp))
            .padding(horizontal = 8.dp, vertical = 6.dp)
            .clickAnimCell {
                // Tapping the chip runs a search only outside edit mode. While editing, only the
                // delete icon reacts.
                if (!isEditingHistory) onHistoryClick(historyItem.keyword)
            },
        contentAlignment = Alignment.TopStart
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Keywords longer than 15 characters are cut to 15 and get "..." appended, so a
            // 20-character keyword shows 18 characters. One of exactly 15 is shown whole.
            val text =
                if (historyItem.keyword.length > 15) historyItem.keyword.take(15) + "..." else historyItem.keyword
            Text(
                text = text,
                style = TextStyle(
                    color = theme.fontColor,
                    fontSize = 12.sp.scale()
                ),
            )
            // The separator and delete icon appear only while editing, so each chip is wider in
            // edit mode than outside it.
            if (isEditingHistory) {
                Spacer(Modifier.width(6.dp))
                Text(
                    text = "|",
                    style = TextStyle(
                        color = theme.chatInputTextHint,
                        fontSize = 6.sp.scale(), fontWeight = FontWeight.Bold
                    ),
                )
                Spacer(Modifier.width(6.dp))
                Image(
                    painter = painterResource(R.drawable.ic_history_del),
                    contentDescription = "del",
                    modifier = Modifier
                        .size(10.dp.scale())
                        .clickAnimCell {
                            // Deletion goes by the history id, not by keyword.
                            onHistoryDelete(historyItem.id)
                        }
                )
            }
        }
    }
}
