package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel
import com.im.halochat.ui.compose.widget.AlphabetIndexBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.WeakHashMap

// Last index scrolled to for each list state, so a rebuild alone does not scroll again.
private val lastScrolledIndex = WeakHashMap<LazyListState, Int>()

// Content of the group member LazyColumn: a sticky letter header per group followed by its members,
// then scrolls the list to the selected index.
internal fun LazyListScope.groupMemberListContent(
    list: List<GroupMemberInfoBean>,
    coroutineScope: CoroutineScope,
    viewModel: SelectGroupMemberViewModel,
    callBack: (GroupMemberInfo, Int, String) ->Unit,
    selectIndex: Int,
    state: LazyListState
){
    list.forEach { dt ->
        stickyHeader {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(38.dp)
                    .padding(start = 14.dp)
                    .background(localTheme.current.background),
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    text = dt.char,
                    modifier = Modifier.padding(start = 4.dp),
                    color = localTheme.current.fontT5,
                    fontSize = 12.sp.scale()
                )
            }
        }

        //根据联系人分组索引号显示单个联系人项目
        itemsIndexed(dt.users) { index, user ->
            GroupMemberItemView(false, user, index, dt.users.size - 1, viewModel) { member, position ->
                callBack(member, position, dt.char)
            }
        }
    }

    // Launched from the list builder only when selectIndex differs from the last index scrolled
    // to for this state. The index counts sticky headers and member rows alike as list items.
    if (lastScrolledIndex.put(state, selectIndex) != selectIndex) {
        coroutineScope.launch {
            state.scrollToItem(selectIndex)
        }
    }

}

@Composable
fun SliderSelectBar(
    contractList: List<GroupMemberInfoBean>,
    modifier: Modifier,
    selectIndex: Int,
    onclick: (Int)->Unit
){
    // Built in contractList order so that a letter's position here is its group's position there.
    val charList = mutableListOf<String>()
    contractList.forEach {
        charList.add(it.char)
    }
    AlphabetIndexBar(
        charList,
        selectIndex,
        modifier
    ){
        // indexOf returns the first group with that letter, so a repeated letter always maps to
        // its first group. The value passed on is a position in contractList, not a list item
        // index.
        onclick(charList.indexOf(it))
    }
}
