/*
 * Shows an account-suspended panel with an icon, a title, a localized description filled in with
 * the given duration and expiry, a tappable support address, and a dismiss button. The description
 * and the address are built into one annotated string. Only the address span carries an "EMAIL"
 * annotation, so the click handler can tell a tap on the address from a tap on the body text. A
 * tap on the address copies it to the clipboard and shows a toast, at most once per second, using
 * a remembered timestamp. The button calls onDismiss and leaves closing the panel to the caller.
 */
package com.im.halochat.ui.login

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ToastUtil

/**
 * duration and expiry are not parsed here; they are passed as the two format arguments of the
 * description string, in that order.
 */
@Composable
fun AccountSuspendedContent(duration: String, expiry: String, onDismiss: () -> Unit) {
    val context = LocalContext.current
    // The timestamp is remembered so the throttle keeps working across recompositions; starting at
    // 0 means the first tap always passes the check.
    var lastClickMs by remember { mutableLongStateOf(0L) }
    val supportEmail = "support@helpdesk.example"

    // Only the top corners are rounded and the bottom corners stay square.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = 16.dp.roundedScale(),
                    topEnd = 16.dp.roundedScale(),
                    bottomStart = 0.dp,
                    bottomEnd = 0.dp
                )
            )
            .background(LocalTheme.current.halo_bg_secondary)
            .padding(24.dp.scale()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(R.drawable.ic_account_suspended),
            contentDescription = null,
            modifier = Modifier.size(112.dp.scale())
        )

        Spacer(modifier = Modifier.height(16.dp.scale()))

        Text(
            text = LanguageUtils.getUiString(R.string.a_account_suspended),
            style = TextStyle(
                fontSize = 17.sp.scale(),
                fontWeight = FontWeight.Bold,
                color = LocalTheme.current.fontT1
            )
        )

        Spacer(modifier = Modifier.height(12.dp.scale()))

        val bodyText = LanguageUtils.getUiString(
            R.string.a_account_suspended_desc,
            duration,
            expiry
        )

        // The body text is appended first with no annotation, so taps on it match nothing in the
        // click handler.
        val annotatedText = buildAnnotatedString {
            withStyle(
                SpanStyle(
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.Normal,
                    color = LocalTheme.current.fontT1
                )
            ) {
                append(bodyText)
            }

            // The annotation covers only the text appended before pop(), which is the address
            // alone. For example, if the body is 40 characters long, the annotation starts at
            // offset 40 and ends where the address ends.
            pushStringAnnotation(tag = "EMAIL", annotation = supportEmail)
            withStyle(
                SpanStyle(
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.Medium,
                    color = LocalTheme.current.primary
                )
            ) {
                append(supportEmail)
            }
            pop()
        }

        // A start and end both equal to the tapped offset return only annotations that cover that
        // character; an empty result skips the copy.
        ClickableText(
            text = annotatedText,
            style = TextStyle(
                textAlign = TextAlign.Center
            ),
            modifier = Modifier.fillMaxWidth(),
            onClick = { offset ->
                annotatedText.getStringAnnotations(
                    tag = "EMAIL",
                    start = offset,
                    end = offset
                ).firstOrNull()?.let {
                    // Ignore repeated taps within one second
                    val now = System.currentTimeMillis()
                    // The check is strictly greater than. After a tap at 5000 ms, a tap at 5800
                    // (gap 800) or at 6000 (gap 1000) is ignored and lastClickMs stays 5000; a tap
                    // at 6001 passes.
                    if (now - lastClickMs > 1000) {
                        // The timestamp is stored before the clipboard work, so a tap that arrives
                        // during the copy is still throttled.
                        lastClickMs = now
                        val clipboard =
                            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // The clip holds the same address string that the annotation and the
                        // visible span use.
                        val clip = ClipData.newPlainText("email", supportEmail)
                        clipboard.setPrimaryClip(clip)
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_copy_successful))
                    }
                }
            }
        )

        Spacer(modifier = Modifier.height(24.dp.scale()))

        // The button does nothing of its own; the panel's state belongs entirely to the caller.
        Button(
            onClick = onDismiss,
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp.scale()),
            shape = RoundedCornerShape(24.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFFE5E5E5),
                contentColor = Color.Black
            )
        ) {
            Text(text = LanguageUtils.getUiString(R.string.a_got_it))
        }
    }
}
