/*
 * Adjusts the EasyFloat default enter and exit animations. It reuses the animators the base class
 * builds and changes only one property on each: the entry gets a bounce interpolator and the exit
 * gets a fixed duration.
 */
package com.im.halochat.ui.call.viewmodel

import android.animation.Animator
import android.view.View
import android.view.WindowManager
import android.view.animation.BounceInterpolator
import com.lzf.easyfloat.anim.DefaultAnimator
import com.lzf.easyfloat.enums.SidePattern

class BounceFloatAnimator : DefaultAnimator() {

    override fun enterAnim(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern,
    ): Animator? {
        val animator = super.enterAnim(view, params, windowManager, sidePattern)
        // A null animator from the base is returned unchanged, so the safe call leaves nothing to
        // configure.
        return animator?.apply {
            interpolator = BounceInterpolator() // 弹性入场动画
        }
    }

    override fun exitAnim(
        view: View,
        params: WindowManager.LayoutParams,
        windowManager: WindowManager,
        sidePattern: SidePattern,
    ): Animator? {
        val animator = super.exitAnim(view, params, windowManager, sidePattern)
        return animator?.apply {
            // The exit is forced to 200 ms whatever the base chose; the entry keeps the base
            // duration.
            duration = 200 // 退出动画时间
        }
    }
}
