package com.im.halochat.ui.compose.scan

import com.im.halochat.ui.calls.bean.RemoteGroupInfo
import com.im.halochat.ui.chat.bean.QrCodeBeanMsg
import com.im.halochat.ui.compose.common.Effect

/**
 * ScanFail re-binds the camera; the others leave the scanner for the matching screen.
 */
sealed class ScanEffect : Effect {
    data class ScanFail(val message: String) : ScanEffect()
    data class NavigateToSingle(val bean: QrCodeBeanMsg) : ScanEffect()
    data class NavigateToGroup(val bean: RemoteGroupInfo) : ScanEffect()
    data class NavigateToLogin(val code: String) : ScanEffect()
    data class NavigateToTransfer(val address: String, val chainType: String) : ScanEffect()
}
