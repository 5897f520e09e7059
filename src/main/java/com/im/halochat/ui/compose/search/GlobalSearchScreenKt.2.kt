/*
 * Renders the search-history block of the global search screen as a lazy-list item, driven by two
 * MutableState<Boolean> flags owned by the caller. clearAllState switches the header between a
 * delete icon and an edit mode with "Clear all" and "Done", and the same value is passed to the
 * chips as showClearAll. expandedState is only toggled here, while keyword taps, single removals
 * and the full clear are forwarded to GlobalSearchViewModel.
 */
package com.im.halochat.ui.compose.search

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.clickAnimCell
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.search.viewmodel.GlobalSearchViewModel
import com.im.halochat.ui.dialog.showBottomSheetDialog

// Search history item: a header with the title and the edit controls, then the history chips.
@Composable
private fun LazyItemScope.TopResultInitialViewItemContent(
    list: List<SearchHistoryBean>,
    model: GlobalSearchViewModel,
    clearAllState: MutableState<Boolean>,
    context: Context,
    expandedState: MutableState<Boolean>
) {
    // This padding frames both the header and the chips, so they share one left edge.
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        // Header: title, then either "Clear all | Done" in edit mode or the delete icon
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                LanguageUtils.getUiString(R.string.filter_searchHistory),
                style = TextStyle(
                    fontSize = 13.sp.scale(),
                    fontWeight = FontWeight.W500,
                    color = LocalTheme.current.fontT1
                )
            )

            // Reading clearAllState.value here makes this composable recompose when the icon or
            // "Done" writes to it, which swaps the header into the other branch.
            if (clearAllState.value) {
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Text(
                        LanguageUtils.getUiString(R.string.buttons_clearAll),
                        modifier = Modifier.clickAnimCell {
                            // The dialog helper is an extension on AppCompatActivity, so the
                            // Compose context must be cast; if the context is not an activity, the
                            // tap does nothing and edit mode stays on.
                            val activity = context as? AppCompatActivity
                            if (activity != null) {
                                // Only the confirm handler clears the stored history and then sets
                                // clearAllState to false, so after a confirmed clear the header
                                // shows the delete icon again; nothing here resets the flag if the
                                // dialog closes without confirming.
                                activity.showBottomSheetDialog(
                                    title = { LanguageUtils.getUiString(R.string.a_extracted_delete_all_search_history) },
                                    desc = { LanguageUtils.getUiString(R.string.search_clear_messages_empty_hint) },
                                    1,
                                    confirmText = { LanguageUtils.getUiString(R.string.buttons_confirm) },
                                    onConfirm = { _ ->
                                        model.clearSearchHistory()
                                        clearAllState.value = false
                                        Unit
                                    }
                                )
                            }
                        },
                        style = TextStyle(
                            fontSize = 12.sp.scale(),
                            fontWeight = FontWeight.W600,
                            color = LocalTheme.current.fontT4
                        )
                    )

                    // With the spacer after the bar, this leaves 12 dp on each side of the
                    // separator between the two actions.
                    Spacer(modifier = Modifier.width(12.dp))

                    Text(
                        "|",
                        style = TextStyle(
                            fontSize = 12.sp.scale(),
                            fontWeight = FontWeight.W500,
                            color = LocalTheme.current.fontT1
                        )
                    )

                    Spacer(modifier = Modifier.width(12.dp))

                    // "Done" only leaves edit mode and does not touch the history, so chips
                    // already removed through onRemove stay removed.
                    Text(
                        LanguageUtils.getUiString(R.string.a_done),
                        modifier = Modifier.clickAnimCell { clearAllState.value = false },
                        style = TextStyle(
                            fontSize = 12.sp.scale(),
                            fontWeight = FontWeight.W500,
                            color = LocalTheme.current.zise
                        )
                    )
                }
            } else {
                // Outside edit mode this 18 dp icon is the only header control; tapping it sets
                // clearAllState to true, which also reaches the chips through showClearAll.
                Icon(
                    painter = painterResource(R.drawable.ic_search_delect),
                    contentDescription = "Delete History",
                    modifier = Modifier
                        .size(18.dp)
                        .clickAnimCell { clearAllState.value = true },
                    tint = LocalTheme.current.fontT4
                )
            }
        }

        // The chips get plain values rather than the states, so they update when this composable
        // recomposes; onToggleExpand negates expandedState on each tap, so false becomes true and
        // a second tap makes it false again.
        Spacer(modifier = Modifier.height(12.dp))

        // Search history keywords
        SearchHistoryChipsLayout(
            list = list,
            showClearAll = clearAllState.value,
            expanded = expandedState.value,
            onToggleExpand = { expandedState.value = !expandedState.value },
            onKeywordClick = { keyword -> model.onSearchHistorySelected(keyword) },
            onRemove = { historyId -> model.removeSearchHistory(historyId) }
        )
    }
}
