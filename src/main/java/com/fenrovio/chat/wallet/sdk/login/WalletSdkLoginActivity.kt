/*
 * Runs one authorization step on its own screen. It takes an AuthorizationResult from its start
 * intent and launches that result's pending intent through the activity result API. Whatever comes
 * back is passed to LoginSdk's authResult, and then the activity finishes. If there is no result
 * or no pending intent, it reports a canceled result at once. The companion's startActivity is the
 * entry point, and it packs the result under RESULT_EXTRA.
 */
package com.fenrovio.chat.wallet.sdk.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.google.android.gms.auth.api.identity.AuthorizationResult

class WalletSdkLoginActivity : AppCompatActivity() {

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the result
     * API requires.
     */
    val launcher =
        registerForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
            LoginSdk.getInstance().authResult(result)
            finish()
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        try {
            val pendingIntent =
                intent?.getParcelableExtra<AuthorizationResult>(RESULT_EXTRA)?.pendingIntent
                    ?: kotlin.run {
                        // Covers a missing extra as well as a result without a pending intent.
                        LoginSdk.getInstance().authResult(ActivityResult(Activity.RESULT_CANCELED, null))
                        finish()
                        return
                    }

            // There is no fill-in intent and both flag masks are zero, so the sender's intent
            // launches unchanged.
            val senderRequest = IntentSenderRequest.Builder(pendingIntent.intentSender)
                .setFillInIntent(null)
                .setFlags(0, 0)
                .build()

            launcher.launch(senderRequest)
        } catch (e: Exception) {
            // Any failure while building or launching the request is reported as a canceled
            // result.
            LoginSdk.getInstance().authResult(ActivityResult(Activity.RESULT_CANCELED, null))
        }
    }

    companion object {
        fun startActivity(
            context: Context,
            authorizationResult: AuthorizationResult
        ) {
            context.run {
                startActivity(
                    Intent(
                        this,
                        WalletSdkLoginActivity::class.java
                    ).putExtra(RESULT_EXTRA, authorizationResult)
                )
            }
        }

        const val RESULT_EXTRA = "result_extra"
    }
}
