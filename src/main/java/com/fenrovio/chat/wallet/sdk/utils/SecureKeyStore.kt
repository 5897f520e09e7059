/*
 * Keeps strings in a private shared-preferences file named secure_storage, encrypted with AES-GCM
 * under one AES key held in the Android keystore and created on first use. putString encrypts the
 * value and stores the Base64 ciphertext under the given key and its IV under the key plus "_iv".
 * getString reads both entries back and decrypts them. remove deletes such a pair, and clear
 * empties the file. putString and getString take their context from HaloWalletSdk.context, so that
 * must be set before they run; remove and clear use the context passed in.
 */
package com.fenrovio.chat.wallet.sdk.utils

import android.content.Context
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Base64

import com.fenrovio.chat.wallet.sdk.HaloWalletSdk

import java.nio.charset.Charset
import java.security.KeyStore

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

object SecureKeyStore {
    private const val ANDROID_KEYSTORE = "AndroidKeyStore"
    private const val KEY_ALIAS = "AppKeyAlias"
    private const val AES_MODE = "AES/GCM/NoPadding"
    private const val PREF_NAME = "secure_storage"
    private const val TAG_IV_SUFFIX = "_iv"

    fun putString(key: String, value: String) {
        val cipher = Cipher.getInstance(AES_MODE)
        cipher.init(Cipher.ENCRYPT_MODE, getOrCreateSecretKey())
        // The cipher picks a fresh random IV at init, and decryption needs that same IV, so it is
        // stored next to the ciphertext.
        val iv = cipher.iv
        val encrypted = cipher.doFinal(value.toByteArray(Charset.forName("UTF-8")))

        // Both entries go into one edit, so the ciphertext and its IV are written together;
        // apply() writes them asynchronously.
        getPrefs(HaloWalletSdk.context).edit()
            .putString(key, Base64.encodeToString(encrypted, Base64.DEFAULT))
            .putString("$key$TAG_IV_SUFFIX", Base64.encodeToString(iv, Base64.DEFAULT))
            .apply()
    }

    fun getString(key: String, defaultValue: String? = null): String? {
        val prefs = getPrefs(HaloWalletSdk.context)
        // If either entry is missing, defaultValue is returned; a mismatched or altered pair makes
        // doFinal throw instead.
        val encryptedBase64 = prefs.getString(key, null) ?: return defaultValue
        val ivBase64 = prefs.getString("$key$TAG_IV_SUFFIX", null) ?: return defaultValue

        val iv = Base64.decode(ivBase64, Base64.DEFAULT)
        val cipher = Cipher.getInstance(AES_MODE)
        // 128 is the GCM tag length in bits and must match the tag appended during encryption.
        val spec = GCMParameterSpec(128, iv)
        cipher.init(Cipher.DECRYPT_MODE, getOrCreateSecretKey(), spec)
        val decrypted = cipher.doFinal(Base64.decode(encryptedBase64, Base64.DEFAULT))
        return String(decrypted, Charset.forName("UTF-8"))
    }

    fun remove(context: Context, key: String) {
        getPrefs(context).edit().remove(key).remove("$key$TAG_IV_SUFFIX").apply()
    }

    fun clear(context: Context) {
        getPrefs(context).edit().clear().apply()
    }

    /**
     * load(null) must run before the keystore can be queried; the entry under KEY_ALIAS is reused,
     * or a new AES-GCM key is generated inside the keystore under that alias, and values written
     * under an earlier key can no longer be decrypted.
     */
    private fun getOrCreateSecretKey(): SecretKey {
        val keyStore = KeyStore.getInstance(ANDROID_KEYSTORE).apply { load(null) }
        val privateKey = (keyStore.getEntry(KEY_ALIAS, null) as? KeyStore.SecretKeyEntry)

        return privateKey?.secretKey ?: KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEYSTORE)
            .apply {
                init(
                    KeyGenParameterSpec.Builder(
                        KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setUserAuthenticationRequired(false)
                        .build()
                )
            }.generateKey()
    }

    private fun getPrefs(context: Context) =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
}
