/*
 * Keeps FLAG_SECURE on the host Activity's window while this content is composed, and clears it on
 * disposal.
 */
package com.im.halochat.ui.compose.walletnew.common

import android.app.Activity
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.platform.LocalContext

@Composable
fun SecureScreen(
    content: @Composable () -> Unit,
) {
    val context = LocalContext.current
    // A non-Activity context yields null, so no flag is set.
    val activity = context as? Activity

    DisposableEffect(Unit) {
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_SECURE)

        onDispose {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    content()
}
