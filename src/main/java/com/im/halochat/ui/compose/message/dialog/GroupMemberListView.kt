/*
 * Renders the group-member picker list in a Compose dialog. An optional header, with the
 * mention-all entry and a caption, comes before a LazyColumn whose rows are built by
 * groupMemberListContent. Row clicks go through groupMemberItemClick, which drops disabled or
 * failed members; only then does onclick receive the member, its position and the string the row
 * builder supplies. When each scroll ends, the first visible index is sent to scrollCallBack.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.UserUtils

// Forwards a member click unless the member is disabled or marked as failed.
private fun groupMemberItemClick(info: GroupMemberInfo, onclick: (GroupMemberInfo, Int) -> Unit, sliderIndex: Int): Unit {
    if (!info.disEnable && !UserUtils.showFail(info)) {
        onclick(info, sliderIndex)
    }
}

@Composable
fun GroupMemberListView(
    contractList: List<GroupMemberInfoBean>,
    sliderIndex: Int,
    vm: SelectGroupMemberViewModel,
    scrollCallBack: ((Int) -> Unit),
    onClickAll: (() -> Unit),
    onclick: ((GroupMemberInfo, Int, String) -> Unit)
) {
    // The same state drives the scroll-end reporting below and is also handed to the row builder.
    val state = rememberLazyListState()

    val scope = rememberCoroutineScope()

    // The effect enters composition when a scroll starts and leaves when it stops, so onDispose
    // fires once per finished scroll. Keying on Unit keeps it from restarting while the scroll is
    // still going.
    if(state.isScrollInProgress){
        DisposableEffect(Unit) {
            // Reports the first visible position once scrolling stops.
            onDispose {
                // With no rows, the callback is skipped rather than sent index 0.
                if (contractList.isNotEmpty()) {
                    scrollCallBack(state.firstVisibleItemIndex)
                }
            }
        }
    }

    // The header shows only when the group allows mention-all and alt mode is on. It also needs
    // single-select mode or an empty selection, so it disappears once a multi-select pick exists.
    if(GroupUtils.canMentionAll(vm.groupId) && vm.isAlt && ((!vm.isMulti.value||vm.selectUser.isEmpty()))){
        Spacer(modifier=Modifier.height(15.dp))

        IntentSelectView(vm, remember(onClickAll) { { onClickAll?.let { it?.invoke() } } }
        )
        // The caption is hidden while adding or selecting members.
        if(!vm.isAddMember && !vm.isSelectMember){
            Box(modifier= Modifier
                .fillMaxWidth()
                .padding(start = 14.dp)
                .height(scale(34.dp)), contentAlignment= Alignment.CenterStart){
                Text(text=vm.getUiString( R.string.a_all_members), color = LocalTheme.current.fontT5, fontSize = scale(12.sp))
            }
        }
    }

    // The content lambda is remembered on every value it captures, so LazyColumn gets a new lambda
    // only when one of them changes.
    LazyColumn(modifier= Modifier.padding(bottom = 10.dp), state = state, contentPadding = PaddingValues(bottom = scale(100.dp)), content = remember<LazyListScope.() -> Unit>(contractList, vm, onclick, scope, sliderIndex, state) { {
        // The builder's string is captured into the two-argument callback, so the disabled and
        // failed filter runs before onclick receives all three values.
        groupMemberListContent(contractList, scope, vm, { member, position, char ->
            groupMemberItemClick(member, { item, index -> onclick(item, index, char) }, position)
        }, sliderIndex, state)
    } })
}
