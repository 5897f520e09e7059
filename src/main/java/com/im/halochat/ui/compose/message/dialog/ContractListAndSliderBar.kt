/*
 * Shows contacts grouped under sticky index headers, beside an alphabet bar that selects a group.
 * `ContractListView` and `SliderBar` share the caller's group index: `listIndex` flows in and
 * drives scrolling, while `onSliderIndexChange` carries group indices back out. The list reports
 * an index when a scroll gesture ends, and the bar reports one when an entry is picked.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.ContractGlobalUserBean
import com.im.halochat.ui.compose.widget.AlphabetIndexBar
import kotlinx.coroutines.launch

/**
 * Each group adds one header item and then one item per user, so list positions run past group
 * indices. For example, with group A holding 2 users and group B holding 3, B's header sits at
 * list position 3.
 */
@Composable
internal fun ContractListView(
    items: List<ContractGlobalUserBean>,
    listIndex: Int,
    onSliderIndexChange: (Int) -> Unit,
    isExistGroup: (String) -> Boolean,
    onUserSelect: (String, String) -> Unit
) {
    val theme = LocalTheme.current
    val listState = rememberLazyListState()  // 列表状态
    val scope = rememberCoroutineScope()
    // 列表滑动期间挂载该效果，滑动结束（效果移除）时回调当前索引
    if (listState.isScrollInProgress) {
        // Keyed on Unit, the effect starts once each time scrolling begins and is disposed when
        // `isScrollInProgress` turns false.
        DisposableEffect(Unit) {
            ContractListScrollDisposable(listState, onSliderIndexChange, items)
        }
    }

    // 联系人列表
    LazyColumn(
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .padding(bottom = 12.dp),
        state = listState,
    ) {

        items.forEachIndexed { index, contact ->
            stickyHeader {
                // 索引
                Text(
                    text = contact.char,
                    style = TextStyle(
                        color = theme.fontT3,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.Medium
                    ),
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(theme.background)
                        .padding(horizontal = 12.dp)
                        .padding(top = 24.dp, bottom = 12.dp),
                )
            }
            items(contact.users.size) {
                // `ContractListItemContent` returns a function, which is called here with the item
                // scope and the row index within this group.
                ContractListItemContent(contact.users, contact, isExistGroup, onUserSelect, theme)(this, it)
            }
        }

        // The 54dp blank item comes after all groups, so it is always the list's last position.
        item {
            Spacer(modifier = Modifier.height(54.dp))
        }
    }
    // Scrolling to listIndex suspends, so it runs in an effect. It is launched
    // again only when listIndex changes.
    LaunchedEffect(listIndex) {
        scrollToSliderItem(listIndex, listState)
    }
}

@Composable
internal fun SliderBar(
    items: List<ContractGlobalUserBean>,
    modifier: Modifier,
    listIndex: Int,
    onSliderIndexChange: (Int) -> Unit
) {
    // There is one character per group, in list order, so a position in `sliderList` equals a
    // group index.
    val sliderList = items.map { it.char }
    AlphabetIndexBar(
        sliderList,
        listIndex,
        modifier,
        { index -> onSliderIndexChange(sliderList.indexOf(index)) })
}
