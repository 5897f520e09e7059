// Stand-in for EasyFloat (com.github.princekin-f:EasyFloat): floating windows added through the WindowManager, looked up by tag.
package com.lzf.easyfloat

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.FloatCallbacks
import com.lzf.easyfloat.interfaces.OnFloatAnimator

class EasyFloat {

    companion object {
        private const val DEFAULT_TAG = "default"
        private val floats = HashMap<String, FloatWindow>()

        @JvmStatic
        fun with(context: Context): Builder = Builder(context)

        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null) {
            floats.remove(tag ?: DEFAULT_TAG)?.remove()
        }

        @JvmStatic
        @JvmOverloads
        fun hide(tag: String? = null) {
            floats[tag ?: DEFAULT_TAG]?.setVisible(false)
        }

        @JvmStatic
        @JvmOverloads
        fun show(tag: String? = null) {
            floats[tag ?: DEFAULT_TAG]?.setVisible(true)
        }

        @JvmStatic
        @JvmOverloads
        fun isShow(tag: String? = null): Boolean = floats[tag ?: DEFAULT_TAG]?.visible == true

        /** Moves the float to (x, y); -1 keeps a coordinate. Without them it re-lays it out. */
        @JvmStatic
        @JvmOverloads
        fun updateFloat(tag: String? = null, x: Int = -1, y: Int = -1) {
            floats[tag ?: DEFAULT_TAG]?.update(x, y)
        }

        @JvmStatic
        @JvmOverloads
        fun getFloatView(tag: String? = null): View? = floats[tag ?: DEFAULT_TAG]?.view
    }

    class Builder(private val context: Context) {
        private var layoutId = 0
        private var invokeView: ((View) -> Unit)? = null
        private var tag: String = DEFAULT_TAG
        private var widthMatch = false
        private var heightMatch = false
        private var sidePattern = SidePattern.DEFAULT
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var dragEnable = true
        private var location: Pair<Int, Int>? = null
        private var gravity = Gravity.START or Gravity.TOP
        private var animator: OnFloatAnimator? = DefaultAnimator()
        private val callbacks = FloatCallbacks()

        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: ((View) -> Unit)? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setTag(tag: String?) = apply { this.tag = tag ?: DEFAULT_TAG }

        @JvmOverloads
        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        fun setSidePattern(sidePattern: SidePattern) = apply { this.sidePattern = sidePattern }
        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }
        fun setDragEnable(dragEnable: Boolean) = apply { this.dragEnable = dragEnable }
        fun setLocation(x: Int, y: Int) = apply { location = x to y }
        fun setLayoutChangedGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setAnimator(animator: OnFloatAnimator?) = apply { this.animator = animator }
        fun registerCallback(builder: FloatCallbacks.Builder.() -> Unit) = apply { callbacks.Builder().builder() }

        fun show() {
            if (floats.containsKey(tag)) {
                callbacks.createResult?.invoke(false, "Tag exception. You need to set different EasyFloat tag.", null)
                return
            }
            val host: Context = if (showPattern == ShowPattern.CURRENT_ACTIVITY) context else context.applicationContext
            if (showPattern == ShowPattern.CURRENT_ACTIVITY && context !is Activity) {
                callbacks.createResult?.invoke(false, "Context exception. Activity float need to pass in a activity context.", null)
                return
            }
            val window = FloatWindow(host, tag, showPattern, sidePattern, dragEnable, animator, callbacks)
            val view = LayoutInflater.from(host).inflate(layoutId, window.frame, false)
            window.frame.addView(view)
            val params = window.params
            params.width = if (widthMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = if (heightMatch) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.START or Gravity.TOP
            location?.let { (x, y) -> params.x = x; params.y = y }
            invokeView?.invoke(window.frame) // the float's root view: what the callers set view-tree owners on
            try {
                window.add()
                floats[tag] = window
                callbacks.createResult?.invoke(true, null, window.frame)
            } catch (e: Exception) {
                callbacks.createResult?.invoke(false, e.message, null)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    internal class FloatWindow(
        context: Context,
        private val tag: String,
        showPattern: ShowPattern,
        private val sidePattern: SidePattern,
        private val dragEnable: Boolean,
        private val animator: OnFloatAnimator?,
        private val callbacks: FloatCallbacks,
    ) {
        private val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val frame = FrameLayout(context)
        val view: View get() = frame
        var visible = true
            private set
        val params = WindowManager.LayoutParams().apply {
            type = if (showPattern == ShowPattern.CURRENT_ACTIVITY) WindowManager.LayoutParams.TYPE_APPLICATION
            else WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            format = PixelFormat.RGBA_8888
            flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        }
        private var lastX = 0f
        private var lastY = 0f

        init {
            frame.setOnTouchListener { v, event ->
                callbacks.touchEvent?.invoke(v, event)
                if (dragEnable) drag(event)
                false
            }
        }

        fun add() {
            windowManager.addView(frame, params)
            animator?.enterAnim(frame, params, windowManager, sidePattern)?.start()
        }

        fun remove() {
            if (frame.isAttachedToWindow) windowManager.removeViewImmediate(frame)
            callbacks.dismiss?.invoke()
        }

        fun setVisible(show: Boolean) {
            visible = show
            frame.visibility = if (show) View.VISIBLE else View.GONE
            if (show) callbacks.show?.invoke(frame) else callbacks.hide?.invoke(frame)
        }

        fun update(x: Int, y: Int) {
            if (x >= 0) params.x = x
            if (y >= 0) params.y = y
            if (frame.isAttachedToWindow) windowManager.updateViewLayout(frame, params)
        }

        private fun drag(event: MotionEvent) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> { lastX = event.rawX; lastY = event.rawY }
                MotionEvent.ACTION_MOVE -> {
                    params.x += (event.rawX - lastX).toInt()
                    params.y += (event.rawY - lastY).toInt()
                    lastX = event.rawX; lastY = event.rawY
                    if (frame.isAttachedToWindow) windowManager.updateViewLayout(frame, params)
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> callbacks.dragEnd?.invoke(frame)
            }
        }
    }
}
