/*
 * Room event wrapping one event notification; equality follows the wrapped object.
 */
package com.im.halochat.ui.call

import com.quick.voice.api.EventNotify

data class Events(val notify: EventNotify): RoomEvent()
