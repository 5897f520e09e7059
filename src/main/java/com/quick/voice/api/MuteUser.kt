package com.quick.voice.api

/**
 * 禁用的用户
 */
data class MuteUser(val userId: String, val muteStreams: List<MuteStream>)
