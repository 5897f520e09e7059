/*
 * Names the eight edge and corner grips and the center of a crop rectangle.
 */
package com.im.halochat.ui.compose.common.crop

enum class CropHandle {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT,
    TOP, BOTTOM, LEFT, RIGHT,
    CENTER
}
