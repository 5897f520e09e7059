/*
 * Starts a Google sign-in and turns its result into a success flag with either the returned login
 * string or "failed". The optional loading callback is switched on first and then driven by the
 * helper's own loading updates.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.app.Activity

class StartNewLoginCoroutine(
    private val showLoading: ((Boolean) -> Unit)?,
    private val activity: Activity,
    private val sdk: LoginSdk,
    private val block: (Boolean, String) -> Unit,
) {
    fun execute() {
        showLoading?.invoke(true)
        // A missing endpoint or client id is passed on as an empty string.
        GoogleLoginHelper.loginWithGoogle(
            activity,
            sdk.token_endpoint ?: "",
            sdk.mGoogleClientId ?: "",
            { login, email ->
                if (login.isNullOrEmpty()) {
                    block(false, "failed")
                } else {
                    block(true, login)
                }
            },
            { check ->
                showLoading?.invoke(check)
            }
        )
    }
}
