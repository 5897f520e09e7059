/*
 * Call lifecycle states, each paired with an integer value for code that needs the number rather
 * than the name.
 */
package com.quick.voice.api

enum class CallState(val value: Int) {
    None(0),
    Calling(1),
    Joined(2)
}
