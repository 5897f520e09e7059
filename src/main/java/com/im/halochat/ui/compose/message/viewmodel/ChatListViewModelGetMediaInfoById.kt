/*
 * Asks the server for the member list of the room named in a media-call status event and, if that
 * room reports no members or no creator, tears down the local call. The teardown runs only when
 * the event's room matches the room bound in CallManager and the floating call window is showing
 * while another screen is in front. It closes the window, stops the ringtone, releases audio
 * focus, quits the media room if it was joined, and clears CallManager. Parse failures are logged
 * and ignored.
 */
package com.im.halochat.ui.compose.message.viewmodel

import android.content.Context
import android.util.Log
import com.google.gson.reflect.TypeToken
import com.im.halochat.account.AccountHelper
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.sdk.bean.MediaCallStatusChanged
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.call.CallManager
import com.im.halochat.ui.call.bean.CallMembersBean
import com.im.halochat.ui.call.dialog.CallFloatManager
import com.im.halochat.ui.call.mediaKit.QuickVOListener
import com.im.halochat.utils.AudioFocusManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.JSONUtil
import com.im.halochat.utils.ScreenRecordUtil

/**
 * 查询房间信息（房间是否存在），房间已无成员时结束当前通话
 */
suspend fun ChatListViewModel.getMediaInfoById(event: MediaCallStatusChanged){
    // A null room_id is sent as an empty string rather than skipping the request.
    val res = AccountHelper.getInstance(HaloUtils.getUserId()).sendMessageHelper.mediaCallSyncInfo(event.room_id?:"")
    // Any non-zero response code ends the method with nothing changed.
    if(res.code==0){
        val parsed: Any? = try {
            val type = object : TypeToken<CallMembersBean>() {}.type
            JSONUtil.toBean(res.data, type)
        } catch (e: Exception) {
            Log.e("GsonTools", "error-->${e.message}")
            null
        }
        // A parse failure leaves room null, which skips the teardown below.
        val room = parsed as CallMembersBean?
        /**
         * 成员或创建者为空则结束通话
         */
        if(room!=null&&(room.members.isNullOrEmpty()||room.create_user.isNullOrEmpty())){
            /**
             * 要额外判断房间与当前绑定的房间是否是相等的,不相等不处理
             */
            if(event.room_id!=CallManager.getInstance().tokenBean?.room_id){
                // A late event for some other room must not end the call that is active now.
                return
            }
            // When CallActivity itself is in front, the condition below is false and this method
            // leaves the call alone.
            val context = ActivityTaskManager.getInstance().currentShowActivity
            /*不是通话界面则关闭界面*/
            if (CallFloatManager.getInstance().isShow&&context !is CallActivity) {
                CallFloatManager.getInstance().dismiss()
                HaloRingtoneManager.stopRingtone()
                AudioFocusManager.getInstance(Constance.context as Context).abandonAudioFocus()
                // The screen-record service is stopped and a quit is sent only for a room that was
                // actually joined.
                if(CallManager.getInstance().tokenBean?.isJoinedRoom==true) {
                    ScreenRecordUtil.stopCallService()
                    QuickVOListener.roomService.quit(null, CallManager.getInstance().connectInAdvance, null)
                }
                // Clearing comes last because the quit call above still reads tokenBean and
                // connectInAdvance from CallManager.
                CallManager.getInstance().clear()
            }
        }
    }
}
