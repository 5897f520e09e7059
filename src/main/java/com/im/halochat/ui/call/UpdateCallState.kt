/*
 * Room event pairing a room member with the call update for them.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.CallUpdate
import com.quick.voice.api.IMember

data class UpdateCallState(val roomId: String, val member: IMember, val callUpdate: CallUpdate) :
    RoomEvent()
