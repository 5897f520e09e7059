package com.im.halochat.ui.compose.chat

import android.view.View
import android.view.ViewGroup
import androidx.test.ext.junit.runners.AndroidJUnit4
import coil3.SingletonImageLoader
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.utils.HaloUtils
import com.im.halochat.utils.web.HaloWebView
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import javax.imageio.ImageIO

/** What Bob sent in our chat shows and opens: a link (its text or its preview card) in the in-app browser, a photo (drawn in its bubble) in the viewer, a forwarded chat history bundle. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class OpenMessageTest {
    private lateinit var home: SignIn.Home
    private lateinit var chat: HaloImServer.Chat

    @Before
    fun setUp() {
        SignIn.servers()
        home = SignIn.newUser()
        ChatUi.skipProfileSetup()
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        chat = HaloImServer.singleChat(home.uid, "bob")
    }

    @After
    fun tearDown() { // signs out, as a user does before the next account signs in
        HaloUtils.logOut()
        home.scenario.close()
    }

    /** Bob sends [payload] of [type] with its file stored at the server; the chat opens. */
    private fun receive(type: Int, file: File, payload: (String) -> String) {
        HaloImServer.post {
            val f = HaloImServer.storeFile(file, type, "", "")
            HaloImServer.send("bob", chat, payload(f.id), type, 0, "", emptyList(), "", "")
        }
        ChatUi.await("Bob B")
        ChatUi.click("Bob B")
        ChatUi.await("Today")
    }

    @Test
    fun showsALinkPreview() {
        val page = MockWebServer().apply {
            enqueue(MockResponse().setBody("""<html><head><meta property="og:title" content="Beach Trip"><meta property="og:description" content="Photos from Sunday"></head></html>"""))
            start()
        }
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"look ${page.url("/trip")}."}""", 1, 0, "", emptyList(), "", "") } // a full stop after the link: the card still opens /trip
        ChatUi.await("Bob B")
        ChatUi.click("Bob B")
        ChatUi.await("Beach Trip")
        ChatUi.await("Photos from Sunday")
        ChatUi.click("Chat now") // the new user's welcome sheet
        ChatUi.awaitGone("Chat now")
        ChatUi.tap("Beach Trip") // the card opens its page in the in-app browser
        SignIn.await("the card's page") { ChatUi.texts(); web(ChatUi.activity.window.decorView)?.takeIf { shadowOf(it).lastLoadedUrl == page.url("/trip").toString() } }
        page.shutdown()
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text widths, so a tap finds the link's characters
    fun opensALinkInTheBrowser() {
        val page = MockWebServer().apply { repeat(2) { enqueue(MockResponse().setBody("<html></html>")) }; start() }
        val url = page.url("/trip").toString()
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"$url","entities":[{"type":"link","offset":0,"length":${url.length},"url":"$url"}]}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("Bob B")
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"see"}""", 1, 0, "", emptyList(), "", "") } // the chat list then shows "see"
        ChatUi.await("see")
        ChatUi.click("Bob B")
        ChatUi.await(url)
        ChatUi.click("Chat now") // the new user's welcome sheet
        ChatUi.awaitGone("Chat now")
        ChatUi.tap(url)
        SignIn.await("the page in the browser") { ChatUi.texts(); web(ChatUi.activity.window.decorView)?.takeIf { shadowOf(it).lastLoadedUrl == url } }
        page.shutdown()
    }

    private fun web(v: View): HaloWebView? = v as? HaloWebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { web(g.getChildAt(it)) } }

    @Test
    fun opensAPhotoInTheViewer() {
        val png = File.createTempFile("photo", ".png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        receive(2, png) { """{"file_id":"$it","width":40,"height":30,"name":"photo.png"}""" }
        val drawn = SingletonImageLoader.get(ChatUi.activity).memoryCache!! // only a request that succeeds is kept there
        SignIn.await("the photo loaded into its bubble") { HaloImServer.drain(); ChatUi.texts(); drawn.keys.any { drawn[it]?.image?.width == 40 }.takeIf { it } }
        ChatUi.clickDesc("photo")
        ChatUi.awaitDesc("forward")
    }

    @Test
    fun opensAForwardedChatHistory() {
        val history = File.createTempFile("history", ".json").apply {
            writeText(listOf("first words" to 1L, "second words" to 2L).joinToString(",", "[", "]") { (t, at) ->
                """{"payload_type":1,"payload":"{\"content\":\"$t\"}","user_id":"bob","created_at":$at,"cli_msg_id":"h$at"}"""
            })
        }
        receive(8, history) { """{"message_count":2,"preview_messages":[],"file_id":"$it"}""" }
        ChatUi.click("Chat history")
        ChatUi.await("first words")
        ChatUi.await("second words")
    }
}
