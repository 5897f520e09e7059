/*
 * Room event wrapping one audio type; equality compares that value.
 */
package com.im.halochat.ui.call

import com.quick.base.api.AudioType

data class AudioDeviceChange(val audioType: AudioType) : RoomEvent()
