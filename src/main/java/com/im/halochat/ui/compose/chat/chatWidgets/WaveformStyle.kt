package com.im.halochat.ui.compose.chat.chatWidgets

/**
 * Tuning values for waveform bars; private, so only code in this file reads them.
 */
private object WaveformStyle {
    const val VISUAL_FLOOR = 0.03f

    /** <1 boosts small levels so faint input still shows. */
    const val CURVE_EXPONENT = 0.45

    /** Per-bar amplitude multiplier. */
    const val AMPLITUDE_GAIN = 1.5f

    /** Scale applied to the tallest bar height. */
    const val PEAK_HEIGHT_SCALE = 1.15f

    /** Maximum dot height relative to the peak height. */
    const val DOT_MAX_HEIGHT_RATIO = 1.05f
    const val BAR_WIDTH_DP = 2
    const val BAR_SPACING_DP = 4
}
