/*
 * Keeps a call alive in the background as a foreground service with an ongoing notification.
 * onStartCommand first creates the notification channel, then takes a partial wake lock and builds
 * a notification whose tap opens CallActivity. It then promotes the service to the foreground. The
 * wake lock is the only state shared with onDestroy, which releases it and removes the
 * notification.
 */
package com.im.halochat.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.IBinder
import android.os.PowerManager
import androidx.core.app.NotificationCompat
import com.im.halochat.R
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.utils.Constance
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class CallForegroundService : Service() {
    /**
     * Set in onStartCommand and released in onDestroy; stays null if the PowerManager is missing
     * or lock creation throws.
     */
    private var mWakeLock: PowerManager.WakeLock? = null

    companion object {
        /**
         * Passed to startForeground, so posting again with the same ID replaces the call
         * notification rather than adding one.
         */
        const val DEFAULT_SERVICE_ID = 3457
        const val DEFAULT_CHANNEL_ID = "通话服务"
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId)
        // Must run before the notification is built, because the notification targets
        // DEFAULT_CHANNEL_ID and cannot show on a channel that does not exist.
        createNotificationChannel()
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager?
        pm?.let {
            try {
                mWakeLock = pm?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyApp:WakeLock")
                // No timeout is given, so the CPU stays awake until onDestroy releases the lock.
                mWakeLock?.acquire()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // FLAG_IMMUTABLE is mandatory for PendingIntents on Android 12 and later. The two intents
        // below share request code 0 but differ in target component, so they remain separate
        // PendingIntents.
        val pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

        val fullScreenContext = Constance.context
        val fullScreenIntent = Intent()
        PushAutoTrackHelper.hookIntentGetActivity(fullScreenContext, 0, fullScreenIntent, pendingFlags)
        val fullScreenPendingIntent = PendingIntent.getActivity(fullScreenContext, 0, fullScreenIntent, pendingFlags)
        PushAutoTrackHelper.hookPendingIntentGetActivity(fullScreenPendingIntent, fullScreenContext, 0, fullScreenIntent, pendingFlags)

        val callContext = Constance.context
        val callIntent = getCallIntent()
        PushAutoTrackHelper.hookIntentGetActivity(callContext, 0, callIntent, pendingFlags)
        val pendingIntent = PendingIntent.getActivity(callContext, 0, callIntent, pendingFlags)
        PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, callContext, 0, callIntent, pendingFlags)

        val notification = NotificationCompat.Builder(Constance.context, DEFAULT_CHANNEL_ID)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setContentTitle("HaloChat Call")
            .setContentText(LanguageUtils.getUiStringCommon(R.string.a_audio_or_video_call_in_progress))
            //以下是设置 setWhen()方法 款展示通知时间，setShowWhen()展示自定义时间
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            //setOngoing()设置是否可以清除，true=不可清除
            .setOngoing(true)
            .setSmallIcon(R.drawable.icon_push_logo)
            .setFullScreenIntent(fullScreenPendingIntent, false)
            .setCategory(NotificationCompat.CATEGORY_MESSAGE)
            .setContentIntent(pendingIntent)
            .setSound(null) // 禁用声音
            .setDefaults(NotificationCompat.DEFAULT_ALL) // 使用默认的振动和提示
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setLargeIcon(BitmapFactory.decodeResource(Constance.context.resources, R.drawable.icon_logo)).build()
        // After this call the system treats the service as user-visible. START_STICKY asks the
        // system to recreate the service after it is killed, delivering a null intent.
        startForeground(DEFAULT_SERVICE_ID, notification)
        return START_STICKY
    }

    /**
     * Create the default notification channel
     */
    private fun createNotificationChannel() {
        // IMPORTANCE_LOW shows the notification without sound or heads-up.
        val channel = NotificationChannel(
            DEFAULT_CHANNEL_ID,
            "Foreground", NotificationManager.IMPORTANCE_LOW
       )
        getManager().createNotificationChannel(channel)
    }

    private fun getManager(): NotificationManager {
        return getSystemService(NOTIFICATION_SERVICE) as NotificationManager
    }

    private fun getCallIntent(): Intent {
        return Intent(Constance.context, CallActivity::class.java)
    }

    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
    }

    /**
     * Returns null, so the service can only be started, never bound.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        mWakeLock?.run {
            // Releasing a lock that is no longer held throws, so the isHeld check guards against
            // that.
            if (isHeld()) {
                mWakeLock?.release()
            }
        }
        // STOP_FOREGROUND_REMOVE also removes the ongoing notification from the shade.
        stopForeground(STOP_FOREGROUND_REMOVE)
    }
}
