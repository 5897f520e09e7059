/*
 * Posts and cancels the app's call and chat notifications on two high-importance channels. A call
 * notification opens CallActivity with the call bean, offers Answer and Decline, and can be
 * full-screen. A chat notification opens the app's launcher with the chat id and message sequence.
 * Both use the hash of chatId as the notification id and the PendingIntent request code.
 * cancelNotification removes either kind by hashing the same string.
 */
package com.im.halochat.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.im.halochat.R
import com.im.halochat.sdk.bean.MediaCallBean
import com.im.halochat.service.CallActionReceiver
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.utils.Constance

/**
 * Call and chat notifications. A call notification is posted under the call room's id hash
 * (callers pass the room id as chatId), the id CallActionReceiver and cancelNotification use.
 */
object CallNotificationHelper {

    /**
     * Creating a channel again with an existing id does not change its importance, so a different
     * importance needs a new id.
     */
    const val CALL_CHANNEL_ID = "halo_call_channel_v1"
    const val CHAT_CHANNEL_ID = "halo_chat_channel_v1"

    fun showCallNotification(
        context: Context,
        title: String,
        body: String,
        data: MediaCallBean,
        roomId: String,
        chatId: String,
        isGroup: Boolean,
        isVideo: Boolean,
        soundName: String?,
        fullScreen: Boolean,
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Re-creating an existing channel on every call is harmless; only its name can be updated.
        manager.createNotificationChannel(
            NotificationChannel(CALL_CHANNEL_ID, "Calls", NotificationManager.IMPORTANCE_HIGH)
        )
        // Equal strings give equal ids, so a second call for the same chatId replaces the earlier
        // notification.
        val notifyId = chatId.hashCode()
        val open = Intent(context, CallActivity::class.java).apply {
            putExtra(Constance.CALL_BEAN, data)
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
            // reuses a CallActivity already in the task.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        // With the same request code and FLAG_UPDATE_CURRENT, a repeat for one chatId keeps one
        // PendingIntent and replaces its extras with the newest bean.
        val openPending = PendingIntent.getActivity(
            context, notifyId, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val decline = Intent(context, CallActionReceiver::class.java).apply {
            action = Constance.ACTION_DECLINE
            // The receiver gets chatId under "room_id", matching the id this notification was
            // posted under.
            putExtra("room_id", chatId)
        }
        // Sharing notifyId with the activity PendingIntent does not clash, because broadcast and
        // activity PendingIntents are kept apart.
        val declinePending = PendingIntent.getBroadcast(
            context, notifyId, decline, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, CALL_CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_push_logo)
            .setContentTitle(title)
            .setContentText(body)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setCategory(NotificationCompat.CATEGORY_CALL)
            .setOngoing(true)
            .setAutoCancel(true)
            .setContentIntent(openPending)
            .addAction(0, "Decline", declinePending)
            .addAction(0, "Answer", openPending)
        if (fullScreen) builder.setFullScreenIntent(openPending, true)
        manager.notify(notifyId, builder.build())
    }

    fun hasNotification(context: Context, channelId: String): Boolean {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Looks at this app's active notifications only. For example, an incoming call shown on
        // CALL_CHANNEL_ID makes this true for that channel.
        return manager.activeNotifications.any { it.notification.channelId == channelId }
    }

    fun cancelNotification(context: Context, roomId: String) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The id has no tag or channel, so this also cancels a chat notification posted with the
        // same string as chatId.
        manager.cancel(roomId.hashCode())
    }

    /**
     * A chat message notification: tapping it starts the app (its launcher) with chat_id and
     * msg_seq. One notification per chat.
     */
    fun handleChatNotification(
        context: Context,
        chatId: String,
        msgSeq: String,
        title: String,
        body: String,
        iconUrl: String?,
        number: Int = 1,
    ) {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHAT_CHANNEL_ID, "Messages", NotificationManager.IMPORTANCE_HIGH)
        )
        // Null when the package has no launcher activity. The notification then has no content
        // intent, and tapping only dismisses it.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            putExtra("chat_id", chatId)
            putExtra("msg_seq", msgSeq)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        val builder = NotificationCompat.Builder(context, CHAT_CHANNEL_ID)
            .setSmallIcon(R.drawable.icon_push_logo)
            .setContentTitle(title)
            .setContentText(body)
            .setNumber(number)
            .setAutoCancel(true)
        if (launch != null) {
            builder.setContentIntent(
                PendingIntent.getActivity(
                    context, chatId.hashCode(), launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            )
        }
        // One id per chat, so a new message replaces the previous notification, with number as its
        // count.
        manager.notify(chatId.hashCode(), builder.build())
    }
}
