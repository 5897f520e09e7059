/*
 * Builds the contact list of the forward/share sheet from the state held in MessageShareViewModel.
 * It reads isMulti, selectItems, searchKey, searchContactResults and contactList from that model
 * and recomposes when they change. A contact row and a chip in the selected-members row both send
 * their tap to model.onItemClick, so the model owns all selection changes. A non-empty searchKey
 * switches the lazy list from grouped contacts to search results.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.share.viewmodel.MessageShareViewModel

// Forward-contact list of the share dialog: search results, or contacts grouped by initial,
// with the selected members shown on top when multi-select is on.
@Composable
fun ForwardContactList(
    model: MessageShareViewModel,
    onCreateGroupClick: ((MessageItemBean) -> Unit)
) {
    // The theme gives the colour for every rounded card and every divider drawn below.
    val theme = localTheme.current
    // This is read once per composition. Each row works out its own selected state by matching
    // chat_id against this list.
    val selectItems = model.selectItems

    // The selection box comes first at its natural height. The LazyColumn takes weight 1F, so it
    // gets all the remaining height and scrolls on its own.
    Column(
        modifier = Modifier.fillMaxSize()
    ) {
        // 选中的成员列表 (当开启多选且有选中项时显示)
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale(), vertical = 4.dp.scale())
                .clip(RoundedCornerShape(12.dp.scale()))
                .background(theme.backgroundCell),
            contentAlignment = Alignment.TopStart
        ) {
            // The outer Box is laid out with its padding and cell background in every state. Only
            // its content depends on multi-select being on and something being selected.
            Column(
                modifier = Modifier
            ) {
                if (model.isMulti.value) {
                    if (model.selectItems.isNotEmpty()) {
                        // A tap on a chip goes through the same handler as a tap on a list row.
                        SelectedMembersRow(model.selectItems) { model.onItemClick(it) }
                    }
                }
            }
        }


        // 联系人列表
        LazyColumn(modifier = Modifier.weight(1F)) {
            // 搜索结果优先显示
            if (model.searchKey.isNotEmpty()) {
                // All search results go inside one lazy item as a single card. Rows within that
                // card are composed together rather than one by one as they scroll into view.
                if (model.searchContactResults.isNotEmpty()) {
                    item {
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp.scale())
                                .clip(RoundedCornerShape(12.dp.scale()))
                                .background(theme.backgroundCell)
                        ) {
                            model.searchContactResults.forEachIndexed { index, contact ->
                                val isSelected = selectItems.any { it.chat_id == contact.chat_id }
                                // The search key is passed to the row only here. The grouped rows
                                // below call ForwardItemRow without it.
                                ForwardItemRow(contact, model.isMulti.value, isSelected, model.searchKey) {
                                    model.onItemClick(contact)
                                }
                                // A divider is drawn only between rows, never after the last one.
                                // For example, three results get dividers after index 0 and index
                                // 1. The 68dp start inset lines it up past the row's leading
                                // content.
                                if (index < model.searchContactResults.size - 1) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 68.dp.scale(), end = 16.dp.scale()),
                                        thickness = 0.5.dp,
                                        color = theme.chatDivider
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // 无搜索结果
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 32.dp.scale()),
                            contentAlignment = Alignment.Center
                        ) {
                            // This fixed message is shown when a search key is set but the model
                            // returned no matches.
                            Text(
                                text = "No results",
                                style = TextStyle(color = Color.Gray, fontSize = 14.sp.scale())
                            )
                        }
                    }
                }
            } else {
                // 正常按首字符分组显示
                model.contactList.forEach { sortedItem ->
                    // 分组头
                    item {
                        // Each group adds two lazy items: this header, which shows the group's
                        // char, and then a card holding all of its users.
                        Text(
                            text =  sortedItem.char,
                            modifier = Modifier.padding(start = 16.dp.scale(), top = 8.dp.scale(), bottom = 4.dp.scale()),
                            style = TextStyle(color = Color.Gray, fontSize = 12.sp.scale())
                        )
                    }
                    // 用户列表卡片
                    item {
                        // As with search results, a group's users are composed together inside one
                        // card item.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.dp.scale())
                                .clip(RoundedCornerShape(12.dp.scale()))
                                .background(theme.backgroundCell)
                        ) {
                            sortedItem.users.forEachIndexed { index, contact ->
                                val isSelected = selectItems.any { it.chat_id == contact.chat_id }
                                ForwardItemRow(contact, model.isMulti.value, isSelected) {
                                    model.onItemClick(contact)
                                }
                                // The divider follows the same rule as for search results: it is
                                // drawn between users within a group and not after the group's
                                // last user.
                                if (index < sortedItem.users.size - 1) {
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 68.dp.scale(), end = 16.dp.scale()),
                                        thickness = 0.5.dp,
                                        color = theme.chatDivider
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // 底部留白空间
            item {
                // This bottom spacer is added in both search mode and grouped mode, so the last
                // card never sits flush against the bottom edge.
                Spacer(Modifier.height(32.dp.scale()))
            }
        }

    }
}
