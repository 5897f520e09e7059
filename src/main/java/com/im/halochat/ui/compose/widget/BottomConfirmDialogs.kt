/*
 * Builds bottom-anchored confirmation dialogs on one shared sheet, plus a centered dialog for
 * permanently denied permissions. BottomConfirmSheet lays out a title, an optional checkbox row, a
 * confirm button and a cancel button. The checkbox state lives inside the sheet and reaches the
 * caller only when confirm is tapped, through onConfirm. DeleteChatBottomDialog and
 * DisbandGroupBottomDialog pass fixed strings and a red confirm color to the sheet and forward the
 * checked flag unchanged. SheetButton draws every button, both in the sheet and in
 * PermanentDeniedDialog.
 */
package com.im.halochat.ui.compose.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.Session
import com.im.halochat.ui.compose.bean.GroupInfoBean
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale

/**
 * 底部确认弹窗骨架：标题、可选勾选项、确认与取消。点击外部关闭。
 */
@Composable
private fun BottomConfirmSheet(
    title: String,
    checkText: String?,
    confirmText: String,
    confirmColor: Color,
    onDismissRequest: () -> Unit,
    onConfirm: (checked: Boolean) -> Unit,
) {
    // The flag starts false each time the sheet enters composition and is kept only while it stays
    // composed; neither confirm nor cancel resets it here.
    var checked by remember { mutableStateOf(false) }
    // usePlatformDefaultWidth = false lets the content span the whole window, so the sheet can sit
    // against the bottom edge instead of in a platform-sized box.
    Dialog(
        onDismissRequest = onDismissRequest,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = true),
    ) {
        // This full-size box acts as the scrim, so tapping anywhere outside the sheet column calls
        // onDismissRequest.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(8.dp)
                .clickable { onDismissRequest() },
            contentAlignment = Alignment.BottomCenter
        ) {
            // The empty clickable consumes taps on the sheet itself, so they do not fall through
            // to the outer box and dismiss the dialog.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { }
                    .wrapContentHeight()
                    .background(LocalTheme.current.background, RoundedCornerShape(30.dp)),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Spacer(Modifier.height(24.dp))
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = LocalTheme.current.fontT1,
                    fontSize = scale(16.sp),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center,
                )
                // With a null checkText the row is left out, and onConfirm then always receives
                // false because nothing can change checked.
                if (checkText != null) {
                    Spacer(Modifier.height(12.dp))
                    // The whole row toggles the flag, so tapping the label works as well as
                    // tapping the checkbox.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 24.dp)
                            .clickable { checked = !checked },
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.Center
                    ) {
                        Checkbox(checked = checked, onCheckedChange = { checked = it })
                        Text(text = checkText, color = LocalTheme.current.fontT1, fontSize = scale(14.sp))
                    }
                }
                Spacer(Modifier.height(20.dp))
                // Confirm passes the current checked value but does not close the dialog itself,
                // so closing is left to what the caller does in onConfirm.
                SheetButton(confirmText, confirmColor) { onConfirm(checked) }
                Spacer(Modifier.height(12.dp))
                // Cancel shares onDismissRequest with the scrim tap and the back press, so the
                // caller sees the same event for all three ways of closing.
                SheetButton(LanguageUtils.getUiString(R.string.buttons_cancel), LocalTheme.current.fontT1, onDismissRequest)
                Spacer(Modifier.height(36.dp))
            }
        }
    }
}

@Composable
private fun SheetButton(text: String, color: Color, onClick: () -> Unit) {
    // Padding comes after the fixed height, so the 24dp inset narrows the pill while its height
    // stays scale(48.dp). Background and clickable come after padding, so the inset strips are
    // neither drawn nor tappable.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(scale(48.dp))
            .padding(horizontal = 24.dp)
            .background(LocalTheme.current.backgroundCell, RoundedCornerShape(100.dp))
            .clickable { onClick() },
        contentAlignment = Alignment.Center
    ) {
        Text(text, color = color, fontSize = scale(18.sp), fontWeight = FontWeight.W600)
    }
}

/**
 * 删除会话：可勾选同时清空聊天记录，回调 alsoDeleteHistory
 */
@Composable
fun DeleteChatBottomDialog(
    session: Session?,
    onDismissRequest: () -> Unit,
    onDelete: (alsoDeleteHistory: Boolean) -> Unit,
) {
    // The checkbox offers clearing the chat history too, and its value reaches onDelete as
    // alsoDeleteHistory.
    BottomConfirmSheet(
        title = LanguageUtils.getUiString(R.string.a_delete_chat),
        checkText = LanguageUtils.getUiString(R.string.a_clear_chat),
        confirmText = LanguageUtils.getUiString(R.string.buttons_confirm),
        confirmColor = LocalTheme.current.fontRed,
        onDismissRequest = onDismissRequest,
        onConfirm = onDelete,
    )
}

/**
 * 退出群组：可勾选同时删除会话，回调 clear
 */
@Composable
fun DisbandGroupBottomDialog(
    groupData: GroupInfoBean?,
    onDismissRequest: () -> Unit,
    onConfirm: (clear: Boolean) -> Unit,
) {
    // Same sheet with the exit-group texts; the checked value reaches onConfirm as clear.
    BottomConfirmSheet(
        title = LanguageUtils.getUiString(R.string.a_exit_group_title),
        checkText = LanguageUtils.getUiString(R.string.a_exit_and_delete_chat),
        confirmText = LanguageUtils.getUiString(R.string.a_exit_group),
        confirmColor = LocalTheme.current.fontRed,
        onDismissRequest = onDismissRequest,
        onConfirm = onConfirm,
    )
}

/**
 * 权限被永久拒绝：说明并引导去系统设置
 */
@Composable
fun PermanentDeniedDialog(
    title: String,
    message: String,
    positiveBtn: String,
    cancelBtn: String,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    // Default dialog properties keep the platform width, and a back press or an outside tap calls
    // onCancel.
    Dialog(onDismissRequest = onCancel) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(LocalTheme.current.background, RoundedCornerShape(20.dp))
                .padding(20.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(title, color = LocalTheme.current.fontT1, fontSize = scale(16.sp), fontWeight = FontWeight.W600)
            Spacer(Modifier.height(12.dp))
            Text(message, color = LocalTheme.current.fontT5, fontSize = scale(14.sp), textAlign = TextAlign.Center)
            Spacer(Modifier.height(20.dp))
            // The positive button takes the theme's zise color, while cancel uses the regular text
            // color.
            SheetButton(positiveBtn, LocalTheme.current.zise, onConfirm)
            Spacer(Modifier.height(12.dp))
            SheetButton(cancelBtn, LocalTheme.current.fontT1, onCancel)
        }
    }
}
