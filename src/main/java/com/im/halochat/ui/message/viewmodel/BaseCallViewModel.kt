/*
 * Publishes call events to the screen through the mState holder inherited from BaseViewModel. Each
 * event method builds a new State subclass instance and assigns it to mState, so repeated calls
 * are distinct values even when they carry no data. The three setters only store call context
 * (callData, tokenBean, isSender) and emit nothing.
 */
package com.im.halochat.ui.message.viewmodel

import com.im.halochat.base.BaseViewModel
import com.im.halochat.base.State
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.ui.call.CallError
import com.im.halochat.ui.call.FirstFrameStats
import com.im.halochat.ui.call.MemberJoined
import com.im.halochat.ui.call.QuitMember
import com.im.halochat.ui.call.UpdateCallState
import com.im.halochat.ui.call.UpdateCallVolume
import com.im.halochat.ui.call.bean.CallTokenBean

abstract class BaseCallViewModel : BaseViewModel() {

    /**
     * Written only by the setters below and never read in this class; subclasses or callers read
     * them when they need the call or token data.
     */
    var callData: MediaCallBean? = null
    var tokenBean: CallTokenBean? = null
    fun waitEndCall() {
        mState.value = WaitEndCallState()
    }

    fun ignoreCall() {
        mState.value = IgnoreCallState()
    }

    fun noticeJoin() {
        mState.value = NoticeJoinState()
    }

    fun startCall() {
        mState.value = StartCallState()
    }

    fun endCall() {
        mState.value = EndCallState()

    }


    fun joinRoom(roomInfo: MemberJoined) {
        mState.value = JoinRoomState(roomInfo)
    }

    /**
     * Stored in the same way as callData: setting it emits no state.
     */
    var isSender = false

    fun setMediaCallData(messageData: MediaCallBean?) {
        callData = messageData
    }

    fun setMediaTokenBean(tokenBean: CallTokenBean?) {
        this.tokenBean = tokenBean
    }

    fun setMediaIsSender(isSender: Boolean) {
        this.isSender = isSender
    }

    /**
     * Despite the name, this creates no view. It only emits IMemberState carrying the first-frame
     * statistics, and the handler decides what to draw.
     */
    fun addVideoView(data: FirstFrameStats) {
        mState.value = IMemberState(data)
    }

    fun memberStateChange(state: UpdateCallState) {
        mState.value = MemberStateChange(state)
    }

    fun quitMember(member: QuitMember) {
        mState.value = QuitMemberState(member)
    }


    fun checkAudio(data: UpdateCallVolume) {
        mState.value = CheckAudioState(data)
    }

    fun switchFloat(showMeeting: Boolean) {
        mState.value = SwitchFloatState(showMeeting)
    }


    fun updateMicSelf() {
        mState.value = UpdateMicSate()
    }

    fun updateScreenSelf(isOpen: Boolean) {
        mState.value = ScreenState(isOpen)
    }


    fun callErrorCode(code: CallError) {
        mState.value = CallErrorState(code)
    }


    /**
     * The classes with no fields carry meaning only through their type, so a handler has to tell
     * them apart with is-checks rather than by content.
     */
    class StartCallState() : State()

    class EndCallState() : State()

    class JoinRoomState(val data: MemberJoined) : State()

    class IMemberState(val data: FirstFrameStats) : State()

    class MemberStateChange(val state: UpdateCallState) : State()

    class CheckAudioState(val data: UpdateCallVolume) : State()

    class QuitMemberState(val member: QuitMember) : State()

    class NoticeJoinState() : State()

    class IgnoreCallState() : State()

    class WaitEndCallState() : State()

    class SwitchFloatState(val showMeeting: Boolean) : State()

    class ScreenState(val isOpen: Boolean) : State()

    class UpdateMicSate() : State()

    class CallErrorState(val code: CallError) : State()

}
