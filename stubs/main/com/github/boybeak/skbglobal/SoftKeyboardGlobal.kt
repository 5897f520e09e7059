// Stand-in for SoftKeyboardGlobal (com.github.boybeak:SoftKeyboardGlobal): reports the soft keyboard of the activity on screen opening, closing and changing height.
package com.github.boybeak.skbglobal

import android.app.Activity
import android.app.Application
import android.graphics.Rect
import android.os.Bundle
import android.view.ViewTreeObserver

object SoftKeyboardGlobal {

    interface SoftKeyboardCallback {
        fun onOpen(height: Int)
        fun onClose()
        fun onHeightChanged(height: Int) {}
    }

    private val callbacks = LinkedHashSet<SoftKeyboardCallback>()
    private var installed = false

    /** A visible-frame loss bigger than this share of the window counts as a keyboard. */
    private const val KEYBOARD_MIN_RATIO = 0.15f

    fun install(application: Application, debug: Boolean) {
        if (installed) return
        installed = true
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private val watchers = HashMap<Activity, ViewTreeObserver.OnGlobalLayoutListener>()

            override fun onActivityResumed(activity: Activity) {
                if (watchers.containsKey(activity)) return
                val decor = activity.window?.decorView ?: return
                var lastHeight = 0
                val listener = ViewTreeObserver.OnGlobalLayoutListener {
                    val frame = Rect()
                    decor.getWindowVisibleDisplayFrame(frame)
                    val total = decor.rootView.height
                    val hidden = total - frame.bottom
                    val height = if (total > 0 && hidden > total * KEYBOARD_MIN_RATIO) hidden else 0
                    if (height == lastHeight) return@OnGlobalLayoutListener
                    val before = lastHeight
                    lastHeight = height
                    callbacks.toList().forEach {
                        when {
                            before == 0 -> it.onOpen(height)
                            height == 0 -> it.onClose()
                            else -> it.onHeightChanged(height)
                        }
                    }
                }
                decor.viewTreeObserver.addOnGlobalLayoutListener(listener)
                watchers[activity] = listener
            }

            override fun onActivityPaused(activity: Activity) {
                val listener = watchers.remove(activity) ?: return
                activity.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(listener)
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    fun addSoftKeyboardCallback(callback: SoftKeyboardCallback) {
        callbacks.add(callback)
    }

    fun removeSoftKeyboardCallback(callback: SoftKeyboardCallback) {
        callbacks.remove(callback)
    }
}
