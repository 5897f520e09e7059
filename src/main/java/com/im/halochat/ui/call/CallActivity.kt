/*
 * Runs the screen for one voice or video call. It reads the call from the launch intent, sets the
 * call options and room settings, waits for account setup and for microphone and camera
 * permission, then shows a waiting fragment while a token is fetched and a 60-second no-answer
 * timer runs. The view model reports progress through handleState, which joins the room, ends the
 * call or hands it to a floating window. Room events arrive through EventBus and are checked
 * against the room id before reaching the view model. Shared call state lives in the CallManager
 * and CallFloatManager singletons, and the state- and event-driven endings all go through quit.
 */
package com.im.halochat.ui.call

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.permission.PermissionLists
import com.hjq.permissions.permission.base.IPermission
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.State
import com.im.halochat.base.eventbus.Event
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.databinding.ActivityCallBinding
import com.im.halochat.extension.checkPermission
import com.im.halochat.firebase.CallNotificationHelper
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.HaloApplication
import com.im.halochat.ui.call.cardlist.StatsHelper
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.call.dialog.ShareAndParticipantsView
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.ui.call.mediaKit.StreamHelper
import com.im.halochat.ui.call.viewmodel.CallVideoViewModel
import com.im.halochat.ui.message.viewmodel.BaseCallViewModel
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.BitmapUtils
import com.im.halochat.utils.BlurLoader
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LoadingUtils
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.NetTimeUtil
import com.im.halochat.utils.ScreenRecordUtil
import com.im.halochat.utils.ScreenUtils
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import com.lxj.xpopup.XPopup
import com.lzf.easyfloat.permission.PermissionUtils
import com.quick.base.api.AudioType
import com.quick.voice.api.CallOptions
import com.quick.voice.api.CallType
import com.quick.voice.api.ForegroundServiceParam
import com.quick.voice.api.RoomConfig
import com.quick.voice.api.VideoResolution
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@AndroidEntryPoint
class CallActivity : Hilt_CallActivity<ActivityCallBinding, CallVideoViewModel>(ActivityCallBinding::inflate) {

    /**
     * Read from the intent in init and onNewIntent; when true, a floating change-call dialog is
     * built for the CallBean that arrived with it.
     */
    var showChangeCallWindow: Boolean = false
    /**
     * When true, the change-call dialog itself is shown for the arriving CallBean.
     */
    var showChangeCall: Boolean = false
    /**
     * Set in onStop when the caller moves to the background before the room join is recorded; the
     * join success callback then switches to the floating window and clears it.
     */
    var onStopBackGround: Boolean = false
    /**
     * True when reopening a call already in progress: the audio route is kept, no token is
     * fetched, and the fragment is chosen from current room membership.
     */
    private var isRestore: Boolean = false
    /**
     * Set only after screen sharing is opened from showScreenPop; onDestroy reads it to decide
     * whether to stop the screen service.
     */
    private var isScreenOpen: Boolean = false
    /**
     * The no-answer timer started by getTokenAndWait; switchMeeting cancels it once the call is
     * answered.
     */
    var job: Job? = null
    /**
     * joinRoom moves it from JOIN_NONE to JOIN_ING, and the join success callback moves it to
     * JOIN_ED; quit resets it to JOIN_NONE.
     */
    var joinStatus: Int = JOIN_NONE // 防止多次进入房间

    /**
     * Set to supportFragmentManager in init; switchFragment creates a new fragment whenever this
     * is null.
     */
    var fragmentManager: FragmentManager? = null
    /**
     * Read once from the "call_bean" extra, using the typed lookup on API 33 and above and the
     * untyped one below. A missing extra yields a default MediaCallBean, and init finishes if its
     * chat_id is null or empty.
     */
    private val callBean: MediaCallBean by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("call_bean", MediaCallBean::class.java)
        } else {
            intent.getParcelableExtra("call_bean") as MediaCallBean?
        } ?: MediaCallBean()
    }
    /**
     * Null when no change-call data was passed; initAfterAccount then skips the change-call dialogs.
     */
    val callChangeBean: CallBean? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("ChangeCallData", CallBean::class.java)
        } else {
            intent.getParcelableExtra("ChangeCallData") as CallBean?
        }
    }

    /**
     * The root container is the view handed to the base class for immersive layout.
     */
    override fun getImmerseView(): View = mBinding.clCallContainer

    /**
     * Order matters here: window flags first, then the change-call flags are copied into fields
     * and removed from the intent so later reads of it no longer see them, then the call is
     * validated and configured before the account is set up.
     */
    override fun init() {
        enableEdgeToEdge()
        // Passing 0 turns off the window's enter and exit animations; FLAG_KEEP_SCREEN_ON stops
        // the display from sleeping during the call.
        window.setWindowAnimations(0)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // With these flags and a transparent navigation bar, the call container draws behind the
        // system bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        window.navigationBarColor = Color.TRANSPARENT
        isRestore = intent.getBooleanExtra("is_restore", false)
        showChangeCallWindow = intent.getBooleanExtra("showChangeCallWindow", false)
        intent.removeExtra("showChangeCallWindow")
        showChangeCall = intent.getBooleanExtra("showChangeCall", false)
        intent.removeExtra("showChangeCall")
        // Returns before any call state is touched, so a call without a chat id leaves CallManager
        // unchanged.
        if (callBean.chat_id.isNullOrEmpty()) {
            finish()
            return
        }
        // Any call notification for this room is cancelled; an empty string is passed when the
        // room id is null.
        CallNotificationHelper.cancelNotification(Constance.getContext(), callBean.room_id ?: "")
        // Must run before the audio route is chosen, because the speakerphone fallback reads the
        // CallOptions that initVoConfig stores.
        initVoConfig(callBean)
        if (!isRestore) {
            // Route precedence is Bluetooth, then wired headset, then speaker if the options ask
            // for it, then earpiece. For example, with a wired headset plugged in and no
            // Bluetooth, WiredHeadset is chosen whatever the speaker option says.
            CallManager.getInstance().audioType = when {
                HaloUtils.isBluetoothConnected() -> AudioType.BluetoothHeadset
                HaloUtils.isWiredHeadsetOn -> AudioType.WiredHeadset
                else -> if (CallManager.getInstance().option?.isSpeakerphone == true) AudioType.Speakerphone else AudioType.Earpiece
            }
        }
        mModel?.setMediaCallData(callBean)
        mModel?.setMediaIsSender(callBean.isSender)
        // The camera starts enabled only for media_type 111, the same value initVoConfig treats as
        // video.
        mModel?.updateCameraEnabled(callBean.media_type == 111)
        fragmentManager = supportFragmentManager
        // The blur overlay samples the root view with radius 7 and tints it with the white_20
        // color.
        mBinding.overlay
            .setupWith(mBinding.root as ViewGroup)
            .setBlurRadius(7f)
            .setOverlayColor(getColor(R.color.white_20))

        // initAfterAccount runs only after account init succeeds; on failure the activity closes.
        AccountHelper.getInstance(HaloUtils.getUserId()).init {
            if (it) {
                initAfterAccount()
            } else {
                finish()
            }
        }
    }

    /**
     * Loads the background, prepares the floating window, clears auto-accept leftovers, and then
     * either picks the fragment, starts the token flow or asks for permissions. Any change-call
     * dialogs are shown last.
     */
    fun initAfterAccount() {
        // With no avatar on the call, the target user's info is fetched in a coroutine; if the
        // lookup returns null, an empty URL is passed.
        if (!callBean.avatar.isNullOrBlank()) {
            loadBlurBackground(callBean.avatar ?: "", callBean.name ?: "", callBean.target_id ?: "")
        } else {
            lifecycleScope.launch {
                val info = UserUtils.getUserInfo(callBean.target_id ?: "")
                loadBlurBackground(info?.avatar ?: "", callBean.name ?: "", callBean.target_id ?: "")
            }
        }

        // If no floating window is showing, one is built outside the app and hidden as soon as it
        // holds the call data. On restore with one already showing, its video view is shown unless
        // it targets the local user.
        if (!CallFloatManager.getInstance().isShow) {
            CallFloatManager.getInstance().initFloatDialog(this, isInApp = false) {
                CallFloatManager.getInstance().initCallData(callBean)
                CallFloatManager.getInstance().hide()
            }
        } else if (isRestore) {
            if (CallFloatManager.getInstance().targetMemberId != CallManager.getInstance().userId) {
                CallFloatManager.getInstance().showVideoView()
            }
        }
        // For an auto-accepted call, the ringtone stops and the notification whose id is the room
        // id's hashCode is cancelled; id 0 is used when the room id is null.
        if (callBean.isAutoAccept == true) {
            HaloRingtoneManager.stopRingtone()
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancel(callBean.room_id?.hashCode() ?: 0)
        }
        // Both audio and camera must already be granted. Otherwise handlePermissionResult asks for
        // them and starts the token flow itself on success.
        if (XXPermissions.isGrantedPermissions(this, permissionList)) {
            if (isRestore) {
                // In a group restore, the meeting screen is shown only if the local user is still
                // a member of the current room; otherwise the waiting screen is shown and the
                // floating window is hidden.
                if (SessionUtils.isGroup(callBean.chat_id)) {
                    if (QuickVOListener.getRoomService().getRoomInfo()?.getMember(CallManager.getInstance().userId) != null) {
                        switchFragment("meeting")
                    } else {
                        switchFragment("wait")
                        CallFloatManager.getInstance().hide()
                    }
                } else {
                    // In a one-to-one restore, more than one member means the other side is
                    // present. A size of 1, or 0 when there is no room info, falls back to
                    // waiting.
                    val size = QuickVOListener.getRoomService().getRoomInfo()?.allMembers?.size ?: 0
                    if (size > 1) {
                        switchFragment("meeting")
                    } else {
                        switchFragment("wait")
                        CallFloatManager.getInstance().hide()
                    }
                }
            } else {
                getTokenAndWait()
            }
            // The call service starts on both the restore path and the fresh path, but only once
            // permissions are held.
            ScreenRecordUtil.startCallService()
        } else {
            handlePermissionResult(this)
        }

        // The session lookup runs on IO and the dialogs on Main. Nothing happens when no
        // change-call data came with the intent.
        lifecycleScope.launch(Dispatchers.IO) {
            callChangeBean ?: return@launch
            val session = SessionUtils.getSessionByChatId(callChangeBean?.chat_id)
            withContext(Dispatchers.Main) {
                callChangeBean?.let {
                    CallNotificationHelper.cancelNotification(Constance.getContext(), it.room_id ?: "")
                    if (showChangeCallWindow) {
                        mModel?.initFloatDialog(it, session?.name ?: "", session?.avatar ?: "")
                    }
                    if (showChangeCall) {
                        mModel?.showChangeCallDialog(it, session?.name ?: "", session?.avatar ?: "")
                    }
                }
            }
        }
    }

    override fun initImmerseStatus() {
    }

    /**
     * Only the change-call extras are handled here. The lazy callBean keeps the value from the
     * first intent, so a new "call_bean" extra is not read.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        showChangeCallWindow = intent.getBooleanExtra("showChangeCallWindow", false)
        intent.removeExtra("showChangeCallWindow")
        showChangeCall = intent.getBooleanExtra("showChangeCall", false)
        intent.removeExtra("showChangeCall")
        val changeCall =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra("ChangeCallData", CallBean::class.java)
            } else {
                intent.getParcelableExtra("ChangeCallData") as CallBean?
            }
        // Unlike initAfterAccount, the notification is cancelled on the IO dispatcher before the
        // session lookup.
        lifecycleScope.launch(Dispatchers.IO) {
            changeCall ?: return@launch
            CallNotificationHelper.cancelNotification(Constance.getContext(), changeCall.room_id ?: "")
            val session = SessionUtils.getSessionByChatId(changeCall.chat_id)
            withContext(Dispatchers.Main) {
                if (showChangeCallWindow) {
                    mModel?.initFloatDialog(changeCall, session?.name ?: "", session?.avatar ?: "")
                }
                if (showChangeCall) {
                    mModel?.showChangeCallDialog(changeCall, session?.name ?: "", session?.avatar ?: "")
                }
            }
        }
    }

    /**
     * Starts the no-answer timer, clears the change-call flag, requests a token for the room and
     * shows the waiting fragment. Token and join results come back later through handleState.
     */
    fun getTokenAndWait() {
        job = lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // 60000 ms is 60 seconds. Cancelling the job during this delay, as switchMeeting
                // does, skips the whole timeout block.
                delay(60000)
            }
            // A one-to-one timeout records code 113 locally for the caller or sends it through
            // mediaCallCallee for the receiver, then shows the no-answer toast. A group call just
            // quits.
            if (!SessionUtils.isGroup(callBean.chat_id)) {
                if (mModel?.isSender == true) {
                    CallManager.getInstance().setType(113)
                } else {
                    mModel?.mediaCallCallee(113, mModel?.callData?.room_id ?: "")
                }
                ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_no_answer))
            }
            quit()
        }

        CallManager.getInstance().setChangeCall(false)
        mModel?.mediaCallGetToken(callBean.room_id ?: "")

        switchFragment("wait")
    }

    private fun loadBlurBackground(
        avatarUrl: String,
        name: String,
        userId: String,
    ) {
        BlurLoader.loadAvatar(this, avatarUrl, mBinding.ivBg)
    }

    /**
     * media_type 111 marks a video call. A single chat auto-subscribes and uses 1080p; any other
     * chat does not auto-subscribe and drops to 480p.
     */
    private fun initVoConfig(callBean: MediaCallBean) {
        val isVideo = callBean.media_type == 111
        val single = SessionUtils.isSingle(callBean.chat_id ?: "")
        CallManager.getInstance().setOption(
            CallOptions(
                CallType.Normal,
                isVideo,
                true,
                true,
                isVideo
            )
        )

        RoomConfig.Common.autoSubscribe = single

        // RoomConfig and StreamHelper both get the same auto-subscribe flag so the two stay in
        // step.
        StreamHelper.updateAutoSubscribe(single)

        RoomConfig.Video.resolution.value = if (single) VideoResolution.Video1080P else VideoResolution.Video480P
    }

    /**
     * isCall is true when the caller joins after StartCallState and false when the receiver joins
     * after NoticeJoinState. The method returns silently if no CallOptions were stored.
     */
    private fun joinRoom(isCall: Boolean) {
        CallFloatManager.getInstance().setCallFalse()

        val callOptions = CallManager.getInstance().option ?: return
        callOptions.screenServiceParam =
            ForegroundServiceParam(
                LanguageUtils.getUiStringCommon(R.string.a_extracted_screen_sharing),
                LanguageUtils.getUiStringCommon(R.string.a_extracted_screen_sharing) + "···",
                R.drawable.icon_push_logo,
                BitmapUtils.getBitmapFromDrawable(
                    Constance.getContext(),
                    R.drawable.icon_logo
                ),
            ) {
                // The screen-sharing service's intent reopens this activity. It needs
                // FLAG_ACTIVITY_NEW_TASK because it is started from the application context.
                Intent(HaloApplication.getInstance(), CallActivity::class.java).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                }
            }

        val roomId = callBean.room_id ?: ""
        // An empty token is passed when no token has been received yet.
        val token = mModel?.tokenBean?.rtc_token ?: ""
        val uiUserId = CallManager.getInstance().userId
        // JOIN_ING is set before the join so the callback can tell whether quit ran meanwhile.
        // isJoinedRoom is set optimistically and reset on failure or on a stale success.
        joinStatus = JOIN_ING
        CallManager.getInstance().setUniqueLabelJoin("")
        CallManager.getInstance().setUniqueLabelQuit("")
        CallManager.getInstance().tokenBean?.isJoinedRoom = true
        QuickVOListener.getRoomService().join(roomId, token, uiUserId, callOptions, {
            Log.e("getRoomService", "onSuccess--$uiUserId")
            // A success that arrives after quit has reset the status to JOIN_NONE is not treated
            // as joined: the flag is reverted and quit runs again.
            if (joinStatus == JOIN_ING) {
                joinStatus = JOIN_ED
                // The receiver reports code 118. The caller starts the call, and if it went to the
                // background before joining, it now moves to the floating window.
                if (!isCall) {
                    mModel?.mediaCallCallee(118, callBean.room_id ?: "")
                } else {
                    mModel?.mediaCall()

                    if (onStopBackGround) {
                        onStopBackGround = false
                        mModel?.switchFloat(false)
                    }
                }

                // A group caller invites every parsed target id except its own. For example,
                // ["a","b",self] becomes ["a","b"]. A parse failure gives an empty list.
                if (SessionUtils.isGroup(callBean.chat_id) && isCall) {
                    val targetIdsJson = mModel?.callData?.target_ids
                    val targetIds = try {
                        JSONUtil.toBean<List<String>>(targetIdsJson, object : TypeToken<List<String>>() {}.type)
                    } catch (e: Exception) {
                        Log.e("GsonTools", "error-->" + e.message)
                        null
                    }
                    val targetIdList = (targetIds ?: emptyList())
                        .filter {
                            it != HaloUtils.getUserId()
                        }
                    CallManager.getInstance().invite(targetIdList)
                }

                LoadingUtils.getInstance().dismissLoading()
            } else {
                CallManager.getInstance().tokenBean?.isJoinedRoom = false
                quit()
            }
        }, { code, desc ->
            CallManager.getInstance().tokenBean?.isJoinedRoom = false
            // On failure the joined flag has already been reset; a toast shows desc, code 117 is
            // recorded, and the activity quits.
            Log.e("getRoomService", "onFailed $code+”----$desc")
            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_join_failed_desc, desc))
            CallManager.getInstance().setType(117)
            quit()
        })
    }

    private fun switchMeeting() {
        job?.cancel()
        // The join time is taken from network time, not the device clock.
        CallManager.getInstance().setJoinElapsedTime(NetTimeUtil.currentTimeMillis())
        switchFragment("meeting")
    }

    /**
     * The status is reset first so a late join success is ignored. Each cleanup step sits in the
     * try block, so any exception still reaches finally, which finishes the activity unless it is
     * already finishing.
     */
    private fun quit() {
        Log.d("getRoomService", "quit")
        try {
            joinStatus = JOIN_NONE
            ScreenRecordUtil.stopCallService()
            HaloRingtoneManager.stopRingtone()
            AudioFocusManager.getInstance(Constance.getContext()).abandonAudioFocus()
            // closeConnectInAdvance is read before CallManager.clear() runs on the next line;
            // clear does not wait for the quit callback.
            QuickVOListener.getRoomService().quit(null, CallManager.getInstance().closeConnectInAdvance) {
                // 开启预链接
                QuickVOListener.getRoomService().connectInAdvance()
            }
            CallManager.getInstance().clear()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            if (!isFinishing) {
                finish()
            }
        }
    }

    override fun provideViewModel(): Class<CallVideoViewModel> {
        return CallVideoViewModel::class.java
    }

    /**
     * Maps view-model states to join, end or float actions; unlisted states are ignored.
     */
    override fun handleState(state: State) {
        when (state) {
            is BaseCallViewModel.StartCallState -> {
                joinRoom(true)
            }

            is BaseCallViewModel.EndCallState -> {
                // Code 112 is recorded before quitting; the "call_end" event takes the same path.
                CallManager.getInstance().setType(112)
                quit()
            }

            is BaseCallViewModel.IgnoreCallState -> {
                // An ignored call sends code 115 for the current room before quitting.
                mModel?.mediaCallCallee(115, mModel?.callData?.room_id ?: "")
                quit()
            }

            is BaseCallViewModel.WaitEndCallState -> {
                // A caller already in the room records 114 locally, while a caller not yet joined
                // sends 114 through mediaCallCallee. A receiver sends 115.
                if (mModel?.isSender == true) {
                    if (CallManager.getInstance().tokenBean?.isJoinedRoom == true) {
                        CallManager.getInstance().setType(114)
                    } else {
                        mModel?.mediaCallCallee(114, mModel?.callData?.room_id ?: "")
                    }
                } else {
                    mModel?.mediaCallCallee(115, mModel?.callData?.room_id ?: "")
                }
                quit()
            }

            is BaseCallViewModel.CallErrorState -> {
                LogUtil.e("CallActivity", "CallErrorState:${state.code}")
                quit()
            }

            is BaseCallViewModel.NoticeJoinState -> {
                joinRoom(false)
            }

            is BaseCallViewModel.SwitchFloatState -> {
                // Result 1 with an in-app floating window ready switches at once. Result 1 without
                // one, or result 2, rebuilds the window as in-app on a posted UI task and switches
                // once it is ready. Other results do nothing.
                this.checkPermission {
                    when (it) {
                        1 -> {
                            if (CallFloatManager.getInstance().isInAppInit) {
                                switchFloat(state.showMeeting)
                            } else {
                                mBinding.clCallContainer.post {
                                    CallFloatManager.getInstance().dismiss()
                                    CallFloatManager.getInstance().initFloatDialog(this, isInApp = true) {
                                        switchFloat(state.showMeeting)
                                    }
                                }
                            }
                        }

                        2 -> {
                            mBinding.clCallContainer.post {
                                CallFloatManager.getInstance().dismiss()
                                CallFloatManager.getInstance().initFloatDialog(this, isInApp = true) {
                                    switchFloat(state.showMeeting)
                                }
                            }
                        }
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Finishes this screen and lets CallFloatManager carry the call on in the floating window.
     */
    private fun switchFloat(switchMeeting: Boolean) {
        finish()
        CallFloatManager.getInstance().switchFloat()
    }

    /**
     * The request is made on this activity, while context is used for the do-not-ask-again checks
     * and the toasts.
     */
    fun handlePermissionResult(context: FragmentActivity) {
        XXPermissions.with(this)
            .permissions(permissionList)
            .request(object : OnPermissionCallback {
                override fun onResult(grantedList: List<IPermission>, deniedList: List<IPermission>) {
                    if (deniedList.isNotEmpty()) {
                        // The first permanently denied permission opens its settings page. When
                        // the user returns, any remaining denial ends the call screen; otherwise
                        // the token flow and call service start.
                        val doNotAskFor = deniedList.firstOrNull {
                            it.isDoNotAskAgainPermission(context)
                        }
                        if (doNotAskFor != null) {
                            ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_no_permission), 0, context)
                            XXPermissions.startPermissionActivity(
                                context,
                                doNotAskFor,
                                object : OnPermissionCallback {
                                    override fun onResult(
                                        grantedList: List<IPermission>,
                                        deniedList: List<IPermission>,
                                    ) {
                                        if (deniedList.isNotEmpty()) {
                                            deniedPermission()
                                        } else {
                                            getTokenAndWait()
                                            ScreenRecordUtil.startCallService()
                                        }
                                    }
                                }
                            )
                        } else {
                            deniedPermission()
                        }
                    } else {
                        // With no denials but not every permission in the granted list, a toast
                        // explains the missing permission and the activity finishes.
                        if (grantedList.containsAll(permissionList)) {
                            getTokenAndWait()
                            ScreenRecordUtil.startCallService()
                        } else {
                            ToastUtil.show(R.string.a_add_record_perminsson, 0, context)
                            finish()
                        }
                    }
                }
            })
    }

    fun deniedPermission() {
        // The toast uses the application context, and the activity then finishes.
        ToastUtil.show(R.string.a_error_record_perminsson, 0, Constance.getContext())
        finish()
    }

    override fun onDestroy() {
        // The screen service is stopped only when sharing was opened from this activity.
        if (isScreenOpen) {
            ScreenRecordUtil.stopScreenService()
        }
        super.onDestroy()
        // EventBus registration happens in onStart and removal only here, in onDestroy.
        EventBusUtil.unregister(this)
    }

    /**
     * Hides every fragment, reuses the one tagged pos or creates it, adds it if needed and commits
     * synchronously, allowing state loss. A tag other than "wait" or "meeting" throws. If the
     * target is already visible, nothing is committed.
     */
    private fun switchFragment(pos: String = "wait") {
        Log.e("switchFragment", "fragment----${pos}")
        val transaction = fragmentManager?.beginTransaction()
        fragmentManager?.fragments?.forEach { transaction?.hide(it) }
        var fragment: Fragment? = fragmentManager?.findFragmentByTag(pos)
        if (fragmentManager == null || fragment == null) {
            fragment = when (pos) {
                "wait" -> WaitingFragment.newInstance(mModel?.isSender ?: false)
                "meeting" -> MeetingFragment.newInstance()
                else -> throw IllegalArgumentException("Unknown tag")
            }
        }
        if (!fragment.isAdded) {
            transaction?.add(R.id.cl_call_container, fragment, pos)
        }
        if (!fragment.isVisible) {
            transaction?.show(fragment)?.commitNowAllowingStateLoss()
        }
    }

    /**
     * In a group call, any join stops the ringtone, only the local user's own join opens the
     * meeting, and every join goes to the view model. In a one-to-one call, only the remote side's
     * join counts; it becomes the media target everywhere before the meeting opens.
     */
    private fun joined(data: MemberJoined) {
        if (SessionUtils.isGroup(callBean.chat_id)) {
            HaloRingtoneManager.stopRingtone()
            if (data.memberId == CallManager.getInstance().userId) {
                switchMeeting()
            }

            mModel?.joinRoom(data)
        } else {
            if (data.memberId != CallManager.getInstance().userId) {
                HaloRingtoneManager.stopRingtone()
                callBean.media_target_id = data.memberId
                mModel?.callData?.media_target_id = data.memberId
                CallFloatManager.getInstance().setMediaTargetId(data.memberId)
                switchMeeting()
                mModel?.joinRoom(data)
            }
        }
    }

    /**
     * Runs on the main thread. Frame, join, quit and update events count only for this room.
     * Volume and error events are forwarded unchecked, and "call_end" quits for any room. The data
     * casts assume each event name carries the matching type.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: Event<RoomEvent>) {
        when (event.eventName) {
            "CALL_FIRSTFRAMERECEIVED" -> {
                val stats = event.data as FirstFrameStats
                if (stats.roomId == callBean.room_id) {
                    mModel?.addVideoView(stats)
                }
            }

            "call_published" -> {}
            "call_events" -> {}
            "call_joined" -> {
                val joined = event.data as MemberJoined
                if (joined.roomId == callBean.room_id) {
                    joined(joined)
                }
            }

            "call_quited" -> {
                val quitMember = event.data as QuitMember
                // Quit events carry the room through roomInfo, not a roomId field.
                if (quitMember.roomInfo.id == callBean.room_id) {
                    mModel?.quitMember(quitMember)
                }
            }

            "call_destroyed" -> {}
            "stop_screen" -> {
                showScreenPop()
            }

            "call_networkquality" -> {}
            "call_subscribed" -> {}
            "call_end" -> {
                CallManager.getInstance().setType(112)
                quit()
            }

            "call_callupdate" -> {
                val data = event.data as UpdateCallState
                if (data.roomId == callBean.room_id) {
                    mModel?.memberStateChange(data)
                }
            }

            "call_closestream" -> {}
            "call_audiovolume" -> {
                val updateVolume = event.data as UpdateCallVolume
                mModel?.checkAudio(updateVolume)
            }

            "call_error" -> {
                val event = event.data as CallError
                mModel?.callErrorCode(event)
            }
        }
    }

    override fun observerForever(): Boolean {
        return true
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.register(this)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Only while the app is in the background, the PermissionUtils check passes and call data
     * exists. A caller not yet in the room defers the float switch to the join callback; otherwise
     * the call moves to the floating window at once.
     */
    override fun onStop() {
        super.onStop()
        if (!ActivityTaskManager.getInstance().isAppForeground &&
            PermissionUtils.checkPermission(this) &&
            CallManager.getInstance().callData != null
        ) {
            if (callBean.isSender) {
                if (CallManager.getInstance().tokenBean == null || CallManager.getInstance().tokenBean?.isJoinedRoom != true) {
                    onStopBackGround = true
                    return
                }

                mModel?.switchFloat(false)
            } else {
                mModel?.switchFloat(false)
            }
        }
    }

    /**
     * Reads whether the local screen stream is enabled and shows the popup lifted by the
     * navigation bar height. Its first callback, guarded against fast clicks, toggles sharing.
     */
    fun showScreenPop() {
        val isScreenOpen =
            QuickVOListener.getRoomService().getRoomInfo()?.self?.isEnable(com.quick.voice.api.StreamType.Screen) ?: false
        XPopup.Builder(this)
            .offsetY(-ScreenUtils.getBottomNavigationBarHeight(this))
            .asCustom(
                ShareAndParticipantsView(this, isScreenOpen, {
                    if (ClickUtils.isFastClick()) return@ShareAndParticipantsView
                    if (isScreenOpen) {
                        QuickVOListener.getRoomService().closeScreenSharing()
                        ScreenRecordUtil.stopScreenService()
                        mModel?.updateScreenSelf(false)
                    } else {
                        // Sharing opens only after screen capture is granted, and only then are
                        // the view model and isScreenOpen updated.
                        ScreenRecordUtil.requestScreen(this) {
                            QuickVOListener.getRoomService().openScreenSharing(it) {
                                mModel?.updateScreenSelf(true)
                                this.isScreenOpen = true
                            }
                        }
                    }
                }, {

                })
            )
            .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to ScreenRecordUtil.handleResult after the base class has
        // handled it.
        ScreenRecordUtil.handleResult(requestCode, resultCode, data)
    }

    /**
     * super is not called, so Back never leaves the call screen; non-product builds call
     * StatsHelper.updateShow instead.
     */
    override fun onBackPressed() {
        if (!HaloUtils.isProductApp()) {
            StatsHelper.updateShow()
        }
    }

    companion object {
        /**
         * Voice and video calls alike require both record-audio and camera permission.
         */
        val permissionList = listOf(
            PermissionLists.getRecordAudioPermission(),
            PermissionLists.getCameraPermission()
        )
        private const val TAG = "CallActivity"
        private const val JOIN_NONE = 0
        private const val JOIN_ING = 1
        private const val JOIN_ED = 2

        /**
         * When the app is in the background, REORDER_TO_FRONT is set. A non-Activity context
         * replaces the flags with CLEAR_TOP, NO_USER_ACTION and NEW_TASK, so REORDER_TO_FRONT is
         * dropped; NEW_TASK is required to start an activity from such a context.
         */
        fun startCallActivity(
            mContext: Context,
            callBean: MediaCallBean,
            callChangeBean: CallBean? = null,
            isRestore: Boolean = false,
            showChangeCallWindow: Boolean = false,
            showChangeCall: Boolean = false,
        ) {

            val intent = Intent(mContext, CallActivity::class.java).apply {
                putExtra("call_bean", callBean)
                putExtra("is_restore", isRestore)
                putExtra("showChangeCallWindow", showChangeCallWindow)
                putExtra("showChangeCall", showChangeCall)
                putExtra("ChangeCallData", callChangeBean)
            }
            if (!ActivityTaskManager.getInstance().isAppForeground) {
                intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            }
            if (mContext !is Activity) {
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_USER_ACTION or
                    Intent.FLAG_ACTIVITY_NEW_TASK
            }
            mContext.startActivity(intent)
        }
    }
}
