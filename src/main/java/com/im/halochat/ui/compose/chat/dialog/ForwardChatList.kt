/*
 * Renders the chat-picking panel of a message-forward dialog from the state held in a
 * MessageForwardViewModel. The panel has three parts: a rounded card holding the
 * create-group-and-forward cell, an "all chats" header with a sort popup, and a scrolling list
 * that shows either every session or the search results. Every tap goes back through the view
 * model. List taps go through vm.onItemClick, and onConfirmSingle is called only when that returns
 * a GroupMemberInfo. Both outward callbacks receive vm.forwardMessages and vm.forwardCombine as
 * they are read at the moment of the click.
 */
package com.im.halochat.ui.compose.chat.dialog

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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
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
 * 转发弹窗中的聊天面板：创建群聊并转发入口、已选成员、排序浮层与会话列表。
 */
@Composable
fun ForwardChatList(
    vm: MessageForwardViewModel,
    onCreateGroupClick: (List<MessageItemBean>, Boolean) -> Unit,
    onConfirmSingle: (GroupMemberInfo, List<MessageItemBean>, Boolean) -> Unit,
) {
    // The theme is read once here and reused for the card backgrounds, divider colours and header
    // text below.
    val theme = LocalTheme.current
    Column(Modifier.fillMaxSize()) {
        // ---- 创建群聊并转发 Cell ----
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale(), vertical = 4.dp.scale())
                .clip(RoundedCornerShape(12.dp.scale()))
                .background(theme.backgroundCell),
            contentAlignment = Alignment.TopStart,
        ) {
            Column {
                // The selected-members strip needs both multi-select mode and at least one
                // selected item. Tapping an entry in the strip goes through the same
                // vm.onItemClick as the list rows, but its return value is dropped here, so it can
                // never trigger onConfirmSingle.
                if (vm.isMulti.value && vm.selectItems.isNotEmpty()) {
                    SelectedMembersRow(
                        vm.selectItems,
                        { item ->
                            vm.onItemClick(item)
                        }
                    )

                    // This divider is drawn only together with the strip, so the strip is visually
                    // separated from the create-group cell beneath it.
                    HorizontalDivider(
                        modifier = Modifier.padding(horizontal = 16.dp.scale()),
                        thickness = 0.5.dp,
                        color = theme.chatDivider
                    )
                }

                // The cell's background is transparent so the card's rounded theme background
                // shows through. Its onClick lambda reads forwardMessages and forwardCombine only
                // when it is invoked, so it passes the values current at tap time.
                CommonCell(
                    showDivider = false,
                    showArrow = true,
                    title = LanguageUtils.getUiString(R.string.chat_createGroupAndForward),
                    backgroundColor = Color.Transparent,

                    onClick = { onCreateGroupClick(vm.forwardMessages, vm.forwardCombine) }
                )
            }
        }

        // ---- 全部聊天 + 排序浮层 ----
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp.scale(),
                    top = 8.dp.scale(),
                    end = 16.dp.scale(),
                    bottom = 8.dp.scale()
                ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The weight of 1f lets the title take all leftover width, which pushes the sort
            // icon's Box to the end of the row.
            Text(
                text = LanguageUtils.getUiString(R.string.a_extracted_all_chats),
                modifier = Modifier.weight(1f),
                style = TextStyle(
                    color = theme.fontT3,
                    fontSize = 13.sp.scale()
                )
            )

            // 排序浮层菜单
            Box(contentAlignment = Alignment.TopStart) {
                // The popup sits in a Box after the weighted title, so it lays out at the row's
                // end. The sort icon opens it, and its dismiss callback clears showSortPopup.
                Image(
                    painter = painterResource(id = R.drawable.ic_send_sort),
                    contentDescription = "sort",
                    modifier = Modifier.size(20.dp.scale()).clickable { vm.showSortPopup = true }
                )
                // The popup is composed only while showSortPopup is true. A chosen option goes to
                // vm.onSortSelected, and the dismiss callback sets the flag back to false.
                if (vm.showSortPopup) {
                    ForwardSortPopup(
                        vm.currentSort,
                        { vm.onSortSelected(it) },
                        { vm.showSortPopup = false }
                    )
                }
            }
        }

        // ---- 聊天列表（可滚动）----
        LazyColumn(
            modifier = Modifier.weight(1f)
        ) {
            // A non-empty searchKey switches the list from vm.chatList to vm.searchChatResults.
            // The flag is computed once per evaluation of the list content.
            val hasSearchKey = vm.searchKey.isNotEmpty()
            // The no-results view needs both a search key and an empty result list. An empty
            // chatList with no search key still takes the else branch and draws an empty rounded
            // card.
            if (hasSearchKey && vm.searchChatResults.isEmpty()) {
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(top = 128.dp.scale()),
                        verticalArrangement = Arrangement.spacedBy(8.dp.scale()),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // The illustration has an empty contentDescription.
                        Image(
                            painter = painterResource(id = R.drawable.chat_component_search_no_data_icon),
                            contentDescription = "",
                            modifier = Modifier.size(76.dp.scale())
                        )
                        // The message text uses the same fontT3 colour as the header, read from
                        // LocalTheme again.
                        Text(
                            text = LanguageUtils.getUiString(R.string.a_extracted_no_results),
                            color = LocalTheme.current.fontT3,
                            fontSize = 13.sp.scale()
                        )
                    }
                }
            } else {
                // All session rows sit inside one lazy item, so the whole list is composed at
                // once. Laziness applies only across this card, the empty-state item and the
                // bottom spacer.
                item {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp.scale())
                            .clip(RoundedCornerShape(12.dp.scale()))
                            .background(theme.backgroundCell)
                    ) {
                        // Both branches build the same rows. The search branch additionally passes
                        // searchKey to each row.
                        if (!hasSearchKey) {
                            // 没有搜索关键字，展示全列表
                            vm.chatList.forEachIndexed { index, session ->
                                ForwardSessionRow(
                                    session = session,
                                    isMulti = vm.isMulti.value,
                                    selectItems = vm.selectItems,
                                    onClick = {
                                        val info = vm.onItemClick(session)
                                        if (info != null) {
                                            // A null result from onItemClick ends the click with
                                            // no callback. A non-null GroupMemberInfo forwards
                                            // straight away with the current messages and combine
                                            // flag.
                                            onConfirmSingle(info, vm.forwardMessages, vm.forwardCombine)
                                        }
                                    }
                                )
                                // 分割线：左侧缩进 68dp，最后一项不画
                                if (index < vm.chatList.size - 1) {
                                    // A divider follows every row except the last. For example,
                                    // with three sessions, dividers follow indexes 0 and 1, since
                                    // 2 < 3 - 1 is false. Each divider is inset 68dp on the left
                                    // and 16dp on the right.
                                    HorizontalDivider(
                                        modifier = Modifier.padding(start = 68.dp.scale(), end = 16.dp.scale()),
                                        thickness = 0.5.dp,
                                        color = theme.chatDivider
                                    )
                                }
                            }
                        } else {
                            // 有搜索关键字，展示搜索结果
                            vm.searchChatResults.forEachIndexed { index, session ->
                                ForwardSessionRow(
                                    session = session,
                                    isMulti = vm.isMulti.value,
                                    selectItems = vm.selectItems,
                                    searchKey = vm.searchKey,
                                    onClick = {
                                        val info = vm.onItemClick(session)
                                        if (info != null) {
                                            // This follows the same rule as the full list: only a
                                            // non-null GroupMemberInfo from onItemClick reaches
                                            // onConfirmSingle.
                                            onConfirmSingle(info, vm.forwardMessages, vm.forwardCombine)
                                        }
                                    }
                                )
                                // 分割线：左侧缩进 68dp，最后一项不画
                                if (index < vm.searchChatResults.size - 1) {
                                    // The last-row check runs against searchChatResults.size, so
                                    // the final search result gets no divider.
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

            // ---- 列表底部留白 ----
            item {
                // The 12dp bottom gap is always added, after either the empty-state view or the
                // session card.
                Spacer(modifier = Modifier.height(12.dp.scale()))
            }
        }
    }

}
