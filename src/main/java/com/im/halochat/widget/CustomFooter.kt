/*
 * Serves as a SmartRefreshLayout load-more footer inflated from refresh_head. It reacts to the
 * layout's state changes by showing a spinning loading icon with hint text, and hides them when
 * loading finishes. When the layout reports that no more data exists, it swaps those views for a
 * no-more background and text. The spin comes from an ObjectAnimator that is built whenever
 * loading starts and cancelled on finish or detach.
 */
package com.im.halochat.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.im.halochat.R
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.simple.SimpleComponent

/**
 *描述：上拉加载底部
 *
 **/
class CustomFooter @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : SimpleComponent(context, attrs, defStyleAttr), RefreshFooter {

    private var ivLoading: ImageView? = null
    private var rotateAnimation: RotateAnimation? = null
    private var tvHint: TextView? = null
    private var noMoreBg: View? = null
    private var noMoreText: TextView? = null
    /**
     * Holds the running infinite rotation; it is replaced, not reused, whenever a spin starts.
     */
    private var rotationAnimator: ObjectAnimator? = null

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.refresh_head, this)
        ivLoading = view.findViewById(R.id.iv_loading)
        tvHint = view.findViewById(R.id.tv_loading)
        noMoreBg = view.findViewById(R.id.view_bg)
        noMoreText = view.findViewById(R.id.tv_no_more)
    }

    /**
     * The base method runs first, and returning 0 reports no extra finishing time to the layout.
     */
    override fun onFinish(layout: RefreshLayout, success: Boolean): Int {
        super.onFinish(layout, success)
        return 0
    }

    override fun onStateChanged(
        refreshLayout: RefreshLayout, oldState: RefreshState, newState: RefreshState
    ) {
        // PullUpToLoad and Loading both start the spinner, LoadFinish stops it and hides the
        // loading views, and every other state leaves the views unchanged.
        when (newState) {
            RefreshState.PullUpToLoad -> { // 开始上拉加载
                startAnimation(true)
            }

            RefreshState.LoadFinish -> { // 加载完成
                startAnimation(false)
            }

            RefreshState.Loading -> {  // 正在加载
                startAnimation(true)
            }

            else -> {
            }
        }
    }

    private fun startAnimation(isStart: Boolean) {
        ivLoading?.visibility = if (isStart) View.VISIBLE else View.GONE
        tvHint?.visibility = if (isStart) View.VISIBLE else View.GONE
        if (!isStart) {
            ivLoading?.clearAnimation()
            rotateAnimation?.cancel()
            rotateAnimation = null
            rotationAnimator?.cancel()
        } else {
            // rotateAnimation is only ever set to null in this class, so starting always takes
            // this branch and builds a new ObjectAnimator.
            if (rotateAnimation == null) {
                createRotationAnimator()
            } else {
                if (!rotateAnimation!!.hasStarted() || rotateAnimation!!.hasEnded()) {
                    ivLoading?.startAnimation(rotateAnimation)
                }
            }
        }
    }

    private fun createRotationAnimator() {
        // Cancelling first stops two animators from rotating the same icon when start runs twice
        // in a row, for example PullUpToLoad followed by Loading.
        rotationAnimator?.cancel()  // 取消旧的旋转动画
        // 创建新的旋转动画
        rotationAnimator = ObjectAnimator.ofFloat(ivLoading, "rotation", 0f, 360f).apply {
            // The icon makes one full 0 to 360 degree turn every 1400 ms at a constant speed,
            // repeating until cancelled.
            duration = 1400
            interpolator = LinearInterpolator()
            repeatCount = ObjectAnimator.INFINITE
            start()
        }
    }

    /**
     * The animations are stopped before the base detach so that the infinite animator does not
     * keep running after the footer leaves the window.
     */
    override fun onDetachedFromWindow() {
        ivLoading?.clearAnimation()
        rotateAnimation?.cancel()
        rotateAnimation = null
        rotationAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    /**
     * The views are swapped before the base class records the flag, and the base result is
     * returned unchanged.
     */
    override fun setNoMoreData(noMoreData: Boolean): Boolean {
        setVisibleNoMore(noMoreData)
        return super.setNoMoreData(noMoreData)
    }

    fun setVisibleNoMore(isVisible: Boolean) {
        noMoreBg?.visibility = if (isVisible) View.VISIBLE else View.GONE
        noMoreText?.visibility = if (isVisible) View.VISIBLE else View.GONE
        // The loading views always take the opposite state of the no-more views. For example, true
        // shows view_bg and tv_no_more and hides iv_loading and tv_loading, while false makes the
        // loading views visible again.
        ivLoading?.visibility = if (isVisible) View.GONE else View.VISIBLE
        tvHint?.visibility = if (isVisible) View.GONE else View.VISIBLE
    }
}
