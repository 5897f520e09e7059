/*
 * Shows a tappable icon-and-label tile that asks Android to open a web address, and a bottom sheet
 * that wraps the storage warning body. The tile handles its own click. It ignores the tap when
 * ClickUtils.isFastClick() is true or the trimmed url is blank. Otherwise it tries a plain
 * ACTION_VIEW intent and, if that throws, retries through a chooser. The dialog passes the current
 * Context and the caller's dismiss callback into the sheet content.
 */
package com.im.halochat.ui.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.holix.android.bottomsheetdialog.compose.BottomSheetBehaviorProperties
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialog
import com.holix.android.bottomsheetdialog.compose.BottomSheetDialogProperties
import com.holix.android.bottomsheetdialog.compose.NavigationBarProperties
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.utils.ClickUtils

@Composable
fun BrowserItem(iconRes: Int, name: String, url: String, context: Context) {
    Column(
        modifier = Modifier
            .clickable {
                if (ClickUtils.isFastClick()) return@clickable
                try {
                    // A url of only spaces trims to "", so nothing is launched and no exception
                    // path is taken.
                    if (url.trim().isEmpty()) return@clickable
                    val uri = Uri.parse(url.trim())
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the intent, which sends control to the chooser fallback below.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // If the chooser retry also fails, the error is only printed and the tap has
                    // no visible effect.
                    try {
                        val uri = Uri.parse(url.trim())
                        val intent = Intent(Intent.ACTION_VIEW, uri)
                        val chooser = Intent.createChooser(intent, "Please select a browser")
                        context.startActivity(chooser)
                    } catch (e2: Exception) {
                        e2.printStackTrace()
                    }
                }
            },
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The label doubles as the content description, so accessibility services read the same
        // text shown under the icon.
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = name,
            modifier = Modifier.size(48.dp.scale()),
            contentScale = ContentScale.Fit
        )
        Spacer(modifier = Modifier.height(8.dp.scale()))
        Text(
            text = name,
            style = TextStyle(
                color = LocalTheme.current.fontT1,
                fontSize = 12.sp.scale(),
                fontWeight = FontWeight.Medium,
            )
       )
    }
}

@Composable
fun InsufficientStorageDialog(onDismissRequest: () -> Unit) {
    // LocalContext can only be read during composition, so it is captured here and handed to the
    // sheet content.
    val context = LocalContext.current
    // The sheet opens fully expanded. With skipCollapsed set, dragging it down dismisses it rather
    // than stopping at a collapsed height.
    BottomSheetDialog(
        onDismissRequest = onDismissRequest,
        properties = BottomSheetDialogProperties(
            enableEdgeToEdge = true,
            navigationBarProperties = NavigationBarProperties(
                Color(0xE6FFFFFF)
            ),
            behaviorProperties = BottomSheetBehaviorProperties(
                state = BottomSheetBehaviorProperties.State.Expanded,
                isDraggable = true,
                skipCollapsed = true
            )
        ),
        content = {
            // Sheet body is declared alongside the other login composables
            InsufficientStorageDialogContent(context, onDismissRequest)
        }
    )
}
