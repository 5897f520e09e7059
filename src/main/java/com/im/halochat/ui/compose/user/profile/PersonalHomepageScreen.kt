/*
 * Shows the signed-in user's own profile inside `ProfileTrench`, with `isSelf` set to true. The
 * user comes from the shared `UserViewModel` flow. The bottom bar holds an edit action, which
 * pushes the edit route, and a message action, which opens a chat with that user from a coroutine.
 * A saved `isAccountDeleted` flag picks the body: when it is true, the screen shows the empty and
 * deleted-account views, and otherwise it shows `PersonalHomeInfoPlan` driven by the view model.
 */
package com.im.halochat.ui.compose.user.profile

import com.im.halochat.ui.login.bean.UserInfoBean
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.R
import com.im.halochat.extension.push
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.navhost.Destinations
import kotlinx.coroutines.launch

@Composable
fun PersonalHomepageScreen(
    modifier: Modifier = Modifier,
    model: PersonalHomeViewModel = hiltViewModel(),
    editMode: Boolean = false
) {
    val navController = LocalNavController.current
    val userViewModel = LocalUserViewModel.current
    // A State, not its value, is passed to navigateToPersonalChat, so a click reads whichever
    // user is current at that moment.
    val userInfo = userViewModel.user.collectAsState()
    // A null user falls back to a default `UserInfoBean`, so the chat action always receives a
    // non-null value.
    val chatUser = rememberUpdatedState(userInfo.value ?: UserInfoBean())
    // This scope is tied to this composition, so a pending chat navigation is cancelled once the
    // screen leaves it.
    val coroutineScope = rememberCoroutineScope()
    // `rememberSaveable` keeps the flag across configuration changes and saved-state restoration.
    // It starts out false.
    val isAccountDeleted = rememberSaveable { mutableStateOf(false) }
    // The theme color is passed as the third constructor argument of the message item, with
    // `Color.White` as the fourth.
    val ziseColor = LocalTheme.current.zise

    // Bottom actions: edit the profile and send a message
    val bottomItems = remember {
        // Inside `remember` with no keys, the list and its labels are built once, on first
        // composition.
        mutableStateListOf(
            BottomItemParams(
                R.drawable.icon_bottom_edit,
                LanguageUtils.getUiStringCommon(R.string.action_edit),
                onClick = { navController.push(Destinations.PersonalHomepageEditScreen.route) }
            ),
            BottomItemParams(
                R.drawable.icon_bottom_chat,
                LanguageUtils.getUiStringCommon(R.string.a_message),
                ziseColor,
                Color.White,
                onClick = { coroutineScope.launch { navigateToPersonalChat(navController, chatUser) } }
            )
        )
    }

    // The header slot is empty, and the bottom bar is supplied through `naviConfig`.
    ProfileTrench(
        userInfo = userInfo.value,
        numberVisible = isAccountDeleted.value,
        isSelf = true,
        header = {},
        naviConfig = { PersonalBottomBar(items = bottomItems) },
        editMode = editMode,
        content = {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The body switches on the saved flag.
                if (isAccountDeleted.value) {
                    // When the flag is set, the empty info section is shown first.
                    PersonalHomeEmptyInfo()
                    // Below it, the deleted-account illustration is shown with its description.
                    EmptyElement(
                        iconId = R.drawable.bg_empty_deleted_account,
                        details = LanguageUtils.getUiString(R.string.profile_accountNoExistsDesc)
                    )
                } else {
                    // Otherwise the live profile details are shown, and edit mode is passed
                    // through.
                    PersonalHomeInfoPlan(viewModel = model, editMode = editMode)
                }
            }
        }
    )
}
