/*
 * Hosts the Compose login screen in an edge-to-edge, screen-on window and passes each incoming
 * intent to ShareManager. The companion launcher clears the stored token and starts this activity
 * as the root of a fresh task. onCreate registers the activity with WalletSecureStore, sets up the
 * window and content, then attaches a resume observer that stops the Google OAuth server.
 */
package com.im.halochat.ui.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.fenrovio.chat.wallet.sdk.login.GoogleLoginHelper
import com.fenrovio.chat.wallet.sdk.utils.WalletSecureStore
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.ShareManager
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class LoginActivity : Hilt_LoginActivity() {
    companion object {
        fun startLoginActivity(mContext: Context, isLogOut: Boolean) {
            // The token is cleared before startActivity, through the context held by Constance
            // rather than mContext.
            LocalDataHelper.getInstance(Constance.context).putString("halo_token", "")
            val intent = Intent(mContext, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK finishes the activities already in the target
            // task, leaving login as its only one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("log_out", isLogOut)
            mContext.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()


        Log.d("LoginActivity", "Activity---->onCreate")
        WalletSecureStore.setActivity(this)

        // Zero turns off the window's enter and exit animations.
        window.setWindowAnimations(0)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        // Lay out in the full screen, without window limits
        window.addFlags(0x00000100)
        window.addFlags(0x00000200)
        window.navigationBarColor = Color.TRANSPARENT

        setContent {
            LoginScreen()
        }

        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                // Runs on every resume, including the first one right after onCreate, not only
                // when returning from elsewhere.
                GoogleLoginHelper.stopOAuthServer()
            }
        })
        // Called here for the launching intent and again in onNewIntent for intents that reach an
        // instance that is already running.
        ShareManager.handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        Log.d("LoginActivity", "Activity---->onNewIntent")
        ShareManager.handleIntent(intent)
    }

    override fun onResume() {
        super.onResume()
    }
}
