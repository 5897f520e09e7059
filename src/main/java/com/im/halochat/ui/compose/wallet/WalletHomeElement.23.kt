/*
 * Shows a rename sheet whose text is owned by the caller. The field displays textFieldValue and
 * reports each edit through onTextFieldChange, so the caller must store the new value and pass it
 * back, or typing has no visible effect. Closing runs an animated hide of the sheet in a
 * coroutine, and onDismissRequest is called only once that hide finishes with the sheet no longer
 * visible. Confirm only calls onConfirm and does not hide the sheet itself.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.HaloInput
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.crdp
import kotlinx.coroutines.launch

// Rename sheet: a bottom dialog with a focused text field, a title bar and confirm and close actions.
@Composable
fun RenamePage(
    modifier: Modifier = Modifier,
    textFieldValue: TextFieldValue,
    onConfirm: () -> Unit,
    onDismissRequest: () -> Unit,
    onTextFieldChange: (TextFieldValue) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()
    val sheetState = rememberModalBottomSheetState()
    // The requester is attached to the input further down, and LaunchedEffect(Unit) requests focus
    // once on first composition rather than on every recomposition.
    val focus1 = remember { FocusRequester() }
    LaunchedEffect(Unit) { focus1.requestFocus() }
    // The keys keep the same lambda across recompositions until the scope, sheet state or callback
    // changes; it is handed to BottomDialog as its hide action.
    val hideBottomSheet: () -> Unit = remember(coroutineScope, sheetState, onDismissRequest) {
        {
            coroutineScope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                // invokeOnCompletion also runs if the hide is cancelled. The visibility check
                // means onDismissRequest fires only when the sheet really ended hidden, so an
                // interrupted animation that leaves it shown does not report a dismissal.
                if (!sheetState.isVisible) onDismissRequest()
            }

        }
    }
    BottomDialog(
        sheetState = sheetState,
        hideBottomSheet = hideBottomSheet,
        bgColor = LocalTheme.current.fontT2,
    ) {
        // Same hide-then-dismiss sequence as hideBottomSheet, but rebuilt on each composition; it
        // is wired to the left label of the top bar.
        val cancelClickCallback: () -> Unit = {
            coroutineScope.launch {
                sheetState.hide()
            }.invokeOnCompletion {
                if (!sheetState.isVisible) onDismissRequest()
            }
        }
        val confirmClickCallback: () -> Unit = { onConfirm() }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Spacer(modifier = Modifier.height(24.dp))
            BottomTopBar(
                leftLabel = LanguageUtils.getUiString(R.string.wallet_switch_account_rename),
                rightLabel = LanguageUtils.getUiString(R.string.confirm),
                onLeftClick = cancelClickCallback,
                onRightClick = confirmClickCallback,
            )
            Spacer(modifier = Modifier.height(16.dp))
            // Clipping comes before the background so the white fill follows the 10-radius
            // corners, and the border reuses that shape so both outlines line up.
            HaloInput(modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 14.dp)
                .focusRequester(focus1)
                .height(48.dp)
                .clip(RoundedCornerShape(crdp(10)))
                .background(LocalTheme.current.white)
                .border(1.dp, LocalTheme.current.zise, RoundedCornerShape(crdp(10))),
                textFieldValue = textFieldValue,
                "",
                onValueChange = onTextFieldChange)
            Spacer(modifier = Modifier.height(24.dp))
        }
    }
}
