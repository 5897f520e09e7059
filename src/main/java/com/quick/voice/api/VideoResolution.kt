/*
 * Preset capture sizes, all landscape width by height, plus Custom for any other size.
 */
package com.quick.voice.api

sealed class VideoResolution(open val width: Int, open val height: Int) {
    // --- 常用分辨率 ---
    data object Video240P : VideoResolution(320, 240)
    data object Video480P : VideoResolution(640, 480)
    data object Video720P : VideoResolution(1280, 720)
    data object Video1080P : VideoResolution(1920, 1080)

    /**
     * Custom takes width and height as given, with no check.
     */
    data class Custom(override val width:Int, override val height: Int) : VideoResolution(width, height)
}
