/*
 * Shows a bottom sheet explaining Google-account sign-in, in which only the bracketed policy title
 * is a working link, opened in an external app through an ACTION_VIEW intent. The sheet starts
 * fully expanded and can be dragged. The caller's onDismissRequest closes it, both on a normal
 * dismissal and when the bottom question text is tapped.
 */
package com.im.halochat.ui.login

import androidx.compose.material3.Text
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.sp
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties

@Composable
fun GoogleAuthorizationDialog(onDismissRequest: () -> Unit) {
    // Read during composition so the click lambda below can still start an activity after
    // composition has finished.
    val context = LocalContext.current
    BottomSheetDialog(
        onDismissRequest = onDismissRequest,
        properties = BottomSheetDialogProperties(
            enableEdgeToEdge = true,
            navigationBarProperties = NavigationBarProperties(
                color = Color(0xE6FFFFFF)
            ),
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                isDraggable = true,
                skipCollapsed = true
            )
        )
    ) {
        Column {
            val privacyText = buildAnnotatedString {
                append("在使用")
                pushStyle(SpanStyle(color = Color(0xFF1890FF)))
                append("“谷歌账号”登录")
                pop()
                append("前，请阅读并了解")
                pushStyle(SpanStyle(color = Color(0xFF1890FF)))
                val url = "https://firebase.google.com/support/privacy?hl=zh"
                // Only the characters appended while this "URL" annotation is active carry the
                // link, so tapping the first blue span finds no annotation and does nothing.
                pushStringAnnotation(tag = "URL", annotation = url)
                append("《谷歌隐私权政策》")
                pop()
                append("，谷歌可能会在未同步到账号的情况下处理某些数据。")
            }
            ClickableText(
                text = privacyText,
                style = TextStyle(
                    color = Color(0xFF000000),
                    lineHeight = 20.sp,
                    letterSpacing = 0.sp,
                    fontSize = 15.sp
                ),
                onClick = { offset ->
                    privacyText.getStringAnnotations(
                        tag = "URL",
                        start = offset,
                        end = offset
                    )
                        .firstOrNull()?.let {
                            // it.item is the URL string stored with the "URL" tag above.
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(it.item))
                            context.startActivity(intent)
                        }
                }
            )
            // Tapping this text only calls onDismissRequest; the interaction source is remembered
            // so the ripple state survives recomposition.
            Text(
                         text = "不登录可以使用账号吗?",
                modifier = Modifier.clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(),
                    onClick = {
                        onDismissRequest()
                    }
                )
            )
        }
    }
}
