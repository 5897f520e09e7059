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
import javax.imageio.ImageIO

/** Attachments from the input bar's "more" panel in a chat with Bob: a file, a photo album with a caption (its photo shows in the chat). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AttachTest {
    private lateinit var home: SignIn.Home
    private lateinit var chat: HaloImServer.Chat

    @Before
    fun setUp() {
        SignIn.servers()
        home = SignIn.newUser()
        chat = ChatUi.chatWithBob(home.uid)
    }

    @After
    fun tearDown() { // signs out, as a user does before the next account signs in
        HaloUtils.logOut()
        home.scenario.close()
    }

    private fun sent(type: Int) = SignIn.await("a message of type $type at the server") {
        HaloImServer.drain(); chat.messages.firstOrNull { it.owner == home.uid && it.payloadType == type }
    }

    @Test
    fun sendsAFile() {
        val doc = File(File(System.getProperty("java.io.tmpdir")), "notes.txt").apply { writeText("meeting at noon") }
        ChatUi.pick("File", doc)
        val m = sent(5)
        assert(HaloImServer.files[m.fileId]?.let { File(it.path).readText() } == "meeting at noon") { "stored ${m.fileId}" }
        ChatUi.await("notes.txt")
    }

    @Test
    fun sendsAnAlbumWithCaption() {
        val png = File(File(System.getProperty("java.io.tmpdir")), "beach.png").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        ChatUi.pick("Chat photo", png)
        ChatUi.awaitGone("Today") // the album screen, over the chat
        ChatUi.awaitDesc("emoji")
        ChatUi.type("at the beach")
        ChatUi.clickDesc("emoji")
        ChatUi.clickDesc("send")
        val m = sent(7)
        assert(m.payload.contains("at the beach") && m.payload.contains("file_id")) { m.payload }
        ChatUi.await("at the beach")
        val gap = ChatUi.bounds("at the beach").top - ChatUi.bounds("hi").bottom // the photo lies over its caption
        assert(gap > 150 * ChatUi.activity.resources.displayMetrics.density) { "no photo over the caption: $gap px" }
    }
}
