/*
 * Frame layout that clips its children to a rounded rectangle with 9dp corners.
 */
package com.im.halochat.ui.call

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import android.widget.FrameLayout

import com.im.halochat.base.dpToPx
import com.im.halochat.utils.Constance

class RoundTextureLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * Kept as a field and reused on every draw, so no Path is allocated per frame.
     */
    private val path = Path()
    override fun dispatchDraw(canvas: Canvas) {
        /**
         * 将背景设置得到带圆角的矩形的path中然后执行裁剪，完成裁剪成圆角
         */
        val w = width.toFloat()
        val h = height.toFloat()
        // Reset is needed, otherwise each draw would append another rectangle to the path.
        path.reset()
        /**
         * 添加矩形
         */
        path.addRoundRect(
            0f,
            0f,
            w,
            h,
            dpToPx(Constance.context, 9f).toFloat(),
            dpToPx(Constance.context, 9f).toFloat(),
            Path.Direction.CW
        )
        canvas.save()
        canvas.clipPath(path)

        // Children draw between save and restore, so the clip limits only them.
        super.dispatchDraw(canvas)
        canvas.restore()
    }
}
