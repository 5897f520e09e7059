/*
 * Immutable value pairing a float offset with a float scale, compared by value.
 */
package com.im.halochat.ui.compose.common

data class ChangeData(
    val offset: Float,
    val scale: Float
)
