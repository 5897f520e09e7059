/*
 * Builds two Compose pieces for group settings: an indented one-pixel-style divider in the theme's
 * content background, and a bottom sheet for editing the group description. The editor seeds a
 * text field with the current description, requests focus once when shown, and on save passes the
 * edited text to the caller, never an empty one.
 */
package com.im.halochat.ui.compose.group.groupSetting

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.compose.common.ReasonBox
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ClickUtils
import kotlinx.coroutines.launch

@Composable
fun SettingsItemSpa() {
    val modifier = Modifier
        .fillMaxWidth()
        .padding(start = 46.dp)
        .height(1.dp.scale())
    Spacer(modifier = modifier.background(localTheme.current.contentBg))
}

@Composable
fun EditGroupDetails(
    modifier: Modifier = Modifier,
    details: String = "",
    onDismissRequest: () -> Unit,
    onDone: (String) -> Unit
) {
    val coroutineScope = rememberCoroutineScope()
    val focusRequester = remember { FocusRequester() }

    // Keyed on Unit, this runs once when the composable enters composition, so focus is requested
    // on first display and not on every recomposition.
    LaunchedEffect(Unit) {
        coroutineScope.launch {
            focusRequester.requestFocus()
        }
    }

    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)


    // The caret starts after the existing text, e.g. "abc" gives selection 3. With no remember
    // key, a later change to details does not reset what the user has typed.
    var detailsValue by remember {
        mutableStateOf(
            TextFieldValue(
                text = details,
                selection = TextRange(details.length)
            )
        )
    }

    // The done state is whether the current text is non-empty, recomputed as the field changes.
    EditUserInfoStyleBottom(
        title = LanguageUtils.getUiString(R.string.chatSettings_groupDescription),
        sheetState = sheetState,
        onDismissRequest = onDismissRequest,
        doneColor = localTheme.current.audioBorder,
        doneState = detailsValue.text.isNotEmpty(),
        doneText = LanguageUtils.getUiString(R.string.buttons_save),
        onDone = remember(onDone){{
            // The lambda is remembered per onDone but reads detailsValue at call time, so it
            // always sees the latest text. Rapid repeat taps are dropped, and empty text is
            // checked again before calling onDone.
            if(!ClickUtils.isFastClick()){
                if (detailsValue.text.isNotEmpty()) {
                    onDone(detailsValue.text)
                }
            }
        }},
        content = {
            Spacer(modifier = Modifier.height(8.dp))
            ReasonBox(
                modifier = Modifier
                    .height(210.dp.scale())
                    .focusRequester(focusRequester),
                maxValueCount = 300,
                value = detailsValue,
                onValueChange = {
                    detailsValue = it
                }
            )
        }
    )
}
