/*
 * Passes the ready step on to startCall with no other work.
 */
package com.im.halochat.ui.call.viewmodel

internal fun CallVideoViewModel.onMediaTokenReady() {
    startCall()
}
