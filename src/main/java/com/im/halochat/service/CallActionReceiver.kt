/*
 * Handles the decline action from an incoming-call notification. For an intent carrying a room_id,
 * it reports the decline on a background coroutine. Without waiting for that, it stops the
 * ringtone and cancels the notification whose id is the room id's hash code.
 */
package com.im.halochat.service

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.im.halochat.account.AccountHelper
import com.im.halochat.base.getNewUniqueId
import com.im.halochat.firebase.HaloRingtoneManager
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.NetTimeUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CallActionReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context == null) return
        val action = intent?.action ?: return
        // Intents without a room_id extra are ignored, as are actions other than decline.
        intent.getStringExtra("room_id")?.let { roomId ->
            when (action) {
                "halo.intent.action.DECLINE_CALL" -> {
                    GlobalScope.launch(Dispatchers.IO) {
                        AccountHelper.getInstance(HaloUtils.userId).messageManager.clearMediaEvent()
                        // Passes the fixed code 115, the current time from NetTimeUtil and a new
                        // unique id; a result code of 0 is only logged, with no other handling.
                        val data = AccountHelper.getInstance(HaloUtils.userId).sendMessageHelper.mediaCallCalleeOperateRequest(
                            115, roomId, NetTimeUtil.currentTimeMillis(), getNewUniqueId()
                        )
                        if (data.code == 0) {
                            Log.d("HaloFirebaseMessagingService--->CallAction", "decline roomId=${roomId}")
                        }
                        AccountHelper.getInstance(HaloUtils.userId).release()
                    }
                    // Runs right away on the receiver's thread, before the request above finishes.
                    HaloRingtoneManager.stopRingtone()
                    val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                    notificationManager.cancel(roomId.hashCode())
                }
            }
        }
    }
}
