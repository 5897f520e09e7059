/*
 * Provides a lazy-list item composable that ignores its Int index and always draws one
 * ShimmerMsgItem.
 */
package com.im.halochat.ui.compose.chat

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.im.halochat.ui.compose.common.ShimmerMsgItem

val shimmerItemLambda: @Composable (LazyItemScope.(Int) -> Unit) = { ShimmerMsgItem() }
