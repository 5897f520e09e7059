/*
 * Suspend extension that ignores the view model and always returns PersonalHomeState.LoadEnd.
 */
package com.im.halochat.ui.compose.user.profile

suspend fun PersonalHomeViewModel.onActionLoadEnd() = PersonalHomeState.LoadEnd
