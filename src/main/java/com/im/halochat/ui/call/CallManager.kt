/*
 * Keeps the process-wide state of one media call and turns each room-service callback into a named
 * EventBus post. init() must run first: it registers roomListener and retries any error-log upload
 * left pending by an earlier run. updateCallToken and updateCallData then supply the room token,
 * the local RTC user id and the call data that later callbacks, the heartbeat and the server
 * reports read. Teardown happens in onDestroyed, which resets call UI state, reports the quit and
 * clears stored data, unless isChangeCall marks a switch; in that case changeCall does the reset
 * itself before opening the next call screen.
 */
package com.im.halochat.ui.call

import android.app.Activity
import android.content.Intent
import android.util.Log

import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.getNewUniqueId
import com.im.halochat.base.eventbus.EventBusUtil
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.sdk.bean.CallBean
import com.im.halochat.ui.call.viewmodel.CallVideoViewModel
import com.im.halochat.ui.call.viewmodel.ShowCallFloatDialog
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.bean.CallTokenBean
import com.im.halochat.ui.call.cardlist.StatsHelper
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.ui.call.mediaKit.StreamHelper
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.NetTimeUtil
import com.im.halochat.utils.ScreenRecordUtil
import com.im.halochat.utils.SessionUtils
import com.quick.base.api.AudioType
import com.quick.base.api.NetQualityType
import com.quick.base.api.QuickEngine
import com.quick.voice.api.CallOptions
import com.quick.voice.api.CallUpdate
import com.quick.voice.api.ErrorCode
import com.quick.voice.api.EventNotify
import com.quick.voice.api.IMember
import com.quick.voice.api.IRoomInfo
import com.quick.voice.api.MuteUser
import com.quick.voice.api.RoomState
import com.quick.voice.api.SimpleRoomListener
import com.quick.voice.api.StreamType
import com.quick.voice.webrtc.common.CallStats
import com.tencent.mmkv.MMKV

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CallManager {
    /**
     * Read only by changeCall, which passes it as the second argument of the room service's
     * quit(); closeConnectInAdvance below is reached only through its getter.
     */
    @get:JvmName("connectInAdvance")
    val connectInAdvance = true//退出房间后并立马接通新的通话 true，退出后再与服务器断开 false
    @get:JvmName("closeConnectInAdvance")
    val closeConnectInAdvance = false
    // 是否处于全屏状态 true 是 false 否
    var isFull = false
    // 全屏用户id
    var fullScreenUserId: String? = null

    /**
     * Set by changeCall before it quits the room, and read by onDestroyed. While it is true, the
     * destroy callback skips the full teardown and only resets it to false, so one switch covers
     * exactly one destroy.
     */
    @set:JvmName("isChangeCall")
    var isChangeCall = false //是否正在切换通话

    //音频设备
    @get:JvmName("audioType")
    var audioType: AudioType = AudioType.Earpiece

    /**
     * Cleared together with the full-screen state in both teardown paths, onDestroyed and
     * changeCall.
     */
    var mSreenUserIds: MutableList<String> = ArrayList()


    /**
     * Written by updateCallToken and nulled by clear(). Its room_id is re-read by every heartbeat
     * tick and by changeCall's callee report.
     */
    @get:JvmName("tokenBean")
    var tokenBean: CallTokenBean? = null
    @set:JvmName("option")
    var option: CallOptions? = null

    /**
     * Returns the RTC-side id from the last token, or "" before any token arrives. clear() does
     * not reset it.
     */
    @get:JvmName("userId")
    val userId: String get() = callUserId

    /**
     * Filled from the SelfJoined event in onEvents.
     */
    @set:JvmName("uniqueLabelJoin")
    var uniqueLabelJoin = ""
    /**
     * Filled from the SelfQuited event, and sent as msg_id in the callee reports of onDestroyed
     * and changeCall.
     */
    @set:JvmName("uniqueLabelQuit")
    var uniqueLabelQuit = ""
    /**
     * Only setJoinElapsedTime writes this value; clear() leaves it untouched.
     */
    val joinTime: Long get() = joinElapsedTime

    private var joinElapsedTime: Long = 0L

    fun setJoinElapsedTime(joinElapsedTime: Long) {
        this.joinElapsedTime = joinElapsedTime
    }

    /**
     * The instance is created when Holder is first accessed, and JVM class initialization creates
     * it exactly once.
     */
    // The callers use both the property and the Java-style accessor of these (getUserId(),
    // setType(112), ...); the property accessors above carry other JVM names so both can exist.
    fun getConnectInAdvance(): Boolean = connectInAdvance
    fun getCloseConnectInAdvance(): Boolean = closeConnectInAdvance
    fun setChangeCall(changeCall: Boolean) { isChangeCall = changeCall }
    fun getAudioType(): AudioType = audioType
    fun getTokenBean(): CallTokenBean? = tokenBean
    fun setOption(option: CallOptions?) { this.option = option }
    fun getUserId(): String = userId
    fun setUniqueLabelJoin(label: String) { uniqueLabelJoin = label }
    fun setUniqueLabelQuit(label: String) { uniqueLabelQuit = label }
    fun getCallData(): MediaCallBean? = callData
    fun setType(type: Int) { this.type = type }
    /**
     * Both views recompute on each read. invitedUsers also drops expired invitations as a side
     * effect, and allMembersUserId queries the room service live.
     */
    val invitedUsers: List<String> @JvmName("invitedUsers") get() = getInvitedUsers()
    val allMembersUserId: List<String> @JvmName("allMembersUserId") get() = getAllMembersUserId()

    private object Holder {
        val INSTANCE = CallManager()
    }

    /**
     * instance and getInstance() return the same Holder object, so Java and Kotlin callers share
     * one CallManager.
     */
    companion object {
        @JvmField
        val instance = Holder.INSTANCE

        fun getInstance():CallManager{
            return instance
        }
    }

    /**
     * The only listener registered by init(). Most callbacks just wrap their arguments in a
     * RoomEvent and post it. The ones that also change state here are onJoined and onPublished
     * (local-audio watchdog), onAudioDeviceChange, onTokenWillExpire, onDestroyed, onEvents and
     * onError; the stream callbacks also update StreamHelper.
     */
    private val roomListener = object : SimpleRoomListener() {
        override fun onJoined(roomInfo: IRoomInfo, members: List<IMember>) {
            members.forEach {
                Log.e(TAG,"onJoined" + roomInfo + "--->" + it.id)
                // The watchdog starts only when the joined member's id equals callUserId. If the
                // token had no user_id, callUserId is "", no member matches and the check never
                // starts.
                if (it.id == callUserId){
                    startNoLocalAudioCheck()
                }
                sendEvent("call_joined", MemberJoined(roomInfo.id, it.id))
            }
        }

        override fun onPublished(
            roomInfo: IRoomInfo,
            members: List<IMember>,
            memberStreamTypeMap: Map<String, Set<StreamType>>
        ) {
            val self = members.find { it.id == callUserId }
            // The watchdog is cancelled once the local member publishes either microphone or
            // system voice. For example, a join at 0 s followed by a microphone publish at 3 s
            // cancels the job, so the 10 s check never runs.
            if (self != null && (self.isEnable(StreamType.Microphone) || self.isEnable(StreamType.SystemVoice))) {
                Log.e(TAG, "onPublished" + roomInfo + "--->" + callUserId)
                noLocalAudioCheckJob?.cancel()
                noLocalAudioCheckJob = null
            }
            members.forEach {
                sendEvent("call_published", PublishStream(roomInfo.id, it.id))
            }
            // StreamHelper receives the member list only after the per-member events have been
            // posted.
            StreamHelper.updatePublishStream(members)
        }

        override fun onSubscribed(
            roomInfo: IRoomInfo,
            members: List<IMember>,
            memberStreamTypeMap: Map<String, Set<StreamType>>
        ) {
            members.forEach {
                sendEvent("call_subscribed", SubscribeStream(roomInfo.id, it.id))
            }
            StreamHelper.updateSubscribeStream(members)
        }

        override fun onCloseStream(
            roomInfo: IRoomInfo,
            member: IMember,
            streamTypes: Set<StreamType>
        ) {
            sendEvent("call_closestream", CloseStream(roomInfo.id, member.id, streamTypes))
            StreamHelper.updateCloseStream(member, streamTypes)
        }

        override fun onFirstFrameReceived(
            roomInfo: IRoomInfo,
            member: IMember,
            streamType: StreamType
        ) {
            Log.e(TAG,"onFirstFrameReceived" + roomInfo + "--->" + member.id)
            sendEvent("CALL_FIRSTFRAMERECEIVED", FirstFrameStats(roomInfo.id, member.id, streamType))

        }

        override fun onAudioVolume(roomInfo: IRoomInfo, member: IMember, volume: Double) {
            sendEvent("call_audiovolume", UpdateCallVolume(roomInfo, member, volume))
        }

        override fun onCallUpdate(
            roomInfo: IRoomInfo,
            member: IMember,
            callUpdate: CallUpdate
        ) {
            Log.e(TAG,"onCallUpdate" + roomInfo + "--->" + member.id)
            sendEvent("call_callupdate", UpdateCallState(roomInfo.id, member, callUpdate))
        }

        override fun onMute(roomInfo: IRoomInfo, muteUsers: List<MuteUser>) {
            sendEvent("CALL_MUTE", UpdateUserMute(roomInfo, muteUsers))
        }

        override fun onRoomState(roomInfo: IRoomInfo, state: RoomState) {
            sendEvent("call_roomstate", UpdateRoomState(roomInfo.id, state))
        }

        override fun onNetworkQuality(
            roomInfo: IRoomInfo,
            member: IMember,
            upQuality: NetQualityType,
            downQuality: NetQualityType
        ) {
            sendEvent("call_networkquality", UpdateCallQuality(roomInfo.id, member.id, upQuality, downQuality))
        }

        override fun onCallStats(roomInfo: IRoomInfo, callStats: CallStats) {
            // Call stats reach StatsHelper only when HaloUtils.isProductApp() returns false;
            // otherwise they are dropped.
            if (!HaloUtils.isProductApp()){
                StatsHelper.updateCallStats(callStats)
            }
        }

        override fun onAudioDeviceChange(
            allDeviceTypes: Set<AudioType>,
            curType: AudioType
        ) {
            super.onAudioDeviceChange(allDeviceTypes, curType)
            Log.e(TAG, "audioType--->${curType}")
            // The new device is stored before the event is posted, so any handler that calls
            // getAudioType() sees the new value.
            audioType = curType
            sendEvent("call_audiodevicechange", AudioDeviceChange(curType))
        }

        override fun onTokenWillExpire(roomId: String) {
            // The token is refreshed before it expires. A non-zero response code ends the
            // coroutine quietly. A parse failure is logged and leaves bean null, so neither the
            // stored token nor the room's token changes. On success, updateCallToken also replaces
            // callUserId, and a null rtc_token is passed to the room as "".
            MainScope().launch(Dispatchers.IO) {
                val mediaCallGetToken = AccountHelper.getInstance(HaloUtils.getUserId())
                    .sendMessageHelper.mediaCallGetToken(roomId)
                if (mediaCallGetToken.code!=0)return@launch
                var bean: CallTokenBean? = null
                try {
                    val beanType = object : TypeToken<CallTokenBean>() {}.type
                    bean = JSONUtil.toBean(mediaCallGetToken.data, beanType)
                } catch (e: Exception) {
                    Log.e("GsonTools", "error-->${e.message}")
                }
                bean?.let {
                    updateCallToken(it)
                    //更新token
                    QuickVOListener.getRoomService().updateToken(roomId, it.rtc_token ?: "")
                }
            }
        }

        override fun onTokenExpired(roomId: String) {
            // This callback only posts an event; the token itself is renewed only through
            // onTokenWillExpire.
            sendEvent("call_tokenexpired", TokenExpired(roomId))
        }

        override fun onQuited(roomInfo: IRoomInfo, members: List<IMember>, code: ErrorCode) {
            Log.e(TAG,"onQuited" + roomInfo + "--->" + members)
            sendEvent("call_quited", QuitMember(roomInfo, members, code))
            StreamHelper.updateQuit(members)
        }

        override fun onDestroyed(roomId: String, code: ErrorCode) {
            Log.e(TAG,"onDestroyed--->" + roomId + "--->" + code.code)
            // Cancelling the watchdog and clearing invitations happen on every destroy, including
            // one caused by changeCall.
            noLocalAudioCheckJob?.cancel()
            noLocalAudioCheckJob = null
            inviteMap.clear()
            if (!isChangeCall){
                isFull = false
                fullScreenUserId = null
                mSreenUserIds.clear()
                ScreenRecordUtil.stopCallService()
                HaloRingtoneManager.stopRingtone()
                StreamHelper.destroy()
                sendEvent("call_destroyed", DestroyMeeting(roomId, code))
                CallFloatManager.getInstance().removeCallData()
                AudioFocusManager.getInstance(Constance.context).abandonAudioFocus()
                stopCallHeartbeat()
                // The report and the reset below run on IO after the events above have been
                // posted.
                GlobalScope.launch(Dispatchers.IO) {
                    // No callee report is sent while type is 117. Setting type back to 117
                    // afterwards means a later destroy sends no report until a caller calls
                    // setType again.
                    if (117 != type){
                        val body = hashMapOf<String, Any>().apply {
                            put("ope_type", type)
                            put("room_id", roomId)
                            put("timestamp", NetTimeUtil.currentTimeMillis())
                            put("msg_id",uniqueLabelQuit)
                        }
                        val json = GsonTools.toJson(body)
                        AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost(
                            "/api/v1/media/operate/callee",
                            "",
                            json.toByteArray()
                        )
                    }
                    clear()
                    type = 117
                    // The account's media events are cleared and release() is called only when
                    // HomeActivity is not in the task list.
                    if (!ActivityTaskManager.getInstance()
                            .contain("HomeActivity")){
                        AccountHelper.getInstance(HaloUtils.getUserId()).messageManager.clearMediaEvent()
                        AccountHelper.getInstance(HaloUtils.getUserId()).release()
                    }
                }
            }else{
                // Resetting the flag makes the next destroy, for the call that replaced this one,
                // go through the full teardown.
                isChangeCall = false
            }
        }

        override fun onEvents(notify: EventNotify) {
            sendEvent("call_events", Events(notify))
            // A fallback URL is requested only on a disconnect while the network is up and after
            // at least three retries; every such event moves the index forward by one. For
            // example, the first event asks for index 1. If that answer has a non-zero code or
            // blank data, the room URL reverts to defaultRoomUrl, the index returns to 0, and the
            // next event asks for index 1 again.
            if (notify is EventNotify.SocketDisconnected && HaloUtils.isNetworkAvailable()){
                if (notify.retryCount >= 3){
                    LogUtil.d(TAG, "errorRoomUrl --> RoomUrl:${QuickEngine.instance.getConfig().roomUrl} --code--> ${notify.code} --desc--> ${notify.desc}", saveToFile = true)
                    GlobalScope.launch(Dispatchers.IO) {
                        currentFallbackUrlIndex++
                        val result = AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.fallbackGetUrl(currentFallbackUrlIndex)
                        if (result.code!=0 || result.data.isBlank()){
                            QuickEngine.instance.getConfig().roomUrl= QuickVOListener.defaultRoomUrl
                            currentFallbackUrlIndex = 0
                        }else{
                            LogUtil.d(TAG, "replaceRoomUrl --> newRoomUrl:${result.data}", saveToFile = true)
                            QuickEngine.instance.getConfig().roomUrl = result.data

                        }
                    }
                }
            }else if (notify is EventNotify.SelfJoined){
                uniqueLabelJoin = notify.uniqueLabel
            }else if (notify is EventNotify.SelfQuited){
                uniqueLabelQuit = notify.uniqueLabel
            }else if (notify is EventNotify.SocketConnected){

            }
        }

        override fun onError(code: Int, desc: String) {
            LogUtil.d(TAG, "onError--->${code}--->${desc}", saveToFile = true)
            // A log upload is scheduled only while the call is on screen, meaning CallActivity is
            // the shown activity or the call float is visible.
            if (ActivityTaskManager.getInstance().getCurrentShowActivity() is CallActivity || CallFloatManager.getInstance().isShow) {
                // 防抖日志上传：30秒内多次仅上传一次，并持久化待上传标记，应用重启后补传
                scheduleLogUploadWithDebounce("$code--->${desc}")
            }
        }

        override fun onAudioOccupiedChange(
            isOccupied: Boolean,
            code: Int,
            desc: String
        ) {
        }
    }

    /**
     * Registers the listener first, then retries an upload that an earlier process marked pending
     * but did not finish.
     */
    fun init(){
        QuickVOListener.getRoomService().addListener(roomListener)
        // 启动时检查是否需要补传日志
        uploadPendingLogIfNeeded()
    }

    /**
     * Every listener callback posts through here, using the event name as the key.
     */
    private fun sendEvent(eventName:String,event: RoomEvent){
        EventBusUtil.post(eventName, event)
    }

    /**
     * The setter is private: only updateCallData sets this value, and clear() nulls it.
     */
    @get:JvmName("callData")
    var callData: MediaCallBean? = null//当前通话对象
        private set
    private var callDataNext:CallBean? = null//即将通话的对象
    /**
     * callUserId is derived from the token here; onJoined and onPublished compare member ids
     * against it. A null user_id becomes "".
     */
    fun updateCallToken(tokenBean: CallTokenBean){
        this.tokenBean = tokenBean
        callUserId = tokenBean.user_id?:""
        LogUtil.d(TAG, "updateCallToken  --> callUserId: ${callUserId}")
    }

    fun updateCallData(callData: MediaCallBean){
        this.callData = callData
    }

    // ========== 日志上传 MMKV 持久化防抖 ==========
    private val MMKV_KEY_LAST_LOG_UPLOAD_TIME = "call_log_last_upload_time"
    /**
     * These keys live in the default MMKV instance, so the upload timestamp, the pending flag and
     * the description survive an app restart.
     */
    private val MMKV_KEY_LOG_UPLOAD_PENDING = "call_log_upload_pending"
    private val MMKV_KEY_LOG_UPLOAD_DESCRIPTION = "call_log_upload_description"

    /**
     * 防抖调度日志上传：30秒内多次仅上传一次
     * 1. 检查距离上次上传是否超过 30 秒，未超过则直接返回
     * 2. 更新时间戳并写入 MMKV 待上传标记（防应用重启丢失）
     * 3. 在 IO 线程上传
     */
    fun scheduleLogUploadWithDebounce(description: String? = "") {
        val mmkv = MMKV.defaultMMKV()
        val now = System.currentTimeMillis()
        val lastUpload = mmkv.decodeLong(MMKV_KEY_LAST_LOG_UPLOAD_TIME, 0L)

        // A stored value of 0 means no upload has happened yet. For example, with lastUpload =
        // 80000 and now = 100000 the gap is 20000 ms, below 30000 ms, so the call returns. With
        // now = 111000 the gap is 31000 ms and the upload goes ahead. The description passed to a
        // skipped call is discarded.
        if (lastUpload > 0L && (now - lastUpload) < LOG_UPLOAD_DEBOUNCE_MS) {
            // 30秒内已上传过，不再上传
            return
        }

        // 更新时间戳，写入待上传标记到 MMKV（持久化，防应用重启丢失）
        mmkv.encode(MMKV_KEY_LAST_LOG_UPLOAD_TIME, now)
        // The timestamp and the pending flag are written before the upload runs, so a failed
        // upload still blocks new ones for 30 s, yet stays pending for the next init().
        mmkv.encode(MMKV_KEY_LOG_UPLOAD_PENDING, true)
        mmkv.encode(MMKV_KEY_LOG_UPLOAD_DESCRIPTION, description ?: "")
        GlobalScope.launch(Dispatchers.IO) {
            doUploadCallLog()
        }
    }

    /**
     * The upload happens only when an activity is showing; otherwise the method returns and the
     * pending flag stays true. The description comes from MMKV, not from the caller, so the most
     * recently stored one is sent. On an exception the flag also stays true.
     */
    private suspend fun doUploadCallLog() {
        if (ActivityTaskManager.getInstance().getCurrentShowActivity() == null){
            return
        }
        val mmkv = MMKV.defaultMMKV()
        val description = mmkv.decodeString(MMKV_KEY_LOG_UPLOAD_DESCRIPTION, null) ?: ""
        try {
            LogUtil.senUrlToServer(description)
            // 上传成功后清除待上传标记（但不清除时间戳，后续防抖仍生效）
            mmkv.encode(MMKV_KEY_LOG_UPLOAD_PENDING, false)
        } catch (e: Exception) {
            LogUtil.d(TAG, "doUploadCallLog exception: ${e.message}", saveToFile = true)
        }
    }

    /**
     * 检查是否有待上传的日志，若存在则立即上传（应用重启后补传）
     */
    private fun uploadPendingLogIfNeeded() {
        // Unlike scheduleLogUploadWithDebounce, this path neither checks nor updates the 30 s
        // timestamp.
        val mmkv = MMKV.defaultMMKV()
        val pending = mmkv.decodeBool(MMKV_KEY_LOG_UPLOAD_PENDING, false)
        if (pending) {
            GlobalScope.launch(Dispatchers.IO) {
                doUploadCallLog()
            }
        }
    }

    /**
     * Returns the text before the first dot. For example, "u42.device" gives "u42", an id with no
     * dot is returned whole, and null gives "".
     */
    fun getImMemberId(memberId: String?): String {
        return memberId?.split(".")?.firstOrNull().orEmpty()
    }

    private var heartbeatJob: Job? = null
    private var noLocalAudioCheckJob: Job? = null
    /**
     * Delay between the local join and the check for a published local audio track.
     */
    private val NO_LOCAL_AUDIO_CHECK_DELAY_MS = 10 * 1000L
    private var callUserId = ""
    /** 防抖上传间隔：30秒 */
    private val LOG_UPLOAD_DEBOUNCE_MS = 30 * 1000L
    private val TAG = "CallManager"
    /**
     * Starts at 117 and is reset to 117 after each full teardown. Callers set it with setType, and
     * onDestroyed sends it as ope_type.
     */
    @set:JvmName("type")
    var type: Int = 117
    private var currentFallbackUrlIndex = 0


    /**
     * Each local join restarts the check, so only one watchdog is pending at a time. The job runs
     * on Main and clears its own field before reading the room. When the room info or its self
     * member is null, nothing is logged or uploaded.
     */
    private fun startNoLocalAudioCheck() {
        noLocalAudioCheckJob?.cancel()
        noLocalAudioCheckJob = GlobalScope.launch(Dispatchers.Main) {
            delay(NO_LOCAL_AUDIO_CHECK_DELAY_MS)
            noLocalAudioCheckJob = null

            val self = QuickVOListener.getRoomService().getRoomInfo()?.self
            if (self != null && !self.isEnable(StreamType.Microphone) && !self.isEnable(StreamType.SystemVoice)){
                LogUtil.d(TAG, "no local audio track published after 10s", saveToFile = true)
                scheduleLogUploadWithDebounce("no_local_audio_after_10s")
            }

        }
    }

    /**
     * Returns the IM ids of all room members, each passed through getImMemberId, or an empty list
     * when no room exists.
     */
    fun getAllMembersUserId(): List<String> {
        return QuickVOListener.getRoomService().getRoomInfo()?.allMembers?.map { getImMemberId(it.id) }?: emptyList()
    }

    /**
     * Holds insertion order, so invitedUsers lists users in first-invite order. Re-inviting a user
     * refreshes the time but keeps that user's original position.
     */
    private val inviteMap: LinkedHashMap<String, InviteUser> = LinkedHashMap()
    private val EXPIRE_TIME = 60 * 1000L

    /**
     * Times use NetTimeUtil, the same clock getInvitedUsers compares against.
     */
    fun invite(users: List<String>){
        for (userId in users) {
            inviteMap[userId] = InviteUser(userId, NetTimeUtil.currentTimeMillis())
        }
    }

    fun getInvitedUsers(): List<String>{
        val now = NetTimeUtil.currentTimeMillis()
        val iterator = inviteMap.iterator()
        while (iterator.hasNext()){
            // An entry is removed only when its age is strictly greater than 60000 ms. For
            // example, an invite at 1000 is kept at now = 61000 (exactly 60000 ms old) and removed
            // at 61001.
            if (now - iterator.next().value.inviteTime > EXPIRE_TIME){
                iterator.remove()
            }
        }
        return inviteMap.values.map { it.userId }
    }


    /**
     * Returns false when there is no room info; otherwise returns true if any member has a Screen
     * stream enabled.
     */
    fun hasScreen():Boolean{
        val members = QuickVOListener.getRoomService().getRoomInfo()?.allMembers
        members?.let {
           return members.any { it.isEnable(StreamType.Screen) }
        }
        return false
    }

    /**
     * Returns true only when the room lists more than one member. A single member, an empty list
     * or no room all give false.
     */
    fun hasOther():Boolean{
        val members = QuickVOListener.getRoomService().getRoomInfo()?.allMembers
        return if (members.isNullOrEmpty()){
            false
        }else members.size!=1
    }
    /**
     * Returns null when there is no room info, and an empty list when a room exists but no member
     * shares a screen.
     */
    fun getScreenIMember():List<IMember>?{
        val members = QuickVOListener.getRoomService().getRoomInfo()?.allMembers
        members?.let {
           return members.filter { it.isEnable(StreamType.Screen) }
        }
        return null
    }

    /**
     * Clears only the full-screen user, the call data and the token. callUserId, type, the labels,
     * isFull and joinElapsedTime keep their values.
     */
    fun clear() {
        fullScreenUserId = null
        callData = null
        tokenBean = null
    }

    /**
     * Stopping first guarantees at most one heartbeat loop. Each 15 s tick re-reads the room id,
     * so after clear() the loop keeps running but sends nothing until stopCallHeartbeat is called.
     * An exception from a send is logged, and the loop continues.
     */
    fun startCallHeartbeat() {
        stopCallHeartbeat()
        heartbeatJob = GlobalScope.launch(Dispatchers.IO) {
            while (isActive) {
                val roomId = tokenBean?.room_id
                try {
                    if (!roomId.isNullOrBlank()) {
                        LogUtil.d(TAG, "mediaCallHeatBeat send: $roomId", saveToFile = true)
                        AccountHelper.getInstance(HaloUtils.getUserId())
                            .sendMessageHelper
                            .mediaCallHeatBeat(roomId, HaloUtils.getUserId(), getNewUniqueId())
                    }
                } catch (e: Exception) {
                    LogUtil.d(TAG, "mediaCallHeatBeat exception: ${e.message}", saveToFile = true)
                }
                delay(15000L)
            }
        }
    }

    fun stopCallHeartbeat() {
        heartbeatJob?.cancel()
        heartbeatJob = null
    }

    /**
     * Opens the call screen for an incoming call from activity (used where the float window can't
     * be shown, e.g. on the lock screen).
     */
    fun showCallView(activity: Activity, event: CallBean, mediaType: Int, name: String, avatar: String) {
        // The callee side builds the call data with isSender = false, and a null chat_id becomes
        // "".
        CallActivity.startCallActivity(
            activity,
            MediaCallBean(
                chat_id = event.chat_id ?: "",
                room_id = event.room_id,
                media_type = mediaType,
                isSender = false,
                isGroupCall = SessionUtils.isGroup(event.chat_id),
                target_id = event.sender_id,
                name = name,
                avatar = avatar
            )
        )
    }

    /**
     * Shows the incoming-call float over activity; members are the others invited to a group call.
     */
    fun initFloatDialogContent(activity: Activity, bean: CallBean, name: String, avatar: String, model: CallVideoViewModel, members: List<String>) {
        // ShowCallFloatDialog takes the member list wrapped in a Ref.ObjectRef, so the list is
        // boxed here before the dialog is shown.
        val ref = kotlin.jvm.internal.Ref.ObjectRef<List<String>>()
        ref.element = members
        ShowCallFloatDialog(activity, bean, name, avatar, model, ref).show()
    }

    /**
     * isChangeCall must be set before quit() so that the destroy callback this quit triggers skips
     * the full teardown. The old room is then reported with ope_type 112 and the current quit
     * label. Only after the quit callback runs is the old state reset and the new call screen
     * opened.
     */
    fun changeCall(bean: CallBean,name:String,avatar:String){
        isChangeCall = true
        GlobalScope.launch(Dispatchers.IO){
            val body = hashMapOf<String, Any>().apply {
                put("ope_type", 112)
                put("room_id", tokenBean?.room_id?:"")
                put("timestamp", NetTimeUtil.currentTimeMillis())
                put("msg_id",uniqueLabelQuit)
            }
            val json = GsonTools.toJson(body)
            AccountHelper.getInstance(HaloUtils.getUserId()).connectionsManager.haloPost(
                "/api/v1/media/operate/callee",
                "",
                json.toByteArray()
            )
            QuickVOListener.getRoomService().quit(null,connectInAdvance){
                GlobalScope.launch(Dispatchers.IO){
                    isFull = false
                    fullScreenUserId = null
                    mSreenUserIds.clear()
                    clear()
                    StreamHelper.destroy()
                    CallFloatManager.getInstance().dismiss()
                    CallFloatManager.getInstance().removeCallData()
                    withContext(Dispatchers.Main) {
                        val activity = ActivityTaskManager.getInstance().getCurrentShowActivity()
                        // When no activity is shown, nothing opens, but the state above has
                        // already been cleared.
                        when(activity){
                            is Activity->{
                                val intent = Intent(Constance.context, CallActivity::class.java)
                                intent.putExtra(
                                    "call_bean", MediaCallBean(
                                        chat_id = bean.chat_id?:"",
                                        room_id = bean.room_id,
                                        media_type = bean.media_type,
                                        isSender = bean.sender_id == HaloUtils.getUserId(),
                                        isGroupCall = SessionUtils.isGroup(bean.chat_id),
                                        name = name,
                                        avatar = avatar
                                    )
                                )
                                // NEW_TASK is required because the activity is started from the
                                // application context rather than from an Activity.
                                intent.setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                            Intent.FLAG_ACTIVITY_NO_USER_ACTION or
                                            Intent.FLAG_ACTIVITY_NEW_TASK
                                )
                                // An existing CallActivity is finished before the new one is
                                // started, so the previous call screen does not remain open.
                                if (activity is CallActivity){
                                    activity.finish()
                                }
                                Constance.context.startActivity(intent)
                            }
                        }
                    }
                }
            }
        }
    }

}
