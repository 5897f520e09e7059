/*
 * Opaque color as integer red, green and blue channels, produced by blending.
 */
package com.im.halochat.utils

data class ColorRGB(val r: Int, val g: Int, val b: Int)
