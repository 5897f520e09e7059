/*
 * Keeps one composable lambda in an object, so every read returns the same instance; it draws a
 * full-width BlueButton whose click does nothing.
 */
package com.im.halochat.ui.compose.common

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.compose.ext.scale

@Suppress("FunctionName", "NonAsciiCharacters")
internal object `ComposableSingletons$HaloButtonKt` {
  /**
   * Padding comes after fillMaxWidth, so the button spans the parent width minus 24 dp; only the
   * height goes through scale.
   */
  internal val `lambda$_1920805838`: @Composable () -> Unit = {
    BlueButton(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp).height(scale(44.dp)),
        title = LanguageUtils.getUiString(R.string.a_extracted_extracted_string_571294),
        onClick = { })
  }
}
