/*
 * Runs the screen of an active group or one-to-one call: a card list of participants and shared
 * screens, a floating video window, the camera, microphone, audio-device, invite and hang-up
 * controls, and a network-quality banner. Input arrives two ways: view-model states through
 * handleState (joins, quits, stream changes, first frames, volume) and EventBus events through
 * onMessageEvent (full-screen toggles, audio device, connectivity and quality). Both paths read
 * the live room from QuickVOListener.roomService and then change cards in cardListView. mUserIds
 * records every card id the fragment has requested, with screen-share cards keyed as "screen_"
 * plus the member id, and it is updated synchronously because building a card waits on an IO user
 * lookup. initMeeting does the one-time setup, and joinedMember routes through it, so whichever of
 * init() or a join state comes first performs that setup.
 */
package com.im.halochat.ui.call

import android.os.CountDownTimer
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.im.halochat.R
import com.im.halochat.base.State
import com.im.halochat.base.eventbus.Event
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.databinding.FragmentMeetingBinding
import com.im.halochat.extension.dp2Px
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.ui.call.cardlist.CardListAdapter
import com.im.halochat.ui.call.cardlist.StatsHelper
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.ui.call.viewmodel.CallVideoViewModel
import com.im.halochat.ui.compose.common.HaloImageView
import com.im.halochat.ui.compose.common.ImageSource
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.message.dialog.SelectGroupMemberDialog
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.ui.message.bean.RoomUserInfo
import com.im.halochat.ui.message.viewmodel.BaseCallViewModel
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.clickNoRepeat
import com.quick.base.api.AudioType
import com.quick.voice.api.CallAction
import com.quick.voice.api.CallUpdate
import com.quick.voice.api.IMember
import com.quick.voice.api.StreamType
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Holds the meeting UI state that is not kept in the view model: the open audio popup, local
 * speaker and mic flags, the ids of requested cards, and the network timers and delayed end-call
 * jobs.
 */
@AndroidEntryPoint
class MeetingFragment : Hilt_MeetingFragment<FragmentMeetingBinding, CallVideoViewModel>(FragmentMeetingBinding::inflate) {

    /**
     * Holds the audio-device popup while it is on screen. It is assigned inside the posted show
     * block and cleared by the dismiss listener, and showSelectAudioDevice returns early while it
     * is showing.
     */
    private var audioPopup: PopupWindow? = null
    /**
     * True only while CallManager reports the speakerphone, or after updateSpeaker sets it.
     * Without a headset, the loudspeaker button sends the opposite of this value.
     */
    private var isSpeakerEnabled: Boolean = false
    /**
     * Starts true, then updateQuick overwrites it with roomService.isMicEnabled(). The mic button
     * toggles from this local value, not from the SDK state.
     */
    private var isMicEnabled = true
    private var isSender: Boolean = false

    /**
     * Ids of cards this fragment has asked cardListView to show: member ids for camera cards and
     * "screen_"+id for screen shares. Ids are added before the async addCardView lookup finishes,
     * so a repeated join or screen event cannot queue the same card twice. Screen ids are inserted
     * at index 0.
     */
    private val mUserIds = mutableListOf<String>()
    /**
     * Set once by initMeeting and never reset, so setup runs only for the first caller.
     */
    private var isInitMeeting = false
    private var adapter: CardListAdapter? = null

    /**
     * Details of the member from the latest JoinRoomState. An empty UserInfo replaces it when the
     * lookup returns null.
     */
    private var memberData = UserInfo()
    /**
     * Repeating poor-network banner timer. Null means it is not running; startNetErrorTimer checks
     * this and stopNetErrorTimer resets it.
     */
    var netErrorTimer: CountDownTimer? = null
    /**
     * Mirrors the last connectivity event. onConnectionChange ignores quality reports while it is
     * false, so the no-network banner is not overwritten.
     */
    var hasNetwork = true
    override fun observerForever(): Boolean {
        return true
    }

    override fun shareActivityModel(): Boolean {
        return true
    }

    companion object {
        fun newInstance() = MeetingFragment()
    }

    override fun provideViewModel(): Class<CallVideoViewModel> {
        return CallVideoViewModel::class.java
    }

    /**
     * The banner timer created on each tick of netErrorTimer, kept so stopNetErrorTimer can cancel
     * it.
     */
    private var netErrorHideTimer: CountDownTimer? = null

    /**
     * Fills every label through LanguageUtils, then runs the one-time setup. The connecting text
     * set on tvCallStatus is hidden by initMeeting right afterwards on the first run.
     */
    override fun init() {
        mBinding.tvCallStatus.text = LanguageUtils.getUiStringCommon(R.string.tips_connecting)
        mBinding.tvError.text =
            LanguageUtils.getUiStringCommon(R.string.a_network_error_reconnecting)
        mBinding.tvVideo.text = LanguageUtils.getUiStringCommon(R.string.a_video)
        mBinding.tvMute.text = LanguageUtils.getUiStringCommon(R.string.a_mute)
        mBinding.tvReject.text = LanguageUtils.getUiStringCommon(R.string.a_end)
        mBinding.tvAudio.text = LanguageUtils.getUiStringCommon(R.string.a_audio)
        mBinding.tvMore.text = LanguageUtils.getUiStringCommon(R.string.a_more)
        mBinding.tvReject.text = LanguageUtils.getUiStringCommon(R.string.a_end)
        initMeeting()
    }


    /**
     * Performs setup the first time it is called. Every later call only invokes runnable, so
     * callers such as joinedMember can pass their work through here without repeating setup.
     */
    private fun initMeeting(runnable: (() -> Unit)? = null) {
        if (isInitMeeting) {
            runnable?.invoke()
            return
        }
        // The flag must be set before updateQuick. updateQuick calls joinedMember, which calls
        // initMeeting again; with the flag already true, that nested call runs its block
        // immediately instead of recursing into setup without end.
        isInitMeeting = true
        adapter = CardListAdapter()
        isSender = mModel?.isSender ?: false
        initListener()
        updateQuick()
        initWindowView()
        // The outer caller's block runs after updateQuick has already added the initial cards, and
        // before the status views are switched.
        runnable?.invoke()
        mBinding.clNetError.gone()
        mBinding.tvKeepTime.visible()
        mBinding.tvCallStatus.gone()
        // The stats panel is initialised only in non-product builds; the tap handler on llCallName
        // uses the same guard.
        if (!HaloUtils.isProductApp()) StatsHelper.init(mBinding.layoutCallStats)
        // setBase and start are the Chronometer API. The timer counts from
        // CallManager.instance.joinTime, not from fragment creation, so a recreated fragment shows
        // the full elapsed call time.
        mBinding.tvKeepTime.setBase(CallManager.instance.joinTime)
        mBinding.tvKeepTime.start()
    }

    override fun onStart() {
        super.onStart()
        // Subscribes this fragment to EventBusUtil so onMessageEvent receives room events. It is
        // unsubscribed in onDestroy.
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        // Cancels both banner timers and hides the banner before the base teardown and before
        // unsubscribing from events.
        stopNetErrorTimer()
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    /**
     * Receives room events on the main thread and dispatches on eventName. Names not listed here
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Event<RoomEvent>) {
        when (event.eventName) {
            "join_full" -> {
                // Full-screen entry hides the toolbar and controls and shows the full-screen back
                // button. The ivBackCallFull click handler and the exit paths in handleState and
                // removeScreenUI reverse exactly this set.
                mBinding.ivBackCall.gone()
                mBinding.ivBackCallFull.visible()
                mBinding.constraintLayout.gone()
                mBinding.llMeet.gone()
            }

            "full_click" -> {
                // Toggles controls and llMeet together, using constraintLayout's current
                // visibility as the source of truth.
                if (mBinding.constraintLayout.visibility == View.GONE) {
                    mBinding.constraintLayout.visible()
                    mBinding.llMeet.visible()
                } else {
                    mBinding.constraintLayout.gone()
                    mBinding.llMeet.gone()
                }
            }

            "network_state_change_no" -> setConnection(false)
            "call_audiodevicechange" -> onAudioDeviceChange()
            "network_state_change_has" -> setConnection(true)
            "switch_video_single" -> switchVideoAndReset()
            "call_networkquality" -> {
                // A payload that is not UpdateCallQuality ends the handler without any change.
                val data = event.data as? UpdateCallQuality ?: return
                onConnectionChange(data)
            }
        }
    }

    /**
     * Wires the buttons. clickNoRepeat is used for navigation-like actions; camera, mic, speaker
     * and hang-up use plain click listeners.
     */
    private fun initListener() {
        mBinding.ivMeetingAdd.clickNoRepeat {
            inviteUser()
        }

        mBinding.llCallName.clickNoRepeat {
            // Shows or hides the stats panel, only in builds where StatsHelper was initialised.
            if (!HaloUtils.isProductApp()) StatsHelper.updateShow()
        }

        mBinding.ivBackCall.clickNoRepeat {
            // Minimises the call into the floating window through the view model.
            mModel?.switchFloat(true)
        }
        // Leaves full mode, restoring the same views that join_full hid, then tells the list to
        // exit full mode.
        mBinding.ivBackCallFull.clickNoRepeat {
            mBinding.ivBackCall.visible()
            mBinding.ivBackCallFull.gone()
            mBinding.llMeet.visible()
            mBinding.constraintLayout.visible()
            mBinding.cardListView.exitFullMode()
        }
        mBinding.ivReject.setOnClickListener {
            endCall()
        }
        mBinding.ivCamera.setOnClickListener {
            // Toggles from the view model's camera state. A null model counts as off, so the tap
            // requests camera on.
            updateCamera(!(mModel?.isCameraEnabled() ?: false))
        }
        mBinding.ivMicrophone.setOnClickListener {
            updateMic(!isMicEnabled)
        }
        mBinding.ivLoudspeaker.setOnClickListener {
            // With a Bluetooth or wired headset present, the tap opens the device chooser.
            // Otherwise it only flips speakerphone on or off, based on isSpeakerEnabled.
            if (HaloUtils.isBluetoothConnected() || HaloUtils.isWiredHeadsetOn
            ) showSelectAudioDevice(mBinding.ivLoudspeaker)
            else updateSpeaker(!isSpeakerEnabled)
        }

        mBinding.ivMoreMeeting.clickNoRepeat {
            (requireActivity() as CallActivity).showScreenPop()
        }

        // flChangeCamera is made visible only in the two-member branch of switchVideoAndReset,
        // where the own card is in the list.
        mBinding.flChangeCamera.clickNoRepeat { QuickVOListener.roomService.switchCamera() }

    }

    /**
     * Group chats show the member count and the invite button, one-to-one chats hide both. The
     * count falls back to 1 when room info is not available.
     */
    private fun initWindowView() {
        if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
            mBinding.ivGroup.visible()
            mBinding.ivMeetingAdd.visible()
            mBinding.tvGroupNum.text =
                (QuickVOListener.roomService.getRoomInfo()?.allMembers?.size ?: 1).toString()
        } else {
            mBinding.ivGroup.gone()
            mBinding.ivMeetingAdd.gone()

        }
        mBinding.tvUserName.text = mModel?.callData?.name.toString()
        // Marks the name view selected, which a TextView needs before a marquee ellipsize can
        // scroll.
        mBinding.tvUserName.isSelected = true
    }

    /**
     * Dispatches view-model states. Each branch reads fresh room info from roomService instead of
     * trusting the state payload alone.
     */
    override fun handleState(state: State) {
        when (state) {
            is BaseCallViewModel.JoinRoomState -> {
                // On a join: refresh the count, add cards for any new members, then look up the
                // joined member's details and fill in that member's card.
                mBinding.tvGroupNum.text =
                    (QuickVOListener.roomService.getRoomInfo()?.allMembers?.size ?: 1).toString()
                joinedMember()
                // The room member id is mapped to an IM id for the lookup. notifyMember then finds
                // the card by the returned user_id, so it updates only a card whose userId equals
                // that id.
                getUserDetail(CallManager.instance.getImMemberId(state.data.memberId)) {
                    memberData = it ?: UserInfo()
                    notifyMember(memberData, state.data.memberId)
                    // The join toast appears only in group calls and never for the user's own
                    // join.
                    if (SessionUtils.isGroup(mModel?.callData?.chat_id) && state.data.memberId != CallManager.instance.userId) {
                        val uiStringCommon = LanguageUtils.getUiStringCommon(
                            R.string.a_s_join_call,
                            it?.name.orEmpty()
                        )
                        ToastUtil.show(uiStringCommon, 0, requireActivity())
                    }
                }
            }

            is BaseCallViewModel.ScreenState -> {
                // Screen state concerns the user's own share. Without room info or a self member,
                // the state is dropped.
                val data = QuickVOListener.roomService.getRoomInfo()?.self ?: return
                if (state.isOpen) addScreenUI(data)
                else removeScreenUI(data, true)
            }

            is BaseCallViewModel.IMemberState -> updateMember(state.data)
            is BaseCallViewModel.MemberStateChange -> callUpdate(state.state)
            is BaseCallViewModel.CheckAudioState -> checkAudio(
                state.data.member.id,
                state.data.volume
            )

            is BaseCallViewModel.QuitMemberState -> {
                // When the card shown full-screen (the first data entry) belongs to a leaving
                // member, full mode is exited first, so the removal below does not leave an empty
                // full view. Example: full on member A's card, and A is in state.member.members,
                // so the controls come back.
                if (mBinding.cardListView.isFull) {
                    val firstUserId = mBinding.cardListView.data.firstOrNull()?.userId
                    if (mBinding.cardListView.data.isNotEmpty() && firstUserId != null && state.member.members.any {
                            it.id == firstUserId
                        }
                    ) {
                        mBinding.ivBackCall.visible()
                        mBinding.ivBackCallFull.gone()
                        mBinding.llMeet.visible()
                        mBinding.constraintLayout.visible()
                        mBinding.cardListView.exitFullMode()

                    }
                }

                // The count is refreshed before quitMember removes the cards of the members who
                // left.
                mBinding.tvGroupNum.text =
                    (QuickVOListener.roomService.getRoomInfo()?.allMembers?.size ?: 1).toString()
                quitMember(state.member)
            }

            is BaseCallViewModel.CallErrorState -> setError(state.code)
        }
    }

    /**
     * Restoring the network cancels the pending 45-second end check. Losing it starts that check
     * and shows the banner.
     */
    private fun setConnection(connection: Boolean) {
        hasNetwork = connection
        if (connection) {
            mBinding.clNetError.gone()
            cancelNetError()
        } else {
            // stopNetErrorTimer hides clNetError, so the banner has to be made visible again after
            // it, not before.
            stopNetErrorTimer()
            mBinding.clNetError.visible()
            endCallNetError()
        }
    }

    private fun setError(code: CallError) {
        when (code.code) {
            0 -> {}
        }
    }

    /**
     * Brings the fresh UI in line with the room as it is now: member cards, camera and mic (also
     * pushed back to the SDK), screen cards that already exist, and the audio-device icon.
     */
    private fun updateQuick() {
        joinedMember()
        // Reads the own camera stream. With no room info the comparison is false, so the camera is
        // set off.
        updateCamera(QuickVOListener.roomService.getRoomInfo()?.self?.isEnable(StreamType.Camera) == true)
        updateMic(QuickVOListener.roomService.isMicEnabled())
        updateScreen()
        onAudioDeviceChange()
    }

    /**
     * Builds and shows a popup for choosing among the audio devices, anchored above the
     * loudspeaker button.
     */
    private fun showSelectAudioDevice(anchorView: View) {

        // Prevents a second popup while one is already on screen.
        if (audioPopup?.isShowing == true) return
        val inflater = LayoutInflater.from(anchorView.context)
        val popupView = inflater.inflate(R.layout.popup_audio_select, null)
        // The popup is created focusable, so a touch outside it, or back, dismisses it.
        val popupWindow = PopupWindow(
            popupView, LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT, true
        ).apply {
            isOutsideTouchable = true
            elevation = 16f
            animationStyle = android.R.style.Animation_Dialog
        }

        popupView.findViewById<TextView>(R.id.tv_bluetooth).text =
            LanguageUtils.getUiStringCommon(R.string.a_bluetooth)
        popupView.findViewById<TextView>(R.id.tv_WiredHead).text =
            LanguageUtils.getUiStringCommon(R.string.a_WiredHead)
        popupView.findViewById<TextView>(R.id.tv_audio).text =
            LanguageUtils.getUiStringCommon(R.string.a_audio)
        popupView.findViewById<TextView>(R.id.tv_Loud).text =
            LanguageUtils.getUiStringCommon(R.string.a_loud)
        // Bluetooth and wired rows appear only when that device is connected now. Earpiece and
        // speaker rows are always shown.
        if (HaloUtils.isBluetoothConnected()) popupView.findViewById<View>(R.id.ll_bluetooth).visible() else popupView.findViewById<View>(
            R.id.ll_bluetooth
        ).gone()

        if (HaloUtils.isWiredHeadsetOn) popupView.findViewById<View>(R.id.ll_WiredHead).visible() else popupView.findViewById<View>(
            R.id.ll_WiredHead
        ).gone()

        popupView.findViewById<LinearLayout>(R.id.ll_bluetooth).setOnClickListener {
            popupWindow.dismiss()
            // Connection is checked again at click time, since the headset may have disconnected
            // while the popup was open. The icon is not changed here; onAudioDeviceChange
            // refreshes it when a call_audiodevicechange event arrives.
            if (HaloUtils.isBluetoothConnected()) QuickVOListener.roomService.switchAudioDevice(
                AudioType.BluetoothHeadset,
                onSuccess = { },
                onFail = { _, message -> ToastUtil.show("$message") }
            )
        }
        popupView.findViewById<LinearLayout>(R.id.ll_WiredHead).setOnClickListener {
            popupWindow.dismiss()
            if (HaloUtils.isWiredHeadsetOn) QuickVOListener.roomService.switchAudioDevice(
                AudioType.WiredHeadset,
                onSuccess = { },
                onFail = { _, message -> ToastUtil.show("$message") }
            )
        }

        popupView.findViewById<LinearLayout>(R.id.ll_audio).setOnClickListener {
            popupWindow.dismiss()
            // A failed switch shows the SDK's message as a toast; success needs no handling here.
            QuickVOListener.roomService.switchAudioDevice(
                AudioType.Earpiece,
                onSuccess = { },
                onFail = { _, message -> ToastUtil.show("$message") }
            )
        }
        popupView.findViewById<LinearLayout>(R.id.ll_Loud).setOnClickListener {
            popupWindow.dismiss()
            QuickVOListener.roomService.switchAudioDevice(
                AudioType.Speakerphone,
                onSuccess = { },
                onFail = { _, message -> ToastUtil.show("$message") }
            )
        }
        // Clearing the reference lets the next tap open a new popup.
        popupWindow.setOnDismissListener {
            audioPopup = null
        }

        // Posted so the anchor has been laid out. The popup is measured with UNSPECIFIED specs
        // first, because its size is needed before showAtLocation.
        anchorView.post {
            popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            val location = IntArray(2)
            anchorView.getLocationOnScreen(location)
            // Right-aligns the popup with the anchor and places its bottom 12dp above the anchor.
            // Example: anchor at x=900 with width 120 and popup width 300 gives x=720. Anchor top
            // 2000, popup height 400 and 12dp = 36px give y=1564.
            popupWindow.showAtLocation(
                anchorView,
                Gravity.NO_GRAVITY,
                location[0] + anchorView.width - popupView.measuredWidth,
                location[1] - popupView.measuredHeight - 12.dp2Px(Constance.context)
            )
            audioPopup = popupWindow
        }
    }

    /**
     * Sets the icon and the speaker flag from CallManager's current audio type. Only Speakerphone
     * sets isSpeakerEnabled, so a tap without a headset from earpiece turns the speaker on.
     */
    private fun onAudioDeviceChange() {
        isSpeakerEnabled = false
        when (CallManager.instance.audioType) {
            AudioType.Earpiece -> {
                mBinding.ivLoudspeaker.setImageResource(R.drawable.ic_speaker)
            }

            AudioType.Speakerphone -> {
                isSpeakerEnabled = true
                mBinding.ivLoudspeaker.setImageResource(R.drawable.ic_speaker_meeting)

            }

            AudioType.WiredHeadset -> {
                mBinding.ivLoudspeaker.setImageResource(R.drawable.icon_erji)

            }

            AudioType.BluetoothHeadset -> {
                mBinding.ivLoudspeaker.setImageResource(R.drawable.icon_erji)
            }
        }
    }

    /**
     * The local flag changes at once; the SDK completion is ignored and the icon waits for the
     * device-change event.
     */
    private fun updateSpeaker(isEnabled: Boolean) {
        isSpeakerEnabled = isEnabled
        QuickVOListener.roomService.setSpeakerphoneEnabled(isEnabled) {}
    }

    /**
     * Records the choice in the view model, then asks the SDK. The icon at the end updates
     * immediately, while the float window and own card update in the SDK callback.
     */
    private fun updateCamera(isEnabled: Boolean) {
        mModel?.updateCameraEnabled(isEnabled)
        QuickVOListener.roomService.setCameraEnabled(isEnabled) {
            Log.e("updateCamera", "setCameraEnabled--" + isEnabled)
            // Float window rules while it is shown. Group with more than one member: show own
            // video unless own screen share is on, otherwise hide. Group alone: hide. One-to-one:
            // show own video only if the float is targeting the own user.
            if (CallFloatManager.instance.isShow) {
                if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
                    if ((QuickVOListener.roomService.getRoomInfo()?.allMembers?.size ?: 0) > 1) {
                        val data = QuickVOListener.roomService.getRoomInfo()?.self
                        if (data != null && !data.isEnable(StreamType.Screen)) CallFloatManager.instance.showVideoView()
                        else CallFloatManager.instance.hide()
                    } else CallFloatManager.instance.hide()
                } else if (CallFloatManager.instance.targetMemberId == CallManager.instance.userId) CallFloatManager.instance.showVideoView()
            }
            // Refreshes the own card with current camera and mic state. Type values set in this
            // file are 0 after camera changes, 1 after mic changes, 2 for volume, 3 for screen
            // first frame and 4 for network quality.
            val data = mBinding.cardListView.data.find { it.userId == CallManager.instance.userId }
            if (data != null) {
                val self = QuickVOListener.roomService.getRoomInfo()?.self
                if (self != null) {
                    data.memberVideo = self
                    data.callUpdate = mutableListOf(
                        CallUpdate(
                            CallAction.CameraEnable, self.isEnable(
                                StreamType.Camera
                            )
                        ), CallUpdate(
                            CallAction.MicEnable,
                            self.isEnable(StreamType.Microphone)
                        )
                    )
                    data.type = 0
                    mBinding.cardListView.update(data)
                }
            }
        }
        // Icon follows the requested state, not the SDK result.
        val resId = if (isEnabled) R.drawable.ic_open_video
        else R.drawable.ic_video
        mBinding.ivCamera.setImageResource(resId)
    }

    /**
     * Adds screen cards for members who were already sharing when the fragment set up.
     */
    private fun updateScreen() {
        QuickVOListener.roomService.getRoomInfo()?.allMembers?.forEach { data ->
            if (data.isEnable(StreamType.Screen)) addScreenUI(data)
        }
    }

    /**
     * Decides the float window and own card after a screen card is removed. It is called from
     * removeScreenUI, and only when the list is not in full mode.
     */
    private fun updateVideoView() {
        if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
            if ((QuickVOListener.roomService.getRoomInfo()?.allMembers?.size ?: 0) > 1) {
                val data = QuickVOListener.roomService.getRoomInfo()?.self
                if (data != null && !data.isEnable(StreamType.Screen)) {
                    // Group with others present and own screen share off: the float shows own
                    // video only when no screen cards remain, and the method returns without
                    // touching the own card.
                    if (!mUserIds.any { it.startsWith("screen_") }) CallFloatManager.instance.showVideoView()
                    return
                }
            }
            // Reached in a group when alone or while sharing own screen: refresh the own card and
            // hide the float.
            val data = mBinding.cardListView.data.find { it.userId == CallManager.instance.userId }
            if (data != null) {
                val self = QuickVOListener.roomService.getRoomInfo()?.self
                if (self != null) {
                    data.memberVideo = self
                    data.callUpdate = mutableListOf(
                        CallUpdate(
                            CallAction.CameraEnable, self.isEnable(
                                StreamType.Camera
                            )
                        ), CallUpdate(
                            CallAction.MicEnable,
                            self.isEnable(StreamType.Microphone)
                        )
                    )
                    data.type = 0
                    mBinding.cardListView.update(data)
                }
            }
            CallFloatManager.instance.hide()
        } else {
            // One-to-one: while any screen card remains, own video stays in the list and the float
            // is hidden. Otherwise the float shows own video.
            if (mUserIds.any { it.startsWith("screen_") }) {

                val data =
                    mBinding.cardListView.data.find { it.userId == CallManager.instance.userId }
                if (data != null) {
                    val self = QuickVOListener.roomService.getRoomInfo()?.self
                    if (self != null) {
                        data.memberVideo = self
                        data.callUpdate = mutableListOf(
                            CallUpdate(
                                CallAction.CameraEnable, self.isEnable(
                                    StreamType.Camera
                                )
                            ), CallUpdate(
                                CallAction.MicEnable,
                                self.isEnable(StreamType.Microphone)
                            )
                        )
                        data.type = 0
                        mBinding.cardListView.update(data)
                    }
                }
                CallFloatManager.instance.hide()
                return
            }
            CallFloatManager.instance.showVideoView()
        }
    }

    /**
     * Updates the local flag immediately. After the SDK applies the change, the view model, the
     * float mic indicator and the own card (type 1) are refreshed.
     */
    private fun updateMic(isEnabled: Boolean) {
        isMicEnabled = isEnabled
        QuickVOListener.roomService.setMicEnabled(isEnabled) {
            mModel?.updateMicSelf()
            CallFloatManager.instance.changeMic(isEnabled)
            val data = mBinding.cardListView.data.find { it.userId == CallManager.instance.userId }
            if (data != null) {
                val self = QuickVOListener.roomService.getRoomInfo()?.self
                if (self != null) {
                    data.memberVideo = self
                    data.callUpdate = mutableListOf(
                        CallUpdate(
                            CallAction.CameraEnable, self.isEnable(
                                StreamType.Camera
                            )
                        ), CallUpdate(
                            CallAction.MicEnable,
                            self.isEnable(StreamType.Microphone)
                        )
                    )
                    data.type = 1
                    mBinding.cardListView.update(data)
                }
            }
        }
        // The icon follows the requested state, not the SDK result.
        val resId = if (isEnabled) R.drawable.ic_open_microphone
        else R.drawable.ic_mute_close
        mBinding.ivMicrophone.setImageResource(resId)
    }

    /**
     * Applies a volume report to the member's camera card only; the "screen_" card is not matched.
     * It does nothing if the member is not in the room or has no card.
     */
    private fun checkAudio(id: String, volume: Double) {
        QuickVOListener.roomService.getRoomInfo()?.getMember(id)?.let { data ->
            mBinding.cardListView.data.find { it.userId == data.id }?.let {
                it.isCanTalk = data.isSpeaking
                it.type = 2
                it.volume = volume
                mBinding.cardListView.update(it)
            }
        }
    }

    /**
     * Handles members leaving. A non-zero code is only logged. If the own user is among them, the
     * whole call ends. Otherwise each member's cards are removed and the call may close.
     */
    private fun quitMember(data: QuitMember) {
        if (data.code.code != 0) {
            data.members.forEach { member ->
                Log.e("user_quit", "异常退出---" + member.id)
            }
        }

        val currentUserId = CallManager.instance.userId

        // The own user leaving ends the call at once, with no per-member cleanup.
        if (data.members.any { it.id == currentUserId }) {
            endCall()
            return
        }

        // For each member: a toast after the async name lookup, then removal of the screen card,
        // the camera card and the list entry.
        data.members.forEach { member ->
            val memberId = member.id
            getUserDetail(CallManager.instance.getImMemberId(memberId)) {
                val uiStringCommon = LanguageUtils.getUiStringCommon(
                    R.string.a_s_exit_call,
                    it?.name.orEmpty()
                )
                ToastUtil.show(uiStringCommon, 0, requireActivity())
            }
            removeScreenUI(member, true)
            removeScreenUI(member, false)
            mBinding.cardListView.removeUserData(memberId)
        }
        val allMembers = QuickVOListener.roomService.getRoomInfo()?.allMembers
        // If nothing is left in the list, the own card is put back, built synchronously from
        // HaloUtils avatar and name instead of a user lookup.
        if (mBinding.cardListView.data.isEmpty()) {
            val member = allMembers?.firstOrNull { it.id == currentUserId }
            mBinding.cardListView.addUserData(
                RoomUserInfo(
                    userId = currentUserId,
                    avatar = HaloUtils.getAvatar(),
                    name = HaloUtils.getName(),

                    memberVideo = QuickVOListener.roomService.getRoomInfo()?.self,
                    callUpdate = arrayListOf(
                        CallUpdate(
                            CallAction.CameraEnable,
                            member?.isEnable(StreamType.Camera) ?: false
                        ),
                        CallUpdate(
                            CallAction.MicEnable,
                            member?.isEnable(StreamType.Microphone) ?: false
                        )
                    ),

                )
            )
        }

        // With only one member left: a group call just hides the float, while a one-to-one call
        // schedules the call-error end after 10 seconds.
        if (allMembers?.size == 1) {
            if (SessionUtils.isGroup(mModel?.callData?.chat_id)) CallFloatManager.instance.hide()
            else endCallError()
        }
    }

    /**
     * Applies one member's stream toggle to its card, or adds or removes the screen card.
     */
    private fun callUpdate(data: UpdateCallState) {
        Log.e("UpdateCallState", "UpdateCallState-----" + data + " ")
        val callUpdate = data.callUpdate
        // Refreshes the float window when it is showing this member.
        if (CallFloatManager.instance.isShow && CallFloatManager.instance.targetMemberId == data.member.id) {
            CallFloatManager.instance.showTargetVideo(data.member.id)
        }
        val list = if (mBinding.cardListView.isFull) mBinding.cardListView.getDataOrg()
        else mBinding.cardListView.data
        QuickVOListener.roomService.getRoomInfo()?.getMember(data.member.id)?.let { member ->
            if (callUpdate.callAction == CallAction.ScreenEnable) {
                list.find {
                    it.userId == "screen_" + member.id
                }?.let {
                    if (!callUpdate.isEnable) removeScreenUI(member, true)
                } ?: run {
                    addScreenUI(member)
                }
            } else {
                list.find { it.userId == member.id }?.let {
                    it.memberVideo = member
                    // Keeps at most one entry per action by replacing the old one. Camera changes
                    // set type 0 and every other action sets type 1.
                    it.callUpdate.removeIf { info -> info.callAction == callUpdate.callAction }
                    it.callUpdate.add(callUpdate)
                    it.type =
                        if (data.callUpdate.callAction.name == "CameraEnable") 0 else 1
                    mBinding.cardListView.update(it)
                }
            }
        }
    }

    /**
     * Runs the user lookup on the IO dispatcher. The thread the callback runs on is decided by
     * getMeetingUserDetail.
     */
    private fun getUserDetail(memberId: String, callback: (UserInfo?) -> Unit) {
        lifecycleScope.launch(Dispatchers.IO) {
            getMeetingUserDetail(memberId, callback)
        }
    }

    /**
     * Writes looked-up name, avatar and current stream state into an existing card. It does
     * nothing if there is no card with that user_id or the member has left the room.
     */
    private fun notifyMember(memberData: UserInfo, memberId: String) {
        mBinding.cardListView.data.find { it.userId == memberData.user_id }?.let { user ->
            QuickVOListener.roomService.getRoomInfo()?.getMember(memberId)?.let { member ->
                user.memberVideo = member
                user.name =
                    UserUtils.getDisPlayName(memberData)
                user.avatar = memberData.avatar
                // A null user_id becomes an empty string, so the card's userId stays non-null.
                user.userId = memberData.user_id ?: ""
                user.callUpdate = mutableListOf(
                    CallUpdate(
                        CallAction.CameraEnable, member.isEnable(
                            StreamType.Camera
                        )
                    ), CallUpdate(
                        CallAction.MicEnable,
                        member.isEnable(StreamType.Microphone)
                    )
                )
                user.type = 0
                mBinding.cardListView.update(user)
            }

        }
    }

    /**
     * Adds cards for room members not yet tracked. In a group where the own user is alone, only
     * the own card is wanted; otherwise every member except the own user. Example: group of 3
     * gives two other cards, group of 1 gives the own card.
     */
    private fun joinedMember() {
        initMeeting {
            QuickVOListener.roomService.getRoomInfo()?.allMembers?.run {
                val members = filter {
                    if (SessionUtils.isGroup(mModel?.callData?.chat_id) && QuickVOListener.roomService.getRoomInfo()
                            ?.allMembers?.size == 1
                    ) it.id == CallManager.instance.userId
                    else it.id != CallManager.instance.userId
                }
                // Drop the own card unless a screen share is running
                val self = mBinding.cardListView.data.find { it.userId == CallManager.instance.userId }
                if (self != null && !CallManager.instance.hasScreen()) {
                    mBinding.cardListView.data.remove(self)
                    mUserIds.remove(CallManager.instance.userId)
                }
                // mUserIds is checked and updated before the async addCardView, so running this
                // again on each join state does not duplicate cards. In the alone-in-group case
                // the own card removed above is re-added here.
                members.onEach { member ->

                    if (!mUserIds.contains(member.id)) {
                        mUserIds.add(member.id)
                        addCardView(member)
                    }
                }
            }
        }
    }

    /**
     * Handles the first rendered frame of a member's stream, for each card whose userId is that
     * member.
     */
    private fun updateMember(data: FirstFrameStats) {
        mBinding.cardListView.data.filter { it.userId == data.memberId }.forEach { user ->
            QuickVOListener.roomService.getRoomInfo()?.getMember(data.memberId)?.let { member ->
                if (data.streamType == StreamType.Screen) {
                    Log.e("updateMember", "----Screen---FirstFrame--" + data.memberId)
                    // A known screen card is rebuilt as type 3, reusing the name and avatar of the
                    // member's camera card. An unknown one goes through addScreenUI.
                    if (mUserIds.contains("screen_" + member.id)) {
                        val roomUserInfo = RoomUserInfo(
                            userId = "screen_" + member.id,
                            avatar = user.avatar,
                            name = user.name,
                            memberVideo = member,
                            callUpdate = arrayListOf(
                                CallUpdate(
                                    CallAction.ScreenEnable,
                                    true
                                )
                            ),
                            type = 3
                        )
                        // Renderer size is 0 when the member has no screen renderer.
                        val w =
                            member.getViewRenderer(StreamType.Screen)?.getWidth() ?: 0

                        val h =
                            member.getViewRenderer(StreamType.Screen)?.getHeight() ?: 0
                        // A 0×0 renderer means the screen frame has no size yet. The update is
                        // handed to awaitScreenRender on the main thread instead of being applied
                        // now.
                        if (w == 0 && h == 0) {
                            lifecycleScope.launch(Dispatchers.Main) {
                                awaitScreenRender(mBinding, member, roomUserInfo)
                            }
                        } else {
                            mBinding.cardListView.update(roomUserInfo)

                        }
                    } else {
                        addScreenUI(member)
                    }
                } else {
                    Log.e("updateMember", "----Camera--FirstFrame--" + data.memberId)
                    user.memberVideo = member
                    // A camera or mic first frame resets the card's actions, including an explicit
                    // ScreenEnable=false. Type is 0 for the Camera stream and 1 for any other
                    // non-screen stream.
                    user.callUpdate = arrayListOf(
                        CallUpdate(
                            CallAction.ScreenEnable,
                            false
                        ),
                        CallUpdate(
                            CallAction.CameraEnable, member.isEnable(
                                StreamType.Camera
                            )
                        ), CallUpdate(
                            CallAction.MicEnable,
                            member.isEnable(StreamType.Microphone)
                        )
                    )
                    user.type = if (data.streamType.name == "Camera") 0 else 1
                    mBinding.cardListView.update(user)
                }
            }
        }
    }

    private fun endCall() {
        // Ending is delegated to the view model; this fragment does no teardown of its own here.
        mModel?.endCall()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onResume() {
        super.onResume()
        Log.e("onResume", "onResume")
    }

    /**
     * Appends a card once the user lookup returns, so cards appear in lookup completion order.
     * Callers add member.id to mUserIds themselves, before calling.
     */
    private fun addCardView(member: IMember) {
        getUserDetail(CallManager.instance.getImMemberId(member.id)) { userDetail ->
            mBinding.cardListView.addUserData(
                RoomUserInfo(
                    userId = member.id,
                    avatar = userDetail?.avatar,
                    name = UserUtils.getDisPlayName(
                        userDetail
                    ),
                    memberVideo = member,
                    callUpdate = arrayListOf(
                        CallUpdate(
                            CallAction.CameraEnable,
                            member.isEnable(StreamType.Camera)
                        ), CallUpdate(
                            CallAction.MicEnable,
                            member.isEnable(StreamType.Microphone)
                        )
                    ),
                )
            )
        }
    }

    /**
     * Adds a screen-share card for a sharing member, and makes sure the own camera card exists
     * next to it. switchVideoAndReset runs first, even when the method then returns.
     */
    private fun addScreenUI(member: IMember) {
        switchVideoAndReset()

        // Ignored when the member is not sharing or the screen card is already tracked.
        if (!member.isEnable(StreamType.Screen) || mUserIds.contains("screen_" + member.id)) return
        // Reserved at the front synchronously, so repeat events during the lookup are rejected by
        // the check above.
        mUserIds.add(0, "screen_" + member.id)
        getUserDetail(
            CallManager.instance.getImMemberId(member.id)
        ) { userDetail ->
            val screenId = "screen_" + member.id
            val roomUserInfo = RoomUserInfo(
                userId = screenId,
                avatar = userDetail?.avatar,
                name = userDetail?.name,
                memberVideo = member,
                callUpdate = arrayListOf(
                    CallUpdate(
                        CallAction.ScreenEnable,
                        member.isEnable(StreamType.Screen)
                    )
                )
            )
            // Keep the ordering of several shared screens in sync with CallManager
            if (mBinding.cardListView.data.isNotEmpty()
                && mBinding.cardListView.data[0].userId.startsWith("screen_")
                && CallManager.instance.mSreenUserIds.size > 1
            ) {
                // Example with mSreenUserIds=[screen_A, screen_B] and screen_B's card first:
                // adding screen_A goes to index 0. A new screen_C is prepended to mSreenUserIds
                // and placed at 0. A known id that is not first goes to index 1.
                if (screenId == CallManager.instance.mSreenUserIds[0]) {
                    mBinding.cardListView.addUserDataWithIndex(roomUserInfo, 0)
                } else if (!CallManager.instance.mSreenUserIds.contains(screenId)) {
                    CallManager.instance.mSreenUserIds.add(0, screenId)
                    mBinding.cardListView.addUserDataWithIndex(roomUserInfo, 0)
                } else {
                    mBinding.cardListView.addUserDataWithIndex(roomUserInfo, 1)
                }
            } else {
                // The simple case: register the id with CallManager if missing and show the card
                // first.
                if (!CallManager.instance.mSreenUserIds.contains(screenId)) {
                    CallManager.instance.mSreenUserIds.add(0, screenId)
                }
                mBinding.cardListView.addUserDataWithIndex(roomUserInfo, 0)
            }
        }
        // Runs synchronously, before the card is added by the lookup callback.
        CallFloatManager.instance.hide()

        // A screen share always brings the own camera card with it: directly when the sharer is
        // the own user, otherwise through roomService's self member. removeScreenUI takes it away
        // again when the last screen card goes.
        if (member.id == CallManager.instance.userId) {
            if (!mUserIds.contains(member.id)) {
                mUserIds.add(member.id)
                addCardView(member)
            }
        } else {
            if (!mUserIds.contains(CallManager.instance.userId)) {
                QuickVOListener.roomService.getRoomInfo()?.self?.let {
                    mUserIds.add(it.id)
                    addCardView(it)
                }
            }
        }
    }

    /**
     * With isScreen true, removes the member's screen card and its bookkeeping in mUserIds and
     * CallManager.mSreenUserIds. With false, removes the member's camera card.
     */
    private fun removeScreenUI(member: IMember, isScreen: Boolean = false) {
        if (isScreen) {
            if (mBinding.cardListView.isFull) {
                // If the card being removed is the one shown full-screen, full mode is exited
                // first and the controls restored.
                if (mBinding.cardListView.data.firstOrNull()?.userId == "screen_" + member.id) {
                    mBinding.ivBackCall.visible()
                    mBinding.ivBackCallFull.gone()
                    mBinding.llMeet.visible()
                    mBinding.constraintLayout.visible()
                    mBinding.cardListView.exitFullMode()
                }
                if (mUserIds.contains("screen_" + member.id)) {
                    mBinding.cardListView.removeUserData("screen_" + member.id)
                    mUserIds.remove("screen_" + member.id)
                    CallManager.instance.mSreenUserIds.remove("screen_" + member.id)
                    // The float/own-card refresh runs only once full mode is off.
                    if (!mBinding.cardListView.isFull) updateVideoView()
                    // While other screen cards remain, the own card stays. After the last one
                    // goes, the own card is removed, since it is only listed alongside a screen
                    // share.
                    if (mUserIds.any { it.startsWith("screen_") }) return
                    else if(mUserIds.contains(CallManager.instance.userId)){
                        mUserIds.remove(CallManager.instance.userId)
                        mBinding.cardListView.removeUserData(CallManager.instance.userId, mBinding.cardListView.isFull)
                    }
                }
            } else if (mUserIds.contains("screen_" + member.id)) {
                mBinding.cardListView.removeUserData("screen_" + member.id)
                mUserIds.remove("screen_" + member.id)
                CallManager.instance.mSreenUserIds.remove("screen_" + member.id)
                updateVideoView()
                if (mUserIds.any { it.startsWith("screen_") }) return
                else if(mUserIds.contains(CallManager.instance.userId)){
                    mUserIds.remove(CallManager.instance.userId)
                    mBinding.cardListView.removeUserData(CallManager.instance.userId)
                }
            }
        } else {
            // Camera card removal exits full mode if that card is the full-screen one, then drops
            // the id and the card.
            if (mBinding.cardListView.isFull) {
                if (mBinding.cardListView.data.firstOrNull()?.userId == member.id) {
                    mBinding.ivBackCall.visible()
                    mBinding.ivBackCallFull.gone()
                    mBinding.llMeet.visible()
                    mBinding.constraintLayout.visible()
                    mBinding.cardListView.exitFullMode()
                }
            }
            mUserIds.remove(member.id)
            mBinding.cardListView.removeUserData(member.id)
        }
    }

    /**
     * Applies only to one-to-one chats; it swaps which video is in the list and which is in the
     * float window. The change-camera button is hidden first and shown again only in the branch
     * where the float shows the remote member.
     */
    private fun switchVideoAndReset() {
        mBinding.flChangeCamera.gone()
        if (SessionUtils.isSingle(mModel?.callData?.chat_id)) {
            // While a screen share is running and the float is not already targeting the own user:
            // if the own card is listed, the list is rebuilt with the other member's cards and the
            // float is pointed at the own user and hidden.
            if (CallManager.instance.hasScreen()) {
                if (CallFloatManager.instance.targetMemberId != CallManager.instance.userId) {
                    if (mBinding.cardListView.data.any { it.userId == CallManager.instance.userId }) {
                        mUserIds.clear()
                        mBinding.cardListView.data.clear()
                        CallFloatManager.instance.targetMemberId = CallManager.instance.userId
                        CallFloatManager.instance.hide()
                        QuickVOListener.roomService.getRoomInfo()?.allMembers?.filter { it.id != CallManager.instance.userId }?.onEach { member ->
                            if (!mUserIds.contains(member.id)) {
                                mUserIds.add(member.id)
                                addCardView(member)
                            }
                        }
                    }
                }
            } else {
                val list =
                    QuickVOListener.roomService.getRoomInfo()?.allMembers ?: mutableListOf()
                // Two members: if the own card is listed, the float shows own video and the list
                // gets the remote card. Otherwise the float shows the remote member, camera
                // switching becomes available and the list gets the own card. Each
                // "switch_video_single" event therefore swaps the two.
                if ((QuickVOListener.roomService.getRoomInfo()?.allMembers?.size ?: 0) == 2) {
                    if (mBinding.cardListView.data.any { it.userId == CallManager.instance.userId }) {
                        CallFloatManager.instance.showVideoView()
                        val member = list.filter { it.id != CallManager.instance.userId }
                        mUserIds.clear()
                        mBinding.cardListView.data.clear()
                        addCardView(member[0])
                        mUserIds.add(member[0].id)
                    } else {
                        val member = list.filter { it.id != CallManager.instance.userId }
                        CallFloatManager.instance.showTargetVideo(member[0].id)
                        mBinding.flChangeCamera.visible()


                        val zlist = list.filter { it.id == CallManager.instance.userId }
                        mUserIds.clear()
                        mBinding.cardListView.data.clear()
                        addCardView(zlist[0])
                        mUserIds.add(zlist[0].id)
                    }
                } else {
                    // Any other member count: only when the own card is listed, the list is
                    // rebuilt with the remote members and the float shows own video.
                    if (mBinding.cardListView.data.any { it.userId == CallManager.instance.userId }) {
                        mUserIds.clear()
                        mBinding.cardListView.data.clear()
                        CallFloatManager.instance.showVideoView()
                        QuickVOListener.roomService.getRoomInfo()?.allMembers
                            ?.filter { it.id != CallManager.instance.userId }?.onEach { member ->
                                if (!mUserIds.contains(member.id)) {
                                    mUserIds.add(member.id)
                                    addCardView(member)
                                }
                            }
                    }
                }
            }
        }
    }


    /**
     * Opens a bottom sheet, built in Compose, for inviting chat members into the call. Its height
     * is the real screen height minus the status and navigation bars; for example 2400 − 80 − 130
     * = 2190 px.
     */
    fun inviteUser() {
        var type: Int = 34
        val bottomDialog = HaloBottomDialog(
            null, type, ScreenUtils.getScreenRealHeight(requireActivity())
                    - ScreenUtils.getStatusBarHeight(requireActivity()) - ScreenUtils.getBottomNavigationBarHeight(
                requireActivity()
            )
        ) { dismiss ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        indication = null,
                        interactionSource = null
                    ) {

                    },
                contentAlignment = Alignment.BottomCenter
            ) {
                // Rounded top corners only, since the sheet sits on the bottom edge.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(
                            color = Color(0xFFF5F6F7),
                            shape = RoundedCornerShape(
                                topStart = scale(16.dp),
                                topEnd = scale(16.dp),
                            )
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = scale(16.dp), vertical = scale(12.dp)),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Box(
                            modifier = Modifier
                                .size(scale(40.dp))
                                .shadow(
                                    elevation = 2.dp,
                                    shape = CircleShape,
                                    ambientColor = Color(0x1A000000),
                                    spotColor = Color(0x1A000000)
                                )
                                .clip(CircleShape)
                                .background(Color.White)
                                .clickable {
                                    // The close button only dismisses the sheet.
                                    dismiss.invoke()
                                }, contentAlignment = Alignment.Center

                        ) {
                            HaloImageView(
                                source = ImageSource.DrawableRes(R.drawable.ic_date_close),
                                modifier = Modifier.size(scale(76.dp))
                            )
                        }
                        Text(
                            LanguageUtils.getUiString(com.im.halochat.R.string.a_chat_groupmemberstitle),
                            color = localTheme.current.fontColor,
                            fontSize = scale(16.sp),
                            fontWeight = FontWeight.Bold
                        )
                        // Both values are remembered, so they survive recomposition while the
                        // sheet is open.
                        var showMemberDialog by remember { mutableStateOf(false) }
                        val members = remember { mutableStateListOf<String>() }
                        // Collects the IM ids of everyone currently in the room and passes them to
                        // the picker as filterUserIds. Already invited users are passed as
                        // disableUserIds.
                        Button(
                            onClick = {
                                val data =
                                    QuickVOListener.roomService.getRoomInfo()?.allMembers
                                        ?.map { CallManager.instance.getImMemberId(it.id) }
                                        ?: emptyList()

                                members.clear()
                                members.addAll(data)
                                showMemberDialog = true
                            },
                            contentPadding = PaddingValues(
                                horizontal = scale(9.dp), vertical = 0.dp
                            ),
                            modifier = Modifier
                                .height(scale(32.dp)),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color.White,
                                contentColor = localTheme.current.fontT1,
                                disabledContainerColor = Color.White
                            )
                        ) {
                        }

                        if (showMemberDialog) {

                            SelectGroupMemberDialog(
                                mModel?.callData?.chat_id ?: "",
                                isSelectMember = true,
                                title = LanguageUtils.getUiString(com.im.halochat.R.string.a_extracted_select_members),
                                rightText = LanguageUtils.getUiString(com.im.halochat.R.string.buttons_confirm),
                                filterUserIds = members,
                                disableUserIds = CallManager.instance.invitedUsers,
                                onDismiss = { showMemberDialog = false },
                                onMembersSelected = {

                                if (it.isNotEmpty()) {
                                    // Invited users are filtered out again. An empty selection
                                    // leaves both dialogs open.
                                    val list = it.filterNot { member ->
                                        CallManager.instance.invitedUsers.contains(member.userId)
                                    }
                                    showMemberDialog = false

                                    dismiss.invoke()
                                    val userIds = list.map { member -> member.userId }
                                    // The same ids are given to CallManager and then to the view
                                    // model, in that order.
                                    CallManager.instance.invite(userIds)


                                    mModel?.inviteUsers(userIds)
                                }
                            })
                        }
                    }
                    InviteMemberDialog()
                }
            }
        }
        // The sheet is shown in the activity's fragment manager under this tag.
        bottomDialog.show(requireActivity().supportFragmentManager, "showChangeCallDialog")
    }

    /**
     * Starts a banner timer that never finishes in practice, since Long.MAX_VALUE ms is its
     * length. CountDownTimer calls onTick at start and then about every 7000 ms. A second call
     * while it is running does nothing.
     */
    private fun startNetErrorTimer() {
        if (netErrorTimer != null) return
        netErrorTimer = object : CountDownTimer(Long.MAX_VALUE, 7000) {
            override fun onTick(millisUntilFinished: Long) {
                // Each tick checks that the fragment is still attached, its activity is not
                // finishing and the timer has not been cleared before touching the view.
                if (isAdded && !requireActivity().isFinishing && !isDetached && netErrorTimer != null) {
                    mBinding.clNetError.visibility = View.VISIBLE
                    // Kept in netErrorHideTimer so stopNetErrorTimer can cancel it together with the
                    // repeating timer.
                    netErrorHideTimer = MeetingNetErrorTimer(this@MeetingFragment, mBinding).apply { start() }
                }
            }

            override fun onFinish() {
            }

        }.apply { start() }
    }

    /**
     * Cancels both timers and hides the banner. It can be called repeatedly, and the null fields
     * let startNetErrorTimer start again.
     */
    private fun stopNetErrorTimer() {
        netErrorTimer?.cancel()
        netErrorTimer = null

        netErrorHideTimer?.cancel()
        netErrorHideTimer = null

        mBinding.clNetError.visibility = View.GONE
    }

    /**
     * 网络检测
     */
    private fun onConnectionChange(networkQuality: UpdateCallQuality) {
        // Acts only on reports for this call's room while the device has network. Up- and
        // down-link quality are combined into one score, where 0 is the worst.
        if (networkQuality.roomId == mModel?.callData?.room_id && hasNetwork) {
            val netQuality = Tools.calculateNetQuality(
                Tools.getNetQuality(networkQuality.upQuality),
                Tools.getNetQuality(networkQuality.downQuality)
            )

            LogUtil.d("CallManager", "---->" + networkQuality.memberId + "---->netQuality " + netQuality)

            if (netQuality == 0) {
                // Own score 0: a fixed reconnecting banner. Stopping the timer hides the banner,
                // so it is shown again after the stop.
                if (networkQuality.memberId == CallManager.instance.userId) {
                    mBinding.tvError.text =
                        LanguageUtils.getUiStringCommon(R.string.a_extracted_network_error_reconnecting)
                    stopNetErrorTimer()
                    mBinding.ivError.setImageResource(R.drawable.ic_signal_0)
                    mBinding.clNetError.visible()

                } else {
                    mBinding.ivError.setImageResource(R.drawable.ic_signal_1)
                    // Another member at 0 with a single card: the repeating banner names the other
                    // side's poor network and returns before any card update. With more cards,
                    // that member's camera and screen cards are marked with network 0 instead.
                    if (mBinding.cardListView.data.size == 1) {
                        startNetErrorTimer()
                        mBinding.tvError.text =
                            LanguageUtils.getUiStringCommon(R.string.a_extracted_poor_network_connection_of_the)
                        return
                    }
                    QuickVOListener.roomService.getRoomInfo()?.getMember(networkQuality.memberId)
                        ?.let { member ->
                            mBinding.cardListView.data.find { it.userId == member.id }
                                ?.let { data ->
                                    data.isCanTalk = member.isSpeaking
                                    data.type = 4
                                    data.network = 0
                                    mBinding.cardListView.update(data)
                                }
                            mBinding.cardListView.data.find { it.userId == "screen_" + member.id }
                                ?.let { data ->
                                    data.isCanTalk = member.isSpeaking
                                    data.type = 4
                                    data.network = 0
                                    mBinding.cardListView.update(data)
                                }
                        }
                }
            } else if (netQuality <= 1) {
                // Own score 1: repeating banner with the own-poor-network text. If the timer is
                // already running, only the text changes.
                if (networkQuality.memberId == CallManager.instance.userId) {
                    mBinding.tvError.text =
                        LanguageUtils.getUiStringCommon(R.string.a_extracted_poor_network_connection_on_you)
                    startNetErrorTimer()
                } else {
                    // Same single-card rule as the 0 case, but cards are marked with the actual
                    // score.
                    if (mBinding.cardListView.data.size == 1) {
                        startNetErrorTimer()
                        mBinding.tvError.text =
                            LanguageUtils.getUiStringCommon(R.string.a_extracted_poor_network_connection_of_the)
                        return
                    }
                    QuickVOListener.roomService.getRoomInfo()?.getMember(networkQuality.memberId)
                        ?.let { member ->
                            mBinding.cardListView.data.find { it.userId == member.id }
                                ?.let { data ->
                                    data.isCanTalk = member.isSpeaking
                                    data.type = 4
                                    data.network = netQuality
                                    mBinding.cardListView.update(data)
                                }
                            mBinding.cardListView.data.find { it.userId == "screen_" + member.id }
                                ?.let { data ->
                                    data.isCanTalk = member.isSpeaking
                                    data.type = 4
                                    data.network = netQuality
                                    mBinding.cardListView.update(data)
                                }
                        }

                }

            } else {
                // Any score above 1 clears the banner and its timers.
                stopNetErrorTimer()
            }
        }
    }

    private var endCallErrorJob: Job? = null
    /**
     * Reports CallError(0) to the view model after 10 seconds, at most one pending at a time. The
     * job runs in the view lifecycle scope, so it is cancelled if the view is destroyed first.
     */
    private fun endCallError() {
        // 检查 Job 是否为空，或者如果已经完成或取消，则重新启动
        endCallErrorJob?.takeIf { it.isActive }?.let {
            return
        }

        endCallErrorJob = viewLifecycleOwner.lifecycleScope.launch {
            delay(10000)
            mModel?.callErrorCode(CallError(0, ""))
        }
    }

    private var netErrorJob: Job? = null
    /**
     * After 45 seconds without network, reports CallError(0) to the view model. The report is
     * skipped if the network is back by then, and cancelNetError stops the wait when connectivity
     * returns.
     */
    private fun endCallNetError() {
        // 检查 Job 是否为空，或者如果已经完成或取消，则重新启动
        netErrorJob?.takeIf { it.isActive }?.let {
            return
        }

        netErrorJob = viewLifecycleOwner.lifecycleScope.launch {
            // 45 × 1000 = 45000 ms.
            val milliBySecond = 45 * 1000L
            delay(milliBySecond)
            if (!HaloUtils.isNetworkAvailable()) {
                mModel?.callErrorCode(CallError(0, ""))
            }
        }
    }

    /**
     * Cancels the pending 45-second check and clears the field, so the next network loss starts a
     * new wait.
     */
    private fun cancelNetError() {
        netErrorJob?.cancel()
        netErrorJob = null
    }
}
