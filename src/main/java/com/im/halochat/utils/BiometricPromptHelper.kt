/*
 * Wraps an androidx BiometricPrompt that allows only weak biometrics. Callers check support, call
 * initBiometricPrompt to build the prompt info and bind the prompt to an activity and callback,
 * and then call authenticate. Until initBiometricPrompt has run, authenticate does nothing.
 */
package com.im.halochat.utils

import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

/**
 * The fingerprint/face prompt of the wallet check: initBiometricPrompt prepares it with its texts
 * and callback, authenticate shows it. The negative button leads to the password entry.
 */
class BiometricPromptHelper(private val context: Context) {

    private var biometricPrompt: BiometricPrompt? = null
    private var promptInfo: BiometricPrompt.PromptInfo? = null

    /**
     * BiometricManager's BIOMETRIC_SUCCESS, BIOMETRIC_ERROR_NONE_ENROLLED, ... for biometrics.
     */
    fun biometricSupportState(): Int = BiometricManager.from(context).canAuthenticate(BIOMETRIC_WEAK)

    /**
     * Any other state, such as missing hardware or no enrolled biometric, counts as unsupported.
     */
    fun isBiometricSupported(): Boolean = biometricSupportState() == BiometricManager.BIOMETRIC_SUCCESS

    fun initBiometricPrompt(
        activity: FragmentActivity,
        title: String,
        subtitle: String,
        description: String,
        negativeButtonText: String,
        callback: BiometricPrompt.AuthenticationCallback,
    ) {
        // A negative button text is required here because device credential is not among the
        // allowed authenticators. Because confirmation is not required, a passive biometric such
        // as face can succeed without an extra tap.
        promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setSubtitle(subtitle)
            .setDescription(description)
            .setNegativeButtonText(negativeButtonText)
            .setConfirmationRequired(false)
            .setAllowedAuthenticators(BIOMETRIC_WEAK)
            .build()
        // Callbacks run on the activity's main executor. Calling init again replaces both the
        // prompt and its info.
        biometricPrompt = BiometricPrompt(activity, ContextCompat.getMainExecutor(activity), callback)
    }

    fun authenticate() {
        val prompt = biometricPrompt ?: return
        val info = promptInfo ?: return
        prompt.authenticate(info)
    }
}
