/*
 * Shows a bottom-anchored confirmation dialog for removing one or more group members, with a row
 * of overlapping member avatars above the prompt. GroupRemoveChatBottomDialog owns the dialog
 * shell, the prompt and the two buttons, and passes the member list to OverlappingMemberAvatars.
 * OverlappingMemberAvatars splits that list with a caller-supplied predicate into deleted and
 * normal accounts, then sizes and lays out at most a fixed number of avatar slots. Removal is
 * reported through onDelete and closing through onDismissRequest, so the caller decides when the
 * dialog leaves composition.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.bean.GroupMemberInfo
import com.im.halochat.utils.UserUtils

/**
 * Caps the avatar slots taken by members; the layout reserves one extra slot width for the "+N"
 * overflow circle, and the overflow count is measured against this cap.
 */
private const val MAX_VISIBLE_AVATARS = 5

/**
 * Confirm only calls onDelete with the current isRecall value and does not close the dialog
 * itself, so the caller must drop it from composition; Cancel, a tap on the dimmed area and the
 * system back or outside-dismiss path all go through onDismissRequest.
 */
@Composable
fun GroupRemoveChatBottomDialog(
    data: List<GroupMemberInfo>,
    onDismissRequest: () -> Unit,
    onDelete: (isRecall: Boolean) -> Unit,

    ) {
    // Kept across recompositions by remember; it starts false and is read when Confirm is tapped.
    var isRecall by remember {
        mutableStateOf(false)
    }

    Dialog(
        onDismissRequest = {
            onDismissRequest()
        },
        properties = DialogProperties(
            usePlatformDefaultWidth = false,
            decorFitsSystemWindows = true,
        ),
    ) {
        // Fills the whole dialog window, so any tap outside the card lands on this box and
        // dismisses; BottomCenter pins the card to the bottom edge.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp)
                .clickable {
                    onDismissRequest()
                },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The empty clickable consumes taps on the card so they do not fall through to the
            // outer box and dismiss the dialog.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable {
                    }
                    .wrapContentHeight()
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .background(LocalTheme.current.background, RoundedCornerShape(30.dp)),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Spacer(Modifier.height(20.dp))

                    // A member counts as deleted only when state is exactly 2; a null state is
                    // read as 0 and so is shown as a normal avatar.
                    OverlappingMemberAvatars(
                        data = data,
                        isDeletedAccount = {
                            (it.state ?: 0) == 2
                        }
                    )

                    Spacer(Modifier.height(12.dp))
                    Text(
                        text = buildAnnotatedString {
                            withStyle(
                                style = SpanStyle(
                                    color = LocalTheme.current.fontT1,
                                    fontSize = scale(14.sp),
                                    fontWeight = FontWeight.W600,
                                )
                            ) {
                                // The wording switches on list size: two or more members give
                                // "these users", while one member, or an empty list, gives "this
                                // user".
                                append(
                                    "Are you sure you want to remove ${
                                        if (data.size > 1) {
                                            "these users"
                                        } else {
                                            "this user"
                                        }
                                    } from the group? ")
                            }
                        },
                        modifier = Modifier
                            .padding(horizontal = 20.dp),
                        fontSize = scale(14.sp),
                        textAlign = TextAlign.Center,
                    )
                    Spacer(Modifier.height(20.dp))
                    // Padding is applied after height, so the 24dp inset shrinks only the drawn
                    // pill and not the scaled 48dp row height.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(scale(48.dp))
                            .padding(horizontal = 24.dp)
                            .background(
                                LocalTheme.current.backgroundCell,
                                RoundedCornerShape(100.dp)
                            )
                            .clickable {
                                // The dialog stays open after this call; dismissal is left to
                                // whatever handles onDelete.
                                onDelete(isRecall)

                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            LanguageUtils.getUiString(R.string.buttons_confirm),
                            color = LocalTheme.current.fontRed,
                            fontSize = scale(18.sp),
                            fontWeight = FontWeight.W600
                        )
                    }
                    Spacer(Modifier.height(12.dp))
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(scale(48.dp))
                            .padding(horizontal = 24.dp)
                            .background(
                                LocalTheme.current.backgroundCell,
                                RoundedCornerShape(100.dp)
                            )
                            .clickable {
                                // Cancel shares the same dismiss path as tapping outside the card.
                                onDismissRequest()
                            },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            LanguageUtils.getUiString(R.string.buttons_cancel),
                            color = LocalTheme.current.fontT1,
                            fontSize = scale(18.sp),
                            fontWeight = FontWeight.W600
                        )
                    }
                    Spacer(Modifier.height(36.dp))
                }
            }
        }
    }
}

/**
 * All deleted accounts collapse into one placeholder avatar, with a count badge when there are two
 * or more, and it takes one of the MAX_VISIBLE_AVATARS slots. Normal members fill the remaining
 * slots in list order. A "+N" circle is added when the total list size exceeds the cap.
 */
@Composable
fun OverlappingMemberAvatars(
    data: List<GroupMemberInfo>,
    isDeletedAccount: (GroupMemberInfo) -> Boolean,
    modifier: Modifier = Modifier,
) {
    // 1. 数据处理
    val deletedAccountUsers = data.filter { isDeletedAccount(it) }
    // Both lists keep the input order, so the first normal members in data are the ones shown.
    val normalUsers = data.filterNot { isDeletedAccount(it) }

    val totalCount = data.size
    // Overflow is judged on the full list size, deleted and normal together, not on the number of
    // avatars actually drawn.
    val isTotalOverflow = totalCount > MAX_VISIBLE_AVATARS

    // With a deleted placeholder, only 4 normal members fit, for example 2 deleted and 6 normal
    // give the placeholder plus 4 avatars, 5 slots in total.
    val avatarsToShowInList = if (deletedAccountUsers.isNotEmpty()) {
        normalUsers.take(MAX_VISIBLE_AVATARS - 1)
    } else {
        normalUsers.take(MAX_VISIBLE_AVATARS)
    }

    // Only read when isTotalOverflow is true, so it is then at least 1; for 2 deleted and 6
    // normal, 8 - 5 gives "+3".
    val remainingCount = totalCount - MAX_VISIBLE_AVATARS

    BoxWithConstraints(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {

        val itemPadding = 4.dp
        // Subtracts the horizontal padding of 6 slots (4dp on each side, 48dp) plus the row's 16dp
        // side insets (32dp), which is 80dp in total.
        val killSpace = itemPadding * (MAX_VISIBLE_AVATARS + 1) * 2 + 16.dp * 2
        val availableWidth = maxWidth
        // Divides what is left among 6 slots, the 5 avatars plus the overflow circle; for a 380dp
        // maxWidth this gives (380 - 80) / 6 = 50dp.
        val itemSizeCalculated = (availableWidth - killSpace) / (MAX_VISIBLE_AVATARS + 1)
        // On wide screens the result is capped at the scaled 50dp, and on narrow ones it shrinks
        // below that so all slots still fit on one row.
        val avatarSize = itemSizeCalculated.coerceAtMost(scale(50.dp))

        Row(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .wrapContentSize(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (deletedAccountUsers.isNotEmpty()) {

                Box(
                    modifier = Modifier.padding(horizontal = itemPadding),
                    contentAlignment = Alignment.TopStart
                ) {

                    // The placeholder is built with state 2, the same value the dialog's predicate
                    // treats as deleted.
                    HaloImageView(
                        modifier = Modifier.size(avatarSize),
                        source = ImageSource.Avatar(
                            "", "", "", false, "",
                            state = 2
                        )
                    )
                    // A single deleted member shows the bare placeholder; two or more add a count
                    // badge, which shows "99+" for more than 99.
                    if (deletedAccountUsers.size > 1) {
                        val badgeText = if (deletedAccountUsers.size > 99) "99+" else "${deletedAccountUsers.size}"

                        // Aligned to BottomEnd of the enclosing box, the badge overlaps the
                        // placeholder's lower right corner, and its scaled 18dp minimum keeps a
                        // one-digit count round.
                        Box(
                            modifier = Modifier
                                .align(Alignment.BottomEnd)
                                .defaultMinSize(
                                    minWidth = scale(18.dp),
                                    minHeight = scale(18.dp))
                                .border(
                                    width = 1.dp,
                                    shape = RoundedCornerShape(14.dp),
                                    color = LocalTheme.current.white,
                                )
                                .background(
                                    LocalTheme.current.black_40_bg,
                                    RoundedCornerShape(14.dp)
                                )
                                .padding(horizontal = 3.dp, vertical = 1.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(
                                text = badgeText,
                                color = LocalTheme.current.white,
                                fontSize = scale(12.sp),
                                fontWeight = FontWeight.W600,
                                maxLines = 1,
                            )
                        }
                    }
                }
            }

            // Each avatar gets the same horizontal padding and size as the placeholder and the
            // overflow circle, so all slots line up at equal widths; a null avatar_color is passed
            // as an empty string.
            avatarsToShowInList.forEach { userInfo ->
                HaloImageView(
                    modifier = Modifier
                        .padding(horizontal = itemPadding)
                        .size(avatarSize),
                    source = ImageSource.Avatar(
                        userInfo.avatar,
                        userInfo.avatar_color ?: "",
                        UserUtils.getDisPlayName(userInfo),
                        state = userInfo.state,
                    )
                )
            }

            if (isTotalOverflow) {
                // The outer box carries the padding so the circle inside keeps exactly avatarSize,
                // matching the avatar slots.
                Box(
                    modifier = Modifier
                        .padding(horizontal = itemPadding),
                    contentAlignment = Alignment.TopStart
                ) {
                    Box(
                        modifier = Modifier
                            .size(avatarSize)
                            .background(color = LocalTheme.current.spaceBg, shape = CircleShape),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = "+${remainingCount}",
                            color = LocalTheme.current.fontT5,
                            fontSize = scale(14.sp),
                            fontWeight = FontWeight.W600
                        )
                    }
                }
            }
        }
    }
}
