package com.im.halochat.ui.call

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope

import com.github.penfeizhou.animation.apng.APNGDrawable
import com.im.halochat.R
import com.im.halochat.base.BaseMVVMFragment
import com.im.halochat.base.eventbus.Event
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.cache.UserCache
import com.im.halochat.databinding.FragmentWaitingBinding
import com.im.halochat.extension.dp2Px
import com.im.halochat.extension.gone
import com.im.halochat.extension.invisible
import com.im.halochat.extension.visible
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.account.AccountHelper
import com.im.halochat.ui.call.bean.CallMembersBean
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.ui.call.viewmodel.CallVideoViewModel
import com.im.halochat.ui.compose.compositionLocal.localTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.compose.group.members.OverlappingNetworkAvatars
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.BlurLoader
import com.im.halochat.utils.Constance
import com.im.halochat.utils.clickNoRepeat
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import com.quick.base.api.AudioType
import com.quick.voice.api.RoomState
import com.quick.voice.webrtc.common.ViewType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shown before a call connects, for both caller and callee. Uses the activity's shared
 * CallVideoViewModel, so callData and camera state are common with the rest of the call screen.
 */
class WaitingFragment :
    BaseMVVMFragment<FragmentWaitingBinding, CallVideoViewModel>(FragmentWaitingBinding::inflate) {
    private var switchJob: Job? = null
    var messageId: String = ""
    private var audioPopup: PopupWindow? = null
    private var isSpeakerEnabled: Boolean = true
    private var isMicEnabled: Boolean = true
    private var mVideoView: View? = null
    var isSender: Boolean = false
    private var hasPlay = false
    private val waitHandler = Handler(Looper.getMainLooper())

    companion object {
        // Stores the role in the arguments under "sender_call".
        fun newInstance(isSender: Boolean): WaitingFragment {
            val bundle = Bundle().apply {
                putBoolean("sender_call", isSender)
            }
            val fragment = WaitingFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }

    /**
     * true means the next swap shows the encryption row and hides the status row.
     */
    var showingFirst = true
    override fun provideViewModel(): Class<CallVideoViewModel> = CallVideoViewModel::class.java

    override fun shareActivityModel(): Boolean = true
    override fun init() {
        mBinding.tvCallStatus.text =
            LanguageUtils.getUiStringCommon(R.string.a_voice_call_tip)
        mBinding.tvEncrypt.text = LanguageUtils.getUiStringCommon(R.string.a_end_to_end_encrypted)
        mBinding.tvEncrypt2.text = LanguageUtils.getUiStringCommon(R.string.a_end_to_end_encrypted)

        mBinding.tvVideo.text = LanguageUtils.getUiStringCommon(R.string.a_video)
        mBinding.tvMute.text = LanguageUtils.getUiStringCommon(R.string.a_mute)
        mBinding.tvReject.text = LanguageUtils.getUiStringCommon(R.string.a_end)
        mBinding.tvReceive.text = LanguageUtils.getUiStringCommon(R.string.a_accept)
        mBinding.tvAudio.text = LanguageUtils.getUiStringCommon(R.string.a_audio)
        mBinding.tvMore.text = LanguageUtils.getUiStringCommon(R.string.a_more)

        if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
            mBinding.ivGroup.visible()
        } else {
            mBinding.ivGroup.gone()
        }
        mBinding.tvCallName.text = mModel?.callData?.name.toString()

        mBinding.tvCallName.isSelected = true
        isSender = mModel?.isSender ?: false
        if (!isSender) {
            mBinding.ivBackWaiting.invisible()
        }
        mBinding.ivHeaderBg.setImageDrawable(APNGDrawable.fromAsset(context, "avatar.apng"))

        val avatar = mModel?.callData?.avatar ?: ""
        val name = mModel?.callData?.name ?: ""
        val userId = if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
            mModel?.callData?.chat_id ?: ""
        } else {
            mModel?.callData?.target_id ?: ""
        }
        loadAvatar(avatar, name, userId, mBinding.ivHeader)

        // Two seconds after start, the status row and the encryption row swap, and they keep
        // swapping every two seconds. The job is cancelled with the fragment's lifecycle, or
        // earlier when a room state arrives or a group call is joined. Cancelling leaves both rows
        // as they last were.
        switchJob = lifecycleScope.launch {
            delay(2000)
            while (true) {
                // These are view changes, so they must run on the main thread.
                withContext(Dispatchers.Main) {
                    if (showingFirst) {
                        mBinding.llCallStatus.visibility = View.GONE
                        mBinding.llEncrypt.visibility = View.VISIBLE
                    } else {
                        mBinding.llCallStatus.visibility = View.VISIBLE
                        mBinding.llEncrypt.visibility = View.GONE
                    }
                    showingFirst = !showingFirst
                }

                delay(2000) // 每两秒判断并切换
            }
        }

        val autoAccept = mModel?.callData?.isAutoAccept == true
        // The argument picks the layout, not the role: the caller always gets the caller layout,
        // and a callee gets it too when the call is auto-accepted.
        showView(if (!isSender) autoAccept else true)
        if (isSender) {
            mBinding.tvCallStatus.text =
                LanguageUtils.getUiStringCommon(R.string.a_ringing)
        } else {
            if (mModel?.callData?.media_type == 111) {
                if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
                    mBinding.tvCallStatus.text =
                        LanguageUtils.getUiStringCommon(R.string.a_invites_to_video_call,
                            UserUtils.getDisPlayName(
                                UserCache.get(mModel?.callData?.target_id ?: "")
                            ))
                } else {
                    mBinding.tvCallStatus.text =
                        LanguageUtils.getUiStringCommon(R.string.calls_videoCallTitle)
                }
            } else {
                if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
                    mBinding.tvCallStatus.text =
                        LanguageUtils.getUiStringCommon(R.string.a_invites_to_voice_call,
                            UserUtils.getDisPlayName(
                                UserCache.get(mModel?.callData?.target_id ?: "")
                            ))
                } else {
                    mBinding.tvCallStatus.text =
                        LanguageUtils.getUiStringCommon(R.string.calls_voiceCallTitle)
                }
            }
        }
        // A callee in a group chat with no group call yet is joining on their own, so alternation
        // stops, the status stays on connecting and the send icon is hidden.
        if (!isSender && SessionUtils.isGroup(mModel?.callData?.chat_id) && mModel?.callData?.isGroupCall != true) {
            //主动进入群通话
            switchJob?.cancel()
            mBinding.tvCallStatus.text =
                LanguageUtils.getUiStringCommon(R.string.tips_connecting)
            mBinding.ivReject.setImageResource(R.drawable.ic_disconnect)
            mBinding.tvReject.text =
                LanguageUtils.getUiStringCommon(R.string.a_decline)
            mBinding.tvReceive.text =
                LanguageUtils.getUiStringCommon(R.string.buttons_accept)
            mBinding.ivCallSend.gone()
        }
        // A group chat that is not yet a group call only takes audio focus and never rings; every
        // other case rings at most once, and auto-accept marks the ring as played so it stays
        // silent.
        if (SessionUtils.isGroup(mModel?.callData?.chat_id) && mModel?.callData?.isGroupCall != true) {
            AudioFocusManager.getInstance(requireActivity())
                .requestAudioFocus()
        } else {
            if (autoAccept) {
                hasPlay = true
            }
            if (!hasPlay) {
                hasPlay = true
                HaloRingtoneManager.playRingtone(
                    requireActivity(),
                    R.raw.av_receive_ring,
                    isSpeakerphone = CallManager.getInstance().option?.isSpeakerphone ?: false || !isSender
                )
            }
        }
        initListener()

        // The preview is opened only when the model already has the camera on; its renderer view
        // replaces whatever is in clVideo.
        if (mModel?.isCameraEnabled() == true) {
            QuickVOListener.roomService.openPreview { renderer ->
                mVideoView = renderer.getVideoView(true, ViewType.Texture)
                addVideoView(mBinding.clVideo, mVideoView)
            }
        }
        // Camera state is set from the media type, overriding any earlier model value: media_type
        // 111 turns it on, and any other value turns it off and hides the preview.
        updateCamera(mModel?.callData?.media_type == 111)
        onAudioDeviceChange()
        // Mic icon and flag start from the room service's current mic state rather than the local
        // default.
        updateMic(QuickVOListener.roomService.isMicEnabled())
    }

    private fun showView(isSender: Boolean) {
        if (isSender) {
            //主动邀请方
            mBinding.llWaite.visibility = View.VISIBLE
            mBinding.llCamera.visibility = View.VISIBLE
            mBinding.llMicrophone.visibility = View.VISIBLE
            mBinding.llLoudspeaker.visibility = View.VISIBLE
            mBinding.clReceive.visibility = View.GONE
            if (mModel?.callData?.media_type == 111) {
                mBinding.ivCallSend.setImageResource(R.drawable.ic_video_call_send)
            } else {
                mBinding.ivCallSend.setImageResource(R.drawable.ic_call_send)
            }
            mBinding.ivReject.setImageResource(R.drawable.ic_disconnect)
            mBinding.tvReject.text =
                LanguageUtils.getUiStringCommon(R.string.a_decline)
        } else {
            //被邀请方
            if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
                if (mModel?.callData?.isGroupCall == true) {
                    mBinding.clReceive.visibility = View.VISIBLE
                } else {
                    mBinding.clReceive.visibility = View.GONE
                }
            } else {
                mBinding.clReceive.visibility = View.VISIBLE
            }
            if (mModel?.callData?.media_type == 111) {
                mBinding.llCamera.visibility = View.VISIBLE
            } else {
                mBinding.llCamera.visibility = View.GONE
            }
            mBinding.llMicrophone.visibility = View.GONE
            mBinding.llLoudspeaker.visibility = View.GONE

            if (mModel?.callData?.media_type == 111) {
                mBinding.ivCallSend.setImageResource(R.drawable.ic_video_call_receive)
            } else {
                mBinding.ivCallSend.setImageResource(R.drawable.ic_call_receive)
            }
            if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
                mBinding.ivReject.setImageResource(R.drawable.ic_ignore)
                mBinding.tvReject.text =
                    LanguageUtils.getUiStringCommon(R.string.a_ignore)
                mBinding.tvReceive.text =
                    LanguageUtils.getUiStringCommon(R.string.buttons_join)
            } else {
                mBinding.ivReject.setImageResource(R.drawable.ic_disconnect)
                mBinding.tvReject.text =
                    LanguageUtils.getUiStringCommon(R.string.a_decline)
                mBinding.tvReceive.text =
                    LanguageUtils.getUiStringCommon(R.string.buttons_accept)
            }
        }
        // These group rules run after the role branch and override it: a group chat that is not a
        // group call shows every control plus the more button, even on the callee layout.
        if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
            if (mModel?.callData?.isGroupCall == true) {
                mBinding.ivMoreWaiting.gone()
            } else {
                mBinding.llCamera.visible()
                mBinding.llMicrophone.visible()
                mBinding.llLoudspeaker.visible()
                mBinding.clReject.visible()
                mBinding.ivMoreWaiting.visible()
            }
        } else {
            mBinding.ivMoreWaiting.gone()
        }
        mBinding.ivCamera.setImageResource(if (mModel?.callData?.media_type == 111) R.drawable.ic_open_video else R.drawable.ic_video)
        if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
            mBinding.groupComposeView.visible()
            mBinding.groupComposeView.setContent {
                // The initial value is target_ids parsed as a list, minus the current user; the
                // producer reruns whenever room_id changes. A parse failure gives an empty list.
                val members by produceState(
                    (GsonTools.parseResponseBean2<List<String>>(mModel?.callData?.target_ids) ?: emptyList()).filter {
                        it != HaloUtils.userId
                    },
                    mModel?.callData?.room_id
                ) {
                    // With no target_ids, the invite list is fetched from the server. A non-zero
                    // code, an unparsable body or an empty invite_users all give an empty list.
                    if (mModel?.callData?.target_ids.isNullOrBlank()) {
                        val resp = AccountHelper.getInstance(HaloUtils.userId).sendMessageHelper.mediaCallSyncInfo(
                            mModel?.callData?.room_id ?: ""
                        )
                        if (resp.code == 0) {
                            val bean = GsonTools.parseResponseBean2<CallMembersBean>(resp.data)
                            bean?.let {
                                if (it.invite_users != null && it.invite_users!!.isNotEmpty()) {
                                    value = it.invite_users!!.filter {
                                        it != HaloUtils.userId
                                    }
                                } else {
                                    value = emptyList()
                                }
                            } ?: run {
                                value = emptyList()
                            }
                        } else {
                            value = emptyList()
                        }
                    } else {
                        value = (GsonTools.parseResponseBean2<List<String>>(mModel?.callData?.target_ids) ?: emptyList()).filter {
                            it != HaloUtils.userId
                        }
                    }
                }
                // An empty member list draws nothing, so the count text and avatars show only when
                // someone other than the current user is listed.
                if (members.isNotEmpty()) {
                    Column(
                        modifier = Modifier.wrapContentSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Text(
                            text = LanguageUtils.getUiString(
                                R.string.a_extracted_members_size_others_are_also_b,
                                members.size
                            ),
                            color = localTheme.current.fontT5,
                            fontSize = 12.sp.scale(),
                            fontWeight = FontWeight.Medium,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        Spacer(Modifier.height(6.dp))
                        OverlappingNetworkAvatars(Modifier.wrapContentSize(), members)
                    }
                }
            }
        } else {
            mBinding.groupComposeView.gone()
        }
    }

    /**
     * After joining, the caller layout is shown, which hides the accept controls and shows the
     * in-call toggles.
     */
    private fun joinRoom() {
        mModel?.noticeJoin()
        mBinding.tvCallStatus.text =
            LanguageUtils.getUiStringCommon(R.string.tips_connecting)
        showView(true)
    }

    private fun initListener() {
        // In a group chat, reject ignores the call; in a one-to-one call, it ends the call.
        mBinding.ivReject.setOnClickListener {
            if (SessionUtils.isGroup(mModel?.callData?.chat_id)) {
                mModel?.ignoreCall()
            } else {
                mModel?.waitEndCall()
            }
        }

        mBinding.ivReceive.setOnClickListener {
            HaloRingtoneManager.stopRingtone()
            joinRoom()
        }

        mBinding.ivCamera.setOnClickListener {
            // The camera can be toggled only when media_type is 111.
            if (mModel?.callData?.media_type != 111) {
                return@setOnClickListener
            }
            updateCamera(mModel?.isCameraEnabled() != true)
        }
        mBinding.ivMicrophone.setOnClickListener {
            updateMic(!isMicEnabled)
        }
        mBinding.ivLoudspeaker.setOnClickListener {
            // With a Bluetooth or wired headset connected there are more than two outputs, so a
            // picker is shown; otherwise the tap just toggles the speaker.
            if (HaloUtils.isBluetoothConnected() || HaloUtils.isWiredHeadsetOn) {
                showSelectAudioDevice(mBinding.ivLoudspeaker)
            } else {
                updateSpeaker(!isSpeakerEnabled)
            }
        }
        // Only the caller can minimise. The button is disabled for 600 ms until the switch to the
        // floating window runs, so repeat taps cannot queue more switches.
        mBinding.ivBackWaiting.clickNoRepeat {
            if (isSender) {
                mBinding.ivBackWaiting.setEnabled(false)
                waitHandler.postDelayed({
                    mModel?.switchFloat(false)
                    mBinding.ivBackWaiting.setEnabled(true)
                }, 600)
            }
        }

        mBinding.ivMoreWaiting.clickNoRepeat {

        }
    }

    private fun showSelectAudioDevice(anchor: View) {
        if (audioPopup?.isShowing == true) {
            return
        }
        val popupView = LayoutInflater.from(anchor.context)
            .inflate(R.layout.popup_audio_select, null)

        val popupWindow = PopupWindow(
            popupView,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        )

        popupWindow.isOutsideTouchable = true
        popupWindow.elevation = 16f
        popupWindow.animationStyle = android.R.style.Animation_Dialog
        popupView.findViewById<TextView>(R.id.tv_bluetooth).text = LanguageUtils.getUiStringCommon(R.string.a_bluetooth)
        popupView.findViewById<TextView>(R.id.tv_WiredHead).text = LanguageUtils.getUiStringCommon(R.string.a_WiredHead)
        popupView.findViewById<TextView>(R.id.tv_audio).text = LanguageUtils.getUiStringCommon(R.string.a_audio)
        popupView.findViewById<TextView>(R.id.tv_Loud).text = LanguageUtils.getUiStringCommon(R.string.a_loud)
        if (HaloUtils.isBluetoothConnected()) {
            popupView.findViewById<View>(R.id.ll_bluetooth).visible()
        } else {
            popupView.findViewById<View>(R.id.ll_bluetooth).gone()
        }
        if (HaloUtils.isWiredHeadsetOn) {
            popupView.findViewById<View>(R.id.ll_WiredHead).visible()
        } else {
            popupView.findViewById<View>(R.id.ll_WiredHead).gone()
        }

        // Each option dismisses the popup, updates the stored speakerphone flag, then switches the
        // device. Headset options check the connection again in case it dropped while the popup
        // was open. Failures are shown as a toast.
        popupView.findViewById<LinearLayout>(R.id.ll_bluetooth).setOnClickListener {
            popupWindow.dismiss()
            CallManager.getInstance().option?.isSpeakerphone = false
            if (HaloUtils.isBluetoothConnected()) {
                QuickVOListener.roomService.switchAudioDevice(
                    AudioType.BluetoothHeadset, onSuccess = {

                    }, onFail = { _, msg -> ToastUtil.show("$msg") }
                )
            }
        }
        popupView.findViewById<LinearLayout>(R.id.ll_WiredHead).setOnClickListener {
            popupWindow.dismiss()
            CallManager.getInstance().option?.isSpeakerphone = false
            if (HaloUtils.isWiredHeadsetOn) {
                QuickVOListener.roomService.switchAudioDevice(
                    AudioType.WiredHeadset, onSuccess = {

                    }, onFail = { _, msg -> ToastUtil.show("$msg") }
                )
            }
        }
        popupView.findViewById<LinearLayout>(R.id.ll_audio).setOnClickListener {
            popupWindow.dismiss()
            CallManager.getInstance().option?.isSpeakerphone = false
            QuickVOListener.roomService.switchAudioDevice(
                AudioType.Earpiece, onSuccess = {

                }, onFail = { _, msg -> ToastUtil.show("$msg") }
            )
        }
        popupView.findViewById<LinearLayout>(R.id.ll_Loud).setOnClickListener {
            popupWindow.dismiss()
            CallManager.getInstance().option?.isSpeakerphone = true
            QuickVOListener.roomService.switchAudioDevice(
                AudioType.Speakerphone, onSuccess = {

                }, onFail = { _, msg -> ToastUtil.show("$msg") }
            )
        }

        popupWindow.setOnDismissListener {
            audioPopup = null
        }

        // Posting waits until the anchor is laid out. Measuring with UNSPECIFIED gives the popup's
        // size before it is shown. The popup's right edge lines up with the anchor's right edge,
        // and its bottom sits 12dp above the anchor. Example: an anchor at x=800 that is 100 wide,
        // with a popup 300 wide, gives x=600.
        anchor.post {
            popupView.measure(
                View.MeasureSpec.UNSPECIFIED,
                View.MeasureSpec.UNSPECIFIED
            )
            val location = IntArray(2)
            anchor.getLocationOnScreen(location)
            popupWindow.showAtLocation(
                anchor,
                Gravity.NO_GRAVITY,
                location[0] + anchor.width - popupView.measuredWidth,
                location[1] - popupView.measuredHeight - 12.dp2Px(Constance.context)
            )
            // The popup is recorded only once shown, and it is cleared on dismiss; this reference
            // is what blocks a second popup.
            audioPopup = popupWindow
        }
    }

    /**
     * Wired and Bluetooth headsets share the same icon.
     */
    private fun onAudioDeviceChange() {
        when (CallManager.getInstance().getAudioType()) {
            AudioType.Earpiece -> {
                mBinding.ivLoudspeaker.setImageResource(R.drawable.ic_speaker)
            }

            AudioType.Speakerphone -> {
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
     * The local flag, the call option and the room service are set together so they stay in step.
     */
    private fun updateSpeaker(enable: Boolean) {
        isSpeakerEnabled = enable
        CallManager.getInstance().option?.isSpeakerphone = enable
        QuickVOListener.roomService.setSpeakerphoneEnabled(enable) {
            Log.e("updateSpeaker", "updateSpeaker--" + enable)
        }
    }

    /**
     * The mic icon is updated at once; it does not wait for the room service callback.
     */
    private fun updateMic(enable: Boolean) {
        isMicEnabled = enable
        CallManager.getInstance().option?.isAudioEnable = enable
        QuickVOListener.roomService.setMicEnabled(enable){}
        mBinding.ivMicrophone.setImageResource(if (enable) R.drawable.ic_open_microphone else R.drawable.ic_mute_close)
    }

    private fun updateCamera(enable: Boolean) {
        mModel?.updateCameraEnabled(enable)
        CallManager.getInstance().option?.isVideoEnable = enable
        QuickVOListener.roomService.setCameraEnabled(enable, callback = {
            Log.e("updateCamera", "waiting--" + enable)
        })
        mBinding.ivCamera.setImageResource(if (enable) R.drawable.ic_open_video else R.drawable.ic_video)
        if (enable) {
            mVideoView?.visible()
        } else {
            mVideoView?.gone()
        }
    }

    /**
     * A view can have only one parent, so the renderer is detached from its old container before
     * it is added here. That removes every child of the old parent, not just this view. The target
     * layout is also cleared, so the renderer ends up as its only child and fills it.
     */
    private fun addVideoView(layout: ConstraintLayout, view: View?) {
        (view?.parent as? ViewGroup)?.removeAllViews()
        val params = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        view?.layoutParams = params
        layout.removeAllViews()
        view?.let { layout.addView(it) }
    }

    /**
     * Events are received from onStart until onDestroy.
     */
    override fun onStart() {
        super.onStart()
        EventBusUtil.register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }


    /**
     * Runs on the main thread because the handlers touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Event<RoomEvent>) {
        when (event.eventName) {
            "call_roomstate" -> {
                val data: UpdateRoomState = event.data as UpdateRoomState
                // Only state for the room in the current token is applied, so events from other
                // rooms are dropped. The cast throws if the event data is not UpdateRoomState.
                if (data.roomId == mModel?.tokenBean?.room_id) {
                    getRoomState(data)
                }
            }

            "call_audiodevicechange" -> {
                onAudioDeviceChange()
            }

            else -> {

            }
        }
    }

    private fun getRoomState(data: UpdateRoomState) {
        // One-to-one calls ignore room state until media_target_id is set; group calls always
        // react.
        if (!SessionUtils.isGroup(mModel?.callData?.chat_id)) {
            if (mModel?.callData?.media_target_id.isNullOrEmpty()) {
                return
            }
        }
        // Once a room state arrives, alternation stops and the send icon goes away for the rest of
        // the screen.
        switchJob?.cancel()
        switchJob = null
        mBinding.ivCallSend.gone()
        // Connected still shows the connecting text; any state other than Connecting, Failed or
        // Connected shows connection failed.
        mBinding.tvCallStatus.text = when (data.roomState) {
            RoomState.Connecting -> LanguageUtils.getUiStringCommon(R.string.tips_connecting)
            RoomState.Failed -> LanguageUtils.getUiStringCommon(R.string.a_connecting_error)
            RoomState.Connected -> LanguageUtils.getUiStringCommon(R.string.tips_connecting)
            else -> LanguageUtils.getUiStringCommon(R.string.a_connection_failed)
        }
    }

    override fun handleState(state: com.im.halochat.base.State) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun loadAvatar(avatar: String, name: String, userId: String, imageView: ImageView) {
        BlurLoader.loadAvatar(Constance.context, avatar, imageView)
    }
}
