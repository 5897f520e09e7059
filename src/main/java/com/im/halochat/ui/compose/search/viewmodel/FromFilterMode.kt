/*
 * The three modes of the From filter: global, group members, direct chat.
 */
package com.im.halochat.ui.compose.search.viewmodel

enum class FromFilterMode { GLOBAL, GROUP_MEMBERS, DIRECT_CHAT }
