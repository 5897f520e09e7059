/*
 * UI state that holds one boolean, vb, and nothing else.
 */
package com.im.halochat.base

data class NoState(
    val vb: Boolean
) : IUiState
