/*
 * Private helpers for a profile-editing screen: a tap handler that starts or stops recording
 * through the shared AudioRecordManager, composable rows that show the bio and basic profile
 * fields, and a callback that saves a chosen birthday. The rows never change user data themselves.
 * Each edit icon or item tap only sets a MutableState flag owned by the caller to true, and what
 * happens next depends on the caller reading that flag. onBirthdaySelected clears the birthday
 * flag and sends the changed user to the view model.
 */
package com.im.halochat.ui.compose.user.profile

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.AudioRecordManager
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools

/**
 * Each granted call flips isRecording and then branches on the new value: false to true starts
 * recording, true to false stops it. Without permission the flag stays unchanged and only the
 * permission request is made.
 */
private fun onRecordAudioClick(
    context: Context,
    launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
    isRecording: MutableState<Boolean>
) {
    val recordManager = AudioRecordManager.getInstance()
    if (recordManager.checkPermissions(context)) {
        isRecording.value = !isRecording.value
        if (isRecording.value) {
            // 开始录音
            val filePath = "Test.m4a"
            // The relative file name and context go to startRecording, which reports only success
            // or failure here.
            val success = recordManager.startRecording(context, filePath)
            if (success) {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_start_record_succeed))
            } else {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_start_record_fail))
            }
        } else {
            // 停止录音
            val recordPath = recordManager.stopRecording()
            if (recordPath != null) {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_record_succeed_filepath_it, recordPath))
            } else {
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_record_fail))
            }
        }
    } else {
        // 请求麦克风权限
        launcher.launch(AudioRecordManager.AUDIO_PERMISSIONS)
    }
}

@Composable
private fun ColumnScope.bioRowContent(bean: UserInfoBean, isSaveBio: MutableState<Boolean>) {
    // The text takes the remaining width through weight(1f) and is cut to one ellipsized line, so
    // the edit icon stays visible at the end of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp.scale())
            .padding(14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = bean.bio.takeIf { it.isNullOrEmpty().not() } ?: LanguageUtils.getUiString(R.string.profile_bioPlaceholder),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = LocalTheme.current.personalUserinfoColor,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight(400),
            ),
        )
        Spacer(modifier = Modifier.width(16.dp))
        Image(
            modifier = Modifier
                .size(14.dp.scale())
                .notIndicationClick(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }) {
                    // Only the small icon is clickable, not the whole row, and it just raises
                    // isSaveBio.
                    isSaveBio.value = true
                },
            painter = painterResource(id = R.drawable.icon_bottom_edit),
            contentDescription = ""
        )

    }
}

@Composable
private fun ColumnScope.basicInfoContent(
    bean: UserInfoBean,
    model: PersonalHomeViewModel,
    editBirthdayState: MutableState<Boolean>,
    editGenderState: MutableState<Boolean>,
    editLocationState: MutableState<Boolean>,
    editHometownState: MutableState<Boolean>
) {
    // Items appear in the order birthday, gender, location, hometown, with a SettingsItemSpa
    // between each pair. Each tap raises only its own flag.
    SimpleInfoItem(
        LanguageUtils.getUiString(R.string.profile_birthday),
        Tools.formatTimestampEn(bean.birthday)
    ) {
        editBirthdayState.value = true
    }
    SettingsItemSpa()
    SimpleInfoItem(
        LanguageUtils.getUiString(R.string.profile_gender),
        {
            // If gender is null the content lambda draws nothing, but the row and its tap handler
            // still appear.
            bean.gender?.also {
                GenderItem(it, true)
            }
        }
    ) {
        editGenderState.value = true
    }
    SettingsItemSpa()

    // Location and hometown hold codes, which model.getLocationByCode turns into display text.
    SimpleInfoItem(
        LanguageUtils.getUiString(R.string.profile_location),
        model.getLocationByCode(bean.location),
    ) {
        editLocationState.value = true
    }
    SettingsItemSpa()

    SimpleInfoItem(
        LanguageUtils.getUiString(R.string.a_personal_hometown),
        model.getLocationByCode(bean.hometown)
    ) {
        editHometownState.value = true
    }
}

private fun onBirthdaySelected(
    bean: UserInfoBean,
    model: PersonalHomeViewModel,
    editBirthdayState: MutableState<Boolean>,
    birthday: String
) {
    // The flag is cleared before the update is sent, so the edit state ends whatever the update's
    // outcome.
    editBirthdayState.value = false
    // Changing a copy leaves the passed-in bean instance with its old birthday.
    val updateBean = bean.copy()
    // The picked date string becomes a timestamp, the same form that Tools.formatTimestampEn reads
    // back when the birthday row is shown.
    updateBean.birthday = Tools.dateToTimestamp(birthday)
    model.updateExtendUser(updateBean)
}
