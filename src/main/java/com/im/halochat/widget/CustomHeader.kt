/*
 * Supplies the pull-to-refresh header: it inflates an icon and a hint text, and the refresh layout
 * drives it through onStateChanged and onFinish. Pulling down or refreshing makes both views
 * visible and spins the icon with an endlessly repeating ObjectAnimator. The finished state hides
 * both views and cancels and drops the animator. The animator fields are the only shared state;
 * they are cleared on finish and on detach, so each new refresh builds a fresh animator.
 */
package com.im.halochat.widget

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.im.halochat.R
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 * 自定义刷新头部组件
 * 实现下拉刷新时的动画效果，包括旋转加载图标和加载提示文字
 * 继承自 SimpleComponent 并实现 RefreshHeader 接口
 */
@SuppressLint("RestrictedApi")
class CustomHeader @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshHeader {

    private var ivLoading: ImageView? = null           // 加载图标
    private var tvHint: TextView? = null              // 加载提示文字
    /**
     * Set only by createRotationAnimator and null while the icon is not spinning; startAnimation
     * and onDetachedFromWindow rely on this to cancel and release it.
     */
    private var rotationAnimator: ObjectAnimator? = null  // 旋转动画
    /**
     * When non-null, startAnimation restarts this view animation on the icon instead of building
     * an ObjectAnimator; both stop paths cancel it and set it back to null.
     */
    private var rotateAnimation: RotateAnimation? = null  // 旋转动画
    private var isDestroyed = false       // 标记是否已销毁

    /**
     * 初始化布局
     */
    init {
        // 加载自定义头部布局
        LayoutInflater.from(context).inflate(R.layout.refresh_head, this).also {
            ivLoading = it.findViewById(R.id.iv_loading)   // 初始化加载图标
            tvHint = it.findViewById(R.id.tv_loading)      // 初始化提示文字
        }

    }

    /**
     * 刷新完成时的回调
     * @param layout 刷新布局
     * @param success 是否成功刷新
     * @return 动画结束时间
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        super.onFinish(layout, success)
        return 200  // 200毫秒后收起刷新头部
    }

    /**
     * 刷新状态改变时的回调
     * @param refreshLayout 刷新布局
     * @param oldState 旧状态
     * @param newState 新状态
     */
    override fun onStateChanged(refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState) {
        // Only these three states act; any other state leaves the visibility and any running spin
        // untouched. Pull-down and Refreshing both call startAnimation(true), so entering
        // Refreshing rebuilds the animator and the spin restarts from 0°.
        when (newState) {
            RefreshState.PullDownToRefresh -> {  // 下拉刷新状态
                startAnimation(true)
            }
            RefreshState.Refreshing -> {  // 刷新中状态
                startAnimation(true)
            }
            RefreshState.RefreshFinish -> {  // 刷新完成状态
                startAnimation(false)
            }
            else -> {}

        }
    }

    /**
     * 开始或停止动画
     * @param isRefreshing true-开始动画，false-停止动画
     */
    private fun startAnimation(isRefreshing: Boolean) {
        // 控制图标显示/隐藏
        ivLoading?.visibility = if (isRefreshing) View.VISIBLE else View.GONE
        // 控制文字显示/隐藏
        tvHint?.visibility = if (isRefreshing) View.VISIBLE else View.GONE
        if (!isRefreshing) {
            // 停止所有动画并清理资源
            ivLoading?.clearAnimation()
            rotateAnimation?.cancel()
            rotateAnimation = null
            rotationAnimator?.cancel()
            rotationAnimator = null
        } else {
            // 检查并启动动画
            rotateAnimation?.let { animation ->
                // 如果RotateAnimation已经被取消，重新开始它
                if (!animation.hasStarted() || animation.hasEnded()) {
                    ivLoading?.startAnimation(animation)
                }
            } ?: createRotationAnimator()
        }
    }

    /**
     * 创建旋转动画
     */
    private fun createRotationAnimator() {
        // Cancelling first keeps a single animator driving the icon's rotation; cancel leaves the
        // icon at its current angle, and the new animator then starts again at 0°.
        rotationAnimator?.cancel()
        rotationAnimator = ObjectAnimator.ofFloat(ivLoading, "rotation", 0f, 360f).apply {
            // One full turn per 1400 ms with a linear interpolator is about 257° per second, and
            // since 0° and 360° look the same, the endless repeat shows no jump.
            duration = 1400
            interpolator = LinearInterpolator()
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }


    /**
     * 在View从window中分离时的回调
     * 用于清理资源和重置状态
     */
    override fun onDetachedFromWindow() {
        // 移除ImageView的动画
        ivLoading?.clearAnimation()

        // 取消RotateAnimation
        rotateAnimation?.cancel()
        // The animator repeats without end, so it is cancelled and released here to stop it
        // running once the header leaves the window.
        rotationAnimator?.cancel()
        rotationAnimator = null

        // 重置UI状态
        ivLoading?.visibility = View.GONE
        tvHint?.visibility = View.GONE

        rotateAnimation = null
        super.onDetachedFromWindow()
    }
}
