/*
 * Shows a full-height bottom sheet for typing a custom gender value. The text lives in remembered
 * state seeded from gender and is edited inside EditOtherGenderContent. On done, the trimmed text
 * goes to update before the sheet is hidden. Every dismissal runs the hide animation first, and
 * onDismissRequest fires only once the sheet is no longer visible.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.halloZi
import com.im.halochat.ui.compose.common.EditUserInfoStyleBottom
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale
import kotlinx.coroutines.launch

// Bottom sheet that edits a free-text gender value; the trimmed text is passed to update on "done".
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EditOtherGender(
    modifier: Modifier = Modifier,
    gender: String?,
    onDismissRequest: () -> Unit,
    update: (String) -> Unit
) {
    // skipPartiallyExpanded = true makes the sheet open straight to full height, with no
    // half-height stop.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Needed because hide() is a suspend function, but it is triggered from plain click callbacks.
    val scope = rememberCoroutineScope()
    // Hides the sheet and reports the dismissal once it is no longer visible.
    val dismiss = remember(scope, state, onDismissRequest) { { scope.launch { state.hide() }.invokeOnCompletion { if (state.isVisible.not()){ onDismissRequest.invoke() } } } }
    // A null gender starts as an empty field. Since remember has no key, later changes to gender
    // do not overwrite what the user typed.
    val tf = remember { mutableStateOf(TextFieldValue(gender?: "")) }
    // Done calls update first, so "  Other  " is reported as "Other" before the hide begins.
    EditUserInfoStyleBottom(
        sheetState = state,
        title = LanguageUtils.getUiString(R.string.profile_other),
        onDismissRequest = { dismiss.invoke() },
        doneColor = halloZi,
        doneText = LanguageUtils.getUiString(R.string.a_done),
        onDone = {
            update.invoke(tf.value.text.trim())
            dismiss.invoke()
        }
    ) {
        // The state holder itself is passed in, so edits land in tf, where onDone reads them.
        EditOtherGenderContent(tf)
    }
}

/**
 * A 20dp scaled back arrow tinted with the theme's fontT5 color, which calls dismiss on click
 * through notIndicationClick.
 */
@Composable
private fun backIconContent(dismiss: () -> Unit){
    Image(
        painter = painterResource(R.drawable.ic_back),
        contentDescription = "",
        modifier = Modifier
            .size(20.dp.scale())
            .notIndicationClick { dismiss.invoke() },
        colorFilter =  ColorFilter.tint(LocalTheme.current.fontT5)
    )
}
