/*
 * Holds the font scale in Compose snapshot state, so composables that read currentScale recompose
 * when it changes. init loads the stored value only once, and setFontScale changes it without
 * saving.
 */
package com.im.halochat.ui.compose.compositionLocal

import androidx.compose.runtime.mutableFloatStateOf

import com.im.halochat.utils.LocalDataHelper

object FontScaleManager {

    /**
     * The value stays at 4 until init runs, and also when nothing is stored under font_scale.
     */
    private val currentScaleState = mutableFloatStateOf(4f)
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
        currentScale = LocalDataHelper.getInstance().getFloat("font_scale", 4f)
    }

    // 缩放比例更改的方法
    fun setFontScale(scale: Float) {
        // 设置新的缩放比例，这会触发 currentScale 的变化
        currentScale = scale
    }
}
