/*
 * Actions the scan screen can send; only loading its data exists.
 */
package com.im.halochat.ui.compose.scan

import com.im.halochat.ui.compose.common.Action

sealed class ScanAction : Action {
    data object LoadData : ScanAction()
}
