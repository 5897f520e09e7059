/*
 * Stages of the authentication screen, held in the caller's MutableState.
 */
package com.im.halochat.ui.compose.common

enum class AuthenticationState {
    unknown,
    fingerprint,
    securityCode,
    passwordError,
    succeed;
}
