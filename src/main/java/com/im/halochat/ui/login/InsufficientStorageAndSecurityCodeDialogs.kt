/*
 * Two bottom-sheet composables for the login flow. InsufficientStorageDialogContent draws only the
 * body of a sheet: a title, an illustration, a description and a button, on a themed panel with
 * rounded top corners. The caller owns the container and decides when the sheet closes.
 * SecurityCodeDescriptionDialog creates its own BottomSheetDialog, which opens fully expanded, and
 * puts SecurityCodeDescriptionDialogContent inside it. The same dismiss callback goes to both the
 * dialog and its content.
 */
package com.im.halochat.ui.login

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.navigationBars

import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties
import com.im.halochat.R
import com.im.halochat.extension.px2dp
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.ext.roundedScale
import com.im.halochat.ui.compose.ext.scale

@Composable
fun InsufficientStorageDialogContent(context: Context, onClickGotIt: () -> Unit) {
    // Keeps the content above the navigation bar
    val navigationBarPadding =
        WindowInsets.navigationBars.getBottom(LocalDensity.current).px2dp(context).dp

    // clip comes before background so the fill takes the rounded top corners. The padding comes
    // after background, so the panel colour also fills the bottom inset area while the children
    // stay above it.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(topStart = 24.dp.roundedScale(), topEnd = 24.dp.roundedScale()))
            .background(LocalTheme.current.halo_bg_secondary)
            .padding(horizontal = 24.dp.scale())
            .padding(top = 24.dp.scale(), bottom = navigationBarPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = LanguageUtils.getUiString(R.string.a_insufficient_storage),
            modifier = Modifier.padding(bottom = 24.dp.scale()),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 18.sp.scale(),
                fontWeight = FontWeight(700)
            )
        )
        // The image is decorative, so a null contentDescription keeps it out of accessibility. Fit
        // inside the fixed 180 height keeps the aspect ratio, so the image may be letterboxed.
        Image(
            painter = painterResource(id = R.drawable.ic_insufficient_store_tip),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp.scale())
                .height(180.dp.scale()),
            contentScale = ContentScale.Fit
        )
        // fillMaxWidth is needed here, because without it the text would wrap its own width and
        // TextAlign.Center would have no effect.
        Text(
            text = LanguageUtils.getUiString(R.string.a_insufficient_storage_desc),
            modifier = Modifier
                .padding(top = 24.dp.scale(), bottom = 32.dp.scale())
                .fillMaxWidth(),
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 14.sp.scale(),
                fontWeight = FontWeight(500),
                textAlign = TextAlign.Center,
                lineHeight = 20.sp.scale()
            )
        )
        // Both gradient colours are the same, so the button is filled with one solid colour.
        GradientButton(
            text = LanguageUtils.getUiString(R.string.a_got_it),
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp.scale())
                .shadow(
                    elevation = 4.dp.scale(),
                    shape = RoundedCornerShape(24.dp.roundedScale())
                ),
            fontColor = LocalTheme.current.white,
            cornerRadius = 24.dp.scale(),
            gradientColors = listOf(Color(0xFF615EFC), Color(0xFF615EFC))
        ) {
            // The button click is the only place that calls onClickGotIt.
            onClickGotIt()
        }
    }
}

/**
 * With the default no-op callback, requests to dismiss the sheet do nothing unless the caller
 * passes its own callback.
 */
@Composable
fun SecurityCodeDescriptionDialog(
    onClickDismiss: () -> Unit = {}
) {
    // The context is read here during composition, because the content lambda takes it as a plain
    // parameter.
    val context = LocalContext.current
    // onClickDismiss is the dialog's dismiss request, for back, outside taps and swipe-down.
    // Expanded together with skipCollapsed means the sheet opens at full height, and dragging it
    // down dismisses it instead of stopping at a collapsed height.
    BottomSheetDialog(
        onClickDismiss,
        properties = BottomSheetDialogProperties(
            dismissWithAnimation = true,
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
        // The same onClickDismiss is passed to the content, so a close action inside the sheet and
        // a dismissal of the dialog both run one callback.
        SecurityCodeDescriptionDialogContent(context, onClickDismiss)
    }
}
