/*
 * Runs a foreground service that keeps an ongoing notification up while the screen is being
 * captured. startService stores the notification parameters and an optional start callback in
 * companion fields, then asks the platform to start the service. onStartCommand later reads those
 * fields, builds the notification from them, promotes the service to the foreground and then
 * invokes the callback. stopService stops the service only when parameters are stored, then clears
 * both fields. startService must therefore run before onStartCommand, or the service stops itself
 * at once.
 */
package com.quick.voice.api

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.quick.base.helper.EngineHelper
import com.quick.base.utils.log.LogUtil
import kotlin.jvm.JvmStatic

@Suppress("DEPRECATION")
open class ScreenForegroundService : Service() {
	companion object {
		private const val TAG = "ScreenForegroundService"
		/**
		 * Shared between the static calls and the service instance; null means no start was
		 * requested, and onStartCommand then stops itself.
		 */
		private var param: ForegroundServiceParam? = null
		private var onStarted : (() -> Unit)? = null
		var DEFAULT_SERVICE_ID = 3458
		var DEFAULT_CHANNEL_ID = "ScreenForegroundService"

		@JvmStatic
		fun startService(param: ForegroundServiceParam, onStarted: (() -> Unit)? = null) {
			this.param = param
			this.onStarted = onStarted
			try {
				val context = EngineHelper.getInstance().context
				val intent = Intent(context, ScreenForegroundService::class.java)
				context.startForegroundService(intent)
			} catch (e: Exception) {
				LogUtil.e(TAG, "startService error: ${e.message}", e)
			}
		}

		@JvmStatic
		fun stopService() {
			try {
				// Returns early when no parameters are stored, which skips both the stop request
				// and the field reset below.
				param?:return
				val context = EngineHelper.getInstance().context
				val intent = Intent(context, ScreenForegroundService::class.java)
				context.stopService(intent)
			} catch (e: Exception) {
				LogUtil.e(TAG, "stopService error: ${e.message}", e)
			}
			param = null
			onStarted = null
		}
	}

	private fun createNotificationChannel() {
		val channel = NotificationChannel(
			DEFAULT_CHANNEL_ID,
			"Foreground",
			NotificationManager.IMPORTANCE_LOW
		)
		getManager().createNotificationChannel(channel)
	}

	private fun getManager(): NotificationManager {
		return getSystemService(NOTIFICATION_SERVICE) as NotificationManager
	}

	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		LogUtil.d(TAG, "onStartCommand")
		// A local copy gives a stable non-null reference for the rest of the method, even if
		// stopService clears the field meanwhile.
		val param = param
		if (param == null) {
			LogUtil.e(TAG, "param is null")
			stopSelf()
			return START_NOT_STICKY
		}
		val currentApiVersion = android.os.Build.VERSION.SDK_INT

		createNotificationChannel()

		val context = applicationContext
		val fullScreenIntent = Intent()
		val fullScreenPendingIntent = PendingIntent.getActivity(
			context,
			0,
			fullScreenIntent,
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)
		// The caller's lambda decides which screen opens when the notification is tapped.
		val routeIntent = param.getRouteIntent.invoke()
		val pendingIntent = PendingIntent.getActivity(
			context,
			0,
			routeIntent,
			PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
		)
		val builder = NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID)
			.setPriority(NotificationCompat.PRIORITY_DEFAULT)// 设置该通知的优先级
			.setContentTitle(param.contentTitle)//设置标题
			.setContentText(param.contentText)//设置内容
			.setWhen(System.currentTimeMillis())//设置通知被创建或者更新的时间
			.setShowWhen(true)//显示通知时间
			.setOngoing(true)//设置为常驻通知
			.setSmallIcon(param.smallIcon)//设置小图标
			.setFullScreenIntent(fullScreenPendingIntent, false)
			.setCategory(NotificationCompat.CATEGORY_MESSAGE)
			.setContentIntent(pendingIntent)//设置点击通知时的响应事件
			.setSound(null) //设置通知的提示音
			.setDefaults(NotificationCompat.DEFAULT_ALL) //向通知添加声音、闪灯和震动效果的最简单、最一致的方式是使用当前的用户默认设置，使用defaults属性，可以组合
			.setVisibility(NotificationCompat.VISIBILITY_PUBLIC) //设置通知的可见性
			.setLargeIcon(param.largeIcon)//设置大图标


		val notification = builder.build()

		// From Android Q the media-projection service type is passed, so screen capture can run
		// under this service.
		if (currentApiVersion >= Build.VERSION_CODES.Q) {
			this@ScreenForegroundService.startForeground(
				DEFAULT_SERVICE_ID,
				notification,
				ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION
			)
		} else {
			this@ScreenForegroundService.startForeground(
				DEFAULT_SERVICE_ID,
				notification
			)
		}
		// The callback fires only once the service is in the foreground, so callers can start
		// capture from inside it.
		onStarted?.invoke()
		return START_STICKY
	}

	override fun onBind(intent: Intent?): IBinder? {
		LogUtil.d(TAG, "onBind")
		return null
	}

	override fun onTaskRemoved(rootIntent: Intent?) {
		super.onTaskRemoved(rootIntent)
		LogUtil.d(TAG, "onTaskRemoved")
	}

	override fun onDestroy() {
		super.onDestroy()
		LogUtil.d(TAG, "onDestroy")
		// Removes the ongoing notification along with the foreground state.
		this.stopForeground(STOP_FOREGROUND_REMOVE)
	}
}
