/*
 * Stores the view model's mix start and end for the given index, then sets the current page to
 * that same index.
 */
package com.im.halochat.ui.compose.chat.screen

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

import com.im.halochat.ui.compose.chat.viewmodel.ViewPhotoVM

private suspend fun ViewPhotoVM.updateMixRange(
    mixStartEnd: MutableState<Pair<Int, Int>?>,
    currentPage: MutableIntState,
    index: Int
) {
    mixStartEnd.value = mixStartAndEnd(index)
    currentPage.intValue = index
}
