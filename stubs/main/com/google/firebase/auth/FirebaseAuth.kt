// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served): signs in locally with a Google ID token and keeps the signed-in user in memory.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Firebase

open class AuthCredential internal constructor(val provider: String, internal val idToken: String?, internal val accessToken: String?)

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"

    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = AuthCredential(PROVIDER_ID, idToken, accessToken)
}

class FirebaseUser internal constructor(val uid: String, val providerId: String)

class AuthResult internal constructor(val user: FirebaseUser?)

class FirebaseAuthException(message: String) : Exception(message)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    /**
     * Succeeds for a credential that carries a token; the user id is derived from the token.
     */
    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val token = credential.idToken ?: credential.accessToken
        if (token.isNullOrEmpty()) {
            return Tasks.forException(FirebaseAuthException("The supplied auth credential is malformed."))
        }
        val user = FirebaseUser(Integer.toHexString(token.hashCode()), credential.provider)
        currentUser = user
        return Tasks.forResult(AuthResult(user))
    }

    fun signOut() {
        currentUser = null
    }

    companion object {
        @get:JvmName("instanceValue")
        private val instance by lazy { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}

val Firebase.auth: FirebaseAuth
    get() = FirebaseAuth.getInstance()
