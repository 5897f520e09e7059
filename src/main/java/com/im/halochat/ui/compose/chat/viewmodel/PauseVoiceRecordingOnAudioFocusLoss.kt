/*
 * Passes the call straight to the view model's pauseVoiceRecording.
 */
package com.im.halochat.ui.compose.chat.viewmodel

internal fun pauseVoiceRecordingOnAudioFocusLoss(viewModel: BaseChatViewModel) {
    viewModel.pauseVoiceRecording()
}
