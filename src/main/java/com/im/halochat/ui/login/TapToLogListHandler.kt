/*
 * Pointer input handler that waits for tap gestures and can start LogListActivity from the given
 * context.
 */
package com.im.halochat.ui.login

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.im.halochat.ui.setting.LogListActivity
import com.im.halochat.utils.HaloUtils

internal class TapToLogListHandler(private val context: Context) : PointerInputEventHandler {

    override suspend fun PointerInputScope.invoke() {
        // Only onDoubleTap acts, and the tap and long-press handlers are empty lambdas. The
        // detection keeps running until the pointer input is cancelled.
        detectTapGestures(
            // Double tap opens the log list outside of production builds
            onDoubleTap = { offset ->
                if (!HaloUtils.isProductApp()) {
                    context.startActivity(
                        Intent(context, LogListActivity::class.java)
                    )
                }
            },
            onLongPress = {},
            onTap = {}
        )
    }
}
