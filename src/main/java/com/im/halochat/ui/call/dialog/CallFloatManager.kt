/*
 * Drives a single floating call window, built with EasyFloat, that mirrors an ongoing call while
 * the full call screen is not in front. The singleton registers on the event bus when it is built.
 * Room events then decide what the window shows: the user's own camera, another member's camera or
 * screen share, or an avatar over a blurred background. callData holds the current call and is
 * pushed to CallManager whenever it changes. targetMemberId records whose media is on screen, and
 * the volume, quality and update handlers check it. Every view access goes through mBinding, which
 * is only set once initFloatDialog inflates the layout, so the display methods do nothing before
 * that.
 */
package com.im.halochat.ui.call.dialog

import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.github.penfeizhou.animation.apng.APNGDrawable
import com.google.gson.reflect.TypeToken
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.dpToPx
import com.im.halochat.base.eventbus.Event
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.cache.UserCache
import com.im.halochat.databinding.FloatDialogBinding
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.FirstFrameStats
import com.im.halochat.ui.call.MemberJoined
import com.im.halochat.ui.call.QuitMember
import com.im.halochat.ui.call.RoomEvent
import com.im.halochat.ui.call.UpdateCallQuality
import com.im.halochat.ui.call.UpdateCallState
import com.im.halochat.ui.call.UpdateCallVolume
import com.im.halochat.ui.call.bean.CallMembersBean
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.BlurLoader
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.Tools
import com.im.halochat.utils.UserUtils
import com.im.halochat.utils.clickNoRepeat
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.quick.voice.api.StreamType
import com.quick.voice.webrtc.common.ViewType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Only the lazy holder in the companion calls the private constructor, so one instance exists and
 * the event bus registration in init happens once.
 */
class CallFloatManager private constructor() {

    private val TAG: String = "initFloatDialog"
    /**
     * Stays null until EasyFloat inflates the float layout. Every UI method uses safe calls, so
     * before that they change nothing.
     */
    private var mBinding: FloatDialogBinding? = null
    /**
     * Cached local camera preview view. openSelfView creates it once and reuses it, and
     * removeCallData clears it so the next call requests a fresh preview.
     */
    private var mVideoView: View? = null
    /**
     * Description of the current call. It is null between calls, which makes the fallback values
     * in the MediaCallBean builders apply.
     */
    private var callData: MediaCallBean? = null
    /**
     * Member whose media the window shows. showVideoView sets it to the user's own id, and
     * showTargetVideo sets it to its argument, where null or empty means avatar mode. The quality,
     * volume, update and quit handlers only react to this member.
     */
    var targetMemberId: String? = null
    /**
     * Time of ACTION_DOWN when the window sat at a screen edge, otherwise 0. ACTION_UP uses it to
     * spot a swipe shorter than 200 ms.
     */
    var downTime: Long = 0L
    /**
     * Raw screen x at ACTION_DOWN, used to measure horizontal travel in ACTION_MOVE.
     */
    private var downX: Float = 0f
    /**
     * Set once horizontal travel passes 50 dp, and reset on each ACTION_DOWN while the full view
     * is visible.
     */
    private var hasMoved = false
    /**
     * Records whether the last initFloatDialog call used the application context and the ALL_TIME
     * show pattern.
     */
    var isInAppInit = false

    init {
        EventBusUtil.register(this)
    }

    companion object {
        /**
         * Tag passed to every EasyFloat call in this class, so show, hide, dismiss and update all
         * target the float built by initFloatDialog.
         */
        private const val FLOAT_TAG = "meeting_float_tag"
        const val FLOAT_TAG_CALL = "float_tag_call"

        /**
         * SYNCHRONIZED makes the first access build exactly one instance even when several threads
         * race, which also keeps the event bus registration single.
         */
        private val instanceLazy: Lazy<CallFloatManager> =
            lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { CallFloatManager() }

        fun getInstance(): CallFloatManager = instanceLazy.value

        /** The same instance for callers that read it as a property. */
        val instance: CallFloatManager
            /**
             * The JVM getter for a property named instance would be getInstance(), which clashes
             * with the companion function above, so it is renamed.
             */
            @JvmName("instance") get() = instanceLazy.value
    }

    /**
     * Clears the previous call first, so the cached preview view from that call is dropped, then
     * shares the new bean with CallManager.
     */
    fun initCallData(callBean: MediaCallBean) {
        removeCallData()
        this.callData = callBean
        CallManager.getInstance().updateCallData(callBean)
    }

    /**
     * Clearing mVideoView forces the next openSelfView to open a new preview instead of reusing
     * one from the finished call.
     */
    fun removeCallData() {
        callData = null
        mVideoView = null
    }

    /**
     * The first id that maps to another user wins. It is stored only when it is not the user's own
     * IM id and no target id is set yet. With callData already holding a target id, or with
     * callData null, nothing changes.
     */
    fun setMediaTargetId(media_target_id: String) {
        if (CallManager.getInstance().getImMemberId(media_target_id) != HaloUtils.getUserId()
            && callData?.media_target_id.isNullOrEmpty()
        ) {
            callData?.media_target_id = media_target_id
            callData?.let { CallManager.getInstance().updateCallData(it) }
        }
    }

    /**
     * CallManager receives the updated bean so both sides agree on the sender flag.
     */
    fun setMediaIsSender(isSender: Boolean) {
        callData?.isSender = isSender
        callData?.let { CallManager.getInstance().updateCallData(it) }
    }

    /**
     * Only flips the group flag on the local bean; unlike the setters above, it does not push the
     * bean to CallManager.
     */
    fun setCallFalse() {
        callData?.isGroupCall = false
    }

    /**
     * Rebuilds a MediaCallBean from callData, using empty strings and media type 111 when fields
     * or callData are null. isSender and isGroupCall are not passed here, unlike the click
     * handler. When no activity is showing, nothing is launched.
     */
    fun restoreCallActivity(bean: CallBean? = null) {
        if (ActivityTaskManager.getInstance().currentShowActivity != null) {
            CallActivity.startCallActivity(
                ActivityTaskManager.getInstance().currentShowActivity!!,
                MediaCallBean(
                    callData?.chat_id ?: "",
                    callData?.room_id ?: "",
                    callData?.media_type ?: 111,
                    target_id = callData?.target_id ?: "",
                    media_target_id = callData?.media_target_id ?: "",
                    name = callData?.name ?: "",
                    avatar = callData?.avatar ?: ""
                ),
                bean,
                true,
                false,
                true
            )
        }
    }

    /**
     * Dismisses any float with the same tag before building a new one, so only one exists. isInApp
     * selects the application context with ALL_TIME, or the given activity with CURRENT_ACTIVITY.
     * callback runs only after EasyFloat reports successful creation, after mBinding has been set
     * in the layout lambda.
     */
    fun initFloatDialog(context: FragmentActivity, isInApp: Boolean=false, callback: () -> Unit) {
        isInAppInit = isInApp
        Log.e(TAG, "isInApp---${isInApp}")
        EasyFloat.dismiss(FLOAT_TAG)
        EasyFloat.with(if (isInApp) Constance.context else context)
            .setLayout(R.layout.float_dialog) { view ->
                val mBindingV = FloatDialogBinding.bind(view.findViewById(R.id.fl_floating))
                mBinding = mBindingV
                // Tap routing. With CallActivity in front and the app in the foreground, no
                // activity is launched. Otherwise CallActivity is opened from whichever context is
                // available.
                mBinding?.clMedia?.clickNoRepeat {
                    if (ActivityTaskManager.getInstance().currentShowActivity != null) {
                        if (ActivityTaskManager.getInstance().currentShowActivity is CallActivity
                            && ActivityTaskManager.getInstance().isAppForeground
                        ) {
                            // Only single chats get the switch event; a tap in a group call with
                            // CallActivity in front does nothing.
                            if (SessionUtils.isSingle(callData?.chat_id)) {
                                EventBusUtil.post("switch_video_single")
                            }
                        } else {
                            // Reopens CallActivity from the visible activity with a snapshot of
                            // callData that includes the sender and group flags.
                            CallActivity.startCallActivity(
                                ActivityTaskManager.getInstance().currentShowActivity!!,
                                MediaCallBean(
                                    callData?.chat_id ?: "",
                                    callData?.room_id ?: "",
                                    callData?.media_type ?: 111,
                                    callData?.isSender ?: false,
                                    callData?.isGroupCall ?: false,
                                    target_id = callData?.target_id ?: "",
                                    media_target_id = callData?.media_target_id ?: "",
                                    name = callData?.name ?: "",
                                    avatar = callData?.avatar ?: ""
                                ),
                                null,
                                true,
                                false,
                                false
                            )
                        }
                    } else {
                        // No tracked activity is showing, so the launch falls back to the
                        // application context.
                        CallActivity.startCallActivity(
                            Constance.context,
                            MediaCallBean(
                                callData?.chat_id ?: "",
                                callData?.room_id ?: "",
                                callData?.media_type ?: 111,
                                callData?.isSender ?: false,
                                callData?.isGroupCall ?: false,
                                target_id = callData?.target_id ?: "",
                                media_target_id = callData?.media_target_id ?: "",
                                name = callData?.name ?: "",
                                avatar = callData?.avatar ?: ""
                            ),
                            null,
                            true,
                            false,
                            false
                        )
                    }

                }
                // This button is made visible only by the own-camera branch of showVideoView.
                mBinding?.ivSwitchCamera?.clickNoRepeat {
                    QuickVOListener.roomService.switchCamera()
                }
            }
            .setShowPattern(if (isInApp) ShowPattern.ALL_TIME else ShowPattern.CURRENT_ACTIVITY)
            .setSidePattern(SidePattern.RESULT_SIDE)
            .setTag(FLOAT_TAG)
            .setDragEnable(true)
            .setLocation(
                ScreenUtils.getScreenWidth(context) - dpToPx(context, 136f), ScreenUtils.getScreenHeight(context) - 1000
            )
            .setLayoutChangedGravity(Gravity.END) // 默认居右
            .setMatchParent(widthMatch = false, heightMatch = false) // 设置浮窗大小
            .setAnimator(null)
            .registerCallback {
                // A failed creation is ignored, along with its message, and callback never runs.
                createResult { isCreated, msg, view ->
                    if (isCreated) {
                        callback()
                    }
                }
                // Collapse gesture. DOWN while docked at an edge stores the time, and MOVE marks
                // travel over 50 dp. UP then collapses the window to an arrow when it is still at
                // an edge and under 200 ms have passed; UP on a collapsed window expands it again.
                touchEvent { view, event ->
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Tracking starts only while the full media view is visible; a DOWN on
                            // the collapsed arrow leaves downX, hasMoved and downTime as they
                            // were.
                            mBinding?.clMedia?.let {
                                if (it.visibility == View.VISIBLE) {
                                    downX = event.rawX // 记录初始的碰撞点X坐标
                                    hasMoved = false // 重置移动标志
                                    val layoutParams = view.layoutParams as WindowManager.LayoutParams
                                    val x = layoutParams.x
                                    // Docked means x is 0 (left edge) or the right-edge value also
                                    // used by setLocation; any other x clears downTime so the UP
                                    // branch skips collapsing.
                                    if (x == 0 || x == ScreenUtils.getScreenWidth(context) - dpToPx(context, 136f)) {
                                        downTime = System.currentTimeMillis()
                                    } else {
                                        downTime = 0L
                                    }
                                }
                            }
                        }

                        MotionEvent.ACTION_MOVE -> {
                            // 计算移动的横向距离
                            val deltaX = event.rawX - downX
                            // With density 3 the threshold is 150 px, so small horizontal jitter
                            // does not count as a swipe.
                            if (Math.abs(deltaX) > dpToPx(context, 50f)) {
                                // 设置移动标志为true
                                hasMoved = true
                            }
                        }

                        MotionEvent.ACTION_UP -> {
                            // A collapsed window expands on any UP, with or without a swipe.
                            if (mBinding?.clMedia?.visibility == View.GONE) {
                                mBinding?.clMedia?.visible()
                                mBinding?.flFloatingArrow?.gone()
                                // 刷新浮窗
                                EasyFloat.updateFloat(FLOAT_TAG)
                            } else if (downTime > 0L && hasMoved) {
                                // Milliseconds from the docked DOWN to this UP.
                                val dT = System.currentTimeMillis() - downTime
                                val layoutParams = view.layoutParams as WindowManager.LayoutParams
                                val x = layoutParams.x
                                // Collapsing checks the x at UP time, so the window must still be
                                // at the left edge.
                                if (x == 0) {
                                    // 贴左侧边缘
                                    if (dT < 200) {
                                        val layoutParams = view.layoutParams as WindowManager.LayoutParams
                                        val x = layoutParams.x
                                        Log.e(TAG, "x---$x")
                                        mBinding?.clMedia?.gone()
                                        mBinding?.flFloatingArrow?.visible()
                                        // At the left edge the arrow is turned 180 degrees, and at
                                        // the right edge it stays at 0, so the same drawable
                                        // serves both sides.
                                        mBinding?.flFloatingArrow?.rotation = 180f
                                        // 刷新浮窗
                                        EasyFloat.updateFloat(FLOAT_TAG)
                                    }
                                } else if (x == ScreenUtils.getScreenWidth(context) -
                                    dpToPx(context, 136f)
                                ) {
                                    // 贴右侧边缘
                                    if (dT < 200) {
                                        val layoutParams = view.layoutParams as WindowManager.LayoutParams
                                        val x = layoutParams.x
                                        Log.e(TAG, "x---$x")
                                        mBinding?.clMedia?.gone()
                                        mBinding?.flFloatingArrow?.visible()
                                        mBinding?.flFloatingArrow?.rotation = 0f
                                        // 刷新浮窗
                                        EasyFloat.updateFloat(FLOAT_TAG)
                                    }
                                }
                            }
                        }
                    }
                }
                dragEnd { view ->
                    view.layoutParams as WindowManager.LayoutParams
                }
                hide {
                }
                dismiss {

                }
            }
            .show()
    }

    /**
     * Guard so an already visible float is not shown again.
     */
    fun show() {
        if (isShow()) {
            return
        }
        EasyFloat.show(FLOAT_TAG)
    }

    /** The same as isShow(), for callers that read it as a property. */
    val isShow: Boolean
        /**
         * A property named isShow would get the JVM getter name isShow(), which clashes with the
         * function below, so the getter is renamed isShowing.
         */
        @JvmName("isShowing") get() = isShow()

    /**
     * Any exception from EasyFloat is reported as not shown, so show() will then try
     * EasyFloat.show.
     */
    fun isShow(): Boolean {
        return try {
            EasyFloat.isShow(FLOAT_TAG)
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns false while callData is null, because a non-null chatId never equals null.
     */
    fun isCurrentCall(chatId: String): Boolean {
        return chatId == callData?.chat_id
    }

    /**
     * Hiding keeps the float and its views, so show() can bring them back.
     */
    fun hide() {
        EasyFloat.hide(FLOAT_TAG)
        Log.e(TAG, "hide---")
    }

    /**
     * Removes the float built by initFloatDialog; it has to be built again with initFloatDialog to
     * appear.
     */
    fun dismiss() {
        EasyFloat.dismiss(FLOAT_TAG)
        Log.e(TAG, "dismiss---")
    }

    /**
     * Delivered on the main thread, so handlers touch views directly. Each event name expects a
     * matching payload type cast with as, except network quality, which uses as? and drops a
     * mismatched payload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Event<RoomEvent>) {
        when (event.eventName) {
            "call_callupdate" -> {
                // CallActivity renders member state itself while in front, so the float is left
                // alone.
                if (ActivityTaskManager.getInstance().currentShowActivity is CallActivity) {
                    return
                }
                //成员状态变更
                callUpdate((event.data as UpdateCallState).member.id)
            }

            "call_audiovolume" -> {
                //音量变化
                val audioVolume = event.data as UpdateCallVolume
                // Volume events are passed on even while CallActivity is in front;
                // audioDeviceChange filters by targetMemberId.
                audioDeviceChange(audioVolume.member.id, audioVolume.volume)
            }

            "CALL_FIRSTFRAMERECEIVED" -> {
                // Same rule as member updates: the first frame is ignored while CallActivity is in
                // front.
                if (ActivityTaskManager.getInstance().currentShowActivity is CallActivity) {
                    return
                }
                //首帧
                callUpdate((event.data as FirstFrameStats).memberId)
            }

            "call_joined" -> {
                // Visible float in a single chat: the first other member to join stops the
                // ringtone, becomes the media target and is shown. Hidden float: it stays hidden
                // without call data or during screen sharing. Otherwise a group with more than one
                // member and not full shows the user's own view, and a single chat shows the peer.
                // Both display methods call show().
                val joined = event.data as MemberJoined
                if (isShow()) {
                    if (SessionUtils.isSingle(callData?.chat_id)) {
                        if (callData?.media_target_id.isNullOrEmpty()
                            && joined.memberId != CallManager.getInstance().getUserId()
                        ) {
                            HaloRingtoneManager.stopRingtone()
                            setMediaTargetId(joined.memberId)
                            showTargetVideo(joined.memberId)
                        }
                    }
                } else {
                    if (callData == null) {
                        return
                    }
                    if (CallManager.getInstance().hasScreen()) {
                        return
                    }
                    if (SessionUtils.isGroup(callData?.chat_id)) {
                        if ((QuickVOListener.roomService.getRoomInfo()?.allMembers?.size ?: 0) > 1
                            && !CallManager.getInstance().isFull
                        ) {
                            showVideoView()
                        }
                    } else {
                        if (joined.memberId != CallManager.getInstance().getUserId()) {
                            // With CallActivity in front the float shows the user's own camera
                            // rather than the peer.
                            if (ActivityTaskManager.getInstance().currentShowActivity is CallActivity) {
                                showVideoView()
                            } else {
                                showTargetVideo(joined.memberId)
                            }
                        }
                    }

                }
            }


            "call_quited" -> {
                // In a group, departures of the user alone are ignored. If nobody else remains,
                // the float shows the user's own view, or, while CallActivity is in the task
                // stack, hides and clears the video container. If others remain and the target
                // left, its screen entry is dropped and a new target is picked. Single chats
                // resync through getMediaInfoById.
                val quitMember = event.data as QuitMember
                callData?.let {
                    if (SessionUtils.isGroup(it.chat_id)) {
                        //群聊退出的人不是自己
                        val members = quitMember.members.filter { it.id != CallManager.getInstance().getUserId() }
                        if (members.isNotEmpty()) {
                            if (!CallManager.getInstance().hasOther()) {
                                if (!ActivityTaskManager.getInstance().contain("CallActivity")) {
                                    showVideoView()
                                } else {
                                    hide()
                                    mBinding?.clSelf?.removeAllViews()
                                }
                            } else {
                                if (!ActivityTaskManager.getInstance().contain("CallActivity")) {
                                    if (members.any { it.id == targetMemberId }) {
                                        // Entries use the "screen_" prefix plus the member id, the
                                        // same form switchFloat strips when picking a sharer.
                                        CallManager.getInstance().mSreenUserIds.remove("screen_$targetMemberId")
                                        switchFloat()
                                    }
                                }
                            }
                        }
                    } else {
                        if (!ActivityTaskManager.getInstance().contain("CallActivity")) {
                            getMediaInfoById(quitMember)
                        }
                    }
                }
            }

            "call_published", "call_subscribed", "call_closestream" -> {

            }

            "call_networkquality" -> {
                // A payload of another type ends handling here instead of throwing.
                val quality = event.data as? UpdateCallQuality ?: return
                onConnectionChange(quality)
            }

            "call_audiodevicechange" -> {
                //设备变更
            }

            "call_destroyed" -> {
                dismiss()
            }

            "call_end" -> {
                // Only when CallActivity is not in the task stack does the float end the call
                // itself. It sets the CallManager type to 112, releases audio focus and quits the
                // room, then reconnects in advance from the quit callback.
                if (!ActivityTaskManager.getInstance().contain("CallActivity")) {
                    CallManager.getInstance().setType(112)
                    AudioFocusManager.getInstance(Constance.context).abandonAudioFocus()
                    QuickVOListener.roomService.quit(null, CallManager.getInstance().getCloseConnectInAdvance()) {
                        QuickVOListener.roomService.connectInAdvance()
                    }
                }
            }

            "network_state_change_no" -> {
                // The banner is also hidden whenever a quality report for the target arrives, so
                // these two events and onConnectionChange both drive it.
                mBinding?.clError?.visibility = View.VISIBLE
            }

            "network_state_change_has" -> {
                mBinding?.clError?.visibility = View.GONE
            }
        }
    }

    /**
     * 退出成员若包含正在共享屏幕切换头像音量等信息
     */
    private fun getMediaInfoById(data: QuitMember) {
        // The request runs on the IO dispatcher in GlobalScope, so it is not tied to the float's
        // lifetime. The result is applied on Main. Only code 0 continues. A parse failure is
        // logged and treated as null, and then no switch happens.
        GlobalScope.launch(Dispatchers.IO) {
            val tokenBean = AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.mediaCallSyncInfo(
                CallManager.getInstance().getTokenBean()?.room_id ?: ""
            )
            if (tokenBean.code == 0) {
                val callTokenBean = try {
                    val type = object : TypeToken<CallMembersBean>() {}.type
                    JSONUtil.toBean<CallMembersBean>(tokenBean.data, type)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->${e.message}")
                    null
                }
                withContext(Dispatchers.Main) {
                    // The parsed bean only serves as a success check; the switch happens when a
                    // quitting member is the current target.
                    if (callTokenBean != null && data.members.any { it.id == targetMemberId }) {
                        switchFloat()
                    }
                }
            }

        }
    }

    /**
     * Picks the member to display. Screen sharing comes first, then group membership, then
     * single-chat membership. Empty or null ids put showTargetVideo into avatar mode.
     */
    fun switchFloat() {
        val screenShareMember = CallManager.getInstance().getScreenIMember()
        if (!screenShareMember.isNullOrEmpty()) {
            //正在共享屏幕
            if (screenShareMember.size == 1) {
                showTargetVideo(screenShareMember[0].id)
            } else {
                showTargetVideo(CallManager.getInstance().mSreenUserIds[0].replace("screen_", ""))
            }
            return
        }
        if (SessionUtils.isGroup(callData?.chat_id)) {
            // Until the room is joined, a group call shows the avatar and call status.
            if (CallManager.getInstance().getTokenBean()?.isJoinedRoom != true) {
                showTargetVideo("")
            } else {//是否有多个成员，只有自己或者没人
                if (CallManager.getInstance().hasOther()) {
                    // Takes the first room member unless it is the user, then falls back to the
                    // second.
                    val member = QuickVOListener.roomService.getRoomInfo()?.allMembers?.get(0)
                    if (member?.id != CallManager.getInstance().getUserId()) {
                        showTargetVideo(member?.id)
                    } else {
                        showTargetVideo(QuickVOListener.roomService.getRoomInfo()?.allMembers?.get(1)?.id)
                    }
                } else {
                    showVideoView()
                }
            }
        } else {
            // A single chat with two members shows the stored peer. One member, or a null or empty
            // list, gives avatar mode. A larger room uses the same first-or-second pick as groups.
            if (QuickVOListener.roomService.getRoomInfo()?.allMembers?.size == 2) {
                showTargetVideo(callData?.media_target_id ?: "")
            } else if (QuickVOListener.roomService.getRoomInfo()?.allMembers?.size == 1
                || QuickVOListener.roomService.getRoomInfo()?.allMembers.isNullOrEmpty()
            ) {
                showTargetVideo("")
            } else {
                val member = QuickVOListener.roomService.getRoomInfo()?.allMembers?.get(0)
                if (member?.id != CallManager.getInstance().getUserId()) {
                    showTargetVideo(member?.id)
                } else {
                    showTargetVideo(QuickVOListener.roomService.getRoomInfo()?.allMembers?.get(1)?.id)
                }
            }
        }
    }

    /**
     * Converts up and down quality with Tools and combines them into showQuality. Only reports for
     * targetMemberId count, and both indicators are reset first. For the user's own view, 0 shows
     * the error banner and 1 or less the weak network icon; for others, 0 or 1 both show the icon.
     */
    private fun onConnectionChange(networkQuality: UpdateCallQuality) {
        val upQuality: Int = Tools.getNetQuality(networkQuality.upQuality)
        val downQuality: Int = Tools.getNetQuality(networkQuality.downQuality)
        val showQuality = Tools.calculateNetQuality(upQuality, downQuality)
        if (networkQuality.memberId == targetMemberId) {
            mBinding?.clError?.gone()
            mBinding?.network?.gone()
            if (CallManager.getInstance().getUserId() == targetMemberId) {
                if (showQuality == 0) {
                    mBinding?.clError?.visible()
                } else if (showQuality <= 1) {
                    mBinding?.network?.visible()
                }
            } else {
                if (showQuality <= 1) {
                    mBinding?.network?.visible()
                }
            }
        }
    }

    /**
     * Enabled mic hides the muted icon and shows the speaking indicators; disabled does the
     * reverse.
     */
    fun changeMic(isEnable: Boolean) {
        if (isEnable) {
            mBinding?.ivMicrophoneUser?.gone()
            mBinding?.ivSpeaking?.visible()
            mBinding?.flSpeaing?.visible()
        } else {
            mBinding?.ivMicrophoneUser?.visible()
            mBinding?.ivSpeaking?.gone()
            mBinding?.flSpeaing?.gone()
        }
    }

    /**
     * A change to the current target redraws it: the own view if it is the user, otherwise that
     * member. An update from someone else only matters when it starts a screen share while the
     * target is not sharing; switchFloat then picks the sharer.
     */
    private fun callUpdate(memberId: String) {
        if (memberId == targetMemberId) {
            if (CallManager.getInstance().getUserId() == memberId) {
                showVideoView()
            } else {
                showTargetVideo(memberId)
            }

        } else if (QuickVOListener.roomService.getRoomInfo()?.getMember(targetMemberId ?: "")
                ?.isEnable(StreamType.Screen) == true
        ) {
            //targetMember在共享屏幕
        } else if (QuickVOListener.roomService.getRoomInfo()?.getMember(memberId)
                ?.isEnable(StreamType.Screen) == true
        ) {
            //切换targetMember为该成员
            switchFloat()
        }
    }

    /**
     * Ignored unless userId is the current target. changeMic first sets the indicators from mic
     * state, then the speaking check hides them again unless the member is both speaking and
     * unmuted. The header background is scaled by the volume only while speaking.
     */
    fun audioDeviceChange(userId: String, volume: Double) {
        val roomInfo = QuickVOListener.roomService.getRoomInfo()

        if (targetMemberId == userId) {
            val isEnable = roomInfo?.getMember(userId)?.isEnable(StreamType.Microphone)
            isEnable?.let { changeMic(it) }
            val isSpeaking = roomInfo?.getMember(userId)?.isSpeaking
            if (isSpeaking == true && isEnable == true) {
                mBinding?.ivSpeaking?.visible()
                mBinding?.flSpeaing?.visible()
                mBinding?.ivHeaderBg?.visible()
                mBinding?.ivHeaderBg?.apply {
                    Tools.applyScale(this, volume.toFloat())
                }
            } else {
                mBinding?.ivSpeaking?.gone()
                mBinding?.flSpeaing?.gone()
                mBinding?.ivHeaderBg?.gone()
            }
        }
    }

    /**
     * The callback runs immediately with a cached view, or after the preview opens, so callers
     * must not assume mVideoView is set when this returns.
     */
    private fun openSelfView(callback: () -> Unit) {
        if (mVideoView != null) {
            callback()
            return
        }
        QuickVOListener.roomService.openPreview {
            mVideoView = it.getVideoView(true, ViewType.Texture)
            callback()
        }
    }

    /**
     * 开启自己的摄像头
     */
    fun showVideoView() {
        // Setting the target to the user's own id makes later member updates, volume and quality
        // events for self refresh this view.
        targetMemberId = CallManager.getInstance().getUserId()
        mBinding?.ivHeaderBg?.setImageDrawable(APNGDrawable.fromAsset(Constance.context, "avatar.apng"))
        val roomInfo = QuickVOListener.roomService.getRoomInfo()
        val self = roomInfo?.self
        // Only an explicit false counts as camera off; with no self info the condition fails and
        // the camera branch runs.
        if (self?.isEnable(StreamType.Camera) == false) {
            //摄像头未开启，显示头像
            mBinding?.ivSelf?.let {
                loadAvatar(
                    avatarUrl = HaloUtils.getAvatar(),
                    HaloUtils.getName(),
                    HaloUtils.getUserId(),
                    it
                )
            }
            mBinding?.ivBg?.let {
                loadBlurBackground(
                    avatarUrl = HaloUtils.getAvatar(),
                    HaloUtils.getName(),
                    HaloUtils.getUserId(),
                    it
                )
            }
            // Blur overlay over the media layout with radius 7 and the white_20 color; the other
            // two display paths set it up the same way.
            mBinding?.clMedia?.let { mediaLayout ->
                mBinding?.overlay?.setupWith(mediaLayout)
                    ?.setBlurRadius(7f)
                    ?.setOverlayColor(
                        mediaLayout.context.getColor(R.color.white_20)
                    )
            }


            mBinding?.ivBg?.visible()
            mBinding?.ivSelf?.visible()
            mBinding?.ivSwitchCamera?.gone()
            mBinding?.llCallStatus?.gone()
            mBinding?.clSelf?.gone()
            mBinding?.clSelf?.removeAllViews()
        } else {
            //开启自己的摄像头
            mBinding?.clSelf?.post {
                openSelfView {
                    // If the cached preview is already the first child, nothing is rebuilt, so
                    // repeated calls leave the attached view in place.
                    if ((mBinding?.clSelf?.childCount ?: 0) > 0
                        && mBinding?.clSelf?.getChildAt(0) == mVideoView
                    ) return@openSelfView
                    mBinding?.ivBg?.gone()
                    mBinding?.ivSelf?.gone()
                    mBinding?.ivSwitchCamera?.visible()
                    mBinding?.llCallStatus?.gone()
                    mBinding?.clSelf?.visible()
                    mVideoView?.visible()
                    addVideoView(mBinding?.clSelf, mVideoView)
                }
            }
        }
        show()
        mBinding?.tvUserNameMicrophone?.text = LanguageUtils.getUiStringCommon(R.string.a_extracted_36977895)
        // Missing self info counts as mic off: the muted icon shows and the speaking indicators
        // hide.
        mBinding?.ivMicrophoneUser?.visibility =
            if (self?.isEnable(StreamType.Microphone) == true) View.GONE else View.VISIBLE
        mBinding?.ivSpeaking?.visibility =
            if (self?.isEnable(StreamType.Microphone) == true) View.VISIBLE else View.GONE
        mBinding?.flSpeaing?.visibility =
            if (self?.isEnable(StreamType.Microphone) == true) View.VISIBLE else View.GONE

        // The animated header background is hidden in the user's own view; only avatar mode shows
        // it.
        mBinding?.ivHeaderBg?.gone()
    }

    /**
     * memberId为空 加载头像+showTargetVideo(targetId)=视频
     */
    fun showTargetVideo(memberId: String?) {
        // A null or empty id selects avatar mode from callData with the call status row; any other
        // id shows that member's screen, camera or avatar.
        this.targetMemberId = memberId
        mBinding?.ivHeaderBg?.setImageDrawable(APNGDrawable.fromAsset(Constance.context, "avatar.apng"))
        if (!memberId.isNullOrEmpty()) {
            mBinding?.ivHeaderBg?.gone()
            val member = QuickVOListener.roomService.getRoomInfo()?.getMember(memberId)
            // Screen share is preferred over camera when both are enabled.
            if (member?.isEnable(StreamType.Camera) == true
                || member?.isEnable(StreamType.Screen) == true
            ) {
                //开启targetMember对应的视频
                if ((mBinding?.clSelf?.childCount ?: 0) > 0
                    && mBinding?.clSelf?.getChildAt(0) == mVideoView
                ) {
                    mBinding?.clSelf?.removeAllViews()
                }
                mBinding?.ivBg?.gone()
                mBinding?.ivSelf?.gone()
                mBinding?.ivSwitchCamera?.gone()
                mBinding?.llCallStatus?.gone()
                mBinding?.clSelf?.visible()
                if (member.isEnable(StreamType.Screen)) {
                    addVideoView(mBinding?.clSelf, member.getVideoView(StreamType.Screen, true, ViewType.Texture))
                } else {
                    addVideoView(mBinding?.clSelf, member.getVideoView(StreamType.Camera, true, ViewType.Texture))
                }
            } else if (member?.isEnable(StreamType.Camera) == false) {
                mBinding?.ivSelf?.let {
                    loadAvatar(
                        avatarUrl = UserCache.get(CallManager.getInstance().getImMemberId(memberId))?.avatar ?: "",
                        "",
                        "",
                        it
                    )
                }
                mBinding?.ivBg?.let {
                    loadBlurBackground(
                        avatarUrl = UserCache.get(CallManager.getInstance().getImMemberId(memberId))?.avatar ?: "",
                        "",
                        "",
                        it
                    )
                }
                mBinding?.clMedia?.let { mediaLayout ->
                    mBinding?.overlay?.setupWith(mediaLayout)
                        ?.setBlurRadius(7f)
                        ?.setOverlayColor(
                            mediaLayout.context.getColor(R.color.white_20)
                        )
                }

                mBinding?.ivBg?.visible()
                mBinding?.ivSelf?.visible()
                mBinding?.ivSwitchCamera?.gone()
                mBinding?.llCallStatus?.gone()
                mBinding?.clSelf?.gone()
                mBinding?.clSelf?.removeAllViews()
            }
            // The name and mic state below are set even for a missing member, which then counts as
            // muted.
            mBinding?.tvUserNameMicrophone?.text =
                UserUtils.getDisPlayName(UserCache.get(CallManager.getInstance().getImMemberId(memberId)))
            mBinding?.ivMicrophoneUser?.visibility =
                if (member?.isEnable(StreamType.Microphone) == true) View.GONE else View.VISIBLE
            mBinding?.ivSpeaking?.visibility =
                if (member?.isEnable(StreamType.Microphone) == true) View.VISIBLE else View.GONE
            mBinding?.flSpeaing?.visibility =
                if (member?.isEnable(StreamType.Microphone) == true) View.VISIBLE else View.GONE
        } else {
            //开启对应的头像
            mBinding?.llCallStatus?.visible()
            mBinding?.ivSwitchCamera?.gone()
            mBinding?.clSelf?.gone()
            mBinding?.clSelf?.removeAllViews()
            mBinding?.ivBg?.visible()
            mBinding?.ivSelf?.visible()
            mBinding?.ivSelf?.let {
                loadAvatar(
                    avatarUrl = callData?.avatar ?: "",
                    callData?.name ?: "",
                    callData?.target_id ?: "",
                    it
                )
            }
            mBinding?.ivBg?.let {
                loadBlurBackground(
                    avatarUrl = callData?.avatar ?: "",
                    callData?.name ?: "",
                    callData?.target_id ?: "",
                    it
                )
            }
            mBinding?.clMedia?.let { mediaLayout ->
                mBinding?.overlay?.setupWith(mediaLayout)
                    ?.setBlurRadius(7f)
                    ?.setOverlayColor(
                        mediaLayout.context.getColor(R.color.white_20)
                    )
            }
            // Avatar mode takes its name and images from callData, not from room members.
            mBinding?.tvUserNameMicrophone?.text = callData?.name
            mBinding?.ivMicrophoneUser?.visible()
            mBinding?.ivSpeaking?.gone()
            mBinding?.flSpeaing?.gone()
            // The animated header background is visible only in avatar mode.
            mBinding?.ivHeaderBg?.visible()
        }
        show()
    }

    /**
     * Both image helpers make the same BlurLoader call; the name and userId arguments are not
     * used.
     */
    private fun loadAvatar(avatarUrl: String, name: String, userId: String, imageView: ImageView) {
        BlurLoader.loadAvatar2(Constance.context, avatarUrl, imageView)
    }

    private fun loadBlurBackground(avatarUrl: String, name: String, userId: String, imageView: ImageView) {
        BlurLoader.loadAvatar2(Constance.context, avatarUrl, imageView)
    }

    /**
     * A null view is logged and leaves the layout as it was. Otherwise the view fills the
     * container, is detached from any previous parent and becomes its only child.
     */
    private fun addVideoView(layout: ConstraintLayout?, view: View?) {
        if (view == null) {
            Log.e("addVideoView", "View is null!")
            return
        }
        // 设置布局参数
        val layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.MATCH_PARENT
        )
        view.layoutParams = layoutParams
        // 防止 View 已经被添加到其他父容器
        val parent = view.parent
        if (parent != null && parent is ViewGroup) {
            // Detaching clears every child of the old parent, not just this view, so views sharing
            // that parent are removed too.
            parent.removeAllViews()
        }
        layout?.removeAllViews()
        layout?.addView(view)
        // The container gets the halo_t2 background each time a video view is attached.
        layout?.setBackgroundColor(ContextCompat.getColor(Constance.context, R.color.halo_t2))
    }

}
