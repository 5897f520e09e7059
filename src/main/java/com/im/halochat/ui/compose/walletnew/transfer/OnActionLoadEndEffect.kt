/*
 * Invoking returns the shared load-end screen state; the class takes no inputs.
 */
package com.im.halochat.ui.compose.walletnew.transfer

import com.im.halochat.base.CommonScreenState

private class OnActionLoadEndEffect() {
    suspend operator fun invoke() = CommonScreenState.LoadEnd
}
