/*
 * Builds a centred confirmation dialog on Compose's Dialog with an icon slot, an optional title
 * and message, and a cancel/confirm button pair. On Android 12 (API 31) and later, it turns on
 * window blur behind the dialog by reaching the hosting dialog window through the view tree.
 * onDismissRequest is passed straight to Dialog, which calls it on back presses or outside taps.
 */
package com.im.halochat.ui.compose.walletnew.common

import android.os.Build
import android.view.WindowManager
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogWindowProvider

/**
 * 居中的确认弹窗：可选图标、标题、说明文字，下方取消/确认两个按钮，背后模糊 blurRadius。
 * 弹窗不自己关闭，由调用方在回调里移除。
 */
@Composable
fun HaloConfirmDialog(
    title: String? = null,
    message: String? = null,
    dialogIcon: @Composable () -> Unit = {},
    backgroundColor: Color = Color.White,
    cancelText: String? = "Later",
    confirmText: String? = "Yes",
    showCancelButton: Boolean = true,
    onDismissRequest: () -> Unit,
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit,
    blurRadius: Float = 11f
) {
    Dialog(onDismissRequest = onDismissRequest) {
        // Inside Dialog content, the view's parent is expected to provide the dialog window. The
        // safe cast yields null otherwise, and blur is then skipped.
        val window = (LocalView.current.parent as? DialogWindowProvider)?.window
        // SideEffect runs after every successful recomposition, so the blur flag and radius are
        // reapplied and a changed blurRadius takes effect.
        SideEffect {
            // 背景模糊仅 Android 12 及以上支持
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND)
                // Reassigning attributes is what pushes the change to the window. blurBehindRadius
                // is in pixels, and toInt truncates, so 11.7f becomes 11.
                window.attributes = window.attributes.apply { blurBehindRadius = blurRadius.toInt() }
            }
        }
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(backgroundColor, RoundedCornerShape(24.dp))
                .padding(horizontal = 20.dp, vertical = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The icon box is always present; the empty default slot draws nothing there.
            Box(contentAlignment = Alignment.Center) { dialogIcon() }
            // A null or empty title skips both the text and its spacer, so no gap is left behind.
            // The message follows the same rule.
            if (!title.isNullOrEmpty()) {
                Spacer(Modifier.height(12.dp))
                Text(
                    text = title,
                    color = Color(0xFF111111),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            }
            if (!message.isNullOrEmpty()) {
                Spacer(Modifier.height(8.dp))
                Text(
                    text = message,
                    color = Color(0xFF8E8E93),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
            }
            Spacer(Modifier.height(24.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                // With the cancel button hidden, the confirm button is the only weighted child and
                // spans the full width.
                if (showCancelButton) {
                    Button(
                        onClick = onCancel,
                        modifier = Modifier.weight(1f).height(48.dp),
                        shape = RoundedCornerShape(24.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFF2F2F7),
                            contentColor = Color(0xFF111111)
                        )
                    ) {
                        // A null label becomes a blank but still clickable button.
                        Text(text = cancelText.orEmpty(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                    }
                    Spacer(Modifier.width(12.dp))
                }
                Button(
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f).height(48.dp),
                    shape = RoundedCornerShape(24.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFF111111),
                        contentColor = Color.White
                    )
                ) {
                    Text(text = confirmText.orEmpty(), fontSize = 16.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}
