/*
 * Builds the name-editing part of a bottom sheet and the helpers that save or dismiss it.
 * ChangeNameBottomContent shows two HaloInput fields bound to MutableState holders owned by the
 * caller. confirmNameChange reads those same holders, trims both names, and saves only when the
 * first name is non-empty; otherwise it shows a toast. Both confirmNameChange and hideSheetThen
 * call onHidden only after their launched job completes and the sheet reports it is no longer
 * visible.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.HaloInput
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ToastUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
private suspend fun saveNameAsync(callback: (String, String) -> Unit, first: String, last: String, state: SheetState) {
    callback(first, last)
    state.hide()
}

/**
 * Each reader returns the holder's current value; reading it inside a composable makes that
 * composable recompose when the value changes.
 */
private fun ChangeNameBottomFirstValue(state: MutableState<TextFieldValue>): TextFieldValue = state.value
private fun ChangeNameBottomLastValue(state: MutableState<TextFieldValue>): TextFieldValue = state.value

@OptIn(ExperimentalMaterial3Api::class)
private fun hideSheetThen(scope: CoroutineScope, state: SheetState, onHidden: () -> Unit) {
    // invokeOnCompletion also fires on cancellation, so the isVisible check keeps onHidden from
    // running while the sheet is still showing.
    scope.launch { state.hide() }.invokeOnCompletion { if (!state.isVisible) onHidden() }
}

@OptIn(ExperimentalMaterial3Api::class)
private fun confirmNameChange(scope: CoroutineScope, firstName: MutableState<TextFieldValue>, lastName: MutableState<TextFieldValue>, callback: (String, String) -> Unit, state: SheetState, onHidden: () -> Unit) {
    // Only the trimmed values reach the callback, so "  Ann " is saved as "Ann".
    val first = ChangeNameBottomFirstValue(firstName).text.trim()
    val last = ChangeNameBottomLastValue(lastName).text.trim()
    // This tests the untrimmed text. The inputs below never store whitespace-only text, so for a
    // holder filled only through them, non-empty here also means a non-empty trimmed name. An
    // empty last name is allowed.
    if (ChangeNameBottomFirstValue(firstName).text.isNotEmpty()) {
        scope.launch { saveNameAsync(callback, first, last, state) }.invokeOnCompletion { if (!state.isVisible) onHidden() }
    } else {
        // An empty first name leaves the sheet open and only shows a toast.
        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_first_name_not_empty))
    }
}

/**
 * The caller owns both holders and must pass the same ones to confirmNameChange so that what is
 * typed is what gets saved.
 */
@Composable
internal fun ColumnScope.ChangeNameBottomContent(modifier: Modifier, firstName: MutableState<TextFieldValue>, lastName: MutableState<TextFieldValue>) {
    Spacer(Modifier.height(26.dp))
    Text(
        text = LanguageUtils.getUiString(R.string.a_personal_nickname),
        style = TextStyle(color = localTheme.current.personalUserinfoColor, fontSize = scale(12.sp), fontWeight = FontWeight(500))
    )
    Spacer(Modifier.height(8.dp))
    // The caller's modifier is applied to the white rounded card that holds both inputs, not to
    // the surrounding labels.
    Column(
        modifier = modifier.fillMaxWidth().clip(RoundedCornerShape(roundedScale(12.dp))).background(Color.White),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Input consisting only of whitespace is ignored.
        HaloInput(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp).height(scale(50.dp)),
            textFieldValue = ChangeNameBottomFirstValue(firstName),
            placeholderText = LanguageUtils.getUiString(R.string.profile_firstName),
            onValueChange = { if (!(it.text.isNotEmpty() && it.text.trim().isEmpty())) firstName.value = it },
        )
        SettingsItemSpa()
        // This uses the same filter as the first field, so "   " is rejected while "Lee " or an
        // empty string is accepted.
        HaloInput(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp).height(scale(50.dp)),
            textFieldValue = ChangeNameBottomLastValue(lastName),
            placeholderText = LanguageUtils.getUiString(R.string.profile_lastName),
            onValueChange = { if (!(it.text.isNotEmpty() && it.text.trim().isEmpty())) lastName.value = it },
        )
    }
    Spacer(Modifier.height(6.dp))
    // The hint text uses a fixed grey colour, unlike the label above, which takes its colour from
    // localTheme.
    Text(
        text = LanguageUtils.getUiString(R.string.a_personal_enter_name),
        style = TextStyle(color = Color(0xFF808080), fontSize = scale(11.sp), fontWeight = FontWeight(500))
    )
}
