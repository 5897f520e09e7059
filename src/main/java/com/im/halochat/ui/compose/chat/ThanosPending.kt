package com.im.halochat.ui.compose.chat

import android.graphics.Bitmap

/** Holds a pending dissolve effect request */
data class ThanosPending(
    val bitmap: Bitmap,
    val windowLeft: Int,
    val windowTop: Int,
    val width: Int,
    val height: Int,
    val msgId: String?,
    val onDone: () -> Unit
)
