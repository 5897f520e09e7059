package com.im.halochat.ui.compose.setting

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.LogUtil
import java.io.ByteArrayInputStream
import java.util.zip.ZipInputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Settings > report an issue, with the log files zipped and uploaded (a class of its own: FilePathUtil keeps the first app's cache folder for the process). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class IssueReportTest {
    private lateinit var home: SignIn.Home

    @Before
    fun setUp() {
        home = SettingsFromHomeTest.toSettings()
    }

    @After
    fun tearDown() {
        HaloUtils.logOut()
        home.scenario.close()
    }

    @Test
    fun reportsAnIssue() {
        LogUtil.d("IssueReportTest", "a line for the issue report", true)
        LogUtil.d("IssueReportTest", "and another", true) // the file log writes two lines at a time
        ChatUi.click("Issue escalation")
        ChatUi.await("Msg issues")
        ChatUi.click("Msg issues")
        ChatUi.type("messages arrive late")
        ChatUi.click("Buttons confirm")
        ChatUi.awaitGone("Msg issues") // the page closes itself once the server took the report
        val report = HaloImServer.gson.fromJson(HaloImServer.user(home.uid).props.entries.single { it.key.startsWith("/api/v1/user/log-report") }.value, Map::class.java)
        assertEquals(1.0, report["problem_type"])
        assertEquals("messages arrive late", report["problem_description"])
        val zip = HaloImServer.uploads.getValue(report["log_file_url"].toString().substringAfterLast('/'))
        val text = ZipInputStream(ByteArrayInputStream(zip)).use { z -> generateSequence { z.nextEntry }.joinToString { z.readBytes().toString(Charsets.UTF_8) } }
        assertTrue(text.take(300), "a line for the issue report" in text)
    }
}
