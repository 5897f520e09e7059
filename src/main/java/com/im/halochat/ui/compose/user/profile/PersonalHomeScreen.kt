/*
 * Renders the personal home screen and its shared bars. `PersonalHomeScreen` hands its view model
 * and `personalHomeStateContent` to `StateEffectScaffold`. It turns each successful update effect
 * into a call on the `UserViewModel` taken from the composition, so the new avatar, names, extend
 * data or username reach the shared user state. `PersonalBottomBar` lays out one `BottomItem` per
 * entry in a single row. `PersonalHomepageTopBar` wraps `HaloTopBar` so that the back action pops
 * the navigation stack, and it can add a tappable "more" icon.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.ui.compose.common.HaloTopBar
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel

@Composable
fun PersonalHomeScreen(
    viewModel: PersonalHomeViewModel = hiltViewModel<PersonalHomeViewModel>()
) {
    // The user view model comes from a composition local, so every screen under the same provider
    // updates one shared instance.
    val userViewModel = LocalUserViewModel.current
    // Forward successful profile updates to the shared user state
    StateEffectScaffold(
        viewModel, sideEffect = { _,it->
            when(it) {
                 is PersonalHomeEffect.UpdateAvatarSuccess -> {
                     // The avatar value from the effect is passed on unchanged.
                     userViewModel.updateAvatar(it.content)
                 }
                is PersonalHomeEffect.SaveAllSuccess -> {

                }
                 is PersonalHomeEffect.UpdateNicknameSuccess -> {
                     // First and last name travel as two separate values.
                     userViewModel.updateNickname(it.firstName,it.lastName)
                 }
                is PersonalHomeEffect.UpdateUserExtendSuccess -> {
                    userViewModel.updateExtend(it.content)
                }
                is PersonalHomeEffect.UpdateUsernameSuccess -> {
                    userViewModel.updateUsername(it.content)
                }
                else -> {}
            }
        },
        content = personalHomeStateContent
    )
}




@Composable
fun PersonalBottomBar(
    modifier: Modifier = Modifier,
    items: List<BottomItemParams>
) {
    // The row fills the width, sits above the navigation bar inset and keeps 14dp of padding with
    // 16dp between items.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .navigationBarsPadding()
            .padding(14.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        items.forEach {
            // Because each item has weight 1f, the items split the width evenly. For example, two
            // items on a 360dp screen get (360 − 28 − 16) / 2 = 158dp each.
            BottomItem(
                modifier = Modifier.weight(1f),
                iconId = it.iconId,
                title = it.title,
                bgColor = it.bgColor,
                contentColor = it.contentColor,
                onClick = it.onClick
            )
        }
    }
}

@Composable
fun PersonalHomepageTopBar(
    modifier: Modifier = Modifier,
    showRight: Boolean = false,
    onRightClick: () -> Unit = {},
    ) {
    // The nav controller is read during composition, and the back lambda captures it.
    val controller = LocalNavController.current
    // A left click pops one entry off the back stack.
    HaloTopBar(
        modifier = modifier,
        onLeftClick  = {
            controller.popBackStack()
        },
        title = "",
        titleTextColor = Color.Red,
        rightContent = {
            if (showRight) {
                // The icon is drawn only when `showRight` is true. `Color.Unspecified` keeps the
                // drawable's own colors, and clipping before `clickable` keeps the touch ripple
                // inside the circle.
                Icon(
                    painter = painterResource(R.drawable.more_vertical_svgrepo_com),
                    contentDescription = "更多",
                    tint = Color.Unspecified,
                    modifier = Modifier.clip(CircleShape).clickable {
                        // The caller's lambda runs on each tap of the icon.
                        onRightClick()
                    }, )
            }

        }
    )
}

