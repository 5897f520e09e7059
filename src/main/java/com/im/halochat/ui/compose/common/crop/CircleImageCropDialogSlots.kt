package com.im.halochat.ui.compose.common.crop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.compositionLocal.LocalTheme

/**
 * Shared composable lambdas of the circle image crop dialog.
 */
object CircleImageCropDialogSlots {
  // Content of the cancel button
  internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Text(
      text = LanguageUtils.getUiString(R.string.buttons_cancel),
      style = TextStyle(
        color = LocalTheme.current.zise,
        fontSize = 14.sp,
        fontWeight = FontWeight(500),
      ),
    )
  }
}
