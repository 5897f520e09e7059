/*
 * Shows a bottom-anchored confirmation sheet for removing a group administrator, drawn inside a
 * full-screen Compose dialog. The back gesture, a tap outside the sheet and the cancel button each
 * call onDismiss, and only the red button calls onConfirm. The function keeps no state of its own:
 * the caller decides whether it is shown and must hide it after either callback, because neither
 * button closes the dialog itself.
 */
package com.im.halochat.ui.compose.group.groupSetting.groupAdmin

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

@Composable
fun DismissAdminDialog(
    adminName: String, onDismiss: () -> Unit, onConfirm: () -> Unit,
) {
    // The theme is read once and used only for the cancel label's colour.
    val state = LocalTheme.current
    // Turning off the platform default width lets the content span the whole window, so the outer
    // Box can cover the screen and catch taps outside the sheet.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {

        // Any tap on the backdrop dismisses the dialog. Passing null for the interaction source
        // and indication means no ripple is drawn across the screen, and the 20 dp bottom padding
        // keeps the sheet clear of the screen edge.
        Box(
            Modifier
                .fillMaxSize()
                .padding(bottom = 20.dp.scale())
                .clickable(interactionSource = null, indication = null) { onDismiss() },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The empty clickable consumes taps inside the sheet, so they never reach the outer
            // Box and close the dialog by accident.
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp.scale())
                    .background(Color(0xFFF2F2F2), shape = RoundedCornerShape(20.dp.scale()))
                    .clickable(interactionSource = null, indication = null) { }, verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Spacer(Modifier.height(20.dp.scale()))
                Text(
                    text = LanguageUtils.getUiString(R.string.a_extracted_confirm_dismissal),
                    color = Color.Black,
                    fontSize = 17.sp.scale(),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(8.dp.scale()))
                // The sentence is built in three parts so that only adminName is bold, with the
                // plain text on either side of it.
                Text(
                    text = buildAnnotatedString {
                        append("Are you sure you want to remove ")
                        withStyle(SpanStyle(fontWeight = FontWeight.Bold)) { append(adminName) }
                        append(" as an administrator?")
                    }, Modifier.padding(horizontal = 16.dp.scale()), color = Color.Black,
                    fontSize = 15.sp.scale(),
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(20.dp.scale()))

                // 按钮1（红色）
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp.scale())
                        .padding(horizontal = 16.dp.scale())
                        .background(Color(0xFFE5E5EA), RoundedCornerShape(22.dp.scale()))
                        .clickable { onConfirm() },
                    contentAlignment = Alignment.Center,
                ) {
                    // This label is red to mark the destructive action. Tapping its Box calls
                    // onConfirm, and the caller must also close the dialog.
                    Text(
                        text = LanguageUtils.getUiString(R.string.a_extracted_dismiss),
                        color = Color(0xFFFF3B30),
                        fontSize = 17.sp.scale(),
                        fontWeight = FontWeight.Normal,
                    )
                }
                Spacer(Modifier.height(12.dp.scale()))
                // Cancel behaves the same as a tap outside the sheet or a back press: each one
                // calls onDismiss.
                Box(
                    Modifier
                        .fillMaxWidth()
                        .height(48.dp.scale())
                        .padding(horizontal = 16.dp.scale())
                        .background(Color(0xFFE5E5EA), RoundedCornerShape(22.dp.scale()))
                        .clickable { onDismiss() },
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.buttons_cancel),
                        color = state.fontT1,
                        fontSize = 17.sp.scale(),
                        fontWeight = FontWeight.Normal,
                    )
                }
                // This spacer adds to the outer Box's 20 dp bottom padding, which places the
                // cancel button 56 dp (before scaling) above the bottom of the screen.
                Spacer(Modifier.height(36.dp.scale()))
            }
        }
    }
}
