/*
 * Enumerates the button's three snap states: left, right, or floating.
 */
package com.im.halochat.ui.compose.widget.floatbutton

enum class SnapState {
    LEFT, RIGHT, FLOATING
}
