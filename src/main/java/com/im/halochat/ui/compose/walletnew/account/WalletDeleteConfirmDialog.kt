/*
 * Shows a modal bottom sheet that asks the user to confirm deleting a wallet, with a warning icon,
 * a title, a back-up reminder and two buttons. The theme is collected once at the top and passed
 * down to the two private sections, so they recolour together when it changes. The caller's
 * onCancel runs both on sheet dismissal and from the "later" button, while onConfirm runs only
 * from the "yes" button. Neither callback hides the sheet here, so the caller must stop composing
 * this dialog to close it.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Button
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.AppThemeState
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale

/**
 * The opt-in is needed because ModalBottomSheet and its state are experimental in Material3; the
 * no-op defaults let the preview call this with no arguments.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletDeleteConfirmDialog(
    onCancel: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    // Skipping the partially expanded state makes the sheet open straight to full height instead
    // of stopping halfway.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    // Collected here rather than in each child, so a theme change recomposes the whole sheet from
    // one source and both sections get the same value.
    val themeState by ThemeManager.themeState.collectAsState()
    // Swiping the sheet down or tapping the scrim counts as cancelling, exactly like pressing the
    // "later" button.
    ModalBottomSheet(
        onDismissRequest = onCancel,
        sheetState = sheetState,
        shape = RoundedCornerShape(
            topStart = 38.dp, topEnd = 38.dp
        ),
        containerColor = themeState.background,
        content = {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = 16.dp.scale(),
                        vertical = 26.dp.scale()
                    ),
                verticalArrangement = Arrangement.spacedBy(32.dp.scale()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {

                DialogContent(themeState)

                ConfirmButton(themeState, onCancel, onConfirm)
            }
        })
}

/**
 * The outer column centres the icon, while the inner column aligns to Start so the title and
 * reminder read left-aligned under it.
 */
@Composable
private fun DialogContent(
    themeState: AppThemeState
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp.scale()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        HaloImageView(
            source = ImageSource.DrawableRes(R.mipmap.ic_wallet_account_notice),
            modifier = Modifier.size(112.dp.scale()),
            contentDescription = "Notice Icon",
        )

        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp.scale()),
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_are_you_sure_to_delete_this_wallet),
                color = themeState.fontT1,
                fontSize = 24.sp.scale(),
                fontWeight = FontWeight.Bold,
                lineHeight = 28.sp.scale(),
                textAlign = TextAlign.Start
            )

            // The background is applied before the padding, so the tinted rounded area fills the
            // full width and the reminder text sits 12dp inside it.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = themeState.white.copy(alpha = 0.8f),
                        shape = RoundedCornerShape(16.dp.scale()),
                    )
                    .padding(12.dp.scale()),
                contentAlignment = Alignment.TopStart
            ) {
                Text(
                    text = LanguageUtils.getUiString(R.string.a_please_securely_back_up_your_seed_phrase_or_private_key_before_deleting),
                    color = themeState.fontT1,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 22.sp.scale(),
                )
            }
        }
    }
}

/**
 * Despite its name, this draws both buttons: cancel on the left and confirm on the right.
 */
@Composable
private fun ConfirmButton(
    themeState: AppThemeState,
    onCancel: () -> Unit,
    onConfirm: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp.scale()),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // Both buttons take weight 1f, so they split the width left after the 16dp spacer equally;
        // in a 360dp row each gets (360 − 16) / 2 = 172dp.
        Button(
            onClick = onCancel,
            modifier = Modifier
                .weight(1f)
                .height(48.dp.scale()),
            shape = RoundedCornerShape(100.dp.scale()),
            colors = ButtonDefaults.buttonColors(
                containerColor = themeState.white.copy(alpha = 0.8f)
            )
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_later),
                color = themeState.fontT1,
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.SemiBold
            )
        }

        Spacer(
            modifier = Modifier.width(16.dp.scale())
        )

        // The confirm button differs from cancel only in its zise fill and white label, which mark
        // it as the destructive choice.
        Button(
            onClick = onConfirm,
            modifier = Modifier
                .weight(1f)
                .height(48.dp.scale()),
            shape = RoundedCornerShape(100.dp.scale()),
            colors = ButtonDefaults.buttonColors(
                containerColor = themeState.zise.copy(alpha = 0.9f)
            )
        ) {
            Text(
                text = LanguageUtils.getUiString(R.string.a_yes),
                color = themeState.white,
                fontSize = 16.sp.scale(),
                fontWeight = FontWeight.SemiBold
            )
        }
    }
}

/**
 * The preview renders the dialog inside PreviewFunc with the default no-op callbacks, so its
 * buttons do nothing.
 */
@Preview
@Composable
fun WalletDeleteConfirmDialogPreview() {
    PreviewFunc {
        WalletDeleteConfirmDialog()
    }
}
