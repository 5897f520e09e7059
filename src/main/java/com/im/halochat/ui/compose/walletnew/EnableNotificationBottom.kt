/*
 * Builds a full-height modal bottom sheet that asks the user to turn on notifications, showing an
 * image, a bold heading, a detail line, a button and a text link. Swipe or outside dismissals go
 * through closeSheet, which animates the sheet hidden before calling onDismiss. The button and the
 * link call onDismiss directly, without running the hide animation. The button also opens the
 * system notification settings first.
 */
package com.im.halochat.ui.compose.walletnew

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.firebase.HaloNotificationHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.haloT1
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.common.BlueButton
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp
import kotlinx.coroutines.launch

/*
 * Bottom sheet that asks the user to enable notifications.
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EnableNotificationBottom(onDismiss: () -> Unit = {}) {
    // Read during composition so the button's click lambda can hand it to openNotificationSettings
    // later.
    val context = LocalContext.current
    // Coroutines launched here are cancelled when this composable leaves composition, including
    // any hide still in progress.
    val scope = rememberCoroutineScope()
    // With partial expansion skipped, the sheet opens fully expanded and hides straight to hidden,
    // with no half-open state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Hides the sheet, then reports the dismissal once it is no longer visible
    val closeSheet: () -> Unit = remember(onDismiss, scope, sheetState) {
        {
            // invokeOnCompletion runs whether the hide finishes or is cancelled, for example by
            // the user dragging the sheet back up.
            scope.launch { hideEnableNotificationSheet(sheetState) }.invokeOnCompletion {
                // After a cancelled hide the sheet is still visible, so onDismiss is skipped and
                // the sheet stays open.
                if (sheetState.isVisible.not()) onDismiss()
            }
        }
    }
    // closeSheet is handed over as the dismiss handler, so dismissals reported by BottomDialog
    // animate out before onDismiss fires.
    BottomDialog(sheetState = sheetState, onDismissRequest = closeSheet) {
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Spacer(modifier = Modifier.height(25.dp))
            Image(
                painter = painterResource(id = R.drawable.notification),
                contentDescription = "",
                modifier = Modifier.size(120.cdp())
            )
            Spacer(modifier = Modifier.height(25.dp))
            Text(
                text = LanguageUtils.getUiString(R.string.wallet_notification),
                style = TextStyle(
                    color = haloT1,
                    fontSize = 16.csp(),
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(8.dp))
            // The 32dp side padding narrows this line so long translated text wraps inside the
            // centred column.
            Text(
                text = LanguageUtils.getUiString(R.string.wallet_notification_details),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 32.dp),
                style = TextStyle(
                    color = haloT1,
                    fontSize = 13.csp(),
                    fontWeight = FontWeight(500),
                    textAlign = TextAlign.Center
                )
            )
            // The click handler opens notification settings before reporting dismissal through
            // onDismiss.
            BlueButton(
                title = LanguageUtils.getUiString(R.string.wallet_notification_continue),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(20.dp),
                onClick = {
                    HaloNotificationHelper.openNotificationSettings(context)
                    onDismiss()
                }
            )
            // clip comes before clickable so the press ripple is drawn inside the rounded corners.
            Text(
                text = LanguageUtils.getUiString(R.string.wallet_notification_later),
                modifier = Modifier
                    .clip(RoundedCornerShape(3.cdp()))
                    .clickable { onDismiss() },
                style = TextStyle(color = haloT1, fontSize = 14.csp(), fontWeight = FontWeight(500), lineHeight = 14.csp())
            )
            // Small bottom gap so the link does not sit flush against the sheet's lower edge.
            Spacer(modifier = Modifier.height(4.dp))
        }
    }
}
