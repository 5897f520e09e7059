/*
 * Renders the group join-request review screen and turns user taps into JoinRequestAction values
 * sent to the view model. On entry it reads group info passed through navigation and hands it to
 * the view model once; the scaffold then supplies each JoinRequestState to draw, and sends toast
 * and back effects back to this screen. In Success state a card lists every request with its own
 * accept and reject buttons, or, in multi-select mode, only pending requests with selection
 * circles, a select-all row and a bottom bar for bulk actions. Single and bulk accept are both
 * blocked with a toast when the group status counts as banned, while reject is sent unchecked.
 */
package com.im.halochat.ui.compose.group.groupSetting.review

import androidx.activity.compose.BackHandler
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.extension.getObject
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.GroupUtils
import com.im.halochat.utils.ToastUtil

/**
 * Entry composable for the screen; by default the view model is the Hilt-provided instance, so all
 * actions and state go through that one object.
 */
@Composable
fun GroupApprovalScreen(
    viewModel: GroupApprovalViewModel = hiltViewModel(),
) {
    val navController = LocalNavController.current
    // Group info is read from the nav controller under a fixed key set by the previous screen; it
    // is nullable, and when null updateGroupInfo is skipped.
    val groupInfo = navController.getObject<GroupInfoBean>("chatSettings_groupInfoTitle")
    // Keyed on Unit, so the update runs once when the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        if (groupInfo != null) viewModel.updateGroupInfo(groupInfo)
    }

    // sideEffect handles one-shot effects from the view model, and the trailing lambda redraws on
    // every new uiState.
    StateEffectScaffold(
        viewModel = viewModel,
        sideEffect = { _, effect ->
            when (effect) {
                is JoinRequestEffect.ShowToast -> ToastUtil.show(effect.message)
                // The Back effect pops the navigation stack, which leaves this screen.
                JoinRequestEffect.Back -> navController.popBackStack()
            }
        },
    ) { _, uiState ->
        val isMultiSelectMode = (uiState as? JoinRequestState.Success)?.content?.isMultiSelectMode == true
        // The Multi/Cancel toggle appears only once requests are loaded; Loading, Empty and Error
        // hide it.
        val showRightButton = uiState is JoinRequestState.Success
        // System back is intercepted only in multi-select mode and sent as the same Back action
        // the top bar uses; otherwise system back keeps its default handling.
        BackHandler(enabled = isMultiSelectMode) { viewModel.sendAction(JoinRequestAction.Back) }
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(LocalTheme.current.contentBg)
        ) {
            JoinRequestTopBar(
                title = LanguageUtils.getUiStringCommon(R.string.a_join_request_title),
                isMultiSelectMode = isMultiSelectMode,
                showRightButton = showRightButton,
                onBack = { viewModel.sendAction(JoinRequestAction.Back) },
                onToggleMulti = { viewModel.sendAction(JoinRequestAction.ToggleMultiSelect) },
            )

            // Error reuses the empty view, so a failed load looks the same as having no requests.
            when (uiState) {
                is JoinRequestState.Loading -> LazyColumn(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = 16.dp.scale()),
                ) {
                    // Ten blank boxes of row height act as a loading placeholder; they draw
                    // nothing but take up the list's space.
                    items(10) {
                        Box(
                            modifier = Modifier
                                .fillMaxWidth()
                                .height(72.dp.scale())
                        )
                    }
                }

                is JoinRequestState.Empty -> EmptyJoinRequest()
                is JoinRequestState.Success -> JoinRequestList(
                    content = uiState.content,
                    onAccept = {
                        if (GroupUtils.groupIsBan(viewModel.groupInfo?.status)) {
                            // The ban check reads the status stored on the view model at click
                            // time, not anything from uiState, so accept is blocked only if
                            // updateGroupInfo or other code has set it.
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_group_status_is_abnormal))
                        } else {
                            // The lambda argument is the request id that JoinRequestList passes up
                            // from the tapped row.
                            viewModel.sendAction(
                                JoinRequestAction.Accept(
                                    it
                                )
                            )
                        }
                    },
                    onReject = { viewModel.sendAction(JoinRequestAction.Reject(it)) },
                    onToggleSelect = { viewModel.sendAction(JoinRequestAction.ToggleSelect(it)) },
                    onToggleSelectAll = { viewModel.sendAction(JoinRequestAction.ToggleSelectAll) },
                    onMultiAccept = {
                        if (GroupUtils.groupIsBan(viewModel.groupInfo?.status)) {
                            // Bulk accept uses the same ban check as single accept, so neither
                            // path can accept requests in a banned group.
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_group_status_is_abnormal))
                        } else {
                            viewModel.sendAction(JoinRequestAction.MultiAccept)
                        }
                    },
                    onMultiReject = { viewModel.sendAction(JoinRequestAction.MultiReject) },
                )

                is JoinRequestState.Error -> EmptyJoinRequest()
            }
        }
    }
}

/**
 * Wraps HaloTopBar. The right-side text toggles multi-select and reads Cancel in the theme's muted
 * color while the mode is on, or the multi label in the accent color otherwise.
 */
@Composable
fun JoinRequestTopBar(
    title: String,
    isMultiSelectMode: Boolean,
    showRightButton: Boolean,
    onBack: () -> Unit,
    onToggleMulti: () -> Unit
) {
    HaloTopBar(
        title = title,
        onLeftClick = onBack,
        rightContent = {
            if (showRightButton) {
                Text(
                    text = if (isMultiSelectMode) LanguageUtils.getUiStringCommon(R.string.buttons_cancel) else LanguageUtils.getUiStringCommon(R.string.a_multi),
                    modifier = Modifier
                        .clickable { onToggleMulti() }
                        .padding(8.dp.scale()),
                    color = if (isMultiSelectMode) LocalTheme.current.fontT5 else Color(0xFF6F52FF),
                    style = TextStyle(
                        fontSize = 15.sp.scale(),
                        fontWeight = FontWeight.Medium,
                    ),
                )
            }
        }
    )
}

/**
 * All rows are drawn inside one LazyColumn item, so they are composed together rather than lazily
 * per row; the Box lets the bulk-action bar overlay the list.
 */
@Composable
fun JoinRequestList(
    content: JoinRequestStateContent,
    onAccept: (String) -> Unit,
    onReject: (String) -> Unit,
    onToggleSelect: (String) -> Unit,
    onToggleSelectAll: () -> Unit,
    onMultiAccept: () -> Unit,
    onMultiReject: () -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize()) {
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp.scale()),
        ) {
            item {
                Spacer(modifier = Modifier.height(12.dp.scale()))
            }
            // In multi-select mode only PENDING requests are listed, so accepted and rejected ones
            // drop out; e.g. requests [PENDING, ACCEPTED, PENDING] show two selectable rows.
            val visibleRequests = if (content.isMultiSelectMode) {
                content.requests.filter { it.status == JoinRequestStatus.PENDING }
            } else {
                content.requests
            }
            // Keeping the select-all row and every request in one Column lets a single clip and
            // background wrap them as one rounded card.
            item {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(16.dp.scale()))
                        .background(LocalTheme.current.backgroundCell)
                ) {
                    if (content.isMultiSelectMode) {
                        // isAllSelected is taken as computed in content, and tapping sends
                        // ToggleSelectAll.
                        SelectAllRow(
                            isSelected = content.isAllSelected,
                            onToggle = onToggleSelectAll
                        )
                        HorizontalDivider(
                            modifier = Modifier.padding(start = 16.dp.scale()),
                            thickness = 0.5.dp.scale(),
                            color = Color(0xFFF2F2F2)
                        )
                    }
                    visibleRequests.forEachIndexed { index, item ->
                        JoinRequestRow(
                            item = item,
                            isMultiSelectMode = content.isMultiSelectMode,
                            onAccept = { onAccept(item.id) },
                            onReject = { onReject(item.id) },
                            onToggleSelect = { onToggleSelect(item.id) },
                        )
                        // Dividers go only between rows, so 3 rows get 2. The inset lines up with
                        // the text: 72 = 16 padding + 44 avatar + 12 spacer, and in multi-select
                        // mode 104 = 72 + 20 circle + 12 circle padding.
                        if (index < visibleRequests.lastIndex) {
                            HorizontalDivider(
                                modifier = Modifier.padding(start = if (content.isMultiSelectMode) 104.dp.scale() else 72.dp.scale()),
                                thickness = 0.5.dp.scale(),
                                color = Color(0xFFF2F2F2)
                            )
                        }
                    }
                }
            }
            item {
                // The 100dp tail spacer lets the last row scroll clear of the overlaid bottom bar,
                // which is 50 high plus 16 padding above and below, plus the navigation bar inset.
                Spacer(modifier = Modifier.height(100.dp.scale()))
            }
        }

        // Drawn after the LazyColumn in the same Box, so it stacks on top of the list and is
        // pinned to the bottom.
        if (content.isMultiSelectMode) {
            MultiSelectBottomBar(
                modifier = Modifier.align(Alignment.BottomCenter),
                onReject = onMultiReject,
                onAccept = onMultiAccept,
            )
        }
    }
}

/**
 * One 72dp request row: optional selection circle, avatar, name and username, then status controls
 * when not in multi-select mode.
 */
@Composable
fun JoinRequestRow(
    item: JoinRequestItem,
    isMultiSelectMode: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
    onToggleSelect: () -> Unit,
) {
    // The row is clickable only in multi-select mode, where a tap toggles selection; in normal
    // mode only the accept and reject buttons respond.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(72.dp.scale())
            .clickable(enabled = isMultiSelectMode) { onToggleSelect() }
            .padding(horizontal = 16.dp.scale()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The circle with its 12dp end padding adds 32dp before the avatar, which is why the
        // divider inset grows from 72 to 104.
        if (isMultiSelectMode) {
            SelectionCircle(
                isSelected = item.isSelected,
                modifier = Modifier.padding(end = 12.dp.scale())
            )
        }
        HaloImageView(
            modifier = Modifier
                .size(44.dp.scale())
                .clip(CircleShape),
            source = ImageSource.Avatar(
                item.avatar,
                item.avatarColor,
                item.name,
            ),
        )
        Spacer(modifier = Modifier.width(12.dp.scale()))
        // weight(1f) gives the name column the width left after the avatar and trailing controls,
        // so a long name is cut with an ellipsis rather than pushing the buttons off.
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = item.name,
                    style = TextStyle(
                        color = LocalTheme.current.fontT1,
                        fontSize = 15.sp.scale(),
                        fontWeight = FontWeight.Bold,
                    ),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )

            }
            Text(
                text = "@" + item.username,
                style = TextStyle(
                    color = LocalTheme.current.fontT5,
                    fontSize = 13.sp.scale()
                ),
            )
        }

        // Per-row buttons and status labels are hidden in multi-select mode, where the bottom bar
        // handles the actions instead.
        if (!isMultiSelectMode) {
            when (item.status) {
                // Only pending requests get actionable buttons; accepted and rejected ones show a
                // static label in the muted font.
                JoinRequestStatus.PENDING -> Row(verticalAlignment = Alignment.Top) {
                    RejectButton(onClick = onReject)
                    Spacer(modifier = Modifier.width(8.dp.scale()))
                    AcceptButton(onClick = onAccept)
                }

                JoinRequestStatus.ACCEPTED -> Text(
                    text = LanguageUtils.getUiStringCommon(R.string.buttons_accepted),
                    style = TextStyle(
                        color = LocalTheme.current.fontT5,
                        fontSize = 14.sp.scale()
                    ),
                )

                JoinRequestStatus.REJECTED -> Text(
                    text = LanguageUtils.getUiStringCommon(R.string.a_join_request_rejected),
                    style = TextStyle(
                        color = LocalTheme.current.fontT5,
                        fontSize = 14.sp.scale()
                    ),
                )
            }
        }
    }
}

/**
 * The whole 56dp row is always clickable and toggles selection of all requests through onToggle.
 */
@Composable
fun SelectAllRow(
    isSelected: Boolean,
    onToggle: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp.scale())
            .clickable { onToggle() }
            .padding(horizontal = 16.dp.scale()),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SelectionCircle(isSelected = isSelected)
        Spacer(modifier = Modifier.width(12.dp.scale()))
        Text(
            text = LanguageUtils.getUiStringCommon(R.string.filter_selectAll),
            style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 15.sp.scale())
        )
    }
}

/**
 * Swaps between selected and unselected drawables; the fixed 20dp size is chained after the
 * caller's modifier, so caller padding such as 12dp end adds space outside the icon.
 */
@Composable
fun SelectionCircle(
    isSelected: Boolean,
    modifier: Modifier = Modifier,
) {
    Image(
        modifier = modifier.size(20.dp.scale()),
        painter = painterResource(if (isSelected) R.drawable.ic_check_select else R.drawable.ic_check_unselect),
        contentDescription = null
    )
}

/**
 * Clipping comes before clickable so the ripple follows the 14dp rounded shape, and padding comes
 * after so the whole padded chip is the touch target.
 */
@Composable
fun RejectButton(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp.scale()))
            .background(Color(0xFFF2F2F7))
            .clickable { onClick() }
            .padding(horizontal = 14.dp.scale(), vertical = 6.dp.scale()),
    ) {
        Text(
            text = LanguageUtils.getUiStringCommon(R.string.buttons_reject),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium,
            ),
        )
    }
}

/**
 * Same modifier order as RejectButton, so both chips match in size and shape; this one has an
 * accent fill and white text.
 */
@Composable
fun AcceptButton(onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .clip(RoundedCornerShape(14.dp.scale()))
            .background(Color(0xFF6F52FF))
            .clickable { onClick() }
            .padding(horizontal = 14.dp.scale(), vertical = 6.dp.scale()),
    ) {
        Text(
            text = LanguageUtils.getUiStringCommon(R.string.buttons_accept),
            style = TextStyle(
                color = Color.White,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight.Medium,
            ),
        )
    }
}

/**
 * Two equal-weight 50dp buttons whose 25dp corner radius makes fully round ends. The row's
 * background is transparent so the list shows around them, and navigationBarsPadding keeps them
 * above the system navigation bar.
 */
@Composable
fun MultiSelectBottomBar(modifier: Modifier = Modifier,
    onReject: () -> Unit,
    onAccept: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.Transparent)
            .padding(horizontal = 24.dp.scale(), vertical = 16.dp.scale())
            .navigationBarsPadding(),
        horizontalArrangement = Arrangement.spacedBy(16.dp.scale()),
        verticalAlignment = Alignment.Top,
    ) {
        Box(
            modifier = Modifier
                .weight(1f)
                .height(50.dp.scale())
                .clip(RoundedCornerShape(25.dp.scale()))
                .background(Color.White)
                .clickable { onReject() },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = LanguageUtils.getUiStringCommon(R.string.buttons_reject),
                style = TextStyle(color = LocalTheme.current.fontT1, fontSize = 16.sp.scale())
            )
        }
        Box(
            modifier = Modifier
                .weight(1f)
                .height(50.dp.scale())
                .clip(RoundedCornerShape(25.dp.scale()))
                .background(Color(0xFF6F52FF))
                .clickable { onAccept() },
            contentAlignment = Alignment.Center,
        ) {
            Text(
                text = LanguageUtils.getUiStringCommon(R.string.buttons_accept),
                style = TextStyle(color = Color.White, fontSize = 16.sp.scale())
            )
        }
    }
}

/**
 * Shown for both Empty and Error. The card has 16dp start padding and 220dp bottom padding, so it
 * fills the remaining width and height minus those insets, and the image and message are centred
 * in it.
 */
@Composable
fun EmptyJoinRequest() {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(start = 16.dp.scale(), bottom = 220.dp.scale())
            .clip(RoundedCornerShape(16.dp.scale()))
            .background(LocalTheme.current.backgroundCell)
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                modifier = Modifier.size(120.dp.scale()),
                painter = painterResource(R.drawable.search_empty),
                contentDescription = null
            )
            Spacer(modifier = Modifier.height(20.dp.scale()))
            Text(
                text = LanguageUtils.getUiStringCommon(R.string.chatSettings_noJoinRequests),
                style = TextStyle(color = LocalTheme.current.fontT5, fontSize = 15.sp.scale())
            )
        }
    }
}
