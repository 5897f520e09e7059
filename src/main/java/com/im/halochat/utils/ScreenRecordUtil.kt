/*
 * Requests screen-capture permission through MediaProjectionManager from an activity or fragment
 * and keeps the caller's callback in a shared field. When the host forwards its activity result to
 * handleResult, that callback receives the granted Intent. It also starts and stops
 * CallForegroundService.
 */
package com.im.halochat.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionConfig
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.fragment.app.Fragment
import com.im.halochat.service.CallForegroundService

object ScreenRecordUtil {
    private const val REQUEST_CODE_OF_SCREEN_SHARING = 101

    /**
     * Only one callback is held, and each requestScreen call replaces the previous one.
     */
    private var onSucceed: ((Intent) -> Unit)? = null

    fun requestScreen(activity: Activity, onSucceed: (Intent) -> Unit) {
        // The callback is stored before the service lookup, so it stays set even when no capture
        // intent is launched.
        this.onSucceed = onSucceed

        (activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager)
            ?.let {
                // On Android 14 and later the intent asks for capture of the default display.
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    it.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay())
                } else {
                    it.createScreenCaptureIntent()
                }

                activity.startActivityForResult(intent, REQUEST_CODE_OF_SCREEN_SHARING)
            } ?: return

    }

    fun requestScreen(fragment: Fragment, onSucceed: (Intent) -> Unit) {
        this.onSucceed = onSucceed
        (fragment.requireContext().getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager)
            ?.let {
                val intent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    it.createScreenCaptureIntent(MediaProjectionConfig.createConfigForDefaultDisplay())
                } else {
                    it.createScreenCaptureIntent()
                }

                fragment.startActivityForResult(intent, REQUEST_CODE_OF_SCREEN_SHARING)
            } ?: return

    }

    fun handleResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results for other request codes are ignored, and the callback runs only on RESULT_OK
        // with non-null data.
        if (requestCode != REQUEST_CODE_OF_SCREEN_SHARING) return

        if (resultCode == Activity.RESULT_OK && data != null) {
            onSucceed?.invoke(data)
        }
    }

    /**
     * 开启服务
     */
    fun startCallService() {
        try {
            val application = Constance.getContext()
            val serviceIntent = Intent(application, CallForegroundService::class.java)
            // Uses the context from Constance.getContext(), and any exception is logged and
            // swallowed rather than thrown.
            application.startForegroundService(serviceIntent)
        } catch (e: Exception) {
            LogUtil.e("ScreenRecordUtil", "startCallService error")
            e.printStackTrace()
        }
    }

    fun stopScreenService() {
    }
    /**
     * 关闭服务
     */
    fun stopCallService() {
        try {
            val application = Constance.getContext()
            val serviceIntent = Intent(application, CallForegroundService::class.java)
            // Failures are only printed.
            application.stopService(serviceIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
