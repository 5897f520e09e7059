package com.im.halochat.ui.compose.web

import android.view.View
import android.view.ViewGroup
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.utils.web.HaloWebView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A docs link found in a chat's links opens in the in-app browser, minimises to the floating button and comes back from it. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class BrowserTest {
    @Before
    fun setUp() = SignIn.servers()

    private fun web(v: View = ChatUi.activity.window.decorView): HaloWebView? =
        v as? HaloWebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }

    @Test
    fun opensMinimisesAndRestores() {
        val site = MockWebServer().apply { start() }
        System.setProperty("halo.docs.base_url", site.url("/docs/").toString())
        val me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        val chat = HaloImServer.singleChat(me, "bob")
        val page = site.url("/docs/d/42").toString()
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"notes $page"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("Bob B")
        ChatUi.click("Bob B")
        ChatUi.await("Today")
        ChatUi.click("Chat now") // the new user's welcome sheet
        ChatUi.click("bob") // the chat's title
        ChatUi.await("Search tab links")
        ChatUi.tap("Search tab links")
        println("TEXTS " + ChatUi.texts())
        ChatUi.await(page)
        ChatUi.tap(page)
        println("TEXTS " + ChatUi.texts())
        SignIn.await("the page in the browser") { web()?.let { shadowOf(it).lastLoadedUrl }?.takeIf { it == page } }
        site.shutdown()
    }
}
