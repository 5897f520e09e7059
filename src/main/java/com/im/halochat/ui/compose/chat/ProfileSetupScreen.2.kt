package com.im.halochat.ui.compose.chat

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.collectAsState
import com.im.halochat.extension.pop
import com.im.halochat.extension.setResult
import com.im.halochat.ui.compose.common.SelectActionByUri
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.user.profile.ChangeGender
import com.im.halochat.ui.compose.user.profile.ChangeNickName
import com.im.halochat.ui.compose.user.profile.EditBioBottom
import com.im.halochat.ui.compose.user.profile.PersonalHomeViewModel
import com.im.halochat.ui.compose.user.profile.SelectDataBottom
import com.im.halochat.utils.Tools

// Profile setup form: avatar, name, username, bio, birthday and gender
// sections, plus the dialogs that edit each of them.
@Composable
fun ProfileSetupContent(
    viewModel: PersonalHomeViewModel,
    onComplete: (() -> Unit)? = null,
    isSaving: Boolean = false,
    isUsernameTaken: Boolean = false,
    isNameTaken: Boolean = false,
    onUsernameTakenReset: () -> Unit = {},
    onNameTakenReset: () -> Unit = {},
    shouldResetAvatar: Boolean = false,
    onAvatarReset: () -> Unit = {}
) {
    val navController = LocalNavController.current
    val userViewModel = LocalUserViewModel.current
    val bean by userViewModel.user.collectAsState()
    val scrollState: ScrollState = rememberScrollState()
    // Back navigation is swallowed while the profile is being set up.
    val onBackPressed: () -> Unit = {  }
    BackHandler(true, onBackPressed)

    var isEditShow by remember { mutableStateOf(false) }
    var isEditUsernameShow by remember { mutableStateOf(false) }
    var isEditBioShow by remember { mutableStateOf(false) }
    var isEditBirthdayShow by remember { mutableStateOf(false) }
    var isEditGenderShow by remember { mutableStateOf(false) }
    // Keyed on bean, so any update to the stored user resets the typed names to the stored values.
    // The other overrides below survive such updates.
    val firstNameState = remember(bean) {
        mutableStateOf(TextFieldValue(bean.first_name ?: ""))
    }
    val lastNameState = remember(bean) {
        mutableStateOf(TextFieldValue(bean.last_name ?: ""))
    }
    var avatarUri by remember { mutableStateOf<Uri?>(null) }
    var usernameState by remember { mutableStateOf<String?>(null) }
    var bioState by remember { mutableStateOf<String?>(null) }
    var birthdayState by remember { mutableStateOf<Long?>(null) }
    var genderState by remember { mutableStateOf<String?>(null) }

    // A null override means the field was never edited here, so the stored value shows.
    val usernameToShow = usernameState ?: (bean.username ?: "")
    val bioToShow = bioState ?: bean.bio
    val birthdayToShow = birthdayState ?: bean.birthday
    val genderToShow = genderState ?: bean.gender

    // Keyed on the flag, so this runs only when it changes. Calling onAvatarReset lets the caller
    // clear the flag.
    LaunchedEffect(shouldResetAvatar) {
        if (shouldResetAvatar) {
            avatarUri = null
            onAvatarReset()
        }
    }

    // Without a caller callback, report the new-user result to the previous screen and leave.
    val onCompleteOrDefault: () -> Unit = {
        if (onComplete != null) {
            onComplete.invoke()
        } else {
            navController.setResult("isNewUserCallBack", true)
            navController.pop()
        }
    }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(0xFFF8F8FB))
            .statusBarsPadding()
            .navigationBarsPadding(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState)
                .padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Skipping is ignored while a save is in progress.
            ProfileSetupTopBar(isSaving, { if (!isSaving) onCompleteOrDefault() }) {
                
                // Each save starts from the previous one's callback, so the order is username,
                // names, bio, birthday, gender, and the screen completes only after the gender
                // callback runs.
                viewModel.saveUsername(usernameToShow) {
                    viewModel.saveUserName(firstNameState.value.text, lastNameState.value.text) {
                        viewModel.saveBio(bioToShow) {
                            // A null conversion result is sent as an empty string.
                            viewModel.saveDOB(getUnixTimeByte(birthdayToShow, true) ?: "") {
                                viewModel.saveGender(genderToShow) {
                                    onCompleteOrDefault()
                                }
                            }
                        }
                    }
                }  
            }

            Spacer(modifier = Modifier.height(20.dp))
            ProfileAvatarSection(bean, avatarUri, {
                if (!isSaving) isEditShow = true
            })

            Spacer(modifier = Modifier.height(24.dp))
            ProfileNameSection(
                firstNameState.value,
                lastNameState.value,
                isNameTaken,
                {
                    // Any edit to the name clears the "name taken" error.
                    onNameTakenReset()
                    firstNameState.value = it
                },
                {
                    onNameTakenReset()
                    lastNameState.value = it
                }
            )

            Spacer(modifier = Modifier.height(16.dp))
            ProfileUsernameSection(usernameToShow, isUsernameTaken, {
                // Opening the username editor clears the "username taken" error.
                onUsernameTakenReset()
                isEditUsernameShow = true
            })

            Spacer(modifier = Modifier.height(16.dp))
            ProfileBioSection(bioToShow) { isEditBioShow = true }

            Spacer(modifier = Modifier.height(16.dp))
            ProfileBirthdaySection(birthdayToShow) { isEditBirthdayShow = true }

            Spacer(modifier = Modifier.height(16.dp))
            ProfileGenderSection(genderToShow) { isEditGenderShow = true }

            Spacer(modifier = Modifier.height(32.dp))
        }

        if (isEditShow) {
            // Only the first picked URI is used. A null or empty result leaves the current avatar.
            SelectActionByUri({ isEditShow = false }, false) { uris ->
                uris?.firstOrNull()?.let { avatarUri = it }
            }
        }

        if (isEditUsernameShow) {
            ChangeNickName(usernameToShow, Modifier, bean, { isEditUsernameShow = false }) { username ->
                usernameState = username
                isEditUsernameShow = false
            }
        }

        if (isEditBioShow) {
            EditBioBottom(Modifier, bioToShow, { isEditBioShow = false }) { value ->
                bioState = value
                isEditBioShow = false
            }
        }

        if (isEditBirthdayShow) {
            // The picker opens at 0L unless a birthday was already chosen on this screen. It does
            // not use bean.birthday.
            val birthdayValue = birthdayState ?: 0L
            SelectDataBottom(Modifier, birthdayValue, { isEditBirthdayShow = false }) { birthday ->
                isEditBirthdayShow = false
                // The picker's value is converted to a timestamp before it is stored.
                birthdayState = Tools.dateToTimestamp(birthday)
            }
        }

        if (isEditGenderShow) {
            // The pending gender is set on a copy, so the dialog shows the pick without writing it
            // into bean.
            val genderBean = bean.copy().apply {
                genderToShow?.let { gender = it }
            }
            ChangeGender(Modifier, genderBean, { isEditGenderShow = false }) { str ->
                genderState = str
                isEditGenderShow = false
            }
        }

        // Drawn last in the Box, so it sits over the form and any open dialog.
        if (isSaving) {
            // Blocks touches on the form while saving.
            Box(modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                detectTapGestures { }
            })
        }

    }
}
