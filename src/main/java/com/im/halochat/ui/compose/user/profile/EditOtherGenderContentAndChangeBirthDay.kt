package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.compose.common.HaloInput
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.Tools
import kotlinx.coroutines.launch

/**
 * Draws a custom-gender label above a white rounded input row; the caller owns the text state, and
 * this composable both reads it and writes each edit back into it.
 */
@Composable
internal fun EditOtherGenderContent(textFieldValue: MutableState<TextFieldValue>) {
    Text(
        text = LanguageUtils.getUiString(R.string.a_custom_gender),
        modifier = Modifier
            .padding(horizontal = 2.dp)
            .padding(top = 16.dp, bottom = 8.dp),
        style = TextStyle(
            color = localTheme.current.personalUserinfoColor,
            fontSize = scale(12.sp),
            fontWeight = FontWeight.W500,
        )
    )
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(scale(49.dp))
            .clip(RoundedCornerShape(roundedScale(10.dp)))
            .background(Color.White)
            .padding(start = 4.dp, end = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The input is capped at 12 characters, so the counter beside it can never show more than
        // 12.
        HaloInput(
            modifier = Modifier.weight(1f),
            textFieldValue = textFieldValue.value,
            placeholderText = LanguageUtils.getUiString(R.string.a_enter),
            maxLength = 12,
            deleteIconId = R.drawable.icon_input_delete,
        ) {
            // Writing the new value into the shared MutableState recomposes both this input and
            // the counter, keeping them in step.
            textFieldValue.value = it
        }
        // Character counter: current length over the limit of 12
        Text(
            modifier = Modifier.padding(start = 4.dp),
            text = buildAnnotatedString {
                // The count is grey while the field is empty and switches to the normal font color
                // once anything is typed; for example, "abc" shows a 3 in the normal color.
                withStyle(
                    SpanStyle(
                        color = if (textFieldValue.value.text.isEmpty()) localTheme.current.lightGray
                        else localTheme.current.fontColor
                    )
                ) {
                    append(textFieldValue.value.text.length.toString())
                }
                withStyle(SpanStyle(color = localTheme.current.personalUserinfoColor)) {
                    // This literal is separate from maxLength, so changing the limit means editing
                    // both places or the counter will disagree with the input.
                    append("/12")
                }
            },
            fontSize = scale(14.sp),
            fontWeight = FontWeight.W500,
        )
    }
}

/**
 * Shows the current birthday inside a bottom sheet; tapping the date asks the caller to open a
 * picker, and both dismissing and saving close the sheet before notifying the caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangeBirthDay(modifier: Modifier = Modifier, userInfoBean: UserInfoBean, onDismissRequest: () -> Unit, onShowBirthdayPink: () -> Unit) {
    // With partial expansion skipped, the sheet has only the hidden and fully expanded states, so
    // hide() goes straight to hidden.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    val scope = rememberCoroutineScope()
    EditUserInfoStyleBottom(
        title = LanguageUtils.getUiString(R.string.profile_birthday),
        sheetState = sheetState,
        onDismissRequest = {
            scope.launch {
                // hide() suspends until the slide-out animation finishes, so the caller is
                // notified only after the sheet is off screen.
                sheetState.hide()
            }.invokeOnCompletion {
                // If the hide coroutine ends while the sheet is still visible, for example because
                // it was cancelled, onDismissRequest is skipped and the sheet stays open.
                if (!sheetState.isVisible) {
                    onDismissRequest()
                }
            }
        },
        doneColor = halloZi,
        doneText = LanguageUtils.getUiString(R.string.buttons_save),
        onDone = {
            scope.launch {
                // Save runs the same hide-then-dismiss sequence as a plain dismiss, and only
                // onDismissRequest is called at the end.
                sheetState.hide()
            }.invokeOnCompletion {
                if (!sheetState.isVisible) {
                    onDismissRequest()
                }
            }
        }
    ) {
        // The caller's modifier is applied to this clickable row, not to the sheet, and the whole
        // row width opens the birthday picker.
        Row(
            modifier = modifier
                .fillMaxWidth()
                .clickable { onShowBirthdayPink() },
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The birthday value from userInfoBean is passed through Tools.formatTimestampEn, and
            // the resulting string is what appears in the row.
            Text(text = Tools.formatTimestampEn(userInfoBean.birthday))
        }
    }
}
