/*
 * Draws a lucky-box chat message as one cropped image filling its box, with the image chosen from
 * the grab status. Taps and long presses first give haptic feedback, then call the caller's
 * callbacks, which do nothing by default.
 */
package com.im.halochat.ui.compose.chat.chatWidgets.msg

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.painterResource
import com.im.halochat.R

@Composable
fun LuckyBoxMsg(data: LuckBoxMsgData, onCardClick: () -> Unit = {}, onLongPress: () -> Unit = {}) {
    val haptic = LocalHapticFeedback.current

    Box(
        modifier = Modifier.pointerInput(data) {
            detectTapGestures(onLongPress = {
                // long press
                haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                onLongPress()
            }, onTap = {
                //Handle tap event
                haptic.performHapticFeedback(HapticFeedbackType.ContextClick)
                onCardClick()
            })
        },
    ) {
        Image(
            painter = painterResource(getLuckyBoxImage(data.grabStatus)),
            contentDescription = null,
            modifier = Modifier.fillMaxSize(),
            contentScale = ContentScale.Crop
        )
    }
}

/**
 * Returns a drawable resource id. Status 1 gives the claimed image and 2 the expired image. 0 or
 * any other value falls through to the plain box, so an unknown status still draws something.
 */
fun getLuckyBoxImage(grabStatus: Int): Int {
    return when (grabStatus) {
        1 -> {
            R.drawable.icon_luckbox_claimed
        }

        2 -> {
            R.drawable.icon_luckbox_expired
        }

        else -> {
            R.drawable.icon_luckbox // default box for any other grab status
        }
    }
}
