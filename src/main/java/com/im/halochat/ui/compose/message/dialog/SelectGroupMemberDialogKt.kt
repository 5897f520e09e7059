/*
 * Private helpers for a group-member selection dialog. Three plain functions write a tab index
 * into a MutableIntState or read the current value of a State holding either the member-list state
 * or a row offset. Each of the twelve composable wrappers forwards its parameters unchanged, in
 * the same order, to one composable. None of them keeps state of its own. Any shared state comes
 * from the caller, in most cases the SelectGroupMemberViewModel that nine of the wrappers pass
 * along.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.bean.GroupMemberInfoBean
import com.im.halochat.ui.compose.message.dialog.viewmodel.GroupMemberListState
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel

/**
 * Setting intValue is a snapshot write, so composables that read this state are recomposed with
 * the new tab. No range check is made, so any Int, negative or past the last tab, is stored as
 * given.
 */
private fun updateTabIndex(tabIndex: MutableIntState, index: Int) {
    tabIndex.intValue = index
}

/**
 * A read of value during composition is recorded, so the calling composable recomposes whenever
 * the list state changes. Outside composition it only returns the current value.
 */
private fun currentListState(listState: State<GroupMemberListState>): GroupMemberListState {
    return listState.value
}

/**
 * Same read pattern as currentListState: the row offset read here is tracked when it happens
 * during composition.
 */
private fun currentRowOffset(rowOffset: State<Float>): Float {
    return rowOffset.value
}

// Restart wrappers: each re-invokes its composable with the same arguments on recomposition.

@Composable
private fun restartBottomSelectView(
    selected: Boolean,
    enabled: Boolean,
    modifier: Modifier,
    vm: SelectGroupMemberViewModel,
    onConfirm: (Boolean) -> Unit
) {
    BottomSelectView(selected, enabled, modifier, vm, onConfirm)
}

@Composable
private fun restartBottomSelectViewAgain(
    selected: Boolean,
    enabled: Boolean,
    modifier: Modifier,
    vm: SelectGroupMemberViewModel,
    onConfirm: (Boolean) -> Unit
) {
    // The body matches restartBottomSelectView exactly, so calling either wrapper with the same
    // arguments gives the same result.
    BottomSelectView(selected, enabled, modifier, vm, onConfirm)
}

@Composable
private fun restartCleanDeletedBottomView(
    selectCount: Int,
    selectMax: Int,
    modifier: Modifier,
    vm: SelectGroupMemberViewModel,
    onConfirm: () -> Unit
) {
    // No relation between selectCount and selectMax is enforced here. Both values reach
    // CleanDeletedBottomView as given.
    CleanDeletedBottomView(selectCount, selectMax, modifier, vm, onConfirm)
}

@Composable
private fun restartGroupMemberItemView(
    selected: Boolean,
    item: GroupMemberInfo,
    index: Int,
    selectCount: Int,
    vm: SelectGroupMemberViewModel,
    onClickItem: (GroupMemberInfo, Int) -> Unit
) {
    GroupMemberItemView(selected, item, index, selectCount, vm, onClickItem)
}

@Composable
private fun restartGroupMemberListView(
    memberList: List<GroupMemberInfoBean>,
    tabIndex: Int,
    vm: SelectGroupMemberViewModel,
    onClickRow: (Int) -> Unit,
    onSearch: () -> Unit,
    onClickItem: (GroupMemberInfo, Int, String) -> Unit
) {
    // The item callback here takes a third String argument, while restartGroupMemberItemView's
    // callback takes only two. Nothing in this file adapts one shape to the other.
    GroupMemberListView(memberList, tabIndex, vm, onClickRow, onSearch, onClickItem)
}

@Composable
private fun restartIntentSelectView(vm: SelectGroupMemberViewModel, onClickAll: () -> Unit) {
    IntentSelectView(vm, onClickAll)
}

@Composable
private fun restartRemoveMemberSelectedRow(
    selectedList: List<GroupMemberInfo>,
    isRemovable: (GroupMemberInfo) -> Boolean,
    onRemove: (GroupMemberInfo) -> Unit
) {
    RemoveMemberSelectedRow(selectedList, isRemovable, onRemove)
}

@Composable
private fun restartSearchSelectResultView(
    resultList: List<GroupMemberInfo>,
    superSelectedList: List<GroupMemberInfo>,
    selectedMembers: List<GroupMemberInfo>,
    vm: SelectGroupMemberViewModel,
    onClickItem: (GroupMemberInfo, Int, SelectMemberType) -> Unit
) {
    // SelectMemberType has no import, so it is declared in this same package.
    SearchSelectResultView(resultList, superSelectedList, selectedMembers, vm, onClickItem)
}

@Composable
private fun restartSearchSelectView(searchKey: String, vm: SelectGroupMemberViewModel) {
    SearchSelectView(searchKey, vm)
}

@Composable
private fun restartSelectGroupMemberDialog(
    title: String,
    showEveryone: Boolean,
    showSearch: Boolean,
    showTab: Boolean,
    showBottomView: Boolean,
    multiSelect: Boolean,
    groupSelectCount: Int,
    selectTitle: String,
    resultTitle: String,
    checkSelectedList: List<String>,
    superSelectedList: List<String>,
    onDismiss: () -> Unit,
    onConfirm: (List<GroupMemberInfo>) -> Unit,
    onClickAll: (List<GroupMemberInfo>) -> Unit
) {
    // Every argument is passed by position. The three title Strings, the six Boolean flags and the
    // two user id lists each share a type, so swapping two of them still compiles but sends the
    // wrong value.
    SelectGroupMemberDialog(
        title, showEveryone, showSearch, showTab, showBottomView, multiSelect, groupSelectCount,
        selectTitle, resultTitle, checkSelectedList, superSelectedList, onDismiss, onConfirm, onClickAll
    )
}

@Composable
private fun restartSliderSelectBar(
    contractList: List<GroupMemberInfoBean>,
    modifier: Modifier,
    selectedIndex: Int,
    onClick: (Int) -> Unit
) {
    // selectedIndex is not checked against the size of contractList before it is passed on.
    SliderSelectBar(contractList, modifier, selectedIndex, onClick)
}

@Composable
private fun restartTopSelectView(
    vm: SelectGroupMemberViewModel,
    title: String,
    selectCount: Int,
    onBack: () -> Unit,
    onConfirm: () -> Unit
) {
    TopSelectView(vm, title, selectCount, onBack, onConfirm)
}
