/*
 * Writes its fixed index into the shared int state, so each instance selects one position when
 * invoked.
 */
package com.im.halochat.ui.compose.wallet

import androidx.compose.runtime.MutableIntState

private class SelectNetworkIndexAction(
    private val index: Int,
    private val currentIndexState: MutableIntState,
) {
    operator fun invoke() {
        currentIndexState.intValue = index
    }
}
