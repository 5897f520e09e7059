/*
 * Reports the soft keyboard opening and closing to a composable caller as a height, with 0 meaning
 * closed. One effect, keyed on the current view, builds a callback that passes on only changes of
 * state. On API 30 and above, window IME insets drive that callback; below that,
 * SoftKeyboardGlobal drives it. A disposal flag and a visibility flag are remembered across
 * recompositions and shared by both sources.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.input

import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.github.boybeak.skbglobal.SoftKeyboardGlobal
import com.im.halochat.utils.LogUtil

@Composable
fun KeyboardStateListener(
    onKeyboardVisibilityChanged: (height:Int) -> Unit
) {
    val view =LocalView.current
    val isDispose = remember {
        mutableStateOf(false)
    }
    val isKeyboardVisible = remember {
        mutableStateOf(false)
    }
    val  context =LocalContext.current
    DisposableEffect(view) {
        // Cleared each time the effect starts, so a restarted effect passes insets on again.
        isDispose.value=false
        val listener = object :SoftKeyboardGlobal.SoftKeyboardCallback{
            override fun onClose() {
                if(isKeyboardVisible.value){
                    isKeyboardVisible.value = false
                    onKeyboardVisibilityChanged(0)
                }
            }

            override fun onOpen(height: Int) {
                // Only the change from closed to open is reported, so a height change while the
                // keyboard is open, such as 300 to 350, is not passed on.
                if(!isKeyboardVisible.value){
                    isKeyboardVisible.value = true
                    onKeyboardVisibilityChanged(height)
                }

            }

        }
        val insetsListener = OnApplyWindowInsetsListener { _, insets ->
            val imeHeight = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            LogUtil.d("KeyboardStateListener", "imeHeight: $imeHeight")
            if (!isDispose.value) {
                if (imeHeight > 0){
                    listener.onOpen(imeHeight)
                }
                else{
                    listener.onClose()
                }
            }
            // The insets are returned unchanged rather than consumed.
            insets
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            ViewCompat.setOnApplyWindowInsetsListener(view,insetsListener);
        }else{
            SoftKeyboardGlobal.addSoftKeyboardCallback(listener)
        }
        onDispose {
            isDispose.value=true
            SoftKeyboardGlobal.removeSoftKeyboardCallback(listener)
        }
    }
}
