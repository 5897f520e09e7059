/*
 * Drives the About page end to end. A MockWebServer answers the version path with JSON whose
 * version is read from a local variable, and answers any other path with 404. The test seeds one
 * stub user, goes from home to Settings, taps About, and launches each captured intent itself,
 * because Robolectric only records started activities. It checks the update badge, reveals the log
 * entry with logo taps, opens the log list, and checks that Send offers a chooser and writes a zip
 * holding lines logged just before. It then serves a shorter version and reopens About to see no
 * badge.
 */
package com.im.halochat.ui.mine

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.androidcompose.ui.theme.FilePathUtil
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.PeopleHome
import com.im.halochat.ui.setting.LogListActivity
import com.im.halochat.utils.LogUtil
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.util.zip.ZipFile

/** Settings > About: the update check marks a newer version; the hidden log entry opens the log list, which sends the log files. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AboutTest {
    /**
     * An empty rule starts no activity of its own; the Compose screens come from PeopleHome.open
     * and the launched scenarios.
     */
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Takes the oldest intent started through the application that no test step has taken yet, or
     * null if there is none, so each call moves on to the next one.
     */
    private fun next(): Intent = shadowOf(Screen.context as Application).nextStartedActivity

    @Test
    fun aboutChecksVersionAndSendsLogs() {
        // The dispatcher reads this variable on every request, so assigning it later in the test
        // changes what the next About screen is told.
        var version = "99.0.0"
        val api = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // A prefix match, so the version request still matches when it carries a query
                // string.
                override fun dispatch(request: RecordedRequest) =
                    if (request.path!!.startsWith("/v1/public/meta/version")) MockResponse().setBody(
                        """{"code":1,"message":"ok","data":{"content":"new things","force_version":"","time":0,"version":"$version"}}""")
                    else MockResponse().setResponseCode(404)
            }
            start()
        }
        // api.url("/") gives the server's base URL with a trailing slash, for example a local host
        // and port followed by "/".
        System.setProperty("halo.chatservice.base_url", api.url("/").toString())
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SettingScreen.route)
        rule.onNodeWithText(Screen.context.getString(R.string.settings_aboutHaloChat)).performClick()
        ActivityScenario.launch<AboutActivity>(next()).use { about ->
            PeopleHome.settle(rule)
            about.onActivity { a ->
                // the server's 99.0.0 is newer than the installed version: the version row shows its badge
                assertEquals(View.VISIBLE, a.findViewById<View>(R.id.htv_version).findViewById<View>(R.id.ll_version).visibility)
                // five quick taps on the logo show the log entry (not a production build)
                val logo = a.findViewById<View>(R.id.iv_logo)
                // The five taps run back to back on the activity's thread inside onActivity, so
                // they count as quick taps.
                repeat(5) { logo.performClick() }
                val log = a.findViewById<View>(R.id.htlog)
                assertEquals(View.VISIBLE, log.visibility)
                log.performClick()
            }
            // The log entry's click started the log list, and this takes its intent.
            val list = next()
            assertEquals(LogListActivity::class.java.name, list.component?.className)
            // Lines are logged after the list opens and before Send, so the zip has to contain
            // lines written just now.
            LogUtil.d("AboutTest", "a line for the log files", true)
            LogUtil.d("AboutTest", "and another", true)
            ActivityScenario.launch<LogListActivity>(list).use { logs ->
                logs.onActivity { it.findViewById<View>(R.id.btn_send).performClick() }
                var share: Intent? = null
                // Polls up to 100 times, sleeping 100 ms and idling the looper each round, and
                // stops fetching once an intent arrives. If none arrives, share stays null and the
                // next line throws.
                repeat(100) { if (share == null) { Thread.sleep(100); Screen.idle(100); share = shadowOf(Screen.context as Application).nextStartedActivity } }
                assertEquals(Intent.ACTION_CHOOSER, share!!.action)
                val zip = File(FilePathUtil.getTempFolder(), "all-log.zip")
                // Reads every entry as UTF-8 and joins their texts with joinToString's default ",
                // ", so the check below can search all the log files at once.
                val text = ZipFile(zip).use { z -> z.entries().toList().joinToString { e -> z.getInputStream(e).readBytes().toString(Charsets.UTF_8) } }
                // On failure, the message shows only the first 300 characters of the joined text.
                assertTrue(text.take(300), "a line for the log files" in text)
            }
        }
        // a server version with fewer parts than the installed 1.0.0 is no update, and About still opens
        version = "1.0"
        ActivityScenario.launch<AboutActivity>(Intent(Screen.context, AboutActivity::class.java)).use { about ->
            PeopleHome.settle(rule)
            // GONE, not INVISIBLE: with no update, the badge takes no space.
            about.onActivity { a -> assertEquals(View.GONE, a.findViewById<View>(R.id.htv_version).findViewById<View>(R.id.ll_version).visibility) }
        }
        api.shutdown()
    }
}
