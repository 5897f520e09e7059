/*
 * Builds the profile header for the user held by LocalUserViewModel, and editMode switches it
 * between a read-only view and an edit view. The user is read from that view model's state flow,
 * while every write goes through the passed PersonalHomeViewModel: avatar uploads, bio updates and
 * location lookups. Two local flags, selectImageDialog and showBioDialog, are set by taps inside
 * the header and read at the end to show the image picker or the bio editor. After the header Box,
 * editMode also chooses between EditUserInfoList and TablePage.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.LocalIndication
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import com.im.halochat.ui.login.bean.UserInfoBean
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.Image
import androidx.compose.foundation.MarqueeAnimationMode
import androidx.compose.foundation.MarqueeSpacing
import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.ui.compose.common.ExpandableTextV2
import com.im.halochat.ui.compose.common.SelectActionByUri
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.UserUtils

// This part shows the PersonalHomeInfoPlan composable of the profile screen. It lays out the
// avatar, name, gender, username, location and bio, and the editors that open from them.
@Composable
fun PersonalHomeInfoPlan(
    modifier: Modifier = Modifier,
    viewModel: PersonalHomeViewModel,
    editMode: Boolean = false,
) {
    val userViewModel = LocalUserViewModel.current
    val theme = LocalTheme.current
    // A null value from the flow becomes a default UserInfoBean, so the code below always has an
    // object to read fields from.
    val user = userViewModel.user.collectAsState().value ?: UserInfoBean()
    // The click handlers get this State rather than the plain user, so they read whatever user the
    // latest recomposition saw at the moment they run.
    val userState = rememberUpdatedState(user)
    var selectImageDialog by remember { mutableStateOf(false) }
    val clipboardManager = LocalClipboardManager.current
    var showBioDialog by remember { mutableStateOf(false) }
    val navController = LocalNavController.current
    val configuration = LocalConfiguration.current
    // Used only for the name width limit below, where it is treated as a dp count.
    val screenWidthDp = configuration.screenWidthDp
    Box(
        modifier = modifier.fillMaxWidth(),
        contentAlignment = Alignment.TopStart
    ) {
        // The two background layers appear only in the read-only view; later children of the Box
        // draw on top of earlier ones.
        if (!editMode) {
            // Horizontal gradient that rises from transparent at both edges to full colour at the
            // centre, then drawn at alpha 0.5, so even the centre is at most half opaque.
            Spacer(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter)
                    .height(80.dp)
                    .clip(
                        RoundedCornerShape(
                            topStart = 0.dp,
                            topEnd = 0.dp,
                            bottomEnd = 20.dp,
                            bottomStart = 20.dp
                        )
                    )
                    .drawBehind {
                        drawRect(
                            brush = Brush.horizontalGradient(
                                colors = listOf(
                                    theme.spacerGradualBgCenter.copy(0F),
                                    theme.spacerGradualBgCenter.copy(0.2F),
                                    theme.spacerGradualBgCenter.copy(0.5F),
                                    theme.spacerGradualBgCenter,
                                    theme.spacerGradualBgCenter.copy(0.5F),
                                    theme.spacerGradualBgCenter.copy(0.2F),
                                    theme.spacerGradualBgCenter.copy(0F),
                                ),
                                startX = 0f,
                                endX = size.width
                            ),
                            size = size,
                            alpha = 0.5F
                        )
                    }
            )
            // This column is 1.19dp taller than the spacer above and is also aligned to the
            // bottom. Its opaque-to-0.9 gradient therefore covers the horizontal gradient except
            // for a 1.19dp strip along the bottom edge, where the horizontal gradient shows
            // uncovered.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .align(Alignment.BottomCenter),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Spacer(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(80.dp)
                        .clip(
                            RoundedCornerShape(
                                topStart = 0.dp,
                                topEnd = 0.dp,
                                bottomEnd = 16.dp,
                                bottomStart = 16.dp
                            )
                        )
                        .drawBehind {
                            drawRect(
                                brush = Brush.verticalGradient(
                                    colors = listOf(
                                        theme.contentBg,
                                        theme.contentBg.copy(alpha = 0.95F),
                                        theme.contentBg.copy(alpha = 0.9F),
                                    ), startY = 0f, endY = size.height
                                ),
                                size = size
                            )
                        }
                )
                Spacer(modifier = Modifier
                    .height(1.19F.dp)
                )
            }
        }
        // Real header content, drawn above both background layers and inset 16dp on each side.
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Bottom,
            ) {
                val selfUserInfo = user
                // The avatar tap passes navController and userState; in edit mode, its edit action
                // only raises the flag that shows the image picker at the end of this function.
                AvatarLoad(userInfo = selfUserInfo, avatarClick = { onAvatarClick(navController, userState) },
                    editMode = editMode,
                    editModeClick = {
                        selectImageDialog = true
                    })
                Column(
                    modifier = Modifier.padding(start = 10.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // weight(1F) gives the name and gender row all the width the scan icon
                        // leaves free.
                        Row(
                            modifier = Modifier.weight(1F),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The gender box is hidden only when gender and birthday are both
                            // null; either one alone keeps it visible.
                            val isGenderBoxVisible = user.let {
                                !(it.gender == null && it.birthday == null)
                            }
                            val displayName = UserUtils.getDisPlayName(user)
                            // Caps the marquee width of the name. The 30.dp.scale() term matches
                            // the scan icon's size, and the extra 6 matches the spacer before
                            // GenderBox. For example, with screenWidthDp 360 and scale() giving 85
                            // and 30, the base is 360-46-85-10-8-30 = 181. With gender set it
                            // becomes 181-6-30 = 145, with only a birthday 181-6-50 = 125, and
                            // with neither 181.
                            val nameMaxWidth = if (isGenderBoxVisible) {
                                val additionalWidth = if (user.gender == null) 50 else 30
                                (screenWidthDp - 46 - 85.dp.scale().value - 10 - 8 - 30.dp.scale().value - 6) - additionalWidth
                            } else {
                                (screenWidthDp - 46 - 85.dp.scale().value - 10 - 8 - 30.dp.scale().value)
                            }
                            // Once the name is wider than nameMaxWidth, the marquee scrolls it
                            // repeatedly at 20dp per second after a one-second delay, without
                            // waiting for focus.
                            Text(
                                text = displayName,
                                modifier = Modifier
                                    .widthIn(max = nameMaxWidth.dp)
                                    .basicMarquee(
                                        iterations = Int.MAX_VALUE,
                                        animationMode = MarqueeAnimationMode.Immediately,
                                        initialDelayMillis = 1000,
                                        spacing = MarqueeSpacing(6.dp),
                                        velocity = 20.dp,
                                    ),
                                style = TextStyle(
                                    color = LocalTheme.current.personalTextColor,
                                    fontSize = 20.sp.scale(),
                                    fontWeight = FontWeight(700)
                                ),
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                softWrap = false
                            )
                            Spacer(modifier = Modifier.width(6.dp))
                            if (isGenderBoxVisible) {
                                GenderBox(
                                    modifier = Modifier,
                                    gender = user.gender,
                                    age = UserUtils.calculateAge(user.birthday)
                                )
                            }
                        }
                        // Tapping the scan icon calls openUserQrcode with the navigation
                        // controller and the live user state.
                        Box(contentAlignment = Alignment.TopEnd) {
                            Image(
                                painter = painterResource(id = R.drawable.icon_scan),
                                contentDescription = "",
                                modifier = Modifier.size(30.dp.scale()).notIndicationClick {
                                    openUserQrcode(
                                        navController, userState
                                    )
                                }
                            )
                        }
                    }
                    Spacer(modifier = Modifier
                        .height(2.dp)
                    )
                    // The marquee sits on the whole row, so the username, the divider and the
                    // location scroll together as one strip inside a fixed 21dp-scaled height.
                    Row(
                        modifier = Modifier
                            .height(21.dp.scale())
                            .basicMarquee(
                                iterations = Int.MAX_VALUE,
                                animationMode = MarqueeAnimationMode.Immediately,
                                initialDelayMillis = 1000,
                                spacing = MarqueeSpacing(6.dp),
                                velocity = 20.dp,
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // A tap hands the clipboard manager and the live user state to
                        // copyUsername.
                        Text(
                            modifier = Modifier.notIndicationClick {
                                copyUsername(clipboardManager, userState)
                            },
                            text = "@${user.username}",
                            maxLines = 1,
                            softWrap = false,
                            overflow = TextOverflow.Ellipsis,
                            style = TextStyle(
                                color = LocalTheme.current.bioTextColor,
                                fontSize = 13.sp.scale(),
                                fontWeight = FontWeight(500)
                            )
                        )
                        // The thin divider is drawn only when a location code is present, but the
                        // location Text after it is always composed with whatever
                        // getLocationByCode returns.
                        if (user.location.isNotEmpty())
                            Spacer(
                                modifier = Modifier
                                    .padding(horizontal = 6.dp)
                                    .width(1.dp.scale())
                                    .height(9.dp.scale())
                                    .background(LocalTheme.current.bioTextColor)
                            )
                        Text(
                            text = viewModel.getLocationByCode(user.location),
                            style = TextStyle(
                                color = LocalTheme.current.bioTextColor,
                                fontSize = 12.sp.scale(),
                                fontWeight = FontWeight(500)
                            )
                        )
                    }
                }
            }
            Spacer(modifier = Modifier
                .height(8.dp)
            )
            // The bio block exists only in the read-only view, so the bio editor can only be
            // opened from there.
            if (!editMode) {
                val hint = user.bio
                val isHintEmpty = user.bio.isEmpty()
                // Both a tap on the text and the component's editClick set the same flag that
                // opens the bio editor. The tap indication is supplied only when the bio is empty;
                // a non-empty bio gets null.
                ExpandableTextV2(
                    text = hint,
                    modifier = Modifier
                        .fillMaxWidth()
                        .notIndicationClick(
                            indication = if (isHintEmpty) LocalIndication.current else null, onClick = {
                                showBioDialog = true
                            }),
                    textStyle = TextStyle(
                        color = theme.personalTextColor,
                        fontSize = 13.sp.scale(),
                        fontWeight = FontWeight(500)
                    ),
                    maxLines = 2,
                    editClick = {
                        showBioDialog = true
                    }
                )
            }
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
    // This function has no single root layout, so these lists are emitted after the header Box,
    // and the caller's layout decides how they are arranged.
    if (editMode) {
        EditUserInfoList(userInfoBean = user, viewModel = viewModel)
    } else {
        TablePage(userInfoBean = user, getLocationByCode = viewModel::getLocationByCode)
    }
    // Each picked URI is uploaded in turn and set as my avatar on the server. The dialog closes only through onDismissRequest.
    if (selectImageDialog) {
        // viewModelScope ties each upload coroutine to the view model, not to this composition, so
        // closing the picker or leaving the composition does not cancel an upload already started.
        SelectActionByUri(onDismissRequest = { selectImageDialog = false }, mutableTag = false, select = {
            it.forEach { uri ->
                viewModel.viewModelScope.launch { viewModel.uploadImage(uri) }
            }
        })
    }
    // Starts from the user's current bio.
    if (showBioDialog) {
        val bioHint = user.bio
        // Dismissing only clears the flag. onDone sends a copy of the user, taken at the latest
        // composition, with only the bio replaced to updateExtendUser, and then closes the editor.
        EditBioBottom(
            currentBio = bioHint,
            onDismissRequest = { showBioDialog = false },
            onDone = { text ->
                viewModel.updateExtendUser(user.copy(bio = text))
                showBioDialog = false
            }
        )
    }
}
