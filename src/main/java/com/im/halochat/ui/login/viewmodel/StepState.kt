/*
 * Lists the four progress states a Step can be in.
 */
package com.im.halochat.ui.login.viewmodel

enum class StepState {
    SUCCESS,
    FAILED,
    IN_PROGRESS,
    PENDING
}
