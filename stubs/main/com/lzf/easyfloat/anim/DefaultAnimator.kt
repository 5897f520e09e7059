// Stand-in for EasyFloat's DefaultAnimator (com.github.princekin-f:EasyFloat): the float slides in from, and out to, its side of the screen.
package com.lzf.easyfloat.anim

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.SidePattern
import com.lzf.easyfloat.interfaces.OnFloatAnimator

open class DefaultAnimator : OnFloatAnimator {

    override fun enterAnim(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager, sidePattern: SidePattern): Animator? =
        slide(view, params, windowManager, sidePattern, entering = true)

    override fun exitAnim(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager, sidePattern: SidePattern): Animator? =
        slide(view, params, windowManager, sidePattern, entering = false)

    private fun slide(view: View, params: WindowManager.LayoutParams, windowManager: WindowManager, side: SidePattern, entering: Boolean): Animator {
        val vertical = side == SidePattern.TOP || side == SidePattern.BOTTOM || side == SidePattern.RESULT_TOP || side == SidePattern.RESULT_BOTTOM
        val home = if (vertical) params.y else params.x
        val away = if (vertical) -maxOf(view.height, 1) * 2 else home + maxOf(view.width, 1) * 2
        val animator = if (entering) ValueAnimator.ofInt(away, home) else ValueAnimator.ofInt(home, away)
        animator.duration = 500
        animator.addUpdateListener {
            if (vertical) params.y = it.animatedValue as Int else params.x = it.animatedValue as Int
            if (view.isAttachedToWindow) windowManager.updateViewLayout(view, params)
        }
        return animator
    }
}
