/*
 * Builds the contacts tab of the forward sheet from MessageForwardViewModel state. A fixed rounded
 * header holds the selected-member chips and the create-group-and-forward cell, and a lazy list
 * below it shows either contact groups or search results. Every row and chip tap goes through
 * viewModel.onItemClick, but only row taps act on its result. A non-null GroupMemberInfo triggers
 * onConfirmSingle at once, together with the view model's forwardMessages and forwardCombine,
 * while a null result leads to nothing more here.
 */
package com.im.halochat.ui.compose.chat.dialog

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
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.MessageItemBean
import com.im.halochat.ui.compose.chat.dialog.viewmodel.MessageForwardViewModel
import com.im.halochat.ui.compose.common.CommonCell
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo

/**
 * Both callbacks get forwardMessages and forwardCombine as read at click time. onConfirmSingle
 * also gets the contact that onItemClick returned.
 */
@Composable
fun ForwardContactList(
    viewModel: MessageForwardViewModel,
    onCreateGroupClick: (List<MessageItemBean>, Boolean) -> Unit,
    onConfirmSingle: (GroupMemberInfo, List<MessageItemBean>, Boolean) -> Unit
) {
    // Despite its name this holds the current theme. Every backgroundCell, chatDivider and fontT3
    // colour below is read from it.
    val state = LocalTheme.current
    // This is read once per composition. Every row's isSelected is derived from it.
    val selectItems = viewModel.selectItems// 监听选中状态
    // Children stack in order: the header box takes only its own height, and the weighted
    // LazyColumn gets the rest.
    Column(modifier = Modifier.fillMaxSize()) {
        // Padding comes before clip and background, so the rounded card is inset by 16dp at the
        // sides and 4dp top and bottom (scaled) rather than filling the edges.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = scale(16.dp), vertical = scale(4.dp))
                .clip(RoundedCornerShape(scale(12.dp)))
                .background(state.backgroundCell)
        ) {
            // The chips, their divider and the create-group cell all share this one rounded card,
            // so the card grows taller only while chips are shown.
            Column {
                // 多选模式下先显示已经选中的联系人
                if (viewModel.isMulti.value && viewModel.selectItems.isNotEmpty()) {
                    // A chip tap calls onItemClick with that selected item, the same handler the
                    // rows use. Its return value is dropped here, so tapping a chip never confirms
                    // a forward, even when onItemClick returns a contact.
                    SelectedMembersRow(viewModel.selectItems) { s ->
                        viewModel.onItemClick(s)
                    }
                    // Only the padding goes through scale(); the 0.5dp thickness stays fixed at
                    // every scale.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = scale(16.dp)),
                        color = state.chatDivider,
                        thickness = 0.5.dp
                    )
                }
                // 然后是创建群聊+转发
                CommonCell(
                    title = LanguageUtils.getUiString(R.string.chat_createGroupAndForward),
                    backgroundColor = Color.Transparent,
                    onClick = {
                        onCreateGroupClick(viewModel.forwardMessages, viewModel.forwardCombine)
                    }
                )
            }
        }
        // weight(1f) gives the list the height left below the header box, so the header stays
        // fixed while only the list scrolls.
        LazyColumn(
            modifier = Modifier
                .weight(1f)
        ) {
            // An empty search key shows the grouped contacts. Any non-empty key switches to search
            // results, even when they are empty, and then shows the "no result" text instead.
            if (viewModel.searchKey.isEmpty()) {
                // Each group adds two lazy items, its title and its block. Three groups give six
                // items, plus the trailing spacer. A whole group's rows are composed inside one
                // item, so a large group is laid out all at once rather than row by row as it
                // scrolls.
                for (bean in viewModel.contactList) {
                    // 每组的标题
                    item {
                        // Each group's title comes from bean.char and sits above that group's
                        // rounded block.
                        Text(
                            text = bean.char, modifier = Modifier.padding(
                                start = scale(16.dp),
                                top = scale(8.dp),
                                bottom = scale(4.dp)
                            ),
                            style = TextStyle(color = Color.Gray, fontSize = scale(12.sp))
                        )
                    }
                    // 然后显示在一个圆角小矩形背景中
                    item {
                        // Padding before clip insets the card from the screen edges, and clip
                        // before background gives the fill its 12dp rounded corners.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = scale(16.dp))
                                .clip(RoundedCornerShape(scale(12.dp)))
                                .background(state.backgroundCell)
                        ) {
                            // Each row checks every selected item, so the work per pass is the row
                            // count times the selection count.
                            bean.users.forEachIndexed { idx, info ->
                                val isSelected = selectItems.any { it.chat_id == info.chat_id }
                                // isMulti and isSelected are passed in separately, so how a
                                // selected row looks outside multi-select mode is left to
                                // ForwardItemRow.
                                ForwardItemRow(
                                    item = info,
                                    isMulti = viewModel.isMulti.value,
                                    isSelected = isSelected,
                                    onClick = {
                                        val contact = viewModel.onItemClick(info)
                                        if (contact != null) {
                                            // This runs only when onItemClick returns non-null.
                                            // The messages and combine flag are read at that
                                            // moment, so the values in use when the tap happens
                                            // are the ones sent.
                                            onConfirmSingle(
                                                contact,
                                                viewModel.forwardMessages,
                                                viewModel.forwardCombine
                                            )
                                        }
                                    }
                                )
                                // Dividers go only between rows, never after the last one. With a
                                // single user in a group, none is drawn.
                                if (idx < bean.users.size - 1) {
                                    // 分隔线
                                    HorizontalDivider(
                                        modifier = Modifier.padding(
                                            start = scale(68.dp),
                                            end = scale(16.dp)
                                        ),
                                        color = state.chatDivider,
                                        thickness = 0.5.dp
                                    )
                                }
                            }
                        }
                    }
                }
            } else {
                // Reached for any non-empty searchKey. Results that are empty still fall through
                // to the no-result text rather than to the grouped list.
                if (viewModel.searchContactResults.isNotEmpty()) {
                    // 搜索结果
                    item {
                        // Same inset, clipped, rounded card as a contact group, so search results
                        // look like one group with no title.
                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = scale(16.dp))
                                .clip(RoundedCornerShape(scale(12.dp)))
                                .background(state.backgroundCell)
                        ) {
                            // Selection again matches on chat_id, so a result already picked from
                            // the grouped list shows as selected here too.
                            viewModel.searchContactResults.forEachIndexed { idx, info ->
                                val isSelected = selectItems.any { it.chat_id == info.chat_id }
                                // Only search rows receive searchKey. Grouped rows leave that
                                // parameter at ForwardItemRow's default.
                                ForwardItemRow(
                                    item = info,
                                    isMulti = viewModel.isMulti.value,
                                    isSelected = isSelected,
                                    searchKey = viewModel.searchKey,
                                    onClick = {
                                        val contact = viewModel.onItemClick(info)
                                        if (contact != null) {
                                            // Same confirm rule as the grouped rows: the callback
                                            // fires only for a non-null return from onItemClick.
                                            onConfirmSingle(
                                                contact,
                                                viewModel.forwardMessages,
                                                viewModel.forwardCombine
                                            )
                                        }
                                    }
                                )
                                // Same rule as the grouped list: there is no divider after the
                                // final search result.
                                if (idx < viewModel.searchContactResults.size - 1) {
                                    // 分隔线
                                    HorizontalDivider(
                                        modifier = Modifier.padding(
                                            start = scale(68.dp),
                                            end = scale(16.dp)
                                        ),
                                        color = state.chatDivider,
                                        thickness = 0.5.dp
                                    )
                                }
                            }
                        }
                    }
                } else {
                    // 搜索无结果
                    item {
                        // The padding is 24dp (scaled) on every side. The text sits at the start
                        // of the list, not centred.
                        Text(
                            text = "无结果",
                            modifier = Modifier.padding(scale(24.dp)),
                            fontSize = scale(14.sp),
                            color = state.fontT3
                        )
                    }
                }
            }
            // The bottom spacer is added after both the grouped list and the search branch, so the
            // last row is not flush with the bottom edge.
            item {
                // With an empty search key and an empty contactList, this spacer is the only item
                // the list emits.
                Spacer(modifier = Modifier.height(scale(24.dp)))
            }
        }
    }
}
