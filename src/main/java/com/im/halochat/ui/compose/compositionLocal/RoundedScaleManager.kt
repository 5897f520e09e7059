/*
 * Holds the corner rounding scale in Compose snapshot state, so readers recompose on change. init
 * loads the stored value only once, and setFontScale, despite its name, sets this rounding scale
 * without saving it.
 */
package com.im.halochat.ui.compose.compositionLocal

import androidx.compose.runtime.mutableFloatStateOf

import com.im.halochat.utils.LocalDataHelper

object RoundedScaleManager {

    /**
     * The value stays at 1 until init runs, and also when nothing is stored under rounded_scale.
     */
    private val currentScaleState = mutableFloatStateOf(1f)

    // 私有变量记录是否已初始化
    private var isInitialized = false

    var currentScale: Float
        get() = currentScaleState.floatValue
        set(value) {
            currentScaleState.floatValue = value
        }

    fun init() {
        if (isInitialized) return
        isInitialized = true
        currentScale = LocalDataHelper.getInstance().getFloat("rounded_scale", 1f)
    }

    // 缩放比例更改的方法
    fun setFontScale(scale: Float) {
        // 设置新的缩放比例，这会触发 currentScale 的变化
        currentScale = scale
    }
}
