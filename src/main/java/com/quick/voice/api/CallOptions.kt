package com.quick.voice.api

data class CallOptions(
    val callType: CallType = CallType.Normal,
    /** publish the camera on join */
    var isVideoEnable: Boolean = false,
    /** publish the microphone on join */
    var isAudioEnable: Boolean = true,
    var isFrontCamera: Boolean = true,
    var isSpeakerphone: Boolean = false,
) {
    /** notification of the foreground service started once joined */
    var callServiceParam: ForegroundServiceParam? = null

    /** notification of the foreground service screen sharing runs in */
    var screenServiceParam: ForegroundServiceParam? = null

    var translateOptions: TranslateOptions? = null
}
