/*
 * Provides composable slot lambdas that draw a recording icon and the standard Material 3
 * bottom-sheet drag handle. Each val only calls its inline composable, so it can be passed
 * wherever a no-argument composable slot is expected.
 */
package com.im.halochat.ui.compose.user.profile

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.BottomSheetDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.im.halochat.R

public val recordingIconSlot: @Composable @JvmSuppressWildcards () -> Unit = {
  RecordingIcon()
}

public val sheetDragHandleSlot: @Composable @JvmSuppressWildcards () -> Unit = {
  SheetDragHandle()
}

@Composable
public inline fun RecordingIcon() {
  // Padding comes before size, so the 14 dp vertical padding sits outside the 44 dp image, giving
  // 72 dp of height in total.
  Image(
    painter = painterResource(R.drawable.icon_recording), contentDescription = "", modifier = Modifier.padding(
      horizontal = 0.dp, vertical = 14.dp
    ).size(44.dp)
  )
}

@Composable
public inline fun SheetDragHandle() {
  BottomSheetDefaults.DragHandle()
}
