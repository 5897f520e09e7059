/*
 * Callback pair for media playback: preparation finished, then playback finished.
 */
package com.quick.base.utils

interface MediaPlayListener {
    // 准备完毕
    fun onPrepared()

    // 播放完毕
    fun onCompletion()
}
