/*
 * Returns the Loading screen state, with no side effects.
 */
package com.im.halochat.ui.compose.user.profile

inline suspend fun loadingState(): UserScreenState {
    return UserScreenState.Loading
}
