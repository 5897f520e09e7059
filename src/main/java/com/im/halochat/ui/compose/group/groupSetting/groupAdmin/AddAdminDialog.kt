/*
 * Shows a near-full-height bottom sheet where group members, grouped into lettered sections by
 * AddAdminViewModel, can be searched and ticked to become group admins, and hands the ticked
 * members back to the caller. The dialog gets its view model from a ViewModelStore it owns. It
 * feeds that view model the members, the submitted search text and row taps, and renders its
 * sections, selectedMembers, searchKey and toastMessage. The lazy list and the alphabet index bar
 * stay in step by counting list items section by section. AddAdminItemView draws each member row
 * and dims members who already hold an admin role.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import com.im.halochat.utils.HaloUtils
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.HaloSearch
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.pxToDp
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.ui.compose.widget.AlphabetIndexBar
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import kotlinx.coroutines.launch

/**
 * Takes the full member list and reports the chosen members through onDone. The Done button calls
 * onDone with the current selection and then onDismiss, and it stays disabled while nothing is
 * selected. Members with role 1 or 2 are listed but cannot be picked. onDismiss also serves the
 * close button and the sheet's own dismiss request.
 */
@Composable
fun AddAdminDialog(
    members: List<GroupMember>,
    onDismiss: () -> Unit,
    onDone: (List<GroupMember>) -> Unit,
) {
    // Dedicated ViewModelStore so the dialog's ViewModel can be cleared when it leaves composition.
    val dialogViewModelStore = remember { ViewModelStore() }
    // The owner object is rebuilt on each recomposition, but it always returns the remembered
    // store, so viewModel() keeps returning the same AddAdminViewModel instance for the life of
    // the dialog.
    val dialogViewModelStoreOwner = object : ViewModelStoreOwner {
        override val viewModelStore: ViewModelStore get() = dialogViewModelStore
    }
    // Because the owner is private to this composable, no other screen shares this instance, and
    // its state is gone once the store is cleared on dispose.
    val viewModel: AddAdminViewModel = viewModel(viewModelStoreOwner = dialogViewModelStoreOwner)

    // Re-runs only when a members list unequal to the previous one arrives, so recompositions with
    // the same list do not call setMembers again.
    LaunchedEffect(members) {
        viewModel.setMembers(members)
    }

    // Show the ViewModel's toast message, then clear it.
    val vmToast = viewModel.toastMessage
    // Keyed on the message itself: a new non-null message restarts the effect, which shows it and
    // then clears it so the same text can fire again later. The null that follows restarts the
    // effect once more, and that run does nothing.
    LaunchedEffect(vmToast) {
        if (vmToast != null) {
            ToastUtil.show(vmToast)
            viewModel.clearToastMessage()
        }
    }

    // Clear the dialog's ViewModels when it leaves composition.
    DisposableEffect(Unit) {
        // Clearing the store clears every ViewModel it holds, ending the dialog's view model when
        // the sheet leaves composition.
        onDispose { dialogViewModelStore.clear() }
    }

    val colors = LocalTheme.current
    val sections = viewModel.sections
    val selectedMembers = viewModel.selectedMembers
    val searchKey = viewModel.searchKey

    // Holds the field's text together with its cursor and selection, and survives configuration
    // changes through TextFieldValue.Saver. The view model sees the text only when a search is
    // submitted or the field is emptied.
    var searchValue by rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue("")) }

    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()

    // 当前滚动位置对应的 section char
    val currentChar by remember {
        // Maps the first visible list index to the letter of the section containing it, counting
        // one header item plus one item per member for each section. Example: sections A with 3
        // members and B with 2 occupy items 0..3 and 4..6, so a first visible index of 5 gives B.
        // Sections whose char is "#" are passed over without adding to the count. An index past
        // every counted section leaves the empty string. derivedStateOf signals only when the
        // resulting letter changes, not on every scroll step.
        derivedStateOf {
            val idx = listState.firstVisibleItemIndex
            var index = 0
            var char = ""
            for (section in sections) {
                if (section.char == "#") continue
                val sectionCount = 1 + section.users.size
                if (idx < index + sectionCount) { char = section.char; break }
                index += sectionCount
            }
            char
        }
    }

    // Opens already expanded and skips the collapsed state, so the sheet never rests half-open; a
    // dismiss request from the sheet goes straight to onDismiss.
    BottomSheetDialog(
        onDismissRequest = onDismiss,
        properties = BottomSheetDialogProperties(
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                skipCollapsed = true
            )
        )
    ) {
        // Height is the screen height converted from pixels to dp minus 20dp, which leaves a strip
        // of screen above the sheet; only the top corners are rounded.
        Column(
            modifier = Modifier
                .height(
                    ScreenUtils.getScreenHeight(LocalContext.current).pxToDp() - 20.dp
                )
                .background(
                    color = Color(0xFFF5F6F7),
                    shape = RoundedCornerShape(
                        topStart = 16.dp.roundedScale(),
                        topEnd = 16.dp.roundedScale(),
                        bottomStart = 0.dp,
                        bottomEnd = 0.dp
                    )
                )
        ) {
            // 顶部栏: 关闭按钮 / 标题 / 完成按钮
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 12.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 关闭按钮
                Box(
                    modifier = Modifier
                        .size(40.dp.scale())
                        .shadow(
                            elevation = 2.dp,
                            shape = CircleShape,
                            ambientColor = Color(0x1A000000),
                            spotColor = Color(0x1A000000)
                        )
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable { onDismiss() },
                    contentAlignment = Alignment.Center
                ) {
                    HaloImageView(
                        source = ImageSource.DrawableRes(R.drawable.ic_date_close),
                        modifier = Modifier.size(76.dp.scale())
                    )
                }

                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_add_group_admin),
                    color = colors.fontColor,
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.Bold
                )

                // 完成按钮
                Button(
                    onClick = { onDone(selectedMembers); onDismiss() },
                    modifier = Modifier.height(32.dp.scale()),
                    enabled = selectedMembers.isNotEmpty(),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.White,
                        contentColor = colors.zise,
                        disabledContainerColor = Color.White,
                        disabledContentColor = colors.fontT3,
                    ),
                    contentPadding = PaddingValues(horizontal = 9.dp.scale(), vertical = 0.dp),
                    content = doneButtonContent
                )
            }

            // Filtering does not follow typing. The onSearch callback passes the field's current
            // text to the view model, while the value-change lambda below only stores the new
            // value.
            HaloSearchView(
                searchValue, Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp.scale(), vertical = 8.dp.scale())
                    .height(36.dp.scale())
                    .background(
                        HaloSearch,
                        RoundedCornerShape(10.dp)
                    ),
                hint = LanguageUtils.getUiString(R.string.filter_searchPlaceholder),
                textStyle = TextStyle(
                    color = colors.fontColor,
                    fontSize = 13.sp.scale()
                ),
                onSearch = { viewModel.onSearch(searchValue.text) }
            ) {
                // Every keystroke updates the local field, but only emptying the field also resets
                // the view model's search key, without waiting for a submit.
                searchValue = it
                if (it.text.isEmpty()) {
                    viewModel.onSearch("")
                }
            }

            // The strip of chosen avatars appears only while at least one member is selected.
            // Tapping an avatar calls toggleSelection for that member, so a choice can be undone
            // from here as well as from its row.
            if (selectedMembers.isNotEmpty()) {
                //已选择人员
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp.scale(), vertical = 8.dp.scale()),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    //已选择的用户
                    LazyRow(
                        modifier = Modifier.Companion.weight(1f),
                        horizontalArrangement = Arrangement.spacedBy(8.dp.scale()),
                    ) {
                        items(selectedMembers) { selected ->
                            //已选择项
                            HaloImageView(
                                source = ImageSource.Avatar(
                                    selected.avatar.orEmpty(), selected.avatar_color.orEmpty(),
                                    selected.name.orEmpty(), false, "", showFail = showFail(selected)
                                ),
                                modifier = Modifier
                                    .size(36.dp.scale())
                                    .clickable { viewModel.toggleSelection(selected) }
                            )
                        }
                    }
                }
            }

            Box(
                modifier = Modifier
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // The no-results view needs both a non-empty search key and no sections; with an
                // empty key and no sections, the empty list is shown instead. searchKey is the
                // view model's submitted key, not the text currently in the field.
                if (searchKey.isNotEmpty() && sections.isEmpty()) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(top = 40.dp)
                    ) {
                        HaloImageView(
                            source = ImageSource.DrawableRes(R.drawable.ic_search_empty),
                            modifier = Modifier
                                .size(78.dp)
                                .align(Alignment.CenterHorizontally)
                        )
                        Spacer(Modifier.height(12.dp))
                        Text(
                            text = LanguageUtils.getUiString(R.string.filter_noResults),
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally),
                            style = TextStyle(
                                color = LocalTheme.current.fontT4,
                                fontSize = 13.sp.scale()
                            )
                        )
                    }
                } else {
                    // Items are laid out section by section, as an optional sticky header followed
                    // by one item per member. The index arithmetic in currentChar and
                    // onLetterSelected depends on this order.
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp),
                        state = listState
                    ) {
                        sections.forEach { section ->
                            if (section.char.isNotEmpty()) {
                                // A header is emitted only for a section with a non-empty char, so
                                // an unnamed section contributes member items alone.
                                stickyHeader {
                                    Text(
                                        text = section.char,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .background(Color(0xFFF5F6F7))
                                            .padding(horizontal = 4.dp, vertical = 8.dp),
                                        color = colors.fontT3,
                                        fontSize = 12.sp.scale(),
                                        fontWeight = FontWeight.Medium
                                    )
                                }
                            }

                            // index is the position within the section. It is used to round the
                            // first and last rows and to leave out the divider after the last one.
                            section.users.forEachIndexed { index, admin ->
                                val isSelected = selectedMembers.any { it.user_id == admin.user_id }
                                // Role 1 or 2 counts as already holding an admin role; such rows
                                // are drawn ticked and dimmed and ignore taps.
                                val isAdmin = admin.role == 1 || admin.role == 2

                                item {
                                    // Index 0 rounds the top corners and lastIndex rounds the
                                    // bottom ones. A one-member section, where 0 equals lastIndex,
                                    // gets all four corners rounded, so the rows of each section
                                    // read as one card.
                                    val radius = 12.dp.roundedScale()
                                    Column(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .clip(
                                                RoundedCornerShape(
                                                    topStart = if (index == 0) radius else 0.dp,
                                                    topEnd = if (index == 0) radius else 0.dp,
                                                    bottomStart = if (index == section.users.lastIndex) radius else 0.dp,
                                                    bottomEnd = if (index == section.users.lastIndex) radius else 0.dp
                                                )
                                            )
                                    ) {
                                        AddAdminItemView(
                                            member = admin,
                                            isSelected = isSelected,
                                            isAlreadyAdmin = isAdmin,
                                            searchKey = searchKey
                                        ) {
                                            // The row is already non-clickable for admins. This
                                            // check also keeps toggleSelection from being called
                                            // for them if the callback is invoked some other way.
                                            if (!isAdmin) {
                                                viewModel.toggleSelection(admin)
                                            }
                                        }

                                        // Dividers go only between rows of the same section and
                                        // are inset 56dp from the start.
                                        if (index < section.users.lastIndex) {
                                            HorizontalDivider(
                                                modifier = Modifier.padding(start = 56.dp),
                                                thickness = 0.5.dp, color = colors.chatDivider
                                            )
                                        }
                                    }

                                }
                            }
                        }

                        item {
                        }
                    }
                }

                // The index bar lists every section char in list order. indexOf returns -1 when
                // currentChar is empty or matches no listed section, and that value is passed as
                // selectIndex unchanged.
                val sectionChars = sections.map { it.char }
                if (sectionChars.isNotEmpty()) {
                    val index = sectionChars.indexOf(currentChar)
                    // 字母索引栏
                    AlphabetIndexBar(
                        letters = sectionChars,
                        selectIndex = index,
                        modifier = Modifier
                            .align(Alignment.CenterEnd),
                        onLetterSelected = { letter ->
                            coroutineScope.launch {
                                // Position of the section's first list item (header included)
                                var itemIndex = 0
                                // Walks the sections in order, adding each section's members plus
                                // one for its header when its char is non-empty. It scrolls to the
                                // running total when the tapped letter matches. Example: with A
                                // holding 3 members followed by B, tapping B scrolls to item 4,
                                // B's sticky header. A letter with no matching section does not
                                // scroll.
                                for (section in sections) {
                                    if (section.char == letter) {
                                        listState.scrollToItem(itemIndex)
                                        break
                                    }
                                    itemIndex += section.users.size + if (section.char.isNotEmpty()) 1 else 0
                                }
                            }
                        }
                    )
                }
            }
        }
    }
}

@Composable
fun AddAdminItemView(
    member: GroupMember,
    isSelected: Boolean,
    isAlreadyAdmin: Boolean,
    searchKey: String,
    onClick: () -> Unit
) {
    val colors = LocalTheme.current
    // Background comes before clickable, and padding comes after it, so the tap area and ripple
    // cover the whole padded white row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .clickable(enabled = !isAlreadyAdmin) { onClick() }
            .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The first matching case picks the icon. The row whose user_id equals HaloUtils.userId
        // gets ic_check_unable. Next, a member for which showFail is true gets icon_check_disable.
        // Selected or already-admin members then get the ticked icon, and everyone else gets the
        // unticked one.
        val selectType = if (member.user_id == HaloUtils.userId) {
            R.drawable.ic_check_unable
        } else if (showFail(member)) {
            R.drawable.icon_check_disable
        } else if (isSelected || isAlreadyAdmin) {
            R.drawable.ic_check_select
        } else {
            R.drawable.ic_check_unselect
        }
        // 勾选图标
        HaloImageView(
            source = ImageSource.DrawableRes(selectType),
            modifier = Modifier
                .size(18.dp.scale())
                .alpha(if (isAlreadyAdmin) 0.5f else 1.0f)
        )

        Spacer(Modifier.width(14.dp))
        // 头像
        HaloImageView(
            source = ImageSource.Avatar(member.avatar.orEmpty(), member.avatar_color.orEmpty(), member.name.orEmpty()
                , false, "", showFail = showFail(member)),
            modifier = Modifier
                .size(36.dp.scale())
                .alpha(if (isAlreadyAdmin) 0.5f else 1.0f)
        )
        Spacer(Modifier.width(10.dp))

        // Only the check icon, avatar and this text column are dimmed, not the white row
        // background, so dimmed rows keep the card look.
        Column(
            modifier = Modifier
                .alpha(if (isAlreadyAdmin) 0.5f else 1.0f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Both lines are built with the same searchKey through Tools.buildHighlightedText. The
            // key is applied to the name and to the @-prefixed username alike, and a null name or
            // username becomes an empty string first.
            Text(
                text = Tools.buildHighlightedText(member.name.orEmpty(), searchKey),
                color = colors.fontColor,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = Tools.buildHighlightedText("@${member.username.orEmpty()}", searchKey),
                color = colors.fontT3,
                fontSize = 12.sp.scale(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    }
}
