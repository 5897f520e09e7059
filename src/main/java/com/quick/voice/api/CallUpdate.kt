package com.quick.voice.api

/** One change of a member's call action: callAction switched on (isEnable) or off. */
data class CallUpdate(val callAction: CallAction, val isEnable: Boolean)
