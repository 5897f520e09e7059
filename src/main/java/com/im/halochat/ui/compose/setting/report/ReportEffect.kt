/*
 * Describes two outcomes: navigating back, or showing a toast with a message.
 */
package com.im.halochat.ui.compose.setting.report

sealed class ReportEffect {
    object NavigateBack : ReportEffect()
    data class ShowToast(val message: String) : ReportEffect()
}
