/*
 * Notification text, icons and an Intent factory for a foreground service.
 */
package com.quick.voice.api

import android.content.Intent
import android.graphics.Bitmap

data class ForegroundServiceParam(
    val contentTitle: String,
    val contentText: String,
    val smallIcon: Int,
    val largeIcon: Bitmap,
    val getRouteIntent: () -> Intent
)
