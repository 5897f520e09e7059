/*
 * Shows a full-screen black dialog that loads a bitmap for imageUri, lets the user move a crop
 * circle over it, and on confirm crops and saves off the main thread before passing the resulting
 * Uri to onCropped. The bitmap and cropInfo are both keyed on imageUri, so a new Uri resets them
 * together. The crop view writes every circle change into cropInfo, and the confirm button reads
 * it at click time. Cancel and outside dismissal only call onDismiss.
 */
package com.im.halochat.ui.compose.common.crop

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 全屏圆形头像裁剪：加载 [imageUri]，确认后裁出圆形区域并保存，回调保存后的 Uri
 */
@Composable
fun CircleImageCropDialog(
    onDismiss: () -> Unit,
    onCropped: (Uri) -> Unit,
    imageUri: Uri?,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on imageUri, so a new image starts with no bitmap and a default CircleCropInfo instead
    // of the previous image's circle.
    var bitmap by remember(imageUri) { mutableStateOf<Bitmap?>(null) }
    var cropInfo by remember(imageUri) { mutableStateOf(CircleCropInfo()) }

    // Restarts when imageUri changes and cancels a load still running for the old one. A null Uri
    // leaves bitmap null, so no crop view appears and confirm does nothing.
    LaunchedEffect(imageUri) {
        bitmap = imageUri?.let { loadGalleryBitmap(context, it) }
    }

    // usePlatformDefaultWidth = false lets the black column span the whole screen instead of the
    // platform's dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Column(modifier = Modifier.fillMaxSize().background(Color.Black)) {
            // weight(1f) gives the image area all the height left over after the button row.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                bitmap?.let {
                    CircleImageCropView(
                        bitmap = it,
                        modifier = Modifier.fillMaxSize(),
                        onCropCircleChanged = { info -> cropInfo = info }
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                TextButton(onClick = onDismiss, content = CircleImageCropDialogSlots.cancelButtonContent)
                // With no bitmap loaded, the click returns at once. Crop and save both run on
                // Dispatchers.IO, and only a non-null Uri reaches onCropped. If either step yields
                // null, the dialog stays open and no callback fires.
                TextButton(onClick = {
                    val source = bitmap ?: return@TextButton
                    scope.launch {
                        val uri = withContext(Dispatchers.IO) {
                            CircleCropUtils.cropBitmapCircle(source, cropInfo)?.let { saveCroppedBitmap(context, it) }
                        }
                        uri?.let(onCropped)
                    }
                }) {
                    Text(
                        text = LanguageUtils.getUiString(R.string.buttons_confirm),
                        color = LocalTheme.current.zise
                    )
                }
            }
        }
    }
}
