/*
 * Changes the EasyFloat default window animations. The enter animation bounces, and the exit
 * animation is shortened. Each override keeps the parent's animator and changes one property on
 * it.
 */
package com.im.halochat.ui.compose.message.viewmodel

import android.animation.Animator
import android.view.View
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.SidePattern

/**
 * 弹窗进入时回弹，退出时缩短动画时长
 */
class ChatListViewModelInitFloatDialogAnimator:DefaultAnimator() {
    override fun enterAnim(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator? {
        val result = super.enterAnim(view, params, windowManager, sidePattern)
        // If the parent gives no animator, null is passed through and the window shows without
        // animation.
        return result?.run {
            interpolator = BounceInterpolator()
            this
        }
    }

    override fun exitAnim(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern
    ): Animator? {
        val result = super.exitAnim(view, params, windowManager, sidePattern)
        return result?.run {
            // Milliseconds, applied to the animator the parent built.
            duration = 200 //动画时长
            this
        }
    }
}
