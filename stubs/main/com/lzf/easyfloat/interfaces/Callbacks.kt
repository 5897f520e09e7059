// Stand-in for EasyFloat's callback types (com.github.princekin-f:EasyFloat).
package com.lzf.easyfloat.interfaces

import android.animation.Animator
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern

interface OnPermissionResult {
    fun permissionResult(isOpen: Boolean)
}

interface OnFloatAnimator {
    fun enterAnim(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager, sidePattern: SidePattern): Animator? = null
    fun exitAnim(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager, sidePattern: SidePattern): Animator? = null
}

class FloatCallbacks {
    internal var createResult: ((Boolean, String?, View?) -> Unit)? = null
    internal var touchEvent: ((View, MotionEvent) -> Unit)? = null
    internal var dragEnd: ((View) -> Unit)? = null
    internal var hide: ((View) -> Unit)? = null
    internal var show: ((View) -> Unit)? = null
    internal var dismiss: (() -> Unit)? = null

    inner class Builder {
        fun createResult(action: (isCreated: Boolean, msg: String?, view: View?) -> Unit) { createResult = action }
        fun touchEvent(action: (view: View, event: MotionEvent) -> Unit) { touchEvent = action }
        fun dragEnd(action: (view: View) -> Unit) { dragEnd = action }
        fun hide(action: (view: View) -> Unit) { hide = action }
        fun show(action: (view: View) -> Unit) { show = action }
        fun dismiss(action: () -> Unit) { dismiss = action }
    }
}
