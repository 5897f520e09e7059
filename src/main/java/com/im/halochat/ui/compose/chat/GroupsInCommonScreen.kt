/*
 * Shows the groups a chat has in common, with a search box that narrows the list and rows that
 * open the chosen group chat. The screen hands its parameters to the view model once, then reads
 * the view model's group list rather than the passed list. It filters that list in memory by the
 * text held in local state. Each row is drawn by GroupInCommonItem. EmptyView is a separate
 * centred icon-and-text block.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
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
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.chat.viewmodel.GroupsInCommonViewModel
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.HaloSearchViewV2
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.common.WithoutBackgroundTemplate
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.SessionUtils
import kotlinx.coroutines.launch

@Composable
fun GroupsInCommonScreen(
    groupCount: Int? = 0,
    groups: List<GroupInfoBean> = emptyList(),
    chatId: String? = null,
    viewModel: GroupsInCommonViewModel = hiltViewModel()
) {
    // The nav controller comes from a composition local, so this screen must sit under a provider
    // of LocalNavController.
    val navController = LocalNavController.current
    // This scope is tied to this composition, so any navigation launched from it is cancelled if
    // the screen leaves composition first.
    val scope = rememberCoroutineScope()
    // The search text lives only in this remembered state, so it is lost when the screen leaves
    // composition.
    val textFieldValueState = remember { mutableStateOf(TextFieldValue("")) }

    // A Unit key runs this once, on the first composition. Later changes to groups, chatId or
    // groupCount do not re-run initData.
    LaunchedEffect(Unit) {
        viewModel.initData(groups, chatId, groupCount)
    }
    // Everything below reads this view-model list, not the groups parameter, so what is shown
    // depends on what initData stores.
    val realGroups = viewModel.groupsList
    // An empty query shows the whole list. Otherwise the match is a case-insensitive substring, so
    // "te" keeps "Team A". A group with a null group_name never matches a non-empty query.
    val displayList = if (textFieldValueState.value.text.isEmpty()) {
        realGroups
    } else {
        realGroups.filter { group ->
            group.group_name?.contains(textFieldValueState.value.text, ignoreCase = true) == true
        }
    }

    // The title count prefers the loaded list's size and falls back to groupCount only while that
    // list is empty. With 3 loaded groups it shows 3 whatever groupCount is; with none loaded and
    // groupCount 5 it shows 5.
    WithoutBackgroundTemplate(
        modifier = Modifier.fillMaxSize(),
        topBar = {
            HaloTopBar(
                title = "${if (realGroups.size > 0) realGroups.size else groupCount} ${LanguageUtils.getUiString(R.string.a_gp_in_common)}",
                titlePadding = 30.dp
            )
        },
        containerColor = LocalTheme.current.background
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 16.dp)
        ) {
            Spacer(modifier = Modifier.height(10.dp))
            // Each keystroke replaces the state value, which recomposes the screen and recomputes
            // displayList. Filtering therefore happens as the user types, not on submit.
            HaloSearchViewV2(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(scale(40.dp))
                    .clip(RoundedCornerShape(roundedScale(12.dp)))
                    .background(LocalTheme.current.spaceBg)
                    .padding(horizontal = 8.dp),
                textFieldValue = textFieldValueState.value,
                onTextFieldChange = { newQuery -> textFieldValueState.value = newQuery },
                onSearch = { query ->
                }
            )

            Spacer(modifier = Modifier.height(12.dp))
            // Both the arrangement and the content branch on displayList being empty. In that case
            // a single item is centred vertically.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(roundedScale(24.dp)))
                    .background(Color.White),
                verticalArrangement = if (displayList.isEmpty()) {
                    Arrangement.Center
                } else {
                    Arrangement.Top
                }
            ) {
                if (displayList.isEmpty()) {
                    item {

                    }
                } else {
                    // The divider flag comes from the group's index in displayList, found by a
                    // linear indexOf for each item. With 3 rows, indices 0 and 1 get a divider and
                    // the last does not.
                    items(displayList) { group ->
                        GroupInCommonItem(
                            group,
                            showDivider = displayList.indexOf(group) < displayList.size - 1
                        ) {
                            // Navigation runs inside a coroutine from the remembered scope. A null
                            // gid is passed on as an empty string.
                            scope.launch {
                                SessionUtils.navigateToGroupChat(
                                    navController,
                                    group.gid ?: "",
                                    msgId = null
                                )
                            }
                        }
                    }
                }
            }
            Spacer(modifier = Modifier.height(32.dp))
        }
    }
}

/**
 * A column with an icon of scale(120.dp), a gap, then centred text in the theme's fontT3 colour.
 * The fixed 160.dp top and bottom padding sets its height inside the list.
 */
@Composable
internal fun EmptyView(icon: Int, text: String) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 40.dp, vertical = 160.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Center
    ) {
        HaloImageView(
            source = ImageSource.DrawableRes(icon),
            modifier = Modifier.size(scale(120.dp))
        )
        Spacer(Modifier.height(scale(24.dp)))
        Text(
            text = text,
            style = TextStyle(
                color = LocalTheme.current.fontT3,
                fontSize = scale(14.sp),
                textAlign = TextAlign.Center
            )
        )
    }
}

/**
 * One tappable row: a circular avatar, then a name line and a member-count line, then an optional
 * divider. The click handler is attached to the whole column, so the divider strip is tappable
 * too.
 */
@Composable
fun GroupInCommonItem(group: GroupInfoBean, showDivider: Boolean = true, onClick: () -> Unit = {}) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .notIndicationClick(onClick = onClick)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Clipping this box to a circle crops whatever the avatar image draws into the round
            // 48.dp (scaled) frame.
            Box(
                modifier = Modifier
                    .size(scale(48.dp))
                    .clip(CircleShape)
            ) {
                HaloImageView(
                    ImageSource.Avatar(
                        group.avatar ?: "",
                        group.avatar_color ?: "",
                        group.group_name
                    ),
                    modifier = Modifier.fillMaxSize(),
                    contentDescription = null
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1f gives the text column all remaining row width. This lets a long group name
            // ellipsize on one line instead of pushing the row wider.
            Column(
                modifier = Modifier.weight(1f)
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_group_chat),
                        contentDescription = "Back",
                        modifier = Modifier.size(scale(13.dp))
                    )
                    Spacer(modifier = Modifier.width(2.dp))
                    Text(
                        text = group.group_name ?: "",
                        color = LocalTheme.current.fontColor,
                        fontSize = scale(14.sp),
                        fontWeight = FontWeight.W600,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Spacer(modifier = Modifier.height(2.dp))
                // The member count is passed as a format argument to the localized string
                // resource.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_group_members, group.member_num),
                    color = LocalTheme.current.fontT5,
                    fontSize = scale(12.sp),
                    fontWeight = FontWeight.W400,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
        }
        if (showDivider) {
            // The 74.dp start inset equals the row's 14.dp padding, the 48.dp avatar and the 12.dp
            // gap. The line therefore starts under the text when scale leaves 48.dp unchanged.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 74.dp)
                    .height(0.8.dp)
                    .background(Color(0xFFF7F7F7))
            )
        }
    }
}
