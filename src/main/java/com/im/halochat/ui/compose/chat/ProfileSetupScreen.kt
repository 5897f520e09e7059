/*
 * Renders the body of a profile-setup screen that lets the user edit first name, last name,
 * username and a profile description, then submits them through PersonalHomeViewModel. The user
 * info collected from the view model seeds four local text states, and each new user info value
 * overwrites them again. Edits recompute validation flags that drive error highlighting and
 * whether the save action appears. The caller owns the name-taken, username-taken and avatar-reset
 * flags and passes callbacks to clear them. Both the save button and the close icon register the
 * completion callback with setNavigationCallback before calling saveAllProfile with the current
 * local values.
 */
package com.im.halochat.ui.compose.chat

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import com.im.halochat.extension.pop
import com.im.halochat.extension.setResult
import com.im.halochat.ui.compose.common.StateEffectScaffold
import com.im.halochat.ui.compose.compositionLocal.LocalNavController
import com.im.halochat.ui.compose.compositionLocal.LocalUserViewModel
import com.im.halochat.ui.compose.user.profile.PersonalHomeEffect
import com.im.halochat.ui.compose.user.profile.PersonalHomeState
import com.im.halochat.ui.compose.user.profile.PersonalHomeViewModel

/**
 * 个人资料设置内容
 *
 * 编辑头像、名字、姓氏、用户名和个性化标签，并保存全部资料。
 */
@Composable
private fun ProfileSetupContent(
    viewModel: PersonalHomeViewModel,
    onComplete: (() -> Unit)?,
    isSaving: Boolean,
    isUsernameTaken: Boolean,
    isNameTaken: Boolean,
    onResetUsernameTaken: () -> Unit,
    onResetNameTaken: () -> Unit,
    shouldResetAvatar: Boolean,
    onResetAvatar: () -> Unit
) {
    // Collecting the flow as state recomposes this function on each emission; the value is null
    // until user info exists, so every read below falls back to an empty string.
    val userInfo by viewModel.userInfo.collectAsState()

    // 个性化标签（用户个人介绍/描述）- 关键状态，需要立即更新UI
    var personalizedLabel by remember { mutableStateOf(userInfo?.profile ?: "") }
    
    // User ID（唯一标识符）- 关键状态，需要立即更新UI
    var personalId by remember { mutableStateOf(userInfo?.username ?: "") }
    
    // 名字
    var firstName by remember { mutableStateOf(userInfo?.firstName ?: "") }
    
    // 姓氏
    var lastName by remember { mutableStateOf(userInfo?.lastName ?: "") }

    // 当 userInfo 更新时，同步更新本地状态
    LaunchedEffect(userInfo) {
        // These assignments run on each new userInfo value, so a fresh emission replaces whatever
        // the user has typed in all four fields.
        userInfo?.let {
            firstName = it.firstName ?: ""
            lastName = it.lastName ?: ""
            personalizedLabel = it.profile ?: ""
            personalId = it.username ?: ""
        }
    }

    // 判断保存按钮是否启用：所有必填字段都不为空且未在保存中
    val isSaveEnabled = remember(firstName, lastName, personalId, isSaving) {
        // Recomputed only when one of the four keys changes; for example firstName "Ana", lastName
        // "" and any username gives false, because every required field must be non-blank and no
        // save may be in progress.
        firstName.isNotBlank() &&
                lastName.isNotBlank() &&
                personalId.isNotBlank() &&
                !isSaving
    }


    // ============================================================================
    // 错误状态检测 - 用于决定何时显示错误提示
    // ============================================================================
    
    // 用户名是否无效（已输入但不合法）
    val isUsernameInvalid = remember(personalId) {
        // A blank username is not treated as invalid, so an empty field shows no error and is only
        // caught by isSaveEnabled.
        personalId.isNotBlank() && !isValidUsername(personalId)
    }
    
    // 用户名是否出错（API 返回重复，或已输入但无效）
    val isUsernameError = remember(personalId, isUsernameTaken, isUsernameInvalid) {
        // Either the caller's taken flag or the local validity check marks the field red, but the
        // message text below is set only for the taken case.
        isUsernameTaken || isUsernameInvalid
    }
    
    // 名字是否无效（已输入但不合法）
    val isFirstNameInvalid = remember(firstName) {
        // Same rule as the username: blank passes here, and only non-blank text is checked with
        // isValidName.
        firstName.isNotBlank() && !isValidName(firstName)
    }
    
    // 姓氏是否无效（已输入但不合法）
    val isLastNameInvalid = remember(lastName) {
        lastName.isNotBlank() && !isValidName(lastName)
    }

    // 当用户名有效时，清除用户名重复状态
    LaunchedEffect(personalId) {
        // Runs after each username change; once the text is non-blank and valid, the caller is
        // asked to clear its taken flag so a stale duplicate error does not stay on the new value.
        if (personalId.isNotBlank() && isValidUsername(personalId)) {
            onResetUsernameTaken()
        }
    }

    // 当名字有效时，清除名字重复状态
    LaunchedEffect(firstName) {
        // First name and last name share one taken flag, so a valid edit to either field clears
        // the error shown on both.
        if (firstName.isNotBlank() && isValidName(firstName)) {
            onResetNameTaken()
        }
    }
    // 当姓氏有效时，清除名字重复状态
    LaunchedEffect(lastName) {
        if (lastName.isNotBlank() && isValidName(lastName)) {
            onResetNameTaken()
        }
    }

    // 标记用户是否已选择新头像
    val hasAvatarSelection = viewModel.hasAvatarSelection()

    // 当收到头像上传失败信号时，重置头像选择
    LaunchedEffect(shouldResetAvatar) {
        // The effect reruns whenever the flag flips; on true it clears the avatar selection and
        // calls onResetAvatar so the caller can set the flag back to false, which makes the next
        // true trigger it again.
        if (shouldResetAvatar) {
            viewModel.setAvatarSelection(false)
            onResetAvatar()
        }
    }

    val showLoading = false
    // An empty string is used until user info arrives, and that value is passed to both the avatar
    // editor and saveAllProfile.
    val userId = userInfo?.userId ?: ""
    // 关键状态同步：个性化标签和 User ID
    LaunchedEffect(userInfo) {
        // This second sync keyed on userInfo compares each local value with the server value and
        // copies the server value when they differ or the local text is empty.
        userInfo?.let { currentUser ->
            // 如果本地状态为空或与服务器不同，则同步
            if (personalizedLabel.isEmpty() || personalizedLabel != currentUser.profile) {
                personalizedLabel = currentUser.profile ?: ""
            }
            // If the server username is null and the local text is "abc", "abc" != null holds and
            // the field is reset to "".
            if (personalId.isEmpty() || personalId != currentUser.username) {
                personalId = currentUser.username ?: ""
            }
        }
    }
    // The outer box paints the screen background behind the app bar and the content column.
    Box(modifier = Modifier.fillMaxSize()
        .background(AppColor.Background)

    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
        ) {
            // 顶部导航 AppBar
            AppBar(
                title = "",
                centerTitle = true,
                navigationIcon = {
                    IconButton(onClick = {
                        viewModel.setNavigationCallback {
                            // onComplete is nullable, so the registered navigation callback does
                            // nothing when no completion handler was supplied.
                            onComplete?.invoke()
                        }
                        // 统一保存所有资料（字符串、头像、昵称）
                        viewModel.saveAllProfile(
                            userId = userId,
                            firstName = firstName,
                            lastName = lastName,
                            profile = personalizedLabel,
                            username = personalId
                        )

                    }) {
                        // The close icon runs the same save path as the save button, so leaving
                        // the screen this way submits the current field values too.
                        Icon(
                            Icons.Default.Close,
                            contentDescription = "Close",
                            tint = AppColor.textPrimary
                        )
                    }
                },

                actions = {
                    // 保存按钮：可保存或保存中时显示，保存中显示加载状态
                    if (isSaveEnabled || isSaving) {

                        // The actions slot is empty while required fields are missing; during a
                        // save the button is replaced by the loading indicator, so a second tap
                        // cannot start another save.
                        if (isSaving) {

                            Loading()

                        } else {
                            // This branch is reached only when isSaving is false inside the outer
                            // check, so isSaveEnabled is true whenever the button is shown.
                            TextButton(
                                enabled = isSaveEnabled,
                                onClick = {

                                    viewModel.setNavigationCallback {
                                        // The callback is registered before saveAllProfile is
                                        // called, so the view model already holds it when the save
                                        // finishes.
                                        onComplete?.invoke()
                                    }

                                    viewModel.saveAllProfile(
                                        userId = userId,
                                        firstName = firstName,
                                        lastName = lastName,
                                        profile = personalizedLabel,
                                        username = personalId
                                    )
                                }
                            ) {
                                // The label text is looked up from StringKey.Profile.Save at each
                                // recomposition.
                                Text(
                                    text = StringKey.Profile.Save.value,
                                    color = if (isSaveEnabled) AppColor.primary else AppColor.textSecondary,
                                    fontSize = 16.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                        }


                    }
                }
            )

            // Loading 状态
            if (showLoading) {
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(AppColor.Background),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator(
                        modifier = Modifier.padding(AppSpacing.small),
                        color = AppColor.primary,
                        strokeWidth = 2.5.dp
                    )
                }
            } else {
                // 主内容区域
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // Adds vertical space between the app bar and the avatar editor.
                    AppSpacer(space = AppSpacing.extraLarge)

                    // 头像区域
                    AvatarEdit(
                        userId = userId,
                        viewModel = viewModel
                    )
                    // Separates the avatar from the card that holds the text fields.
                    AppSpacer(space = AppSpacing.hAvatarHSpacing)

                    // Groups the four editable fields in one card, in the order first name, last
                    // name, username, description.
                    CommonCard {
                        // 名字编辑区域
                        ItemTextEdit(
                            label = StringKey.Profile.FirstName.value,
                            value = firstName,
                            placeholder = StringKey.Profile.FirstName.value,
                            isError = isNameTaken || isFirstNameInvalid,
                            errorValue = when {
                                // The when order gives the taken message priority: a name that is
                                // both taken and invalid shows "名字已被使用".
                                isNameTaken -> "名字已被使用" // 已被使用
                                isFirstNameInvalid -> "名字包含特殊字符" // 无效字符
                                else -> null
                            },
                            onValueChange = {
                                firstName = it
                            },
                            maxLength = 50 // nickname 最大长度
                        )

                        // 姓氏编辑区域
                        ItemTextEdit(
                            label = StringKey.Profile.LastName.value,
                            value = lastName,
                            placeholder = StringKey.Profile.LastName.value,
                            isError = isNameTaken || isLastNameInvalid,
                            errorValue = when {
                                // Uses the shared name-taken flag, so a taken result highlights
                                // the last name as well as the first name.
                                isNameTaken -> "名字已被使用" // 已被使用
                                isLastNameInvalid -> "名字包含特殊字符" // 无效字符
                                else -> null
                            },
                            onValueChange = {
                                lastName = it
                            },
                            maxLength = 50 // nickname 最大长度
                        )

                        // 用户名编辑区域
                        ItemTextEdit(
                            label = StringKey.Profile.Username.value,
                            value = personalId,
                            placeholder = StringKey.Profile.Username.value,
                            isError = isUsernameError,
                            errorValue = when {
                                // Only the taken case has a message; an invalid but not taken
                                // username sets isError with a null errorValue.
                                isUsernameTaken -> "ID已被使用" // 已被使用
                                else -> null
                            },
                            onValueChange = {
                                personalId = it
                            },
                            maxLength = 20 // username 最大长度
                        )


                        // 个性化状态/标签（描述）
                        // Personalized Status / Label (Description)
                        ItemTextEdit(
                            label = StringKey.Profile.Profile.value,
                            value = personalizedLabel,
                            placeholder = StringKey.Profile.Profile.value,
                            isError = false, // 描述字段无验证，不会显示错误状态
                            errorValue = null, // 描述字段无验证，不会显示错误消息
                            onValueChange = {
                                personalizedLabel = it
                            },
                            maxLength = 100 // profile 最大长度
                        )

                    }

                }
            }
        }
    }

}
