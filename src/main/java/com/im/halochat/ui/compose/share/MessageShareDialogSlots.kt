/*
 * Holds composable lambdas for lazy-list item slots in the share dialog: two empty-search
 * placeholders and two bottom spacers of scaled 100dp. Each lambda is built once when the object
 * initializes, so every caller gets the same instance. The empty-search lambdas are private and
 * are reached only through getter functions with fixed JVM names.
 */
package com.im.halochat.ui.compose.share

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.im.halochat.ui.compose.ext.scale

/**
 * Композируемые лямбды-синглтоны для элементов `item { ... }` в MessageShareDialog:
 * пустой результат поиска и нижний отступ.
 */
@Suppress("ObjectPropertyName")
public object MessageShareDialogSlots {
  /**
   * Unlike emptySearchItem, this variant stretches to the parent's maximum height.
   */
  private val `fillEmptySearchItem`:
      @Composable
      LazyItemScope.() -> Unit = { ForwardEmptySearch(
      modifier = Modifier
          .fillParentMaxHeight()
  ) }

  @JvmName(name = "getFillEmptySearchItem")
  public fun `getFillEmptySearchItem`():
      @Composable
      LazyItemScope.() -> Unit = `fillEmptySearchItem`


  public val spacerItem1: (@Composable LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(scale((100).dp)))
  }


  private val `emptySearchItem`: (@Composable LazyItemScope.() -> Unit) = @Composable {
    ForwardEmptySearch()
  }

  @JvmName(name = "getEmptySearchItem")
  public fun`getEmptySearchItem`(): (@Composable LazyItemScope.() -> Unit) =
      `emptySearchItem`
  public val spacerItem2: (@Composable LazyItemScope.() -> Unit) = @Composable {
    Spacer(modifier = Modifier.height(scale((100).dp)))
  }

}
