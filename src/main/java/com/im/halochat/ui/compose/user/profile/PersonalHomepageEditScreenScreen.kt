/*
 * Shows the personal homepage editor and keeps the shared user view model in step with its edits.
 * StateEffectScaffold ties a Hilt-provided PersonalHomeViewModel to two paths. Its content renders
 * PersonalHomepageEditPageScreen with that view model. Its side-effect handler passes each
 * successful update effect to localUserViewModel's matching update method.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel

import com.im.halochat.R
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.localUserViewModel

@Composable
fun PersonalHomepageEditScreen(
    viewModel: PersonalHomeViewModel = hiltViewModel()
) {
    // Used as the remember key below, so the effect-handler lambda is rebuilt only when this
    // composition-local instance changes.
    val viewModle = localUserViewModel.current
    StateEffectScaffold(
        viewModel = viewModel,
        // Mirror successful profile edits into the shared user view model
        sideEffect = remember(viewModle) {
            { _, effect ->
                when (effect) {
                    is PersonalHomeEffect.UpdateUserExtendSuccess -> {
                        // Each success effect carries the value that was saved, and it is passed
                        // unchanged to the shared model.
                        viewModle.updateExtend(effect.content)
                    }
                    is PersonalHomeEffect.UpdateAvatarSuccess -> {
                        viewModle.updateAvatar(effect.content)
                    }
                    is PersonalHomeEffect.UpdateNicknameSuccess -> {
                        // The nickname arrives as two parts, which are passed first name then last
                        // name.
                        viewModle.updateNickname(effect.firstName,effect.lastName)
                    }
                    is PersonalHomeEffect.UpdateUsernameSuccess -> {
                        viewModle.updateUsername(effect.content)
                    }
                    is PersonalHomeEffect.SaveAllSuccess -> {

                    }
                    else -> {

                    }
                }
            }
        },
    ){ vm, _ ->
        PersonalHomepageEditPageScreen(vm)

    }

}

@Composable
fun PersonalHomepageEditPageScreen(
    viewModel: PersonalHomeViewModel,
){
    // The header has no back control and shows a single icon button on the right.
    ProfileTrench(
        showBack = false,
        rightContent = {
            IconButton(onClick = {  }) {
                Icon(painter = painterResource(R.drawable.icon_top_more), contentDescription = "More")
            }
        }
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ){
            // The info panel is shown in edit mode and is given this screen's view model, so edits
            // go through it.
            PersonalHomeInfoPlan(viewModel = viewModel, editMode = true)
        }
    }
}
