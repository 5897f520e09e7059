/*
 * Names whether a header is Expanded or Collapsed; no other states exist.
 */
package com.im.halochat.ui.compose.common

enum class CoordinatorHeaderState {
    Expanded,
    Collapsed
}
