/*
 * Holds an image crop dialog's button contents as lambdas with a RowScope receiver. That is the
 * shape of a Material3 Button content slot, so each lambda lays its icon and label out in a row.
 */
package com.im.halochat.ui.compose.common.crop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PhotoLibrary
import androidx.compose.material.icons.filled.Save
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils

/**
 * Shared composable lambdas of the image crop dialog.
 */
object ImageCropDialogSlots {
  /**
   * The retry label comes from a string resource through LanguageUtils, unlike the fixed labels
   * below.
   */
  internal val retryButtonContent: @Composable RowScope.() -> Unit = {
    Text(text = LanguageUtils.getUiString(R.string.a_extracted_retry))
  }

  /**
   * The icon description is null, which leaves the text label to describe the button; an 8 dp
   * spacer separates icon and label.
   */
  internal val pickImageButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.PhotoLibrary,
      contentDescription = null,
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "选择图片")
  }

  internal val cancelButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Close,
      contentDescription = null,
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "取消")
  }

  /**
   * Uses the same icon, spacer and label layout as the buttons above, with the save icon.
   */
  internal val saveButtonContent: @Composable RowScope.() -> Unit = {
    Icon(
      imageVector = Icons.Default.Save,
      contentDescription = null,
    )
    Spacer(modifier = Modifier.width(8.dp))
    Text(text = "保存")
  }
}
