/*
 * Checks file transfer against the stub server. Bob sends a message whose attachment is a local
 * file, and alice downloads it by chat id and client message id. The completion event and the
 * stored file record are then compared with the returned path. A picture is then uploaded and
 * fetched again by file id, and its thumbnail comes back as a data URL holding the uploaded bytes.
 * Downloading with an unknown message id must fail.
 */
package com.im.halochat.sdk.im

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.sdk.bean.FileTransferProgress
import com.im.halochat.sdk.bean.UploadMediaFile
import com.im.halochat.sdk.event.ChatMessageEvent
import com.im.halochat.utils.Constance
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.io.File
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList

/** Files as local files: a received attachment downloaded, an upload fetched back, a picture's thumbnail. */
@RunWith(AndroidJUnit4::class)
class FilesTest {
    @Before
    fun setUp() = SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    /**
     * Test files go in the app's cache dir, and their text doubles as the expected content.
     */
    private fun file(name: String, text: String) = File(Constance.context.cacheDir, name).apply { writeText(text) }

    @Test
    fun attachmentUploadDownloadThumbnail() {
        val alice = Im.signedIn()
        val done = CopyOnWriteArrayList<Float>()
        alice.messageManager.setMessageEvent(object : ChatMessageEvent {
            override fun fileTransferComplete(bean: FileTransferProgress) { done += bean.progress ?: 0f }
        })
        val mm = alice.messageManager
        HaloImServer.addUser("bob", "Bob")
        val chat = HaloImServer.singleChat("bob", Im.me)
        val report = file("report.txt", "q3 numbers")
        // The send carries report.txt's path as its attachment. drain lets the engine take the
        // push before the message id is read.
        HaloImServer.post { HaloImServer.send("bob", chat, """{"name":"report.txt"}""", 5, 1, "", emptyList(), "", report.path) }
        HaloImServer.drain()
        val cli = chat.messages.single().cliMsgId

        val dir = File(Constance.context.filesDir, "dl").path
        // The download lands in files/dl, and its data is the path of the written file.
        val got = Im.call { mm.fileTransferDownload(chat.id, cli, "", dir) }
        assertEquals(0, got.code)
        assertEquals("q3 numbers", File(got.data).readText())
        // Completion arrives as an event, so until waits for exactly one report at 100.
        Im.until({ done }) { done == listOf(100f) }
        // Looking the message up afterwards gives the same path the download returned.
        assertEquals(got.data, Im.call { mm.getFileByCliMsgId(cli) }.data?.file_path)

        val pic = file("pic.png", "PNGDATA")
        val up = Im.call { mm.mediaFileUpload(listOf(UploadMediaFile(1, "pic.png", pic.path, ""))) }
        // The upload returns one entry per file, and its file_id is what the download and
        // thumbnail calls take.
        val id = up.data!!.single().file_id
        val down = Im.call { mm.mediaFileDownload(listOf(id), dir) }.data!!.single()
        assertEquals(1 to "PNGDATA", down.state to File(down.file_path!!).readText())
        // The thumbnail is the uploaded bytes, base64-encoded into a PNG data URL.
        assertEquals("data:image/png;base64," + Base64.getEncoder().encodeToString("PNGDATA".toByteArray()), Im.call { mm.getMediaThumbnailByFileId(fileId = id) }.data?.thumbnail)
        // An unknown client message id fails with code 1.
        assertEquals(1, Im.call { mm.fileTransferDownload(chat.id, "nope", "", dir) }.code)
    }
}
