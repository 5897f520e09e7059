/*
 * Renders the member picker on top of a SelectGroupMemberViewModel, reading its mode flags, search
 * key, selection and lists on every recomposition. Taps change the model in one of two ways:
 * through addSelectUser, removeSelectUser and removeAll, or by flipping the select flag on list
 * items. Choices are handed out through onChange or onRemoveViewChange, and onChange is usually
 * followed by onSelectOk. currentPortionState is shared between the grouped list and the side
 * slider, so both track the same index section. The Box layers the slider and the bottom bars over
 * the main column.
 */
package com.im.halochat.ui.compose.message.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.ui.compose.message.dialog.viewmodel.SelectGroupMemberViewModel
import com.im.halochat.utils.UserUtils

/**
 * Body of the member selection dialog: the top bar, the selected-member row, the search
 * results or grouped list, and the bottom select and clean-up bars.
 */
@Composable
fun SelectGroupMemberDialogContent(
    bottomPaddingPx: Int,
    model: SelectGroupMemberViewModel,
    title: String,
    titleRes: Int,
    onSelectOk: () -> Unit,
    onRemoveViewChange: (List<GroupMemberInfo>) -> Unit,
    onChange: (List<GroupMemberInfo>) -> Unit,
    searchHint: String,
    hideGlobalSearch: Boolean,
    currentPortionState: MutableIntState
) {
    // A Box is used so the slider (CenterEnd) and the bottom bars (BottomStart) overlay the
    // column; the pixel bottom padding is converted to dp first.
    Box(
        modifier = Modifier
            .background(LocalTheme.current.background)
            .padding(bottom = pxToDp(bottomPaddingPx))
    ) {
        Column(modifier = Modifier) {
            TopSelectView(
                model,
                title,
                titleRes,
                {
                    onSelectOk.invoke()
                },
                {
                    // In single mode this action does not confirm; it only switches to multi mode,
                    // so the first tap turns on multi selection and a later tap confirms.
                    if (model.isMulti.value) {
                        // If remove mode has a non-empty selection, the list goes to
                        // onRemoveViewChange and onSelectOk is not called, so the dialog stays
                        // open. Remove mode with an empty selection falls through to onChange plus
                        // onSelectOk.
                        if (model.isRemoveMember && model.selectUser.isNotEmpty()) {
                            onRemoveViewChange.invoke(model.selectUser)
                        } else {
                            onChange.invoke(model.selectUser)
                            onSelectOk.invoke()
                        }
                    } else {
                        model.changeMulti(true)
                    }
                }
            )

            SearchSelectView(searchHint, model)
            // The chip row appears only in multi mode and only when at least one member is
            // selected.
            if (model.isMulti.value && model.selectUser.isNotEmpty()) {
                if (model.isRemoveMember) {
                    // In remove mode, tapping a chip for a deleted account leaves it selected.
                    RemoveMemberSelectedRow(
                        selectUser = model.selectUser,
                        isDeletedAccount = { model.isDeletedAccount(it) },
                        onRemoveUser = { item ->
                            if (!model.isDeletedAccount(item)) {
                                model.removeSelectUser(item)
                            }
                        }
                    )
                } else {
                    LazyRow(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 14.dp, top = 12.dp, end = 14.dp)
                            .background(LocalTheme.current.white, RoundedCornerShape(20.dp))
                            .padding(12.dp)
                    ) {
                        // Removing a chip also clears the select flag on the matching entry in the
                        // source list named by the chip's type string, matched by getId. A chip
                        // whose type is none of the three names is only removed from the
                        // selection.
                        itemsIndexed(model.selectUser) { _, it ->
                            SelectedUserItem(it) {
                                model.removeSelectUser(it)
                                if (it.type == SelectMemberType.GLOBAL.name) {
                                    model.globalList.find { fit ->  fit.getId() == it.getId() }?.select = false
                                } else if (it.type == SelectMemberType.SESSION.name) {
                                    model.sessionList.find { fit ->  fit.getId() == it.getId() }?.select = false
                                } else if (it.type == SelectMemberType.MEMBER.name) {
                                    model.localList.find { fit ->  fit.getId() == it.getId() }?.select = false
                                }
                            }
                        }
                    }
                }
            }
            // A search key that is empty or only whitespace counts as blank and shows the grouped
            // list instead of search results.
            if (model.searchKey.isBlank().not()) {
                // Passing null for the global list hides that section when hideGlobalSearch is
                // set.
                SearchSelectResultView(
                    if (hideGlobalSearch) null else model.globalList,
                    model.localList,
                    model.sessionList,
                    model
                ) {item: GroupMemberInfo, index: Int, type: SelectMemberType ->
                    if (model.isMulti.value) {
                        // Here index refers to the list of the given type. Flipping the flag and
                        // then adding or removing the same object keeps selectUser in step with
                        // the flags. Any other type is ignored.
                        when(type) {
                            SelectMemberType.GLOBAL -> {
                                model.globalList[index].select = !model.globalList[index].select
                                if (model.globalList[index].select) {
                                    model.addSelectUser(model.globalList[index])
                                } else {
                                    model.removeSelectUser(model.globalList[index])
                                }
                            }
                            SelectMemberType.SESSION -> {
                                model.sessionList[index].select = !model.sessionList[index].select
                                if (model.sessionList[index].select) {
                                    model.addSelectUser(model.sessionList[index])
                                } else {
                                    model.removeSelectUser(model.sessionList[index])
                                }
                            }
                            SelectMemberType.MEMBER -> {
                                model.localList[index].select = !model.localList[index].select
                                if (model.localList[index].select) {
                                    model.addSelectUser(model.localList[index])
                                } else {
                                    model.removeSelectUser(model.localList[index])
                                }
                            }
                            else -> {}
                        }
                    } else {
                        // In single mode, the tapped item alone is emitted and confirmed, and no
                        // flag is changed.
                        onChange(mutableListOf(item))
                        onSelectOk.invoke()
                    }
                }
            } else {
                // Without a search key, the list shows userList grouped by char and scrolls to the
                // shared portion index.
                GroupMemberListView(
                    model.userList,
                    currentPortionState.intValue,
                    model,
                    {
                        // The list writes its visible section back into the shared state, so the
                        // slider follows scrolling.
                        currentPortionState.intValue = it
                    },
                    {
                        // Selects the whole group as a single "All" entry
                        onChange(mutableListOf(GroupMemberInfo("", "", "All", "*", "")))
                        onSelectOk.invoke()
                    },
                {item, index, char ->
                    if (model.isMulti.value) {
                        // Here index is relative to the users of the first group whose char
                        // matches. If no group matches, the tap does nothing.
                        model.userList.firstOrNull{
                            it.char == char
                        }?.let {
                            it.users[index].select = !it.users[index].select
                            if (it.users[index].select) {
                                model.addSelectUser(it.users[index])
                            } else {
                                model.removeSelectUser(it.users[index])
                            }
                        }
                    } else {
                        onChange(mutableListOf(item))
                        onSelectOk.invoke()
                    }
                })
            }
        }

        // The slider indexes userList sections, so it is shown only while the grouped list is
        // visible.
        if (model.searchKey.isBlank()) {
            SliderSelectBar(model.userList, Modifier
                .fillMaxHeight()
                .align(Alignment.CenterEnd),
                currentPortionState.intValue,
                {
                    // The slider writes to the same state the list reads, so choosing a letter
                    // moves the list.
                    currentPortionState.intValue = it
                }
            )
        }

        // In remove mode with deleted accounts present, the clean-up bar replaces the select-all
        // bar; the two never show together.
        if (model.isRemoveMember && model.getDeletedAccountCountInList() > 0) {
            val count = model.getDeletedAccountCountInList()
            val cleanState = model.getCleanDeletedCheckState()
            CleanDeletedBottomView(
                count,
                cleanState,
                Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp).align(Alignment.BottomStart),
                model
            ) {
                // The bar's action only toggles the model's clean-deleted state; count and check
                // state are read again on the next recomposition.
                model.toggleCleanDeletedAccounts()
            }
        } else if (model.showSelectAll()) {
            BottomSelectView(
                onClick = {select->
                    if (model.searchKey.isBlank().not()) {
                        // In search mode, each item in all three result lists takes the new value,
                        // except that items flagged by UserUtils.showFail stay false. For example,
                        // selecting all with one failed item leaves that item unselected and out
                        // of the added set. Selected entries from outside the results are not
                        // cleared first.
                        model.globalList.forEach {
                            it.select = select && !UserUtils.showFail(it)
                        }
                        model.localList.forEach {
                            it.select = select && !UserUtils.showFail(it)
                        }
                        model.sessionList.forEach {
                            it.select = select && !UserUtils.showFail(it)
                        }
                        if (select) {
                            model.addAllSelectUser(model.globalList.filter { it.select })
                            model.addAllSelectUser(model.localList.filter { it.select })
                            model.addAllSelectUser(model.sessionList.filter { it.select })
                        } else {
                            model.removeAll()
                        }
                    } else {
                        // In grouped mode, the selection is cleared first, and then each group's
                        // flags are set and its flagged users added. The result is the flagged
                        // members of userList, not an addition to an earlier selection.
                        model.removeAll()
                        model.userList.forEach {
                            it.users.forEach {member ->
                                member.select = select && !UserUtils.showFail(member)
                            }
                            if (select) {
                                model.addAllSelectUser(it.users.filter { it.select })
                            } else {
                                // On deselect, removeAll runs again for every group; the first
                                // call at the top has already emptied the selection.
                                model.removeAll()
                            }
                        }
                    }
                },
                show = model.showBottomView(model.globalList, model.localList, model.sessionList, model.userList, model.searchKey.isBlank().not()),
                groupVm = model,
                selectAll = model.isSelectAll(model.globalList, model.localList, model.sessionList, model.userList, model.searchKey.isBlank().not()),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 10.dp).align(Alignment.BottomStart)
            )
        }
    }
}
