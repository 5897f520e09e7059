package com.quick.voice.api

/**
 * 禁用的音视频流
 */
data class MuteStream(val streamType: StreamType, val isMute: Boolean)
