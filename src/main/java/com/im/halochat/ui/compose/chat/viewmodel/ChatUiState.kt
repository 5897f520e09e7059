/*
 * Holds chat screen state; loading starts true by default.
 */
package com.im.halochat.ui.compose.chat.viewmodel

import com.im.halochat.base.IUiState

data class ChatUiState(
    val loading: Boolean = true,
) : IUiState
