/*
 * Watches the system close-dialogs broadcast and calls a listener when the broadcast's reason
 * extra marks a home key press, the recent-apps key or a full-screen gesture.
 * setOnHomePressedListener must run first, because it stores the listener and creates the
 * receiver. Until then, startWatch and stopWatch do nothing. startWatch registers that receiver
 * against the close-dialogs filter, and stopWatch unregisters it.
 */
package com.im.halochat.broadcast

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * 监听 Home 键、最近任务键和全面屏手势触发的关闭系统对话框广播
 */
class HomeWatcher(private val context: Context) {

    private var listener: OnHomePressedListener? = null
    private var receiver: InnerReceiver? = null
    private val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)

    @SuppressLint("InlinedApi")
    inner class InnerReceiver : BroadcastReceiver() {
        private val SYSTEM_DIALOG_REASON_KEY = "reason"
        private val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
        private val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        private val SYSTEM_DIALOG_REASON_FS_GESTURE = "fs_gesture"

        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == Intent.ACTION_CLOSE_SYSTEM_DIALOGS) {
                val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
                reason?.let { reasonValue ->
                    listener?.takeIf {
                        // A missing reason, or any other reason value, is ignored, and nothing
                        // happens while no listener is set.
                        reasonValue == SYSTEM_DIALOG_REASON_FS_GESTURE
                                || reasonValue == SYSTEM_DIALOG_REASON_HOME_KEY
                                || reasonValue == SYSTEM_DIALOG_REASON_RECENT_APPS
                    }?.onHomePressed()
                }
            }
        }

    }

    fun setOnHomePressedListener(listener: OnHomePressedListener) {
        this.listener = listener
        // Each call replaces the receiver, so stopWatch unregisters only the receiver created by
        // the latest call.
        receiver = InnerReceiver()
    }

    fun startWatch() {
        // RECEIVER_EXPORTED lets broadcasts from other apps reach this receiver, as well as those
        // from the system.
        receiver?.let { context.registerReceiver(it, filter, Context.RECEIVER_EXPORTED) }
    }

    fun stopWatch() {
        receiver?.let { context.unregisterReceiver(it) }
    }

    interface OnHomePressedListener {
        fun onHomePressed()
    }
}
