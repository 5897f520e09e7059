package com.quick.voice.api

data class CallOptions(
    val callType: CallType = CallType.Normal,
    /** publish the camera on join */
    val isVideoEnable: Boolean = false,
    /** publish the microphone on join */
    val isAudioEnable: Boolean = true,
    val isFrontCamera: Boolean = true,
    val isSpeakerphone: Boolean = false,
) {
    /** notification of the foreground service started once joined */
    var callServiceParam: ForegroundServiceParam? = null

    /** notification of the foreground service screen sharing runs in */
    var screenServiceParam: ForegroundServiceParam? = null

    var translateOptions: TranslateOptions? = null
}
