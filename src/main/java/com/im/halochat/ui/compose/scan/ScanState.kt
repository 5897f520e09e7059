/*
 * Models the scan UI's states: loading, empty, an error with a message, or success with an untyped
 * payload.
 */
package com.im.halochat.ui.compose.scan

import com.im.halochat.ui.compose.common.State

sealed class ScanState : State {
    data object Loading : ScanState()
    data object Empty : ScanState()
    data class Error(val message: String) : ScanState()
    data class Success(val data: Any) : ScanState()
}
