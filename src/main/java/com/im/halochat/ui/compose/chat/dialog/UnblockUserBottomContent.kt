/*
 * Shows a bottom-aligned confirmation panel for unblocking a user, with a one-line title carrying
 * the user's name, a short explanatory line, and two full-width buttons. The composable holds no
 * visibility state and never hides itself. It only reports taps through onUnblock and
 * onDismissRequest, so the caller decides what happens next. Taps on the outer area around the
 * panel count as a dismissal, while taps on the panel itself only act on its two buttons.
 */
package com.im.halochat.ui.compose.chat.dialog

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.notIndicationClick
import com.im.halochat.ui.compose.ext.scale

/**
 * Nothing here disables the buttons after a tap, so either callback can fire more than once if the
 * user taps repeatedly before the caller hides the sheet.
 */
@Composable
fun UnblockUserBottomContent(
    userName: String,
    onDismissRequest: () -> Unit,
    onUnblock: () -> Unit,
) {
    val theme = LocalTheme.current
    // The outer box fills the width, minus side and bottom margins, and pins the panel to its
    // bottom edge. Any tap inside it that the panel does not consume goes to onDismissRequest.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .padding(bottom = 16.dp)
            .notIndicationClick { onDismissRequest() },
        contentAlignment = Alignment.BottomCenter
    ) {

        // The interaction source is remembered so the same instance survives recompositions
        // instead of being recreated each time.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .background(
                    Color(0xFFF5F5F5),
                    shape = RoundedCornerShape(34.dp)
                )
                // Swallows taps so they don't reach the dismissing backdrop
                .clickable(
                    indication = null,
                    interactionSource = remember { MutableInteractionSource() }
                ) {},
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,

            ) {
            // The top spacing and the text and button sizes go through scale(), while the gap
            // between the buttons and the bottom spacing use plain dp.
            Spacer(modifier = Modifier.height(20.dp.scale()))
            // The title is limited to one line with an ellipsis, so a long userName is cut off
            // rather than wrapping and pushing the buttons down.
            Text(
                modifier = Modifier.padding(horizontal = 24.dp),
                text = LanguageUtils.getUiString(
                    R.string.a_unblock_user_title,
                    userName
                ),
                color = theme.fontT1,
                fontSize = 18.sp.scale(),
                fontWeight = FontWeight.W700,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Spacer(modifier = Modifier.height(8.dp.scale()))
            // The confirmation text has no line limit and can wrap to several lines.
            Text(
                modifier = Modifier.padding(horizontal = 24.dp),
                text = LanguageUtils.getUiString(R.string.a_unblock_confirm_title),
                color = theme.fontT5,
                fontSize = 13.sp.scale(),
                fontWeight = FontWeight.W500,
                textAlign = TextAlign.Center
            )
            Spacer(modifier = Modifier.height(20.dp.scale()))
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(26.dp)
                    )
                    .clickable {
                        // This only reports the choice; the panel stays on screen unless the
                        // caller also removes it.
                        onUnblock()
                    }
                    .padding(vertical = 14.dp.scale()),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_unblock),
                    color = theme.fontT1,
                    fontSize = 17.sp.scale(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
            }
            // This fixed 8dp gap separates the two buttons and does not scale.
            Spacer(modifier = Modifier.height(8.dp))

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        Color.White,
                        shape = RoundedCornerShape(26.dp)
                    )
                    .clickable {
                        // Cancel shares its callback with a tap outside the panel, so the caller
                        // cannot tell the two apart.
                        onDismissRequest()
                    }
                    .padding(vertical = 14.dp.scale()),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_cancel),
                    color = theme.fontT1,
                    fontSize = 17.sp.scale(),
                    fontWeight = FontWeight.W600,
                    textAlign = TextAlign.Center
                )
            }
            // The bottom padding inside the panel is a fixed 16dp, added to the outer box's own
            // 16dp bottom margin.
            Spacer(modifier = Modifier.height(16.dp))

        }
    }
}
