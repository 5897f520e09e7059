/*
 * Renders the top bar of the profile setup screen and holds the save logic for the form behind it.
 * profileSetupContentSave reads the form's state holders and checks that a first name is present.
 * It then compares the names against the loaded user info and either finishes at once or passes
 * every pending value to the view model in a single call. ProfileSetupTopBar only draws the Skip
 * and confirm controls and forwards their clicks. While isSaving is true, both controls are
 * disabled and the confirm icon spins.
 */
package com.im.halochat.ui.compose.chat

import android.net.Uri
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.user.profile.PersonalHomeViewModel
import com.im.halochat.utils.ToastUtil
import com.im.halochat.ui.login.bean.UserInfoBean

private fun profileSetupContentSave(
    isSaving: Boolean,
    viewModel: PersonalHomeViewModel,
    onSaveSuccess: () -> Unit,
    firstNameInput: MutableState<TextFieldValue>,
    userInfo: State<UserInfoBean>,
    lastNameInput: MutableState<TextFieldValue>,
    selectedAvatarUri: MutableState<Uri?>,
    selectedBirthday: MutableState<String?>,
    selectedGender: MutableState<String?>,
    selectedAge: MutableState<Long?>,
    selectedPhone: MutableState<String?>,
) {
    // A second tap during an ongoing save returns silently, with no toast and no view model call.
    if (isSaving) return

    // The check uses the untrimmed text, so a whitespace-only first name passes here; the argument
    // built below then sends null for it.
    if (firstNameInput.value.text.isEmpty()) {
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_first_name_not_empty))
        return
    }

    // 检查是否有任何改动（头像或任何字段）
    val hasAvatarChange = selectedAvatarUri.value != null
    // A null stored name compares as an empty string. For example, a null first_name with the
    // input "Ann" counts as a change.
    val hasFirstNameChange = firstNameInput.value.text != (userInfo.value.first_name ?: "")
    val hasLastNameChange = lastNameInput.value.text != (userInfo.value.last_name ?: "")
    val hasNameChange = hasFirstNameChange || hasLastNameChange

    // Birthday, gender, age and phone are not compared with userInfo. Any non-null selection
    // counts as a change, even if it equals the stored value.
    val hasAnyChanges = hasAvatarChange || hasNameChange ||
        selectedBirthday.value != null || selectedGender.value != null ||
        selectedAge.value != null || selectedPhone.value != null

    // onSaveSuccess is called only on this no-change path; the saveAllChanges path below does not
    // call it from here.
    if (!hasAnyChanges) {
        // 没有任何改动，不调用接口
        onSaveSuccess()
        return
    }
    // 保存所有改动（包括头像和基本信息）
    viewModel.saveAllChanges(
        selectedAvatarUri.value,
        if (hasNameChange && firstNameInput.value.text.trim().isNotEmpty()) {
            // Both names are sent whenever either one changed. For example, if the last name goes
            // from "Lee" to "Li" while the first name stays "Ann", both "Ann" and "Li" are passed.
            firstNameInput.value.text.trim()
        } else null,
        if (hasNameChange) {
            // A cleared last name is sent as an empty string rather than null, unlike the first
            // name.
            lastNameInput.value.text.trim()
        } else null,
        selectedBirthday.value,
        selectedGender.value,
        selectedAge.value,
        selectedPhone.value,
        userInfo.value
    )
}

/**
 * 顶部导航栏
 * - 左侧：Skip 按钮
 * - 右侧：确认按钮
 */
@Composable
fun ProfileSetupTopBar(
    isSaving: Boolean = false,
    onSkipClick: () -> Unit,
    onConfirmClick: () -> Unit,
) {
    // SpaceBetween pushes Skip to the start edge and the confirm box to the end edge.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // 左侧：Skip 按钮
        Text(
            text = LanguageUtils.getUiString(R.string.a_skip),
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                enabled = !isSaving
            ) { onSkipClick() },
            style = TextStyle(
                color = if (isSaving) Color.Gray else LocalTheme.current.personalTextColor,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(500)
            )
        )

        // 右侧：确认按钮
        Box(
            modifier = Modifier
                .size(44.dp.scale())
                .clickable(enabled = !isSaving) { onConfirmClick() },
            contentAlignment = Alignment.Center
        ) {
            // While saving, a spinning save icon replaces the check icon. The box's enabled flag
            // already blocks further confirm taps.
            if (isSaving) {
                // 保存中：显示旋转动画
                val infiniteTransition = rememberInfiniteTransition(label = "saving_rotation")
                // The value runs from 0 to 360 degrees over 800 ms with linear easing and restarts
                // each cycle, giving a constant-speed spin. The transition lives only inside this
                // branch, so it is dropped when isSaving turns false.
                val rotation by infiniteTransition.animateFloat(
                    initialValue = 0f,
                    targetValue = 360f,
                    animationSpec = infiniteRepeatable(
                        animation = tween(800, easing = LinearEasing),
                        repeatMode = RepeatMode.Restart
                    ),
                    label = "rotation",
                )
                // The rotation is read inside the graphicsLayer lambda, so each frame updates the
                // layer at draw time instead of recomposing the Image.
                Image(
                    painter = painterResource(R.drawable.ic_save_btn),
                    contentDescription = "错误状态演示",
                    modifier = Modifier
                        .size(44.dp.scale())
                        .graphicsLayer { rotationZ = rotation },
                )
            } else {
                // 正常状态：显示确认按钮
                Image(
                    painter = painterResource(R.drawable.ic_sure_top),
                    contentDescription = "错误状态演示",
                    modifier = Modifier.size(44.dp.scale())
                )
            }
        }
    }
}
