/*
 * Marks the model as no longer blocked, then runs the success callback.
 */
package com.im.halochat.ui.compose.user.profile

inline fun applyUnblocked(model: UserScreenViewModel, onSuccess: () -> Unit) {
    model.isBlocked = false
    onSuccess()
}
