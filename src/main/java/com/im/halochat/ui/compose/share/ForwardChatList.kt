/*
 * Renders the forward-target picker from a MessageShareViewModel, reading all displayed state from
 * it and sending every tap back to it. A full-size column stacks three parts: a rounded panel that
 * holds the selected members in multi-select mode, a header row with a sort control, and a lazy
 * list that fills the remaining height. Taps on list rows and on selected members both call
 * vm.onItemClick, so selection changes happen in the view model and the rows only reflect
 * vm.selectItems. The list chooses between search results, a no-results message and the full chat
 * list by checking vm.searchKey and vm.searchChatResults.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.share.viewmodel.MessageShareViewModel

// Forwardable chat list: the selected members row, the sort popup and the
// scrollable list of sessions (search results while a search key is set).
@Composable
fun ForwardChatList(vm: MessageShareViewModel, onCreateGroupClick: (MessageItemBean) -> Unit) {
    val theme = localTheme.current
    Column(modifier = Modifier.fillMaxSize()) {

        // This panel is always composed, even when it has no content. In single-select mode it
        // collapses to its vertical padding alone, 4dp above and 4dp below, so 8dp after scaling.
        Box(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp.scale, vertical = 4.dp.scale)
            .clip(RoundedCornerShape(12.dp.scale))
            .background(theme.backgroundCell)){
            Column {
                // Both conditions are needed. In single-select mode, or while nothing is picked,
                // the row is skipped and the panel stays empty.
                if (vm.isMulti.value && vm.selectItems.isNotEmpty()) {
                    // Tapping a selected member uses the same handler as a list row, so the view
                    // model handles selecting and removing an entry in one place.
                    SelectedMembersRow(
                        selectItems = vm.selectItems,
                        onItemClick = { vm.onItemClick(it) },
                    )

                }

            }
        }
        // 提示文本
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp.scale, end = 16.dp.scale, top = 8.dp.scale, bottom = 8.dp.scale),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the label all the width left after the 20dp sort icon, which pushes
            // the icon to the right end of the row.
            Text(
                text = LanguageUtils.getUiString(resId = R.string.a_extracted_all_chats),
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = theme.fontT3,
                    fontSize = 13.sp.scale
                )
            )

            Box {
                // The sort icon opens the popup. The popup is composed only while showSortPopup is
                // true, and dismissing it clears that flag on the view model directly.
                Image(
                    painter = painterResource(R.drawable.ic_send_sort),
                    contentDescription = "sort",
                    modifier = Modifier.size(20.dp.scale).clickable { vm.showSortPopup = true }
                )
                if (vm.showSortPopup) {
                    ForwardSortPopup(
                        currentSort = vm.currentSort,
                        onSortSelected = { vm.onSortSelected(it) },
                        onDismiss = { vm.showSortPopup = false }
                    )
                }
            }
        }

        // weight(1f) sizes the list to the height left after the panel and the header row. The
        // list then scrolls inside that space and does not push those rows off screen.
        LazyColumn(
            modifier = Modifier.weight(1f)
        ) {
            // The empty-state message appears only when a search is active and matches nothing. If
            // chatList is empty and no search key is set, the code takes the else branch and
            // renders a card with no rows.
            if (vm.searchKey.isNotEmpty() && vm.searchChatResults.isEmpty()) {
                item {
                    // The padding, spacer and font sizes in this empty state use plain dp and sp
                    // without .scale, unlike the rest of the layout.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = (57).dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Center
                    ) {

                        Image(
                            painter = painterResource(R.mipmap.message_result),
                            contentDescription = null
                        )

                        Spacer(modifier = Modifier.height((20).dp))

                        Text(
                            text = LanguageUtils.getUiString(resId = R.string.a_extracted_no_related_results),
                            style = TextStyle(
                                color = theme.fontT3,
                                fontSize = (13).sp
                            )
                        )
                    }
                }

            } else {
                // All rows sit inside one item, so the card is composed as a single block, not
                // lazily row by row. The rounded clip and background wrap every row together.
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp.scale)
                            .clip(RoundedCornerShape(12.dp.scale))
                            .background(theme.backgroundCell)
                    ) {
                        // This repeats the searchKey test from the outer branch. With a key set,
                        // searchChatResults is known to be non-empty here, and the key is also
                        // passed to each row.
                        if (vm.searchKey.isNotEmpty()) {
                            vm.searchChatResults.forEachIndexed { index, session ->
                                ForwardSessionRow(
                                    session = session,
                                    isMulti = vm.isMulti.value,
                                    selectItems = vm.selectItems,
                                    searchKey = vm.searchKey,
                                    onClick = { vm.onItemClick(session) }
                                )
                                // A divider is drawn only between rows. For three results, indices
                                // 0 and 1 get a divider and index 2 does not. The divider is inset
                                // 68dp on the left and 16dp on the right.
                                if (index < vm.searchChatResults.size - 1) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(
                                            start = (68).dp.scale,
                                            end = (16).dp.scale
                                        ),
                                        thickness = 0.5.dp,
                                        color = theme.chatDivider
                                    )
                                }
                            }
                        } else {
                            // With no search key, the full chatList is shown and searchKey is not
                            // passed, so ForwardSessionRow uses its default value.
                            vm.chatList.forEachIndexed { index, session ->
                                ForwardSessionRow(
                                    session = session,
                                    isMulti = vm.isMulti.value,
                                    selectItems = vm.selectItems,
                                    onClick = { vm.onItemClick(session) }
                                )
                                // This follows the same rule as the search branch: a list with a
                                // single session shows no divider.
                                if (index < vm.chatList.size - 1) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(
                                            start = (68).dp.scale,
                                            end = (16).dp.scale
                                        ),
                                        thickness = 0.5.dp,
                                        color = theme.chatDivider
                                    )
                                }
                            }
                        }

                    }
                }
            }

            item() {
            }
        }


    }

}
