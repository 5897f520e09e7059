package com.im.halochat.ui.compose.setting

import android.view.KeyEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.login.LoginActivity
import com.im.halochat.ui.mine.WhiteListSelectActivity
import com.im.halochat.utils.HaloUtils
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Settings as a new user reaches them (home, drawer, Settings): sync and backup, privacy lists, devices. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsFromHomeTest {
    private lateinit var home: SignIn.Home

    companion object {
        /** The chat service's REST host (ApiProxy reads its setting once): what the privacy page sets there. */
        val userProps: MutableList<String> = java.util.Collections.synchronizedList(mutableListOf())
        val chatService = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = MockResponse().setBody("""{"code":0,"message":"ok","data":{}}""")
                    .also { if (request.path == "/api/v1/user/props") userProps += request.body.readUtf8() }
            }
            start()
        }

        /** A new user signed in, on Settings (home, drawer, Settings). */
        fun toSettings(): SignIn.Home {
            System.setProperty("halo.chatservice.base_url", chatService.url("/").toString())
            SignIn.servers()
            val home = SignIn.newUser()
            ChatUi.skipProfileSetup()
            ChatUi.click("Chat now") // the new user's welcome sheet
            ChatUi.clickTopLeft()
            ChatUi.click("Settings")
            ChatUi.await("Settings security")
            return home
        }
    }

    @Before
    fun setUp() {
        home = toSettings()
    }

    @After
    fun tearDown() {
        HaloUtils.logOut()
        home.scenario.close()
    }

    @Test
    fun syncAndBackupSwitches() {
        ChatUi.click("Settings sync and backup")
        ChatUi.await("Sync backup contacts")
        ChatUi.clickAfter(Regex("Sync backup contacts")) // its switch
        ChatUi.clickAfter(Regex("Sync backup wallet"))
        assertEquals(false to false, HaloUtils.isBackUpContacts() to HaloUtils.isBackUpWallet())
        ChatUi.back()
        ChatUi.awaitGone("Sync backup contacts")
        ChatUi.back()
        ChatUi.awaitGone("Settings security")
        ChatUi.await("Search")
        ChatUi.clickTopLeft()
        ChatUi.click("Filter search by contacts")
        ChatUi.await("Your contacts are stored local 574712 Settings sync backup") // the contacts page offers the backup again
    }

    @Test
    fun privacyCallsAndGlobalSearch() {
        ChatUi.click("Settings privacy")
        ChatUi.await("Settings calls")
        val shown = ChatUi.activity
        ChatUi.click("Settings calls")
        val asked = shadowOf(shown).nextStartedActivityForResult
        val page = Robolectric.buildActivity(WhiteListSelectActivity::class.java, asked.intent).setup()
        val picker = page.get()
        val list = picker.findViewById<RecyclerView>(R.id.rv_white_list)
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(picker) // until the baseline has the layout's manager
        Screen.idle(100)
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Filter nobody" in Screen.texts(it) }.performClick()
        picker.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        page.pause().stop().destroy()
        shadowOf(shown).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        ChatUi.await("Filter nobody")
        ChatUi.clickAfter(Regex("Settings search at global")) // its switch
        SignIn.await("the privacy at the chat service") { userProps.takeIf { it.size == 2 } }
        assertEquals(listOf("""{"call_in":"2"}""", """{"global_search":"2"}"""), userProps.sorted())
    }

    /** Devices: another device is listed (last active today) and terminated; an auto-logout time is saved and the user stays signed in. */
    @Test
    fun devicesAndAutoLogout() {
        val me = HaloImServer.user(home.uid).apply { devices.add("tab7") }
        ChatUi.click("Settings devices")
        ChatUi.await("Android tab7")
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        assertTrue(ChatUi.texts().toString(), ChatUi.texts().any { it.startsWith(today) })
        ChatUi.click("Terminate all other sessions")
        ChatUi.awaitGone("Android tab7")
        assertEquals(false, me.devices.contains("tab7"))
        val issued = SignIn.oauth.tokens.size
        Thread.sleep(2100) // past the token check's 2 s debounce (wall clock): the saved time sets off that check too
        ChatUi.click("3 months")
        // Both refreshes answered (the page's and the check's), or the app went to login.
        SignIn.await("the token refreshed") { SignIn.started(LoginActivity::class.java.name)?.let { false } ?: true.takeIf { SignIn.oauth.tokens.size == issued + 2 } }
        assertTrue("signed out", HaloUtils.isLogin() && HaloUtils.getToken() in SignIn.oauth.tokens)
        assertEquals((90L * 24 * 60 * 60 * 1000).toString(), me.props["expire_token"])
    }
}
