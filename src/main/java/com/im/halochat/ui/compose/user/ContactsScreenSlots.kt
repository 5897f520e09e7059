/*
 * Holds two reusable composable slots for the contacts screen: an add icon with 10 dp padding and
 * no content description, and a list item that renders TopComposeView.
 */
package com.im.halochat.ui.compose.user

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.im.halochat.R

internal object ContactsScreenSlots {
  val addIcon: @Composable () -> Unit = {
    Image(painter = painterResource(R.drawable.icon_add), contentDescription = null, modifier = Modifier.padding(10.dp))
  }

  /**
   * The LazyItemScope receiver lets this lambda be passed directly as the content of a lazy list
   * item.
   */
  val topComposeViewItem: @Composable LazyItemScope.() -> Unit = {
    TopComposeView()
  }
}
