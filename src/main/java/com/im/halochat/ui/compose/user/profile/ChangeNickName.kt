/*
 * Shows a bottom sheet for editing the user name. Keystrokes are filtered to lowercase letters,
 * digits and underscores, and any changed text goes through a debounced availability check. That
 * check writes NickNameState and an error string into shared state holders, and an Available
 * result records checkedName. Done is enabled, and updateName is called, only while the state is
 * Available and checkedName still equals the field text. Dismissal hides the sheet first and
 * reports onDismissRequest only once it is no longer visible.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.R
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.compose.common.HaloInput
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.login.bean.UserInfoBean
import com.im.halochat.utils.CommonUtils
import kotlinx.coroutines.launch

// Nickname-change bottom sheet: input field, availability check and confirm action.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChangeNickName(
    userName: String,
    modifier: Modifier = Modifier,
    userInfoBean: UserInfoBean,
    onDismissRequest: () -> Unit,
    updateName: (String) -> Unit
) {
    // The sheet opens fully, with no half-expanded stop.
    val bottomSheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // The holder object is kept, not just a delegate, so checkNickNameAvailable can write the
    // state and the remembered callback can read it back.
    val nickNameStateHolder = remember {
        mutableStateOf(NickNameState.Edit)
    }
    var nickNameState by nickNameStateHolder
    val errorDes = remember { mutableStateOf("") }
    // This holds the last name that came back Available. If "alice_1" passed and the user then
    // types "alice_12", the two differ, so Done stays off until the new name is checked.
    var checkedName by remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    var nameValue by remember { mutableStateOf(TextFieldValue(userName)) }
    // The `*` lets the empty string match, so clearing the field is accepted and reaches the empty
    // branch below.
    val regex = Regex("^[a-z0-9_]*$")
    // Names shorter than 6 characters are rejected without asking the server
    val debouncedCheckName = remember {
        // This is remembered without keys, so one wrapped callback is built and then reused across
        // recompositions.
        CommonUtils.debounce(300L) { result: String ->
            if (result.isNotEmpty()) {
                if (result.length >= 6) {
                    scope.launch {
                        checkNickNameAvailable(result, nickNameStateHolder, errorDes)
                        // The holder is read after the check returns, and checkedName moves only
                        // on success.
                        if (nickNameStateHolder.value == NickNameState.Available) {
                            checkedName = result
                        }
                    }
                } else {
                    nickNameState = NickNameState.UnAvailable
                }
            } else {
                // Empty text is marked UnAvailable locally, with no check.
                nickNameState = NickNameState.UnAvailable
            }
        }
    }
    val hideSheet: () -> Unit = remember(
        scope,
        bottomSheetState,
        onDismissRequest
    ) {
        {
            // invokeOnCompletion also runs if the hide is cancelled, so the visibility test keeps
            // an interrupted hide from reporting a dismissal.
            scope.launch {
                bottomSheetState.hide()
            }.invokeOnCompletion {
                if (!bottomSheetState.isVisible) {
                    onDismissRequest()
                }
            }
        }
    }
    val sheetContent = @Composable { _: ColumnScope ->
        Spacer(modifier = Modifier.height(26.dp))
        Text(
            text = LanguageUtils.getUiString(R.string.profile_username),
            style = TextStyle(
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight(500),
                color = LocalTheme.current.personalUserinfoColor
            )
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The caller's modifier styles this inner column, not the sheet.
        Column(
            modifier = modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp.roundedScale()))
                .background(Color.White)
        ) {
            HaloInput(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
                    .height(50.dp.scale()),
                textFieldValue = nameValue,
                placeholderText = LanguageUtils.getUiString(R.string.a_personal_nick_name),
                onValueChange = remember(
                    regex,
                    userName
                ) {
                    { it: TextFieldValue ->
                        if (regex.matches(it.text)) {
                            // Rejected edits never reach here, so the field keeps its old value.
                            // Typing "A" after "bob" leaves "bob".
                            nameValue = it
                            // Going back to the original name resets the state to Edit without
                            // calling the check.
                            if (userName != nameValue.text) {
                                debouncedCheckName(nameValue.text)
                            } else {
                                nickNameState = NickNameState.Edit
                            }
                        }
                    }
                }
            )
        }

        Spacer(modifier = Modifier.height(6.dp))
        // The checker gets the state, the live text and checkedName, so it can tell a stale result
        // from a current one.
        NickNameStateCheck(
            Modifier.fillMaxWidth(),
            nickNameState,
            nameValue.text,
            checkedName
        ) {
        }
    }
    EditUserInfoStyleBottom(
        title = LanguageUtils.getUiString(R.string.profile_username),
        sheetState = bottomSheetState,
        doneState = nickNameState == NickNameState.Available && checkedName == nameValue.text,
        onDismissRequest = hideSheet,
        onDone = remember(updateName) {
            {
                // The guard repeats doneState and also requires non-empty text. It reads
                // state-backed values when invoked, so being keyed only on updateName does not
                // freeze them.
                if (nameValue.text.isNotEmpty() && nickNameState == NickNameState.Available && checkedName == nameValue.text) {
                    updateName(nameValue.text)
                }
            }
        },
        content = sheetContent
    )
}
