/*
 * Shows a fixed-height bottom sheet that asks the user to confirm deleting a wallet account and
 * offers a toggle for also deleting cloud drive backups. The toggle lives in local remembered
 * state and is read only when the confirm button is pressed, so onDelete receives whatever it
 * holds at that moment. Dismissing the sheet and pressing cancel both follow one order: animate
 * the sheet hidden in a coroutine, then call onDismissRequest only once it is no longer visible.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.common.BottomDialog
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.cdp
import com.im.halochat.ui.compose.ext.csp
import kotlinx.coroutines.launch

/**
 * onDelete gets the backup-deletion flag, and onDismissRequest runs only after the hide animation
 * has finished and left the sheet hidden.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DeleteAccountBottom(
    modifier: Modifier = Modifier,
    onDelete: (Boolean) -> Unit,
    onDismissRequest: () -> Unit
) {
    // Click and dismiss callbacks are not suspend functions, so this composition-bound scope is
    // what lets them call the suspending state.hide().
    val scope = rememberCoroutineScope()
    // Setting skipPartiallyExpanded to true makes the sheet open straight to full height with no
    // half-expanded stop, which suits the fixed 367-unit column below.
    val state = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Whether cloud drive backups are deleted along with the wallet
    var checkState by remember { mutableStateOf(false) }
    BottomDialog(
        sheetState = state,
        onDismissRequest = {
            scope.launch { state.hide() }.invokeOnCompletion {
                // invokeOnCompletion also runs if the hide coroutine is cancelled, for example by
                // a new drag. The isVisible check keeps onDismissRequest from firing unless the
                // sheet really ended up hidden.
                if (!state.isVisible) {
                    onDismissRequest()
                }
            }
        },
        containerColor = localTheme.current.fontT2
    ) {
        // With a fixed column height, the Box at the end only gets the space that the header,
        // image, text and checkbox row leave over.
        Column(
            modifier = Modifier.height(cdp(367)),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.height(16.dp))
            Text(
                text = LanguageUtils.getUiString(R.string.wallet_delete_account),
                modifier = Modifier.fillMaxWidth(),
                style = TextStyle(
                    color = localTheme.current.fontT1,
                    fontSize = 16.sp,
                    fontWeight = FontWeight(700),
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(14.dp))
            Image(
                painter = painterResource(id = R.drawable.delete_account),
                contentDescription = "",
                modifier = Modifier.size(cdp(136))
            )
            Spacer(modifier = Modifier.height(14.dp))
            Text(
                text = "If the wallet is not backed up, the asset will never be retrieved after deletion. Please ensure that the wallet has been backed up",
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                style = TextStyle(
                    color = localTheme.current.fontT1,
                    fontSize = csp(12),
                    fontWeight = FontWeight(500),
                    textAlign = TextAlign.Center
                )
            )
            Spacer(modifier = Modifier.height(16.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 32.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // This icon works as the checkbox. It swaps between the checked and unchecked
                // drawables based on checkState.
                Image(
                    painter = painterResource(
                        id = if (checkState) R.drawable.icon_checked else R.drawable.icon_unchecked
                    ),
                    contentDescription = "",
                    modifier = Modifier
                        .size(cdp(16))
                        .clip(CircleShape)
                        .clickable {
                            // The icon is redrawn from checkState, and the confirm button below
                            // passes the same flag to onDelete.
                            checkState = !checkState
                        }
                )
                Text(
                    text = "Delete cloud drive backups synchronously",
                    style = TextStyle(
                        color = localTheme.current.fontT1,
                        fontSize = csp(13),
                        fontWeight = FontWeight(500)
                    )
                )
            }
            // Inside the fixed-height column, fillMaxSize takes the remaining height, and
            // BottomCenter pins the buttons to the sheet's lower edge however tall the text above
            // wraps.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.BottomCenter
            ) {
                // Confirm passes the current checkState, so toggling the icon once before
                // confirming gives onDelete(true), and an untouched toggle gives onDelete(false).
                WalletBottomButtons(
                    cancelText = LanguageUtils.getUiString(R.string.cancel),
                    confirmText = LanguageUtils.getUiString(R.string.wallet_switch_account_delete),
                    onCancel = {
                        scope.launch { state.hide() }.invokeOnCompletion {
                            // Cancel uses the same hide-then-check order as the sheet's own
                            // dismiss path, so the caller is told of dismissal only after the
                            // sheet is fully hidden.
                            if (!state.isVisible) {
                                onDismissRequest()
                            }
                        }
                    },
                    onConfirm = {
                        onDelete(checkState)
                    }
                )
            }
        }
    }
}
