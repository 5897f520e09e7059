/*
 * Room event that bundles room info, a list of members and an ErrorCode.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.ErrorCode
import com.quick.voice.api.IMember
import com.quick.voice.api.IRoomInfo

data class QuitMember(val roomInfo: IRoomInfo, val members: List<IMember>, val code: ErrorCode) :
    RoomEvent()
