/*
 * Callback for headset changes; isOut is true when the headset was unplugged.
 */
package com.quick.base.utils

interface HeadsetListener {
    fun onHeadset(isOut: Boolean)
}
