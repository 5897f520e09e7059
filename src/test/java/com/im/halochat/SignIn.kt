package com.im.halochat

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import androidx.test.core.app.ActivityScenario
import com.fenrovio.chat.stubs.HaloImServer
import com.fenrovio.chat.stubs.login.DriveAppDataServer
import com.fenrovio.chat.stubs.login.OAuthLoginServer
import com.fenrovio.chat.stubs.wallet.WalletStandIns
import com.fenrovio.chat.wallet.sdk.login.GoogleLoginHelper
import com.fenrovio.chat.wallet.sdk.login.LoginConstant
import com.fenrovio.chat.wallet.sdk.login.LoginSdk
import com.im.halochat.sdk.im.ApiPath
import com.im.halochat.ui.compose.HomeActivity
import com.im.halochat.utils.HaloUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.util.UUID

/**
 * Signed-in state for tests: the real login from the launcher (LoginActivity, Google sign-in through the
 * browser flow, account check, wallet and Drive backup, wallet-signed OAuth login, token saved) to
 * HomeActivity, with the login, Drive, wallet and IM stand-ins behind it.
 */
object SignIn {
    lateinit var oauth: OAuthLoginServer
    lateinit var drive: DriveAppDataServer
    private val webs = mutableListOf<MockWebServer>()

    /** The app's home, the signed-in wallet uid (the IM user id) and the Google account used. */
    class Home(val scenario: ActivityScenario<Activity>, val uid: String, val googleSub: String)

    /** Starts the stand-ins for this test and points the app at them (the IM server is reset). */
    fun servers(oauthServer: OAuthLoginServer = OAuthLoginServer()) {
        webs.forEach { it.shutdown() }
        webs.clear()
        seen.clear()
        // The sign-in objects outlive a test's Application: no Drive client or redirect server of an earlier test.
        LoginSdk.instance.logOutDrive()
        GoogleLoginHelper.stopOAuthServer()
        HaloImServer.reset()
        WalletStandIns.start()
        oauth = oauthServer
        drive = DriveAppDataServer()
        val oauthUrl = OAuthLoginServer.start(oauth).also { webs += it }.url("/").toString().trimEnd('/')
        val driveUrl = DriveAppDataServer.start(drive).also { webs += it }.url("/").toString()
        System.setProperty("halo.oauth.base_url", oauthUrl)
        System.setProperty("halo.api.base_url", oauthUrl)
        System.setProperty("halo.drive.root_url", driveUrl)
        LoginSdk.driveRootUrl = driveUrl
        // The Application read halo.api.base_url before the test began: set the login host again, as it does.
        LoginSdk.instance.loginInit(ApiPath.google_h5_login_callback, HaloUtils.getAppId(), LoginConstant.GOOGLE_FILE_NAME,
            Screen.context.getString(R.string.app_name), oauthUrl)
    }

    /** A first sign-in of a new Google account, from the launcher to HomeActivity. */
    fun newUser(googleSub: String = "g" + UUID.randomUUID().toString().take(8)): Home {
        if (webs.isEmpty()) servers()
        val login = ActivityScenario.launch<Activity>(Screen.launcherIntent())
        return fromLogin(login, googleSub)
    }

    /** Taps the login button on the open login screen, signs in [googleSub] in the "browser", opens home. */
    fun fromLogin(login: ActivityScenario<Activity>, googleSub: String): Home {
        val started = toHome(login, googleSub)
        login.close()
        Screen.idle(1000) // what the login posted on its way out runs before home opens
        val home = ActivityScenario.launch<Activity>(started)
        Screen.idle(1000)
        return Home(home, LoginSdk.instance.uid ?: "", googleSub)
    }

    /** Taps login and plays the browser for [googleSub] until the app asks for HomeActivity; gives that intent. */
    fun toHome(login: ActivityScenario<Activity>, googleSub: String): Intent {
        tapLogin(login, googleSub)
        return await("home to open", 60_000) { started(HomeActivity::class.java.name) }
    }

    /** Taps the login button; the "browser" will sign [googleSub] in when the app opens Google's page. */
    fun tapLogin(login: ActivityScenario<Activity>, googleSub: String) {
        pendingSub = googleSub
        Screen.idle(500)
        login.onActivity { click(it, Screen.context.getString(R.string.a_login_Button)) }
    }

    private val seen = mutableListOf<Intent>()

    /** The activity start for [className] the app asked for, if any (the browser's pages are answered on the way). */
    fun started(className: String): Intent? {
        pump()
        return seen.firstOrNull { it.component?.className == className }?.also { seen.remove(it) }
    }

    private fun pump() {
        while (true) {
            val next = nextStarted() ?: return
            if (!browse(next)) seen += next
        }
    }

    private var pendingSub: String? = null

    /** Plays the browser for the Google sign-in page the app opens: redirects back with a code. */
    private fun browse(intent: Intent): Boolean {
        val url = intent.data ?: return false
        if (intent.action != Intent.ACTION_VIEW || url.host != "accounts.google.com") return false
        val sub = pendingSub ?: return false
        val back = Uri.parse(url.getQueryParameter("redirect_uri")).buildUpon()
            .appendQueryParameter("code", oauth.googleSignIn(sub))
            .appendQueryParameter("state", url.getQueryParameter("state")).build().toString()
        Thread { OkHttpClient().newCall(Request.Builder().url(back).build()).execute().close() }.start()
        return true
    }

    private fun nextStarted(): Intent? = shadowOf(Screen.context as android.app.Application).nextStartedActivity

    /** Lets [millis] pass on the main looper with frames paced by the clock (safe while a spinner runs). */
    fun idle(millis: Long) {
        ShadowChoreographer.setPaused(true)
        try { Screen.idle(millis) } finally { ShadowChoreographer.setPaused(false) }
    }

    /** Runs the main looper (and lets the app's background threads work) until [get] gives a value. */
    fun <T> await(what: String, millis: Long = 60_000, get: () -> T?): T {
        // Counted in steps: the clock the app sees here is Robolectric's, which idle() moves on.
        // Frames come only as the clock moves on (not at once on each vsync request), so that a running
        // animation (the login steps' spinner) cannot keep the main looper busy for ever.
        ShadowChoreographer.setPaused(true)
        try {
            var i = 0
            while (i++ < millis / 50) {
                pump()
                get()?.let { return it }
                Screen.idle(50)
                Thread.sleep(30)
            }
        } finally {
            ShadowChoreographer.setPaused(false)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Clicks the Compose node (or View) showing [text] in the activity's window. */
    fun click(activity: Activity, text: String) {
        fun find(view: View): Boolean {
            if (view is RootForTest) {
                val nodes = view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
                val node = nodes.firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
                var n: SemanticsNode? = node
                while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
                n?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke()?.let { return true }
            }
            if (view is android.widget.TextView && view.text?.toString() == text && view.isClickable) return view.performClick()
            if (view is ViewGroup) for (i in 0 until view.childCount) if (find(view.getChildAt(i))) return true
            return false
        }
        if (!find(activity.window.decorView)) throw AssertionError("nothing to click shows \"$text\": ${Screen.texts(activity)}")
    }
}
