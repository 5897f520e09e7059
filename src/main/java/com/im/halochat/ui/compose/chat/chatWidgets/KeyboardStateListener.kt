/*
 * Reports soft keyboard visibility changes to a caller: the keyboard height when it opens and 0
 * when it closes. On Android R and newer it reads the IME bottom inset through a window insets
 * listener on the current view; on older versions it registers a SoftKeyboardGlobal callback. Both
 * paths go through one callback object, which reports only transitions. A dispose flag silences
 * the insets path after the effect ends.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.github.boybeak.skbglobal.SoftKeyboardGlobal
import com.im.halochat.utils.LogUtil

@Composable
fun KeyboardStateListener(
    onKeyboardVisibilityChanged: (Int) -> Unit
) {
    val view = LocalView.current
    // Remembered across recompositions so repeated events don't repeat reports, e.g. two insets
    // passes with height 300 report 300 only once.
    var isKeyboardVisible by remember { mutableStateOf(false) }
    var isDispose by remember { mutableStateOf(false) }
    val context = LocalContext.current

    // Keyed on the view, so a new view disposes the old registration and registers again.
    DisposableEffect(view) {
        // The remembered flag is still true after an earlier disposal, so it is cleared before
        // re-registering.
        isDispose = false
        val callback: SoftKeyboardGlobal.SoftKeyboardCallback =
            object : SoftKeyboardGlobal.SoftKeyboardCallback {
                override fun onClose() {
                    if (!isKeyboardVisible) return

                    isKeyboardVisible = false
                    onKeyboardVisibilityChanged(0)
                }

                override fun onOpen(height: Int) {
                    if (isKeyboardVisible) return

                    isKeyboardVisible = true
                    onKeyboardVisibilityChanged(height)
                }
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
                val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                LogUtil.d("KeyboardStateListener", "imeHeight: $imeHeight")
                // Any positive bottom inset counts as open; an inset of 0 counts as closed.
                val isVisible = imeHeight > 0

                // The insets listener stays attached, so ignore insets once disposed
                if (!isDispose) {
                    if (isVisible) {
                        callback.onOpen(imeHeight)
                    } else {
                        callback.onClose()
                    }
                }

                // The insets are returned unchanged.
                insets
            }
        } else {
            SoftKeyboardGlobal.addSoftKeyboardCallback(callback)
        }

        onDispose {
            isDispose = true
            SoftKeyboardGlobal.removeSoftKeyboardCallback(callback)
        }
    }

}
