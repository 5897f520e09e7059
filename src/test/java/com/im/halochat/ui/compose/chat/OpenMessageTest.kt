package com.im.halochat.ui.compose.chat

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.utils.HaloUtils
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import javax.imageio.ImageIO

/** What Bob sent in our chat shows and opens: a link's preview card, a photo in the viewer, a forwarded chat history bundle. */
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
        HaloImServer.post { HaloImServer.send("bob", chat, """{"content":"look ${page.url("/trip")}"}""", 1, 0, "", emptyList(), "", "") }
        ChatUi.await("Bob B")
        ChatUi.click("Bob B")
        ChatUi.await("Beach Trip")
        ChatUi.await("Photos from Sunday")
        page.shutdown()
    }

    @Test
    fun opensAPhotoInTheViewer() {
        val png = File.createTempFile("photo", ".png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        receive(2, png) { """{"file_id":"$it","width":40,"height":30,"name":"photo.png"}""" }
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
