/*
 * Base activity that sets its context's locale and runs a per-user inactivity screen lock. When
 * the "<userId>_screen_lock" preference is on, each touch release starts a main-thread countdown
 * and any other touch action cancels it. When the countdown fires, ScreenManager shows its overlay
 * and lock view. showScreenLock shows the overlay without the lock view. Resume and focus regain
 * remove the overlay unless the lock view is up. initScreenLock must run first, because every
 * overlay call is skipped while mScreenManager is null.
 */
package com.im.halochat

import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.widget.PopupWindow
import androidx.appcompat.app.AppCompatActivity
import com.im.halochat.launage.LanguageUtils
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.call.CallActivity
import com.im.halochat.ui.mine.ScreenManager
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper

open class BaseLockActivity : AppCompatActivity() {

    // 定义一个PopupWindow来作为你的悬浮提示窗口
    var popupWindow: PopupWindow? = null
    /**
     * Stays null until initScreenLock, so the lock runnable and showScreenLock change nothing
     * before that call.
     */
    private var mScreenManager: ScreenManager? = null
    /**
     * Called only with true, and only for request code 101 with every permission granted.
     */
    var permissionCallback: ((Boolean) -> Unit)? = null

    /**
     * The base context is whatever LanguageUtils.changeContextLocale(null) returns, not newBase.
     */
    override fun attachBaseContext(newBase: Context) {
//        变换context来改变语言
        super.attachBaseContext(LanguageUtils.changeContextLocale(null))
    }

    override fun onResume() {
        super.onResume()
        // Coming back to the activity clears a background cover left by showScreenLock, but a
        // showing lock view is kept.
        if (mScreenManager != null && mScreenManager!!.isShowLock) return
        hideScreenLock()
    }

    fun initScreenLock() {
        mScreenManager = ScreenManager(this.window)
        mScreenManager!!.addScreenView()
    }

    private fun hideScreenLock() {
        mScreenManager?.removeScreenView()
    }

    fun showScreenLock() {
        if (mScreenManager != null && mScreenManager!!.isShowLock) return
        // The key is built from the stored userId. For userId "42" it reads
        // "42_background_hidden", which defaults to true. The overlay is shown with the lock view
        // hidden, so it covers the screen without locking it.
        if (LocalDataHelper.getInstance(this).getBoolean("${LocalDataHelper.getInstance(this).getString("userId", "") ?: ""}_background_hidden", true)) {
            mScreenManager?.showScreenView()
            mScreenManager?.hideLockView()
            popupWindow?.dismiss()
            screenLockCallback()
        }
    }

    open fun screenLockCallback() {

    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        val isScreenLock = LocalDataHelper.getInstance(this).getBoolean("${LocalDataHelper.getInstance(this).getString("userId", "") ?: ""}_screen_lock", false)
        // The stored timeout defaults to 30 minutes (1 800 000 ms). It is passed on only when it
        // is above one minute (60 000 ms), so a stored 30 000 ms is ignored.
        if (isScreenLock && LocalDataHelper.getInstance(this).getLong("${LocalDataHelper.getInstance(this).getString("userId", "") ?: ""}_screen_lock_time", 1000L * 60 * 30) > 1000L * 60) {
            Constance.setDefaultScreenTime(LocalDataHelper.getInstance(this).getLong("${LocalDataHelper.getInstance(this).getString("userId", "") ?: ""}_screen_lock_time", 1000L * 60 * 30))
        }
        if (isScreenLock) {
            if (ev.action == MotionEvent.ACTION_UP) {
                // Each finger release restarts the countdown. Any DOWN or MOVE cancels it, so the
                // lock needs an unbroken idle period after the last touch.
                mLockHandler.postDelayed(mLockRunnable, Constance.DEFAULT_SCREEN_LOCK)
            } else {
                mLockHandler.removeCallbacks(mLockRunnable)
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    fun checkLockSetting() {
        val isScreenLock = LocalDataHelper.getInstance(this).getBoolean("${LocalDataHelper.getInstance(this).getString("userId", "") ?: ""}_screen_lock", false)
        if (isScreenLock) {
            // A zero delay shows the lock on the next main-loop pass instead of inside the caller.
            mLockHandler.postDelayed(mLockRunnable, 0)
        }
    }

    fun startLock() {
        val isScreenLock = LocalDataHelper.getInstance(this).getBoolean("${LocalDataHelper.getInstance(this).getString("userId", "") ?: ""}_screen_lock", false)
        if (isScreenLock) {
            mLockHandler.postDelayed(mLockRunnable, Constance.DEFAULT_SCREEN_LOCK)
        }
    }

    fun stopLock() {
        mLockHandler.removeCallbacks(mLockRunnable)
    }

    /**
     * Runs on the main looper, so the runnable can touch views. These properties are set at
     * construction, before any method can post to them.
     */
    private val mLockHandler = Handler(Looper.getMainLooper())
    private val mLockRunnable = Runnable {

        // 处理锁定时的操作
        val currentShowActivity = ActivityTaskManager.getInstance().currentShowActivity
        // No lock is applied when no activity is in front or the front one is a CallActivity.
        if (currentShowActivity != null && currentShowActivity !is CallActivity) {
            mScreenManager?.showScreenView()  // 显示弹窗
            mScreenManager?.showLockView()
            popupWindow?.dismiss()  // 隐藏弹窗
            screenLockCallback()
        }
    }

    override fun onPause() {
        super.onPause()
        // Cancels the pending lock so the countdown only runs while this activity is in the
        // foreground. It restarts on the next touch release or startLock.
        mLockHandler.removeCallbacks(mLockRunnable)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Consuming back while the lock view shows stops the user from leaving the lock with the
        // back key.
        if (keyCode == KeyEvent.KEYCODE_BACK && (mScreenManager != null && mScreenManager!!.isShowLock)) {
            // 拦截返回键
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private val REQUEST_MEDIA_PERMISSION = 101

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_MEDIA_PERMISSION && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            permissionCallback?.invoke(true)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            // 当 Activity 重新获得焦点时，你可以进行相应的操作
            if (mScreenManager != null && mScreenManager!!.isShowLock) return
            hideScreenLock()
        }
    }
}
