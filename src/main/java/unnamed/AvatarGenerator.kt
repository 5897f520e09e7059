/*
 * Builds letter avatars: a Drawable that paints a circle or square of one colour and centres the
 * name's capitalized initial on it in white bold text. The colour is the given colour string when
 * it is non-empty. Otherwise it is a palette entry picked from the user id's hash, so the same id
 * always gets the same colour. The palette is parsed once; entries that fail to parse are dropped,
 * and plain blue is used if none survive.
 */
package unnamed

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.Log
import com.im.halochat.utils.toCapitalizedInitial
import kotlin.math.absoluteValue

object AvatarGenerator {
    /**
     * Because failed entries are dropped and the ifEmpty fallback follows, the list is never
     * empty, and indexing below only sees valid colour ints.
     */
    private val DEFAULT_COLORS = listOf(
        "#497DF5",  // 蓝色
        "#15D6BC",  // 青绿色
        "#2F7F29",  // 绿色
        "#0040FF",  // 皇家蓝
        "#DF8A25",  // 橙黄色
        "#D47DA1",  // 粉红色
        "#9C65FF"   // 紫色
    ).mapNotNull { hex ->
        runCatching { Color.parseColor(hex) }.getOrNull()
    }.ifEmpty {
        listOf(Color.BLUE) // 终极保底颜色
    }

    fun generateAvatar(
        name: String,
        size: Int,
        isCircular: Boolean = true,
        mColor: String,
        userId: String
    ): Drawable { // 确保尺寸有效性
        // Zero or negative sizes become 1, so the bounds, radius and text size stay positive.
        val validSize = size.coerceAtLeast(1)

        return object : Drawable() {
            // 安全初始化画笔
            private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = getStableColor(mColor,userId)
                style = Paint.Style.FILL
            }

            private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                // Text is 40% of the side; for example, a 100 px avatar gets 40 px text.
                textSize = validSize * 0.4f
                textAlign = Paint.Align.CENTER
                typeface = Typeface.DEFAULT_BOLD
            }

            init {
                // 确保绘制边界存在
                setBounds(0, 0, validSize, validSize)
            }

            override fun draw(canvas: Canvas) {
                if (isCircular) {
                    // A radius of half the size fills the square bounds set in init.
                    canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), validSize / 2f, paint)
                } else {
                    canvas.drawRect(bounds, paint)
                }

                // 安全获取首字母
                val initial = (name ?: "unknown").toCapitalizedInitial()
                // Ascent is negative and descent positive, so subtracting their average centres
                // the glyphs vertically. Example: ascent -30 and descent 8 give -11, which puts
                // the baseline 11 px below the centre.
                val textY = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2
                canvas.drawText(initial, bounds.exactCenterX(), textY, textPaint)
            }

            // 必须实现的抽象方法
            override fun setAlpha(alpha: Int) {}
            override fun setColorFilter(colorFilter: ColorFilter?) {}
            // Reported as translucent, since circle mode leaves the corners unpainted.
            override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

            // 尺寸保证
            override fun getIntrinsicWidth() = validSize
            override fun getIntrinsicHeight() = validSize
        }
    }

    // 增加颜色安全校验的方法
    private fun getSafeColor(userName: String): Int {
        return try {
            DEFAULT_COLORS.random()
        } catch (e: Throwable) {
            Log.w("AvatarGenerator", "颜色获取失败，使用默认颜色", e)
            Color.LTGRAY
        }
    }

    internal fun getStableColor(color: String,userId: String): Int {
        // hashCode can be negative. Because mod with a positive divisor never returns a negative
        // number, the index lands in 0 until the palette size even for Int.MIN_VALUE; for example,
        // a hash of 10 with 7 colours gives index 3.
        val seed = userId.hashCode().absoluteValue
        val colorIndex = seed.mod(DEFAULT_COLORS.size)
        // A non-empty colour overrides the palette, so colorIndex only matters when color is
        // empty.
        return if (color.isEmpty()){
            DEFAULT_COLORS[colorIndex]
        }else{
            safeParseColor(color)
        }

    }

    // 色值计算（保持无状态）
    fun getColorString(userId: String):String{
        val seed = userId.hashCode().absoluteValue
        val colorIndex = seed.mod(DEFAULT_COLORS.size)
        // Returns the colour int as decimal text, not hex. safeParseColor accepts this form back
        // through its toIntOrNull fallback.
        return DEFAULT_COLORS[colorIndex].toString()
    }

    private fun safeParseColor(input: String): Int {
        return try {
            Color.parseColor(input)
        } catch (e: IllegalArgumentException) {
            // Input that is neither a colour Color.parseColor accepts nor a decimal integer gives
            // black.
            input.toIntOrNull() ?: Color.BLACK // 允许解析十进制颜色值
        }
    }

}
