/*
 * Runs the one-time profile setup form: the screen watches the view model's state and effects, and
 * the content composable holds local edits until the user saves. Each edit is a nullable override
 * on top of the current user bean, and one save call sends all of them together. The screen reacts
 * to effects by copying each successful update into the shared user view model. Save progress and
 * the conflict flags live in the screen and reach the content as parameters with reset callbacks.
 * On completion, either the supplied callback runs or the "isNewUserCallBack" result is set to
 * true and the screen pops.
 */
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
import android.util.Log
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.user.profile.PersonalHomeEffect
import com.im.halochat.ui.compose.user.profile.PersonalHomeState
import com.im.halochat.ui.login.bean.UserInfoBean

/**
 * Hosts the form in StateEffectScaffold. The state decides what is drawn, and the effects set the
 * local flags and push confirmed data into the shared user holder.
 */
@Composable
fun ProfileSetupScreen(
    model: PersonalHomeViewModel = hiltViewModel(),
    onComplete: (() -> Unit)? = null
) {
    // Every success effect below writes into this shared user holder, so anything that collects
    // its user flow, including ProfileSetupContent, sees the new values.
    val userViewModel = LocalUserViewModel.current
    val navController = LocalNavController.current

    // 保存状态：用于控制保存按钮的加载状态
    var isSaving by remember { mutableStateOf(false) }

    // 用户名和名字重复状态
    var isUsernameTaken by remember { mutableStateOf(false) }
    // Set by the NameTaken effect and cleared through onNameTakenReset when either name field
    // changes.
    var isNameTaken by remember { mutableStateOf(false) }
    // 头像上传失败：重置为原始头像的信号标志
    var shouldResetAvatar by remember { mutableStateOf(false) }

    // Only LoadEnd draws the form; Loading draws nothing.
    StateEffectScaffold(
        viewModel = model,
        content = { vm, state ->
            when (state) {
                PersonalHomeState.Loading -> {

                }

                PersonalHomeState.LoadEnd -> {
                    // Wrapping each lambda in remember keeps the same instance across
                    // recompositions. Each one writes the screen-level state var it captures.
                    val onResetUsernameTaken = remember { { isUsernameTaken = false } }
                    val onResetNameTaken = remember { { isNameTaken = false } }
                    val onResetAvatar = remember { { shouldResetAvatar = false } }
                    ProfileSetupContent(
                        viewModel = vm,
                        onComplete = onComplete,
                        isSaving = isSaving,
                        isUsernameTaken = isUsernameTaken,
                        isNameTaken = isNameTaken,
                        onUsernameTakenReset = onResetUsernameTaken,
                        onNameTakenReset = onResetNameTaken,
                        shouldResetAvatar = shouldResetAvatar,
                        onAvatarReset = onResetAvatar
                    )
                }
            }
        },
        sideEffect = { _, effect ->
            when (effect) {
                is PersonalHomeEffect.UpdateUserExtendSuccess -> {
                    // 个人资料更新成功反馈
                    userViewModel.updateExtend(effect.content)

                }

                is PersonalHomeEffect.UpdateAvatarSuccess -> {
                    userViewModel.updateAvatar(effect.content)
                }

                is PersonalHomeEffect.UpdateNicknameSuccess -> {
                    Log.e("zzzzzzzzz", "11111:" + effect.firstName)
                    userViewModel.updateNickname(effect.firstName, effect.lastName)
                }

                is PersonalHomeEffect.UpdateUsernameSuccess -> {
                    userViewModel.updateUsername(effect.content)
                }

                is PersonalHomeEffect.SaveAllSuccess -> {
                    // Stores the full user returned by the save, then completes in the same way as
                    // onCompleteOrDefault in the content.
                    userViewModel.updateUser(effect.userInfo)
                    if (onComplete != null) {
                        onComplete()
                    } else {
                        // 设置结果
                        navController.setResult("isNewUserCallBack", true)
                        // 返回上一页
                        navController.pop()
                    }
                }

                is PersonalHomeEffect.SavingStarted -> {
                    // 保存开始：更新保存状态
                    isSaving = true
                }

                is PersonalHomeEffect.SavingEnded -> {
                    // 保存结束：更新保存状态
                    isSaving = false
                }

                is PersonalHomeEffect.UsernameTaken -> {
                    // 用户名已被使用：设置状态并更新保存状态
                    isUsernameTaken = true
                    // A conflict also clears isSaving here, so the touch-blocking overlay goes
                    // away and the form can be edited again on this path.
                    isSaving = false
                }
                is PersonalHomeEffect.NameTaken -> {
                    isNameTaken = true
                    isSaving = false
                }
                is PersonalHomeEffect.AvatarUploadFailed -> {
                    // The content's LaunchedEffect sees this flag, drops its local avatar URI so
                    // the avatar section shows the bean's avatar again, and calls onAvatarReset to
                    // clear the flag.
                    shouldResetAvatar = true
                }
            }

        }
    )
}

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
    // A null user falls back to an empty UserInfoBean, so every field starts blank instead of
    // failing.
    val bean = userViewModel.user.collectAsState().value ?: UserInfoBean()
    val scrollState: ScrollState = rememberScrollState()
    // Back navigation is swallowed while the profile is being set up.
    val onBackPressed: () -> Unit = {  }
    BackHandler(true, onBackPressed)

    var isEditShow by remember { mutableStateOf(false) }
    var isEditUsernameShow by remember { mutableStateOf(false) }
    var isEditBioShow by remember { mutableStateOf(false) }
    var isEditBirthdayShow by remember { mutableStateOf(false) }
    var isEditGenderShow by remember { mutableStateOf(false) }
    // Keyed on bean. When the user flow emits a new bean, for example after updateNickname, both
    // name fields reset to that bean's names and any unsaved typing is lost.
    val firstNameState = remember(bean) {
        mutableStateOf(TextFieldValue(bean.first_name ?: ""))
    }
    val lastNameState = remember(bean) {
        mutableStateOf(TextFieldValue(bean.last_name ?: ""))
    }
    // These overrides stay null until the user confirms a dialog. Null means unchanged, and the
    // shown value falls back to the bean.
    var avatarUri by remember { mutableStateOf<Uri?>(null) }
    var usernameState by remember { mutableStateOf<String?>(null) }
    var bioState by remember { mutableStateOf<String?>(null) }
    var birthdayState by remember { mutableStateOf<Long?>(null) }
    var genderState by remember { mutableStateOf<String?>(null) }

    // Example: usernameState is null and bean.username is "amy", so "amy" is shown. After the
    // dialog returns "amy2", "amy2" is shown and saveAllChanges receives "amy2".
    val usernameToShow = usernameState ?: (bean.username ?: "")
    val bioToShow = bioState ?: bean.bio
    val birthdayToShow = birthdayState ?: bean.birthday
    val genderToShow = genderState ?: bean.gender

    // Keyed on the flag. When it turns true, the override is cleared and onAvatarReset sets the
    // flag back to false. That change relaunches the effect, but the if skips it.
    LaunchedEffect(shouldResetAvatar) {
        if (shouldResetAvatar) {
            avatarUri = null
            onAvatarReset()
        }
    }

    // Same completion path as the screen's SaveAllSuccess branch, used here without saving
    // anything.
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
            // The first lambda completes only when no save is running. The trailing lambda starts
            // the save.
            ProfileSetupTopBar(isSaving, { if (!isSaving) onCompleteOrDefault() }) {
                
                // One call saves every field; a null override means unchanged. The screen completes
                // on the view model's SaveAllSuccess effect.
                viewModel.saveAllChanges(avatarUri, firstNameState.value.text, lastNameState.value.text,
                    usernameState, bioState, birthdayState, genderState, bean)
            }

            Spacer(modifier = Modifier.height(20.dp))
            ProfileAvatarSection(bean, avatarUri, {
                // Taps on the avatar are ignored while a save is running.
                if (!isSaving) isEditShow = true
            })

            Spacer(modifier = Modifier.height(24.dp))
            ProfileNameSection(
                firstNameState.value,
                lastNameState.value,
                isNameTaken,
                {
                    // Any change to either name clears the name-taken flag, so the error hint
                    // disappears as soon as the user edits.
                    onNameTakenReset()
                    firstNameState.value = it
                },
                {
                    onNameTakenReset()
                    lastNameState.value = it
                }
            )

            Spacer(modifier = Modifier.height(16.dp))
            // Opening the username editor clears the taken flag before the user picks a new name.
            ProfileUsernameSection(usernameToShow, isUsernameTaken, {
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
            // Only the first returned URI is used. A null or empty result leaves the current
            // avatar choice unchanged.
            SelectActionByUri({ isEditShow = false }, false) { uris ->
                uris?.firstOrNull()?.let { avatarUri = it }
            }
        }

        if (isEditUsernameShow) {
            // The dialog starts from the displayed username. Confirming stores the override and
            // closes the dialog; dismissing closes it and leaves the override as it was.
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
            val birthdayValue = birthdayState ?: 0L
            // The dialog starts from birthdayState, or 0L if nothing was picked yet. The chosen
            // date goes through Tools.dateToTimestamp, so the override holds the Long that
            // saveAllChanges receives.
            SelectDataBottom(Modifier, birthdayValue, { isEditBirthdayShow = false }) { birthday ->
                isEditBirthdayShow = false
                birthdayState = Tools.dateToTimestamp(birthday)
            }
        }

        if (isEditGenderShow) {
            // The gender is set on a copy, not on bean itself, so the editor opens at the
            // displayed gender without changing the collected user.
            val genderBean = bean.copy().apply {
                genderToShow?.let { gender = it }
            }
            ChangeGender(Modifier, genderBean, { isEditGenderShow = false }) { str ->
                genderState = str
                isEditGenderShow = false
            }
        }

        if (isSaving) {
            // Blocks touches on the form while saving.
            Box(modifier = Modifier.fillMaxSize().pointerInput(Unit) {
                // The empty handler still takes each tap, and because this Box is drawn last, on
                // top of the form, taps never reach the fields or dialogs underneath.
                detectTapGestures { }
            })
        }

    }
}
