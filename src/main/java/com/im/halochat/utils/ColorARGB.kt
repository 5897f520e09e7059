/*
 * Parsed color with alpha as a fraction and red, green and blue as integers.
 */
package com.im.halochat.utils

data class ColorARGB(val a: Float, val r: Int, val g: Int, val b: Int)
