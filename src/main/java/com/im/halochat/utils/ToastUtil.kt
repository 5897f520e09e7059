/*
 * Shows a custom toast built from a layout with a text view and a Lottie animation chosen by
 * ToastType. Every public overload funnels into the typed show. That method drops empty messages,
 * cancels any toast still showing and clears the shared reference. It then runs the private
 * builder on the main thread, posting there when called from another thread. The builder inflates
 * the layout, sets the text and animation, and creates the Toast it stores in the single toast
 * field.
 */
package com.im.halochat.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.im.halochat.R
import com.im.halochat.extension.dp2Px

object ToastUtil {

    /**
     * The only toast kept. It is replaced on each call so that a new message cuts off the previous
     * one.
     */
    private var toast: Toast? = null

    /** 显示默认样式的Toast */
    fun show(message: Int, duration: Int = Toast.LENGTH_SHORT, context: Context = Constance.context) {
        val content = context.getString(message)
        show(content, ToastType.Normal, duration, context)
    }

    /** 显示默认样式的Toast */
    fun show(message: String, duration: Int = Toast.LENGTH_SHORT, context: Context = Constance.context) {
        show(message, ToastType.Normal, duration, context)
    }

    /**
     * 显示Toast，根据类型显示不同的Lottie动画
     * @param message 提示内容
     * @param type Toast类型，默认为Normal
     * @param duration 显示时长，默认为短时间
     * @param context 上下文，默认为全局Context
     */
    fun show(
        message: String,
        type: ToastType = ToastType.Normal,
        duration: Int = Toast.LENGTH_SHORT,
        context: Context = Constance.context
    ) {
        if(message.isEmpty()) return
        // Cancelling and nulling happen on the caller's thread before any posting. Because of
        // this, the builder below normally creates a new Toast.
        toast?.cancel()
        toast = null
        // 确保 UI 操作在主线程中进行
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
            show(context, message, type, duration)
        } else {
            Handler(Looper.getMainLooper()).post {
                show(context, message, type, duration)
            }
        }
    }

    private fun show(
        context: Context,
        message: String,
        type: ToastType,
        duration: Int
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_toast, null)

        // 设置文字
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        tvContent.text = message

        // 根据 type 设置动画
        val animationFile = when (type) {
            ToastType.Copy -> "toast_copy.json"
            ToastType.Save -> "toast_save.json"
            ToastType.Success -> "toast_success.json"
            else -> null
        }
        // 设置动画视图可见性
        val lottieView = view.findViewById<LottieAnimationView>(R.id.lav)
        // When there is no animation, the view is hidden, so the toast shows text only.
        lottieView.visibility = if (animationFile.isNullOrEmpty()) View.GONE else View.VISIBLE
        // 设置动画资源
        animationFile?.let {
            lottieView.setAnimation(it)
            // Zero repeats means the animation plays once.
            lottieView.repeatCount = 0
            lottieView.playAnimation()
        }

        // 构建并显示 Toast
        if (toast == null) {
            toast = Toast(context).apply {
                // The toast sits at the bottom center, raised by 80 dp converted to pixels with
                // dp2Px.
                setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, 80.dp2Px(context))
            }
        }

        // The duration is the Toast LENGTH constant passed in, not a kotlin Duration.
        toast?.apply {
            setDuration(duration)
            setView(view)
            show()
        }
    }
}
