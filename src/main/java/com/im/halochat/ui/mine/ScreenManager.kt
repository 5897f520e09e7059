/*
 * Covers a window's content FrameLayout with the screen_view layout, which holds an unlock button.
 * The overlay is inflated once when the manager is created and reused. addScreenView attaches it
 * hidden, showScreenView makes it visible, and removeScreenView detaches it and clears both flags.
 * showLockView and hideLockView only toggle the button and isShowLock. Unlocking checks biometric
 * support for the current foreground activity; when that succeeds or is unsupported, the overlay
 * is removed and a BaseLockActivity is told to startLock.
 */
package com.im.halochat.ui.mine

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.view.Window
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.FragmentActivity
import com.im.halochat.BaseLockActivity
import com.im.halochat.R
import com.im.halochat.extension.gone
import com.im.halochat.extension.visible
import com.im.halochat.ui.ActivityTaskManager
import com.im.halochat.ui.biometric.BiometricHelper
import com.scwang.smart.refresh.layout.util.SmartUtil

class ScreenManager(private val window: Window) {

    private var mView: View?
    private var isShow = false
    private var mContainer: FrameLayout?
    var isShowLock = false
        private set

    init {
        mContainer = getActivityRoot(window)
        mView = LayoutInflater.from(window.context).inflate(R.layout.screen_view, null)
        mView?.findViewById<AppCompatButton>(R.id.btn_unlock)?.setOnClickListener {
            val curActivity = ActivityTaskManager.getInstance().currentShowActivity
            curActivity?.let {
                BiometricHelper.getInstance().isSupportBiometric(it) { isSupport ->
                    if (isSupport) {
                        BiometricHelper.getInstance()
                            .showBiometricPrompt(it as FragmentActivity){ isOk->
                                if (isOk){
                                    removeScreenView()
                                    val act = ActivityTaskManager.getInstance().currentShowActivity
                                    if (act!=null){
                                        if (act is BaseLockActivity ){
                                            act.startLock()
                                        }
                                    }
                                }
                            }
                    } else {
                        // Without biometric support, a tap on the button unlocks directly, with
                        // the same removal and startLock steps as a successful prompt.
                        removeScreenView()
                        val act = ActivityTaskManager.getInstance().currentShowActivity
                        if (act!=null){
                            if (act is BaseLockActivity ){
                                act.startLock()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when there is no window or when the content view is not a FrameLayout; the
     * failed cast is caught. Every later container call then does nothing through the safe calls.
     */
    private fun getActivityRoot(window: Window?): FrameLayout? {
        return if (window == null) {
            null
        } else try {
            window.decorView
                .findViewById(android.R.id.content) as FrameLayout
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun addScreenView() {
        // Removing first lets repeated calls avoid adding the same child twice, which Android
        // rejects for a view that already has a parent.
        mContainer?.removeView(mView)
        mContainer?.addView(mView)
        // The overlay starts attached but gone and becomes visible only through showScreenView.
        mView?.gone()
    }

    fun showScreenView() {
        if (isShow) return
        if (mView == null) return
        mContainer?.let { cn ->
            if (cn.indexOfChild(mView) == -1) {
                cn.addView(mView)
            }
        }
        mView?.visible()
    }

    fun removeScreenView() {
        isShowLock = false
        isShow = false
        mContainer?.removeView(mView)
    }

    fun showLockView() {
        // This only sets the flag and reveals the button; it does not attach or show the overlay
        // itself.
        isShowLock = true
        mView?.apply {
            findViewById<AppCompatButton?>(R.id.btn_unlock)?.visible()
        }
    }

    fun hideLockView() {
        isShowLock = false
        mView?.apply {
            findViewById<AppCompatButton?>(R.id.btn_unlock)?.gone()
        }
    }

    private fun getParams(): FrameLayout.LayoutParams {
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        params.gravity = Gravity.BOTTOM or Gravity.END
        params.setMargins(0, 0, SmartUtil.dp2px(20f), SmartUtil.dp2px(200f))
        return params
    }
}
