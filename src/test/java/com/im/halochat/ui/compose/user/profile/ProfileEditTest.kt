/*
 * Signs up a new user, completes the profile set-up, then reaches my profile's edit page from the
 * drawer to set birthday, location and photo. Each save is confirmed by polling with SignIn.await,
 * draining HaloImServer each round, until the server's record of the user holds the expected
 * value. Targets with no text of their own are found by clickNear, which picks the clickable
 * closest to a text label on the side a predicate allows, and invokes its click action directly.
 */
package com.im.halochat.ui.compose.user.profile

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.node.RootForTest
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.Screen
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import com.im.halochat.ui.compose.group.GroupUi
import com.im.halochat.utils.Tools
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.awt.image.BufferedImage
import java.io.File
import java.util.Calendar
import javax.imageio.ImageIO

/** From the drawer to my profile's edit page: birthday, location and a new photo saved on the server; my photo opens in the viewer. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class ProfileEditTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun birthdayLocationAndPhoto() {
        // The server's record of the new user; the later checks read its extend map and avatar.
        val me = HaloImServer.user(SignIn.newUser().uid)
        ChatUi.await("Skip")
        ChatUi.type("Ann")
        GroupUi.type("Lee")
        GroupUi.clickTopRight() // save the set-up
        ChatUi.awaitGone("Skip")
        // Written on the server outside the UI, so the later assertion shows the birthday save
        // keeps fields it did not set.
        HaloImServer.post { me.extend["gender"] = "2" } // a gender I set before
        ChatUi.click("Chat now") // the new user's welcome sheet
        ChatUi.clickTopLeft() // the drawer
        ChatUi.await("Scan")
        // n.bottom <= l.top keeps only clickables that lie wholly above the label.
        clickNear("Filter search by contacts") { n, l -> n.bottom <= l.top } // the drawer's head: my photo and name
        ChatUi.await("Action edit")
        ChatUi.click("Action edit")
        ChatUi.await("Personal birthday")
        ChatUi.click("Personal birthday")
        // Calendar months start at 0, hence the + 1 below: day 5 of month index 2 gives "…-3-5".
        val now = Calendar.getInstance()
        ChatUi.await("Personal select birthday")
        ChatUi.clickLast("Buttons save") // the picker opens on today
        // Built with the app's own Tools.dateToTimestamp, the same form expected in
        // extend["birthday"].
        val day = Tools.dateToTimestamp("${now.get(Calendar.YEAR)}-${now.get(Calendar.MONTH) + 1}-${now.get(Calendar.DAY_OF_MONTH)}").toString()
        SignIn.await("my birthday on the server") { HaloImServer.drain(); me.extend["birthday"]?.takeIf { it == day } }
        assertEquals("the birthday's save keeps my gender", "2", me.extend["gender"])
        GroupUi.click("Profile location")
        ChatUi.await(" Brazil")
        ChatUi.click(" Brazil")
        ChatUi.clickLast("Buttons save")
        // Picking " Brazil" is expected to store the code "BR".
        SignIn.await("my location on the server") { HaloImServer.drain(); me.extend["location"]?.takeIf { it == "BR" } }
        ChatUi.clickDesc("") // the camera over my photo
        ChatUi.await("Album")
        // The album needs permission to read images; granting it before the tap lets the tap start
        // the picker activity whose result is answered below.
        shadowOf(Screen.context as Application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        ChatUi.click("Album")
        // A blank 30 × 30 RGB PNG in the temp dir; its bytes are compared with the upload.
        val png = File(System.getProperty("java.io.tmpdir"), "ann.png").apply { ImageIO.write(BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB), "png", this) }
        val shadow = shadowOf(ChatUi.activity)
        // Answers the picker's pending request with OK and the file's URI.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Uploads are keyed by the last path segment of the saved avatar URL, so this waits until
        // the avatar is set and its bytes are stored.
        val photo = SignIn.await("my photo on the server") { HaloImServer.drain(); HaloImServer.uploads[me.avatar.substringAfterLast('/')] }
        assertArrayEquals(png.readBytes(), photo)
        ChatUi.back()
        ChatUi.awaitGone("Profile name desc")
        // n.right <= l.left keeps only clickables left of my name.
        clickNear("Ann Lee") { n, l -> n.right <= l.left } // my photo
        SignIn.await("the photo viewer") { HaloNavControllerHolder.navController!!.currentDestination?.route?.takeIf { it == Destinations.ViewPhotoScreen.route } }
        ChatUi.awaitDesc("back")
    }

    /** Taps the clickable nearest to [text] of those placed [where] it (a photo or a row that shows no text). */
    private fun clickNear(text: String, where: (Rect, Rect) -> Boolean) {
        // Searches the view tree depth-first for the first view that is a Compose root, whose
        // semantics owner lists the screen's nodes.
        fun root(v: View): RootForTest? = v as? RootForTest ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { root(g.getChildAt(it)) } }
        // Unmerged, so each text and each click handler is its own node.
        val nodes = root(ChatUi.activity.window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        // The last node whose text is exactly [text] gives the anchor bounds; no match throws.
        val label = nodes.last { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }.boundsInRoot
        // Of the clickables that pass [where], the one whose centre is nearest the label's centre
        // is clicked.
        nodes.filter { it.config.getOrNull(SemanticsActions.OnClick) != null && where(it.boundsInRoot, label) }
            .minBy { (it.boundsInRoot.center - label.center).getDistance() }.config[SemanticsActions.OnClick].action!!.invoke()
        // Gives the UI 300 ms to act on the click.
        SignIn.idle(300)
    }
}
