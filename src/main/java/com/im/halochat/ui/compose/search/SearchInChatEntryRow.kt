/*
 * Draws a rounded card of search shortcuts for one chat, with one equal-width column per item of
 * the private entries list, each column an icon above a one-line label. Tapping a column passes
 * the chat id and that entry's tab index to the optional callback. When the callback is null, taps
 * do nothing. Colors come from localTheme and every size passes through scale.
 */
package com.im.halochat.ui.compose.search

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale

/**
 * Icon row: Messages → tab 0, Files → tab 1, Media → tab 2, Links → tab 3.
 */
@Composable
fun SearchInChatEntryRow(
    chatId: String,
    modifier: Modifier = Modifier,
    onEntryClick: ((String, Int) -> Unit)? = null,
) {
    // The theme is read once and used for both the card background and the label color.
    val theme = localTheme.current
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(theme.white, RoundedCornerShape(scale(24.dp)))
            .padding(horizontal = scale(12.dp), vertical = scale(16.dp)),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // Columns appear left to right in list order, so adding an item to entries adds a column.
        for (entry in entries) {
            // Keyed on the callback, chatId and entry, the lambda is rebuilt only when one of them
            // changes. For example, after chatId changes from "a" to "b", tapping Files calls
            // onEntryClick("b", 1).
            val click = remember<() -> Unit>(onEntryClick, chatId, entry) {
                {
                    onEntryClick?.invoke(chatId, entry.tabIndex)
                }
            }
            // weight(1f) gives each column an equal share of the padded row width, a quarter each
            // with four entries.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .clickAnimCell(onclick = click),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Image(
                    painter = painterResource(entry.iconRes),
                    contentDescription = null,
                    modifier = Modifier.size(scale(24.dp)),
                )
                Spacer(modifier = Modifier.height(scale(6.dp)))
                // The label is looked up through LanguageUtils by resource id, and maxLines = 1
                // keeps a long translation to a single line.
                Text(
                    text = LanguageUtils.getUiString(entry.labelRes),
                    maxLines = 1,
                    style = TextStyle(
                        color = theme.fontColor,
                        fontSize = scale(11.sp),
                        fontWeight = FontWeight.W500,
                    ),
                )
            }
        }
    }
}

/**
 * The callback receives the tabIndex field rather than the loop position, so reordering this list
 * keeps each label paired with its tab.
 */
private val entries = listOf(
    SearchInChatEntry(R.drawable.ic_search_msg, R.string.buttons_messages, 0),
    SearchInChatEntry(R.drawable.ic_search_files, R.string.search_tab_files, 1),
    SearchInChatEntry(R.drawable.ic_search_media, R.string.search_tab_media, 2),
    SearchInChatEntry(R.drawable.ic_link_search, R.string.search_tab_links, 3),
)
