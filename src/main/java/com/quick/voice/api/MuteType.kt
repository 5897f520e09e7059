/*
 * Names the mute kinds by integer code and turns a code back into its kind.
 */
package com.quick.voice.api

enum class MuteType(val value: Int) {

    /**
     * 禁用麦克风
     */
    MicMute(1),

    /**
     * 禁用摄像头
     */
    CameraMute(2),

    /**
     * 禁用屏幕共享
     */
    ScreenMute(4),

    /**
     * 禁用系统声音
     */
    SystemVoiceMute(8);

    companion object{
        /**
         * Matches only exact codes, so 2 yields CameraMute, while 3 or 0 yields null.
         */
        fun parse(value: Int): MuteType? {
            return MuteType.entries.firstOrNull { value == it.value }
        }
    }
}
