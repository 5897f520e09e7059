/*
 * A two-valued visibility flag: VISIBLE or GONE.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

enum class Visibility { VISIBLE, GONE }
