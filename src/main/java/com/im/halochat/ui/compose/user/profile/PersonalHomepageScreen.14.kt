/*
 * Supplies the profile rows as ColumnScope composables that read and write MutableState flags
 * owned by the caller, plus a handler for the result of a record permission request. The row
 * clicks only flip those flags or start a permission request. The recording flag is shared:
 * recordingItem passes it to requestRecordPermission, and onRecordPermissionResult, which takes a
 * permission map shaped like the launcher's result, flips it and starts or stops
 * AudioRecordManager.
 */
package com.im.halochat.ui.compose.user.profile

import android.content.Context
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.AudioRecordManager
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils

// The name, bio and voice recording rows of the editable user info list, and the
// record permission callback. Declared elsewhere in this file and used here:
// private fun requestRecordPermission(context: Context, launcher: ManagedActivityResultLauncher<*, *>, state: MutableState<Boolean>): Unit
// @Composable fun SimpleInfoItem(title: String, value: String, onClick: () -> Unit)

// Toggles the recording state once every requested permission is granted.
private fun onRecordPermissionResult(context: Context, recording: MutableState<Boolean>,
                                     permissions: Map<String, Boolean>) {
    // all on an empty map returns true, so an empty result is handled as granted and still toggles
    // recording.
    if (!permissions.values.all { it }) {
        // A single denied entry ends here, and the recording flag is left untouched.
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_audio_recording_permission_is_))
        return
    }
    // The flag is flipped before it is read. After the flip, true starts a recording and false
    // stops one, so each granted result switches between the two calls.
    recording.value = !recording.value
    if (recording.value) {
        // The file name is fixed, so every start passes the same name, and only the Boolean result
        // picks the toast.
        if (AudioRecordManager.getInstance().startRecording(context, "Test.m4a")) {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_start_record_succeed))
        } else {
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_start_record_fail))
        }
    } else if (AudioRecordManager.getInstance().stopRecording() != null) {
        // A non-null result from stopRecording counts as success, and null counts as failure.
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_record_succeed))
    } else {
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_record_fail))
    }
}

/**
 * Clicking either row only sets its editor flag to true; nothing here sets it back to false.
 */
@Composable
private fun ColumnScope.nameAndUsernameItems(myUserInfo: UserInfoBean, isNameEditorShown: MutableState<Boolean>,
                                             isUsernameEditorShown: MutableState<Boolean>) {
    SimpleInfoItem(
        title = LanguageUtils.getUiString(R.string.profile_name),
        value = UserUtils.getRealName(myUserInfo),
        onClick = { isNameEditorShown.value = true }
    )
     SettingsItemSpa()
    // The username is shown with an added "@" prefix, so username "abc" displays as "@abc".
    SimpleInfoItem(
        title = LanguageUtils.getUiString(R.string.profile_username),
        value = "@"+myUserInfo.username,
        onClick = { isUsernameEditorShown.value = true }
    )
}



@Composable
private fun ColumnScope.bioItem(isVoicePlaying: MutableState<Boolean>) {
    Text(
        text = LanguageUtils.getUiString(R.string.a_personal_voice_bio_example),
        style = TextStyle(fontWeight = FontWeight(400), color = LocalTheme.current.personalUserinfoColor, fontSize = 12.sp),
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 14.dp)
    )
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.CenterStart
    ) {
        // The duration label is a fixed string, not read from a recording. Each click inverts
        // isVoicePlaying, so the playing state lives with the caller.
        PlayAnimation(
            durationText = "0:09",
            isPlaying = isVoicePlaying.value,
            onClick = { isVoicePlaying.value = !isVoicePlaying.value }
        )
    }
    Spacer(Modifier.height(16.dp))
}

/**
 * The click does not record directly. It passes the context, launcher and shared flag to
 * requestRecordPermission, and the toggle happens later, when the permission result is handled.
 */
@Composable
private fun ColumnScope.recordingItem(context: Context, launcher: ManagedActivityResultLauncher<Array<String>, Map<String, Boolean>>,
                                      recording: MutableState<Boolean>) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 14.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.a_personal_record_voice_intro),
            style = TextStyle(fontWeight = FontWeight(500), color = LocalTheme.current.personalUserinfoColor, fontSize = 12.sp)
        )
        Spacer(Modifier.height(21.dp))
        // Only this element's click starts a permission request; the intro text above it has no
        // click handler.
        RecordingElement(
             modifier = Modifier.fillMaxWidth(),
            onClick = { requestRecordPermission(context, launcher, recording) }
        )
    }
}
