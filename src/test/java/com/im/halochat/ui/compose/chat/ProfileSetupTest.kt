/*
 * Signs up a new user who, instead of skipping the profile set-up, enters a first and last name
 * and picks a photo through the album picker. The picker's result is faked with a PNG written
 * here. After saving, the test waits for the server to hold the joined name and an avatar, then
 * compares the uploaded bytes with the file.
 */
package com.im.halochat.ui.compose.chat

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.group.GroupUi
import org.junit.Assert.assertArrayEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A new user's profile set-up after the first login: name and a photo from the album, saved (photo uploaded) on the IM server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProfileSetupTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun newUserSetsNameAndPhoto() {
        val me = SignIn.newUser().uid
        ChatUi.await("Skip")
        ChatUi.type("Ann")
        GroupUi.type("Lee")
        ChatUi.click("Chat new photo")
        ChatUi.await("Album")
        // The media permission is granted before the Album click, which is then expected to start
        // a picker.
        shadowOf(Screen.context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        ChatUi.click("Album")
        val png = File(System.getProperty("java.io.tmpdir"), "me.png").apply { ImageIO.write(BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", this) }
        val shadow = shadowOf(ChatUi.activity)
        val request = shadow.nextStartedActivityForResult ?: throw AssertionError("no picker started")
        // The picker's answer is faked as RESULT_OK carrying the PNG's file Uri.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        ChatUi.awaitGone("Album")
        GroupUi.clickTopRight() // the check mark: save
        ChatUi.awaitGone("Skip")
        val user = SignIn.await("name and photo on the server") { HaloImServer.drain(); HaloImServer.user(me).takeIf { it.name == "Ann Lee" && it.avatar.isNotEmpty() } }
        // The upload is looked up by the last path segment of the avatar URL and must match the
        // PNG byte for byte.
        assertArrayEquals(png.readBytes(), HaloImServer.uploads[user.avatar.substringAfterLast('/')])
    }
}
