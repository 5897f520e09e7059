package com.im.halochat.ui.compose.common

/**
 * A closed set of outcomes, so a when over it needs no else branch.
 */
sealed class BiometricResult {
    object Success : BiometricResult()
    object Failed : BiometricResult()
    object Cancelled : BiometricResult()
    object NotAvailable : BiometricResult() // Biometrics not supported on device
    object NotEnrolled : BiometricResult() // No biometrics enrolled
    data class Error(val errorCode: Int, val errorMessage: String) : BiometricResult()
}
