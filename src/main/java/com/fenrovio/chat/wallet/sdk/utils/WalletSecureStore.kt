/*
 * Stores wallet data with two layers of keys: a random 256-bit AES data key (DEK) encrypts each
 * value, and the DEK itself is kept in wallet_secure_prefs under "DEK", encrypted by a key (KEK)
 * that lives in the Android keystore. Every stored blob is the Base64 of a 12-byte GCM IV followed
 * by the ciphertext and tag. Value keys get the current user token from SecureKeyStore appended,
 * which keeps each user's data apart. activity must be set through setActivity before any other
 * call, because preference access and the biometric prompt both use it. A successful biometric
 * read caches the DEK in dekCache, which getDecryptedWalletByDek then reuses.
 */
package com.fenrovio.chat.wallet.sdk.utils

import android.annotation.SuppressLint
import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

import kotlin.text.Charsets

@SuppressLint("NewApi")
object WalletSecureStore {

    private const val KEK_ALIAS = "Wallet_KEK_Key"
    private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    private const val AES_MODE = "AES/GCM/NoPadding"
    private const val DEK_KEY = "DEK"
    private const val PREF_NAME = "wallet_secure_prefs"

    /**
     * Within this object it is assigned only after a biometric unlock succeeds, and it stays null
     * until then.
     */
    var dekCache: SecretKeySpec? = null
    /**
     * Reading it before setActivity throws UninitializedPropertyAccessException.
     */
    lateinit var activity: FragmentActivity

    /**
     * The lateinit var already generates a JVM setter named setActivity, so this explicit setter
     * needs a different JVM name to avoid a signature clash.
     */
    @JvmName("changeActivity")
    fun setActivity(activity: FragmentActivity) {
        this.activity = activity
    }

    /**
     * Returns "" when no token is stored; every key then gets no suffix, so all users share the
     * same entries.
     */
    fun getCurrentIdToken256(): String {
        return SecureKeyStore.getString("user_id_token_256", "") ?: ""
    }

    fun saveEncryptedWallet(key: String, plainData: String) {
        val prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // The first save creates and stores a DEK, and every later save reuses it.
        val dek = getOrCreateDEK(activity)
        val encryptedData = encryptData(plainData.toByteArray(Charsets.UTF_8), dek)
        // For example, key "userAccountKey" with token "abc" is stored as "userAccountKeyabc".
        prefs.edit()
            .putString(key + getCurrentIdToken256(), encryptedData)
            .apply()
    }

    /**
     * Reads without a prompt: the stored DEK is unwrapped with the KEK and then decrypts the
     * value; if either entry is missing, defaultValue is returned.
     */
    fun getDecryptedWallet2(key2: String, defaultValue: String? = null): String? {
        val prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val encryptedData = prefs.getString(key2 + getCurrentIdToken256(), null) ?: return defaultValue
        val encryptedDEK = prefs.getString(DEK_KEY, null) ?: return defaultValue

        val kek = getKEKFromKeyStore()
        val dek = SecretKeySpec(decryptData(Base64.decode(encryptedDEK, Base64.DEFAULT), kek), "AES")

        return String(decryptData(Base64.decode(encryptedData, Base64.DEFAULT), dek))
    }

    /**
     * With no cached DEK this returns "" rather than defaultValue; defaultValue comes back only
     * when a DEK is cached but the fixed "userAccountKey" entry is absent.
     */
    fun getDecryptedWalletByDek(defaultValue: String? = null): String? {
        if (dekCache !=null) {
            val prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            val encryptedData =
                prefs.getString("userAccountKey" + getCurrentIdToken256(), null) ?: return defaultValue
            return String(decryptData(Base64.decode(encryptedData, Base64.DEFAULT), dekCache!!))
        }
        return ""
    }

    fun getDecryptedWalletWithBiometric(
        key2: String, notSupported: ()->Unit, onSuccess: (String) -> Unit, onError: (Int, CharSequence) -> Unit
    ) {
        val prefs = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // -2 and -3 are codes used only by this method, -1 reports an exception during decryption,
        // and any other code comes from BiometricPrompt.
        val encryptedData = prefs.getString(key2 + getCurrentIdToken256(), null) ?: return onError(-2, "Data not found")
        val encryptedDEK = prefs.getString(DEK_KEY, null) ?: return onError(-3, "DEK not found")

        // isSupportBiometric calls its callback synchronously, so the prompt is shown before this
        // method returns.
        isSupportBiometric(activity) { isSupport ->
            if (isSupport) {
                // The main executor makes the authentication callbacks run on the UI thread.
                val executor = ContextCompat.getMainExecutor(activity)
                val biometricPrompt = BiometricPrompt(activity, executor, object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        try {
                            val kek = getKEKFromKeyStore()
                            // Caching the DEK lets later reads through getDecryptedWalletByDek
                            // skip the prompt.
                            dekCache = SecretKeySpec(decryptData(Base64.decode(encryptedDEK, Base64.DEFAULT), kek), "AES")
                            val decryptedData = String(decryptData(Base64.decode(encryptedData, Base64.DEFAULT), dekCache!!))
                            onSuccess(decryptedData) // Trả về dữ liệu đã giải mã
                        } catch (e: Exception) {
                            onError(-1, e.message ?: "")
                        }
                    }
                    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                        // No enrolled biometrics goes to notSupported, the same path as the
                        // unsupported branch below.
                        if (errorCode == BiometricPrompt.ERROR_NO_BIOMETRICS) {
                            notSupported()
                        } else {
                            onError(errorCode, errString)
                        }
                    }
                })
                val promptInfo = BiometricPrompt.PromptInfo.Builder()
                    .setTitle("Biometric verification")
                    .setSubtitle("Unlock data with biometric authentication")
                    .setNegativeButtonText("Cancel").build()
                biometricPrompt.authenticate(promptInfo)
            } else {
                notSupported()
            }
        }
    }

    /**
     * Weak biometrics or a device credential both count; only BIOMETRIC_SUCCESS gives true, and
     * every other status gives false, with the callback invoked exactly once.
     */
    fun isSupportBiometric(context: Context, isSupported: (Boolean)-> Unit) {
        val biometricManager = BiometricManager.from(context)
        val canAuth = biometricManager.canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        when (canAuth) {
            BiometricManager.BIOMETRIC_SUCCESS -> isSupported(true)
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> isSupported(false)
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> isSupported(false)
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> isSupported(false)
            else -> isSupported(false)
        }
    }

    /**
     * Unwraps the stored DEK with the KEK, or generates a new one, stores it wrapped, and returns
     * it; if the KEK is lost, the DEK and all data become unreadable.
     */
    private fun getOrCreateDEK(context: Context): SecretKey {
        val prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val encryptedDEK = prefs.getString(DEK_KEY, null)
        val kek = getKEKFromKeyStore()
        return if (encryptedDEK != null) {
            SecretKeySpec(decryptData(Base64.decode(encryptedDEK, Base64.DEFAULT), kek), "AES")
        } else {
            val newDEK = generateAESKey()
            prefs.edit().putString(DEK_KEY, encryptData(newDEK.encoded, kek)).apply()
            newDEK
        }
    }

    /**
     * load(null) must run before the lookup; the KEK is created inside the keystore under
     * KEK_ALIAS only if no entry exists there yet.
     */
    private fun getKEKFromKeyStore(): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        val entry = keyStore.getEntry(KEK_ALIAS, null) as? KeyStore.SecretKeyEntry
        return if (entry != null) {
            entry.secretKey
        } else {
            KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
                .apply {
                    init(
                        KeyGenParameterSpec.Builder(
                            KEK_ALIAS,
                            KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                        )
                            .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                            .setUserAuthenticationRequired(false) // Không yêu cầu sinh trắc học khi tạo KEK
                            .build()
                    )
                }.generateKey()
        }
    }

    /**
     * The default provider is used rather than the keystore, so the key's raw bytes are available
     * to be wrapped and stored.
     */
    private fun generateAESKey(): SecretKey {
        return KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES).apply {
            init(256)
        }.generateKey()
    }

    private fun encryptData(data: ByteArray, key: SecretKey): String {
        val cipher = Cipher.getInstance(AES_MODE).apply {
            init(Cipher.ENCRYPT_MODE, key)
        }
        // The IV from init, 12 bytes for GCM, is prepended so that decryptData can split it off
        // again.
        return Base64.encodeToString(cipher.iv + cipher.doFinal(data), Base64.DEFAULT)
    }

    private fun decryptData(encryptedData: ByteArray, key: SecretKey): ByteArray {
        // Expects the layout produced by encryptData: input shorter than 12 bytes throws here, and
        // a bad tag makes doFinal throw.
        val iv = encryptedData.copyOfRange(0, 12)
        val encryptedBytes = encryptedData.copyOfRange(12, encryptedData.size)
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, iv))
        return cipher.doFinal(encryptedBytes)
    }
}
