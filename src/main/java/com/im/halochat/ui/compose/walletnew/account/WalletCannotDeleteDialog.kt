/*
 * Shows a modal bottom sheet telling the user that a wallet cannot be deleted because it is set as
 * the default, with one acknowledge button. WalletCannotDeleteDialog hosts the sheet and stacks
 * DialogContent above ConfirmButton. Each of the three composables collects
 * ThemeManager.themeState on its own, so every part recolours when the theme changes. The sheet
 * never hides itself: the caller must stop composing it from onDismiss or onConfirm.
 */
package com.im.halochat.ui.compose.walletnew.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.theme.ThemeManager
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.ext.PreviewFunc
import com.im.halochat.ui.compose.ext.scale

/**
 * Both callbacks default to no-ops, which lets the preview call it bare. Dismissing the sheet and
 * pressing the button reach the caller through separate callbacks, so the caller can tell the two
 * apart.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WalletCannotDeleteDialog(
    onDismiss: () -> Unit = {},
    onConfirm: () -> Unit = {}
) {
    // Skipping the partially expanded state makes the sheet open straight to full height instead
    // of stopping halfway.
    val sheetState = rememberModalBottomSheetState(
        skipPartiallyExpanded = true
    )
    // Reading the flow through collectAsState recomposes the sheet on theme changes, so
    // containerColor below follows the current background.
    val themeState by ThemeManager.themeState.collectAsState()

    // The library calls onDismissRequest on an outside tap or a swipe down, and that goes to
    // onDismiss, never to onConfirm.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        shape = RoundedCornerShape(topStart = 38.dp, topEnd = 38.dp),
        containerColor = themeState.background
    ) {
        // The 32 spacing (before scale()) separates the content block from the button, and the
        // outer padding keeps both off the sheet edges.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    horizontal = 16.dp.scale(),
                    vertical = 26.dp.scale()
                ),
            verticalArrangement = Arrangement.spacedBy(32.dp.scale()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Content
            DialogContent()

            // Confirm Button
            ConfirmButton(onClick = onConfirm)
        }
    }
}

@Composable
private fun DialogContent() {
    val themeState by ThemeManager.themeState.collectAsState()

    // The icon is centred here, while the inner Column below switches to Alignment.Start, so the
    // heading and description sit left-aligned under a centred icon.
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(16.dp.scale()),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon
        HaloImageView(
            source = ImageSource.DrawableRes(R.mipmap.ic_wallet_account_notice),
            modifier = Modifier.size(112.dp.scale()),
            contentDescription = "Notice Icon"
        )

        // Main Text
        Column(
            modifier = Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(16.dp.scale()),
            horizontalAlignment = Alignment.Start
        ) {
            // With a 24 font size, a 28 line height keeps wrapped heading lines close together.
            Text(
                text = LanguageUtils.getUiString(R.string.a_the_wallet_can_not_be_deleted),
                color = themeState.fontT1,
                fontSize = 24.sp.scale(),
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Start,
                lineHeight = 28.sp.scale()
            )

            // Description Box
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = themeState.white.copy(alpha = 0.8f),
                        shape = RoundedCornerShape(16.dp.scale())
                    )
                    .padding(12.dp.scale()),
                contentAlignment = Alignment.TopStart
            ) {
                // This text sits inside a white box at 0.8 alpha, drawn over the sheet background
                // with 12 padding on each side.
                Text(
                    text = LanguageUtils.getUiString(R.string.a_this_wallet_is_set_as_default_and_can_not_be_deleted),
                    color = themeState.fontT1,
                    fontSize = 14.sp.scale(),
                    fontWeight = FontWeight.Medium,
                    lineHeight = 22.sp.scale()
                )
            }
        }
    }
}

@Composable
private fun ConfirmButton(
    onClick: () -> Unit
) {
    val themeState by ThemeManager.themeState.collectAsState()

    // Only containerColor is overridden, so the other button colours come from ButtonDefaults. A
    // 100 corner radius is more than half the 48 height, which gives the button fully rounded
    // ends.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp.scale()),
        shape = RoundedCornerShape(100.dp.scale()),
        colors = ButtonDefaults.buttonColors(
            containerColor = themeState.zise.copy(alpha = 0.9f)
        )
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.a_i_know),
            color = themeState.white,
            fontSize = 16.sp.scale(),
            fontWeight = FontWeight.SemiBold
        )
    }
}

@Preview
@Composable
fun WalletCannotDeleteDialogPreview() {
    // PreviewFunc wraps the dialog, which is given no callbacks, so nothing happens on dismiss or
    // confirm in the preview.
    PreviewFunc {
        WalletCannotDeleteDialog()
    }
}
