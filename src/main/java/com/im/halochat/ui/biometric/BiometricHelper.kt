/*
 * Checks whether the device can authenticate with a weak biometric or the device credential, and
 * shows a system prompt that accepts either, reporting the outcome through a Boolean callback. One
 * shared instance lives in a nested holder object and is exposed through the companion. The two
 * methods share no state and can be called in any order.
 */
package com.im.halochat.ui.biometric

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

class BiometricHelper private constructor() {
    private object Holder {
        val INSTANCE = BiometricHelper()
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: BiometricHelper = Holder.INSTANCE

        fun getInstance(): BiometricHelper = instance
    }

    fun isSupportBiometric(context: Context, isSupported: (support: Boolean) -> Unit) {
        val biometricManager = BiometricManager.from(context)
        // Only BIOMETRIC_SUCCESS gives true; hardware unavailable, nothing enrolled and every
        // other status code all give false.
        when (biometricManager.canAuthenticate(BIOMETRIC_WEAK or DEVICE_CREDENTIAL)) {
            BiometricManager.BIOMETRIC_SUCCESS ->
                isSupported(true)
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE ->
                isSupported(false)
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED ->
                isSupported(false)
            else -> {
                isSupported(false)
            }
        }
    }

    fun showBiometricPrompt(context: FragmentActivity, block: (isSuccess: Boolean) -> Unit) {
        // Callbacks run on the main thread, because this executor comes from the application's
        // main looper.
        var executor = ContextCompat.getMainExecutor(context)
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("Confirm Using Your Fingerprint")
            .setSubtitle("")
            .setNegativeButtonText("")
            .setConfirmationRequired(false)
            .setAllowedAuthenticators(BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
            .build()
        var biometricPrompt = BiometricPrompt(context, executor,
            object: BiometricPrompt.AuthenticationCallback(){
                // Any error, including the user cancelling, reports false; a single failed attempt
                // calls nothing here, because onAuthenticationFailed is not overridden, so the
                // prompt stays open.
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    block(false)
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    block(true)
                }
            }
        )
        biometricPrompt.authenticate(promptInfo)
    }
}
