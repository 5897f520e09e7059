/*
 * Drives call signalling for the video-call screen and the prompt for incoming calls. On creation
 * it registers itself with the current user's message manager as the media-call listener, and it
 * unregisters in onCleared. While registered, mediaCallback receives new incoming calls and
 * mediaCallStatusChanged receives state changes, either for the active call in callData or for the
 * call offered in the prompt. An incoming call appears as a floating window built by
 * initFloatDialog or, when the screen is locked or the app is in the background without float
 * permission, as the full call view. floatRoomId records the room of that prompt, and isShow,
 * dismissEasyFloat and the status handler all key off it, while outgoing calls, invites and callee
 * replies go to the server through sendMessageHelper on IO coroutines.
 */
package com.im.halochat.ui.call.viewmodel

import android.app.KeyguardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.viewModelScope
import com.im.halochat.R
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.firebase.CallNotificationHelper
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.sdk.GlobalCallType
import com.im.halochat.sdk.isAccept
import com.im.halochat.sdk.isEndCall
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.sdk.bean.MediaCallActionChanged
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.sdk.event.ChatMediaCallEvent
import com.im.halochat.sdk.im.CommonResult
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.CallTokenBean
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.ui.compose.common.GradientButton
import com.im.halochat.ui.compose.compositionLocal.LocalTheme
import com.im.halochat.ui.compose.ext.scale
import com.im.halochat.ui.dialog.HaloBottomDialog
import com.im.halochat.ui.message.viewmodel.BaseCallViewModel
import com.im.halochat.utils.ClickUtils
import com.im.halochat.utils.Constance
import com.im.halochat.utils.NetTimeUtil
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.SessionUtils
import com.im.halochat.utils.ToastUtil
import com.im.halochat.utils.UserUtils
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.permission.PermissionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallVideoViewModel:BaseCallViewModel(), ChatMediaCallEvent {
    /**
     * Counter stored only through getRetry and setRetry; nothing else in this class reads or
     * changes it.
     */
    private var retry = 0
    /**
     * Room id of the incoming call offered in the popup or notification; an empty string means
     * none. It is set by initFloatDialog and by the locked-screen path of mediaCallback, and
     * dismissEasyFloat resets it only when a call notification is still present.
     */
    var floatRoomId: String
    init {
        // Registering here makes each new instance the media-call listener as soon as it is
        // constructed; onCleared removes it again.
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.setMediaCallEvent(this)
        floatRoomId = ""
    }
    private var isCameraEnabled:Boolean = true
    override fun mediaCallActionChanged(changed: MediaCallActionChanged) {
        super.mediaCallActionChanged(changed)
    }

    fun isCameraEnabled(): Boolean {
        return isCameraEnabled
    }

    fun updateCameraEnabled(enable:Boolean) {
        isCameraEnabled = enable
    }
    override fun onCleared() {
        super.onCleared()
        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.removeMediaEvent(this)
    }

    fun getRetry(): Int {
        return retry
    }

    fun setRetry(retry: Int) {
        this.retry = retry
    }

    /**
     * Runs the base-class token request for room_id on an IO coroutine in viewModelScope, so it is
     * cancelled when the view model is cleared. The code-10 branch of mediaCall calls it again for
     * the new room after leaving the old one.
     */
    fun mediaCallGetToken(room_id: String) {
        viewModelScope.launch(Dispatchers.IO) {
            mediaCallGetTokenBody(room_id, this@CallVideoViewModel)
        }
    }
    fun mediaCall() {
        // Launched in GlobalScope, so the request and its follow-up keep running after this view
        // model is cleared. Only server codes 1 and 10 start any further work.
        GlobalScope.launch(Dispatchers.IO) {
            // Group calls send target_ids exactly as stored; one-to-one calls wrap target_id in a
            // one-element list serialized by JSONUtil. A missing chat_id becomes an empty string
            // before the group check.
            val targetIds = if (SessionUtils.isGroup(callData?.chat_id?:"")) {
                callData?.target_ids ?: ""
            } else JSONUtil.toJson(mutableListOf<String>().apply {
                add(callData?.target_id?:"")
            }) ?: ""
            // media_type falls back to 111 when callData or its media_type is null; every other
            // field falls back to an empty string.
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.mediaCallOperateRequest(callData?.media_type ?: 111, callData?.chat_id?:"", callData?.room_id?:"", targetIds)
            // The outer code only gates parsing: the call outcome comes from the CommonResult
            // decoded from result.data.
            if (result.code == 0) {
                val commonResult = GsonTools.parseResponseBean2<CommonResult<Any?>>(result.data)
                if (commonResult != null && commonResult.code == 1) {
                    // Code 1 starts CallManager's heartbeat for the call that was just placed.
                    CallManager.getInstance().startCallHeartbeat()
                } else if (commonResult != null && commonResult.code == 11) {
                    withContext(Dispatchers.Main) {
                    }
                } else if (commonResult != null && commonResult.code == 12) {
                    withContext(Dispatchers.Main) {
                    }
                } else if (commonResult != null && commonResult.code == 13) {
                    withContext(Dispatchers.Main) {
                    }
                } else if (commonResult != null && commonResult.code == 10) {
                    // the server hands over another room: leave the current one and join that room instead
                    val res: CallTokenBean? = GsonTools.parseResponseBean2<CallTokenBean>(commonResult.message)
                    // The switch turns this side into an auto-accepting callee: the sender flag is
                    // cleared in callData, in CallFloatManager and in the base class, and room_id
                    // is replaced by the room from the message, or by an empty string if it failed
                    // to parse.
                    callData?.isSender = false
                    CallFloatManager.getInstance().setMediaIsSender(false)
                    setMediaIsSender(false)
                    callData?.room_id = res?.room_id ?: ""
                    callData?.isAutoAccept = true
                    // While isChangeCall is true, mediaCallStatusChanged drops every status event,
                    // so nothing arriving during the switch can end either call.
                    CallManager.getInstance().setChangeCall(true)
                    // The token for the new room is requested only from the quit callback, after
                    // the current room has been left; connectInAdvance is passed through from
                    // CallManager.
                    QuickVOListener.roomService.quit(connectInAdvance = CallManager.getInstance().getConnectInAdvance()) {
                        mediaCallGetToken(res?.room_id ?: "")
                    }
                } else if (commonResult != null && commonResult.code == 0) {
                }
                else {
                    withContext(Dispatchers.Main) {
                    }
                }
            } else {
                withContext(Dispatchers.Main) {
                }
            }
        }
    }

    /**
     * Reports a callee action for room_id. ope_type 117 is dropped without a request. 118 sends
     * CallManager's join label and any other value sends its quit label, together with the time
     * from NetTimeUtil.
     */
    fun mediaCallCallee(ope_type: Int, room_id: String) {
        if (117 == ope_type) return
        viewModelScope.launch(Dispatchers.IO) {
            AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.mediaCallCalleeOperateRequest(
                ope_type, room_id, NetTimeUtil.currentTimeMillis(),
                if (ope_type == 118) CallManager.getInstance().uniqueLabelJoin else CallManager.getInstance().uniqueLabelQuit
            )
        }
    }

    /**
     * Invites more users into the running call. It reuses the outgoing-call request but takes the
     * room from tokenBean rather than callData, so an empty room id is sent if no token has
     * arrived yet.
     */
    fun inviteUsers(users:List<String>) {
        Log.e("CallManager", "${GsonTools.toJson(users)}")

        viewModelScope.launch(Dispatchers.IO) {
            val result = AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.mediaCallOperateRequest(callData?.media_type ?: 111, callData?.chat_id?:"", tokenBean?.room_id?:"", JSONUtil.toJson(users) ?: "")
            if (result.code == 0) {

            } else {
                withContext(Dispatchers.Main) {

                }
            }
        }
    }

    /**
     * Entry point for a new incoming call. It returns at once while HomeActivity is in the
     * activity stack, when no activity is showing, when a notification already exists on
     * halo_call_channel_v1, or when a prompt is already up. An event for the room of the current
     * call is ignored too.
     */
    override fun mediaCallback(event: CallBean) {
        if (ActivityTaskManager.getInstance().contain("HomeActivity")) return
        val currentActivity = ActivityTaskManager.getInstance().currentShowActivity
        if (currentActivity == null || CallNotificationHelper.hasNotification(Constance.getContext(), "halo_call_channel_v1")
            || isShow()
        ) return
        if (event.room_id != callData?.room_id) {
            // Guards against a repeated callback for the same incoming call; either path clears
            // it again, 1000 ms later.
            if (isCalling) return
            // Debounce: a second callback within 1000 ms is dropped by the check above.
            isCalling = true
            val isScreenLocked = (Constance.getContext()
                .getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
            // Popup path: the screen is unlocked and either the app is in front or the EasyFloat
            // permission check on the current activity passes. For example, a backgrounded app
            // with the screen unlocked and the permission granted gets the popup, while a locked
            // screen always falls through to the full call view.
            if (!isScreenLocked && (ActivityTaskManager.getInstance().isAppForeground || PermissionUtils.checkPermission(
                    currentActivity
                ))
            ) {
                // User info is loaded off the main thread, and the popup is then built on Main,
                // with empty strings for a missing name or avatar.
                viewModelScope.launch(Dispatchers.IO) {
                    val userInfo = UserUtils.getUserInfo(event.sender_id ?: "")
                    withContext(Dispatchers.Main) {
                        initFloatDialog(event, userInfo?.name ?: "", userInfo?.avatar ?: "")
                    }
                }
                // lets the next incoming call through after a short pause
                viewModelScope.launch(Dispatchers.IO) {
                    delay(1000)
                    isCalling = false
                }
                return
            }
            LogUtil.d("HaloFirebaseMessagingService", "mediaCallback isLocked")
            viewModelScope.launch(Dispatchers.IO) {
                delay(1000)
                isCalling = false
            }
            // Locked screen, or background without float permission: the room goes into
            // floatRoomId and the full call view opens on the current activity. Nothing is shown
            // if the sender's user info cannot be loaded, and exceptions are only printed.
            viewModelScope.launch(Dispatchers.IO) {
                try {
                    floatRoomId = event.room_id ?: ""
                    val userInfo = UserUtils.getUserInfo(event.sender_id ?: "")
                    withContext(Dispatchers.Main) {
                        if (userInfo != null) {
                            CallManager.getInstance().showCallView(
                                currentActivity,
                                event,
                                event.media_type ?: 111,
                                userInfo.name ?: "",
                                userInfo.avatar ?: ""
                            )
                        }

                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Handles status updates for two rooms: the current call in callData and the incoming call
     * offered in the prompt (floatRoomId).
     */
    override fun mediaCallStatusChanged(event: MediaCallStatusChanged) {

        if (CallManager.getInstance().isChangeCall) return
        if (event.room_id == callData?.room_id) {
            // Accept event before this device has joined the room: an accept from this same user
            // id posts "call_end". Every such accept returns here without further handling.
            if (isAccept(event.ope_type)&&CallManager.getInstance().getTokenBean()?.isJoinedRoom != true) {
                if (HaloUtils.getUserId() == event.sender_id) {
                    EventBusUtil.post("call_end")
                    return
                }
                return
            }
            // Group call not yet joined: op 119 refreshes the group media info for the room, an
            // end op by this user posts "call_end", and anything else is ignored. Once joined,
            // group events fall through to the check below, which acts only on one-to-one chats.
            if (SessionUtils.isGroup(event.chat_id)){
                if (CallManager.getInstance().getTokenBean()?.isJoinedRoom != true) {
                    if (event.ope_type == 119) {
                        getGroupMediaInfoById(event.chat_id ?: "",event.room_id?:"")
                        return
                    }
                    if (isEndCall(event.ope_type) && HaloUtils.getUserId() == event.sender_id) {
                        EventBusUtil.post("call_end")
                        return
                    }
                    return
                }
            }
            // A one-to-one end op on the current call loads the media info through the base-class
            // handler.
            if (isEndCall(event.ope_type) && !SessionUtils.isGroup(event.chat_id) ) {
                getMediaInfoById(event)
            }
        } else if (isShow() && event.room_id == floatRoomId) {
            if (isAccept(event.ope_type)&& event.room_id == floatRoomId) {
                // An accept by this user id closes the prompt; the toast appears only when there
                // is no call data in CallManager.
                if (HaloUtils.getUserId() == event.sender_id) {
                    dismissEasyFloat()
                    if (CallManager.getInstance().getCallData() == null) {
                        ToastUtil.show(LanguageUtils.getUiStringCommon(R.string.a_extracted_you_have_answered_on_another_d))
                    }
                }
            } else if (SessionUtils.isGroup(event.chat_id)) {
                if (event.ope_type == 119) {
                    getGroupMediaInfoById(event.chat_id ?: "",event.room_id?:"")
                    return
                }
                // In a group, only this user's own end op closes the prompt; other members'
                // hang-ups leave it open.
                if (isEndCall(event.ope_type) && HaloUtils.getUserId() == event.sender_id) {
                    dismissEasyFloat()
                }
            } else if (isEndCall(event.ope_type) && !SessionUtils.isGroup(event.chat_id)) {
                // A one-to-one end op closes the prompt on the main thread, whoever sent it.
                viewModelScope.launch(Dispatchers.Main) {
                    dismissEasyFloat()
                }
            }
        }
    }

    /**
     * Closes every form of the incoming-call prompt: the notification for floatRoomId, the float
     * window tagged float_tag_call and the change-call dialog. floatRoomId is reset only when a
     * notification was present, so after a popup-only dismissal it keeps its old value.
     */
    fun dismissEasyFloat() {
        if (floatRoomId.isNotBlank()&&CallNotificationHelper.hasNotification(Constance.getContext(), "halo_call_channel_v1")) {
            CallNotificationHelper.cancelNotification(Constance.getContext(), floatRoomId)
            floatRoomId = ""
        }
        EasyFloat.dismiss("float_tag_call")
        changeCallDialog?.dismiss()
    }

    /**
     * Both helpers run the base-class handlers on IO in viewModelScope, passing this view model to
     * receive the result.
     */
    private fun getMediaInfoById(event: MediaCallStatusChanged) {
        viewModelScope.launch(Dispatchers.IO) {
            handleMediaInfo(event, this@CallVideoViewModel)
        }
    }

    private fun getGroupMediaInfoById(gid:String,roomId:String) {
        viewModelScope.launch(Dispatchers.IO) {
            handleGroupMediaInfo(gid, this@CallVideoViewModel, roomId)
        }
    }

    /**
     * Main-looper timer that closes an unanswered popup; the handler and the runnable are set and
     * cleared together.
     */
    private var autoDismissHandler: Handler? = null
    private var autoDismissRunnable: Runnable? = null
    /**
     * Stops the pending auto-dismiss. When no timer was set the handler is null, the call does
     * nothing and the runnable is not dereferenced.
     */
    internal fun cancelAutoDismiss(){
        autoDismissHandler?.removeCallbacks(autoDismissRunnable!!)
        autoDismissHandler = null
        autoDismissRunnable = null
    }
    /**
     * Shows the incoming-call float for bean and arms a 60-second timeout; without a showing
     * activity nothing happens. Any earlier timer is cleared first, so only the latest call's
     * timeout can fire.
     */
    fun initFloatDialog(bean: CallBean, name:String, avatar:String, isOtherCallIng: Boolean = false) {
        val currentActivity = ActivityTaskManager.getInstance().currentShowActivity ?:return
        floatRoomId = bean.room_id?:""
        if (autoDismissHandler != null) {
            autoDismissHandler?.removeCallbacksAndMessages(null)
        }
        autoDismissHandler = Handler(Looper.getMainLooper())
        // unanswered incoming calls are dismissed after a minute
        autoDismissRunnable = Runnable {
            // On timeout the prompt closes and, unless a call switch is in progress, operation 113
            // is sent for the call.
            dismissEasyFloat()
            viewModelScope.launch(Dispatchers.IO) {
                if ((!CallManager.getInstance()
                        .isChangeCall)
                ) sendCalleeOperation113(bean)
            }
        }
        autoDismissHandler?.postDelayed(autoDismissRunnable!!, 60000)
        // The float itself is built by InitFloatDialogCoroutine on IO; the timer is armed before
        // it, so the 60 s count starts before the float is built.
        viewModelScope.launch(Dispatchers.IO) {
            InitFloatDialogCoroutine(bean, currentActivity, name, avatar, this@CallVideoViewModel).invokeSuspend()
        }
    }

    /**
     * Debounce flag for mediaCallback, set when a new incoming call is handled and cleared 1000 ms
     * later on both paths.
     */
    private var isCalling = false
    /**
     * Bottom dialog offering to leave the current call for a new one; dismissEasyFloat also closes
     * it.
     */
    private var changeCallDialog:DialogFragment?=null
    fun getChangeCallDialog(): DialogFragment? {
        return changeCallDialog
    }

    fun setChangeCallDialog(changeCallDialog: DialogFragment?) {
        this.changeCallDialog = changeCallDialog
    }

    /**
     * Asks whether to swap the current call for the one in bean. With the app in the background it
     * only restores the call activity, and it is not shown twice while already visible.
     */
    fun showChangeCallDialog( bean: CallBean, name:String, avatar:String) {
        val currentActivity = ActivityTaskManager.getInstance().currentShowActivity ?:return
        val isAppForeground: Boolean = ActivityTaskManager.getInstance().isAppForeground
        if (!isAppForeground) {
            CallFloatManager.getInstance().restoreCallActivity()
            return
        }
        if (changeCallDialog != null && changeCallDialog?.dialog != null && changeCallDialog?.dialog?.isShowing == true) return
        changeCallDialog = HaloBottomDialog(height = 34, content = { dismiss ->
            Box(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp).clickable(interactionSource = null, indication = null) { dismiss() },
                contentAlignment = Alignment.BottomCenter
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Spacer(modifier = Modifier.height(20.dp))
                    Text(
                        LanguageUtils.getUiString(R.string.a_extracted_answer_a_new_call),
                        color = LocalTheme.current.fontT1,
                        fontWeight = FontWeight.W700,
                        fontSize = 17.sp.scale()
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    Text(
                        LanguageUtils.getUiString(R.string.a_extracted_after_answering_a_new_call_the),
                        color = LocalTheme.current.fontT1,
                        fontSize = 15.sp.scale(),
                        fontWeight = FontWeight.W500,
                        textAlign = TextAlign.Center
                    )
                    Spacer(modifier = Modifier.height(20.dp))
                    GradientButton(
                        LanguageUtils.getUiStringCommon(R.string.a_answer),
                        modifier = Modifier.fillMaxWidth().height(48.dp.scale()),
                        fontColor = LocalTheme.current.fontT1,
                        gradientColors = listOf(
                            LocalTheme.current.haloBntBg,
                            LocalTheme.current.haloBntBg
                        ),
                        cornerRadius = 24.dp,
                        fontWeight = FontWeight.W500
                    ) {
                        // Answer ignores fast repeat taps. It closes the prompt and clears the
                        // token, call data and sender flag before CallManager.changeCall takes
                        // over, so the new call starts from empty state here.
                        if (ClickUtils.isFastClick()) return@GradientButton
                        dismissEasyFloat()
                        dismiss()
                        tokenBean = null
                        callData = null;isSender = false
                        CallManager.getInstance().changeCall(bean, name, avatar)
                    }
                    Spacer(modifier = Modifier.height(12.dp))
                    GradientButton(
                        LanguageUtils.getUiString(R.string.buttons_cancel),
                        modifier = Modifier.fillMaxWidth().height(48.dp.scale()),
                        fontColor = LocalTheme.current.fontT1,
                        gradientColors = listOf(
                            LocalTheme.current.haloBntBg,
                            LocalTheme.current.haloBntBg
                        ),
                        cornerRadius = 24.dp,
                        fontWeight = FontWeight.W500
                    ) {
                        dismiss()
                    }
                }
            }
        })
        // currentActivity is cast to FragmentActivity to reach its fragment manager.
        changeCallDialog?.show((currentActivity as FragmentActivity).supportFragmentManager, "showChangeCallDialog")
    }

    /**
     * A prompt counts as showing if a call notification exists while floatRoomId is set, or if the
     * float_tag_call window is shown; an exception from EasyFloat counts as not showing.
     */
    fun isShow():Boolean{
        if (floatRoomId.isNotBlank()&& CallNotificationHelper.hasNotification(Constance.getContext(), "halo_call_channel_v1")) return true
        return try {
            EasyFloat.isShow("float_tag_call")
        } catch (e:Exception){
            false
        }
    }
}
