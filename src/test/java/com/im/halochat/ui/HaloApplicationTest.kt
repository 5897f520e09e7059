package com.im.halochat.ui

import android.app.Activity
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.example.androidcompose.ui.theme.FilePathUtil
import com.im.halochat.Screen
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.utils.LocalDataHelper
import com.im.halochat.utils.LogUtil
import com.im.halochat.utils.analytics.AnalysisEventUtils
import com.im.halochat.utils.analytics.AnalyticsPlatform
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import com.tencent.mmkv.MMKV
import java.util.concurrent.TimeUnit
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** HaloApplication.onCreate runs through its calls when the app starts from its launcher. */
@RunWith(AndroidJUnit4::class)
class HaloApplicationTest {
    companion object {
        private val analytics = MockWebServer()

        @BeforeClass
        @JvmStatic
        fun analyticsHost() {
            analytics.start()
            System.setProperty("halo.analytics.server_url", analytics.url("/sa?project=test").toString())
        }
    }

    @Test
    fun startRunsThroughItsCalls() {
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { scenario ->
            Screen.idle(1000)
            scenario.onActivity { activity ->
                assertTrue(activity is LoginActivity)
                // ActivityTaskManager follows the activities, HomeWatcher listens for the home key.
                assertSame(activity, ActivityTaskManager.getInstance().currentShowActivity)
            }
            assertTrue(shadowOf(HaloApplication.getInstance()).registeredReceivers
                .any { it.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) })
            // Language chosen on first start from the system language (en here).
            assertEquals("en", Screen.context.getSharedPreferences("multi_language", 0).getString("language_type", null))
            // Key-value storage goes to MMKV.
            LocalDataHelper.getInstance().putString("start_probe", "kept")
            assertEquals("kept", MMKV.defaultMMKV().decodeString("start_probe"))
            // The crash handler writes an uncaught exception into the log files.
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), IllegalStateException("crash-probe"))
            LogUtil.d("HaloApplicationTest", "after the crash", true) // the file log holds two lines before writing
            val logged = (1..50).any {
                Thread.sleep(100)
                FilePathUtil.getDownloadLogFolder().walk().any { f -> f.isFile && "crash-probe" in f.readText() }
            }
            assertTrue("crash not in the log files", logged)
            // Analytics: Sensors Data is active and sends to the configured host.
            assertEquals(setOf(AnalyticsPlatform.SENSORS_DATA), AnalysisEventUtils.getActivePlatforms())
            // ACCESS_NETWORK_STATE is a normal permission of the manifest, granted at install on a phone.
            shadowOf(HaloApplication.getInstance()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE)
            AnalysisEventUtils.trackEvent(eventKey = AnalysisEventUtils.IMEvents.LOGIN_GET_SIGN)
            SensorsDataAPI.sharedInstance().flush()
            assertNotNull("no analytics upload", analytics.takeRequest(10, TimeUnit.SECONDS))
        }
    }
}
