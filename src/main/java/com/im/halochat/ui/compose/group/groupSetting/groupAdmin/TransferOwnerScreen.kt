/*
 * Renders a screen for choosing a group admin or member to become the new group owner, confirming
 * the choice, and handing ownership over. TransferOwnerScreen takes the member list and group info
 * stored on the nav controller under fixed keys and gives them to TransferOwnerViewModel. It then
 * lists viewModel.adminList and viewModel.memberList as two rounded cards, with
 * viewModel.searchKey passed to each row for highlighting. Tapping a row stores that member in
 * pendingTransferMember, which opens TransferConfirmationDialog. Confirming calls
 * viewModel.transferOwner with the member's user_id and pops the back stack only when the callback
 * reports success.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import android.util.Log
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import com.im.halochat.R
import com.im.halochat.cache.UserCache
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.theme.HaloSearch
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMember
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils

// region TransferOwnerScreen ─────────────────────────────────────────────────

@Composable
fun TransferOwnerScreen(viewModel: TransferOwnerViewModel = viewModel()) {
    val navController = LocalNavController.current
    val theme = LocalTheme.current

    val adminList = viewModel.adminList
    val memberList = viewModel.memberList
    val searchKey = viewModel.searchKey
    val context = navController
    // The list is read from the nav controller by the key "GroupMembers" and is null when nothing
    // was stored, which the effect below checks for.
    val adminMembers = context.getObject<List<GroupMember>>("GroupMembers")
    // LaunchedEffect compares its key with equals, so setData runs again only when the list read
    // from the nav controller differs from the one already handed over, not on every
    // recomposition.
    LaunchedEffect(adminMembers) {
        if (adminMembers != null) viewModel.setData(adminMembers)
    }

    // Track which member is currently selected for the transfer dialog (null = not showing)
    var pendingTransferMember by remember { mutableStateOf<GroupMember?>(null) }

    // This holds only the text in the search box, and TextFieldValue.Saver keeps its text and
    // selection across activity recreation. It is separate from viewModel.searchKey, which changes
    // only through the onSearch calls below.
    val searchText1 = rememberSaveable(stateSaver = TextFieldValue.Saver) { mutableStateOf(TextFieldValue("")) }

    // This runs during composition rather than in an effect. It is checked on every recomposition,
    // but once the view model holds a groupBean with a non-empty gid, the nav controller is no
    // longer read.
    if(viewModel.groupBean?.gid.isNullOrEmpty()){
        viewModel.groupBean = context.getObject<GroupInfoBean>("GroupInfoBean")
    }

    // Confirmation Alert Dialog (Sheet)
    pendingTransferMember?.let { selectedMember ->
        val memberName = getDisplayName(selectedMember)
        // Dialog opens in its own window, so composing it before the Scaffold still draws it above
        // the list.
        TransferConfirmationDialog(
            memberName = memberName,
            onDismiss = { pendingTransferMember = null },
            onConfirm = {
                viewModel.transferOwner(selectedMember.user_id ?: "") { success ->
                    pendingTransferMember = null
                    if (success) {
                        navController.popBackStack()
                    }
                }
            }
        )
    }

    Scaffold(
        topBar = {
            HaloTopBar(
                title = LanguageUtils.getUiString(R.string.chatSettings_transferGroupOwner),
                onLeftClick = { navController.popBackStack() }
            )
        },
        containerColor = theme.halo_bg_secondary
    ) { padding ->
        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Typing only updates the local field. The filter is applied when the search action
            // fires (for example, typing "ann" and submitting sends "ann"), and clearing the field
            // sends an empty key right away without a submit.
            HaloSearchView(
                text = searchText1.value,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp.scale(), vertical = 8.dp.scale())
                    .height(36.dp.scale())
                    .background(HaloSearch, RoundedCornerShape(10.dp)),
                hint = LanguageUtils.getUiString(R.string.filter_searchPlaceholder),
                textStyle = TextStyle(
                    color = theme.fontColor, fontSize = 13.sp.scale()
                ),
                onSearch = {
                    viewModel.onSearch(searchText1.value.text)
                },
                onValueChange = {
                    searchText1.value = it
                    if (it.text.isEmpty()) {
                        viewModel.onSearch("")
                    }
                }
            )
            LazyColumn(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = 16.dp.scale())
            ) {
                Log.d("TAG", "TransferOwnerScreen: +++++++++++++++++++++++++++ $searchKey , ${searchKey.isNotEmpty()} , ${adminList.isEmpty()} , ${memberList.isEmpty()}")
                // No Result View
                if(viewModel.searchKey.isNotEmpty() && adminList.isEmpty() && memberList.isEmpty()){
                    item {
                        Text(text = LanguageUtils.getUiString(R.string.no_result))
                    }
                }

                // Admins Section
                if (adminList.isNotEmpty()) {
                    item {
                        Spacer(modifier = Modifier.height(8.dp))
                        Text(
                            text = LanguageUtils.getUiString(R.string.chat_groupRoleAdmin),
                            modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
                            color = theme.fontT3,
                            fontSize = 13.sp.scale()
                        )
                    }
                    // Each section is two lazy items, a header and one item holding every row in a
                    // plain Column. This lets the clip and white background form a single rounded
                    // card, but the rows are not composed lazily one by one.
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp.roundedScale()))
                                .background(theme.white)
                        ) {
                            Column {
                                adminList.forEachIndexed { index, admin ->
                                    val isShowDivider = index != adminList.lastIndex
                                    val searchKey = viewModel.searchKey
                                    AdminItemView(
                                        admin,
                                        isShowDivider,
                                        searchKey,
                                        { pendingTransferMember = admin }
                                    )
                                }
                            }
                        }
                    }
                }

                // Members Section
                if (memberList.isNotEmpty()) {
                    item {
                        Spacer(modifier = Modifier.height(24.dp))
                        Text(
                            text = LanguageUtils.getUiString(R.string.chat_groupMembersTitle),
                            modifier = Modifier.padding(start = 4.dp, bottom = 8.dp),
                            color = theme.fontT3,
                            fontSize = 13.sp.scale()
                        )
                    }
                    item {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(10.dp.roundedScale()))
                                .background(theme.white)
                        ) {
                            Column {
                                // Member rows use the same divider rule as admins, and tapping a
                                // row only records the member. Nothing is transferred until the
                                // dialog is confirmed.
                                memberList.forEachIndexed { index, member ->
                                    val isShowDivider = index != memberList.lastIndex
                                    val searchKey = viewModel.searchKey
                                    TransferMemberItemView(
                                        item = member,
                                        showDivider = isShowDivider,
                                        searchKey = searchKey,
                                        onClick = { pendingTransferMember = member }
                                    )
                                }
                            }
                        }
                    }
                }

                // This bottom spacer is always added, even when both sections and the empty-result
                // row are absent.
                item {
                    Spacer(modifier = Modifier.height(20.dp))
                }
            }
        }
    }
}

/**
 * Standard Member Item View for Transfer Owner list.
 */
@Composable
fun TransferMemberItemView(item: GroupMember, showDivider: Boolean, searchKey: String = "", onClick: () -> Unit) {
    val theme   = LocalTheme.current

    // The first value comes synchronously from UserCache, so a cached user appears at once. The
    // producer then fetches through UserUtils and replaces it. Because of key1, a row rebound to a
    // different user_id starts over. A thrown exception sets the value to null, which also drops
    // any cached info shown before.
    val memberInfoItem by produceState<UserInfo?>(
        initialValue = UserCache.get(item.user_id),
        key1 = item.user_id
    ) {
        value = try {
            UserUtils.getUserInfo(item.user_id ?: "")
        } catch (e: Exception) {
            null
        }
    }
    Column(modifier = Modifier.fillMaxWidth().clickable { onClick() }) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp.scale(), vertical = 10.dp.scale()),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Avatar URL and color fall back to empty strings while no UserInfo is available. The
            // name passed for the avatar comes from the GroupMember via getDisplayName, not from
            // the fetched UserInfo.
            HaloImageView(
                source = ImageSource.Avatar(
                    memberInfoItem?.avatar ?: "", memberInfoItem?.avatar_color ?: "", getDisplayName(item), false, "", false, false
                ),
                modifier = Modifier.size(36.dp.scale())
            )
            Spacer(modifier = Modifier.width(12.dp.scale()))
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The bold line shows the fetched user's display name, not
                    // getDisplayName(item), so remark names set on the member are not used here.
                    // searchKey is passed so matches can be highlighted.
                    Text(
                        text = Tools.buildHighlightedText(UserUtils.getDisPlayName(memberInfoItem), searchKey),
                        color = theme.fontColor,
                        fontSize = 14.sp.scale(),
                        fontWeight = FontWeight.W600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                // The username is prefixed with "@". While UserInfo is null, this line shows just
                // "@".
                Text(
                    text = Tools.buildHighlightedText("@${memberInfoItem?.username ?: ""}", searchKey),
                    color = theme.fontT3,
                    fontSize = 12.sp.scale(),
                    fontWeight = FontWeight.W500,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        if (showDivider) {
            HorizontalDivider(
                modifier = Modifier.padding(start = 60.dp.scale()), thickness = 0.5.dp, color = theme.chatDivider
            )
        }
    }
}

// endregion

// region Dialog ───────────────────────────────────────────────────────────────

/**
 * Alert sheet for transfer confirmation.
 * Shown at the bottom with rounded pill buttons.
 */
@Composable
fun TransferConfirmationDialog(
    memberName: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val theme = LocalTheme.current
    // usePlatformDefaultWidth = false lets the content span the full window width instead of the
    // platform's default dialog width. The back key still reaches onDismissRequest.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = true)
    ) {
        // The full-size Box acts as the backdrop that closes the sheet when tapped. Because
        // clickable comes after padding, taps in the bottom 20dp strip fall outside its area and
        // do not dismiss.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(bottom = 20.dp.scale())
                .clickable(interactionSource = null, indication = null) { onDismiss() }, // Transparent backdrop for dismiss
            contentAlignment = Alignment.BottomCenter
        ) {
            // The empty clickable consumes taps on the sheet so they never reach the backdrop's
            // dismiss handler. It is placed after background so it covers exactly the painted
            // area.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp.scale())
                    .background(Color.White, RoundedCornerShape(38.dp.scale()))
                    .clickable(interactionSource = null, indication = null) { } // Don't close when clicking the sheet
                ,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(modifier = Modifier.height(20.dp.scale()))

                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_transfer_group_owner),
                    color = theme.fontT1,
                    fontSize = 16.sp.scale(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )

                Spacer(modifier = Modifier.height(8.dp.scale()))

                Text(
                    text = buildAnnotatedString {
                        // Only the member's name is bold. The sentence appended after it is fixed
                        // text and is not looked up through LanguageUtils like the other strings.
                        withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                            append(memberName)
                        }
                        append(" will be made group owner.\nYou will lose ownership immediately and cannot reverse this.")
                    },
                    color = theme.fontT1,
                    fontSize = 13.sp.scale(),
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 16.dp.scale())
                )

                // In the confirm button below, the corner radius of 22 is half the 44 height, so
                // the ends are full semicircles. Background follows the horizontal padding, so the
                // pill is inset 16dp on each side. The button does not close the sheet; the caller
                // clears its state once transferOwner responds.
                Spacer(modifier = Modifier.height(20.dp.scale()))

                // Confirm Button
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp.scale())
                        .padding(horizontal = 16.dp.scale())
                        .background(Color(0xFFF2F2F2), RoundedCornerShape(22.dp.scale()))
                        .clickable { onConfirm() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.buttons_confirm),
                        color = Color(0xFFFF3B30),
                        fontSize = 16.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                }

                // The cancel button uses the same pill geometry as confirm and calls the same
                // onDismiss as the backdrop and the back key.
                Spacer(modifier = Modifier.height(10.dp.scale()))

                // Cancel Button
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(44.dp.scale())
                        .padding(horizontal = 16.dp.scale())
                        .background(Color(0xFFF2F2F2), RoundedCornerShape(22.dp.scale()))
                        .clickable { onDismiss() },
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.buttons_cancel),
                        color = theme.fontT1,
                        fontSize = 16.sp.scale(),
                        fontWeight = FontWeight.W600
                    )
                }

                // The bottom spacer is added on top of the 20dp bottom padding of the backdrop
                // Box.
                Spacer(modifier = Modifier.height(34.dp.scale()))
            }
        }
    }
}

// endregion



// region Helpers ──────────────────────────────────────────────────────────────

private fun getDisplayName(user: GroupMember): String {
    // The checks run in order and the first match wins. A member with state 2 always gets the
    // deleted-account label, even if a remark name is set.
    if (user.state == 2) return LanguageUtils.getUiStringCommon(R.string.chat_deleteAccountText)
    // Each half falls back to an empty string before trimming, so a remark with only a last name
    // "Lee" becomes " Lee" and then "Lee". Two missing halves become a single space and then "",
    // which moves on to the next fallback.
    val remarkName = "${user.remark_first_name.orEmpty()} ${user.remark_last_name.orEmpty()}".trim()
    if (remarkName.isNotBlank()) return remarkName
    // The real first and last names are joined the same way. For example, "Ann" with a null last
    // name gives "Ann".
    val originalName = "${user.first_name.orEmpty()} ${user.last_name.orEmpty()}".trim()
    if (originalName.isNotBlank()) return originalName
    // If the remark and real names are both blank, the member's name field is used, and a null
    // name returns an empty string.
    return user.name.orEmpty()
}

// endregion
