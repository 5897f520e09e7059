/*
 * Decodes a Base64 string into a Bitmap on the IO dispatcher and shows it as a width-filling
 * Image, or calls the placeholder while the bitmap is null. The bitmap lives in remembered state:
 * the LaunchedEffect fills it, and the DisposableEffect recycles it once the composable leaves
 * composition.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import com.im.halochat.utils.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Composable
fun Base64Image(
    base64String: String,
    modifier: Modifier = Modifier,
    placeholder: @Composable (() -> Unit)? = null
) {
    // Null until decoding finishes, and also after a failed decode, so either case shows the
    // placeholder.
    var bitmap by remember { mutableStateOf<Bitmap?>(null) }

    // 在 IO 线程解码 Base64，失败时为 null
    LaunchedEffect(base64String) {
        val decoded = withContext(Dispatchers.IO) {
            try {
                BitmapUtils.base64ToBitmap(base64String)
            } catch (e: Exception) {
                null
            }
        }
        // Runs back on the effect's own coroutine after withContext returns, and the state write
        // triggers recomposition.
        bitmap = decoded
    }

    // Keyed on Unit, so onDispose runs once when the composable leaves composition, not each time
    // base64String changes.
    DisposableEffect(Unit) {
        onDispose {
            bitmap?.recycle()  // 确保释放内存
            bitmap = null
        }
    }

    bitmap?.let { safeBitmap ->
        Image(
            bitmap = safeBitmap.asImageBitmap(),
            contentDescription = "Base64 image",
            modifier = modifier,
            contentScale = ContentScale.FillWidth
        )
    } ?: placeholder?.invoke()  // 显示占位符或错误图
}
