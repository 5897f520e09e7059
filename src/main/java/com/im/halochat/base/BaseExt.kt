package com.im.halochat.base

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

/**
 * A handler on the main thread.
 */
val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

fun dpToPx(context: Context, dp: Float): Int =
    (dp * context.resources.displayMetrics.density + 0.5f).toInt()

@JvmName("contextDpToPx")
fun Context.dpToPx(dp: Float): Int = dpToPx(this, dp)

private const val KEY_UNIQUE_ID = "halo_unique_device_id"

/**
 * This install's device id: made once and kept in the key-value store.
 */
fun getNewUniqueId(): String {
    val saved = getKvString(KEY_UNIQUE_ID)
    if (!saved.isNullOrEmpty()) return saved
    val id = UUID.randomUUID().toString().replace("-", "")
    putKvString(KEY_UNIQUE_ID, id)
    return id
}

@get:JvmName("newUniqueIdValue")
val newUniqueId: String
    get() = getNewUniqueId()

/**
 * Puts the text on the clipboard.
 */
fun copyContent(content: String, context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText(content, content))
}
