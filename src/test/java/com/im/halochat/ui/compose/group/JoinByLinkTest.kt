package com.im.halochat.ui.compose.group

import android.content.Intent
import android.net.Uri
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** A group's share link, opened in the app (the link handed to HomeActivity): the group's page, then Join opens the group's chat. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JoinByLinkTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun joinsFromLink() {
        val me = SignIn.newUser().uid
        ChatUi.skipProfileSetup()
        HaloImServer.addUser("bob", "Bob", "B", "bob")
        val g = HaloImServer.Group("GN_team", "bob", HaloImServer.now()).apply { name = "Team"; description = "Fridays at five"; roles["bob"] = 1 }
        HaloImServer.groups[g.gid] = g
        // The link Bob's app gets for the group.
        val link = Regex("\"url\":\"([^\"]+)\"").find(HaloImServer.http("bob", "b1", "/api/v1/user/share", "POST", """{"group_id":"${g.gid}"}""".toByteArray()).second)!!.groupValues[1]
        val open = Intent(Intent.ACTION_VIEW, Uri.parse("halochat://h5?url=" + Uri.encode(link)))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(ChatUi.activity, open)
        ChatUi.await("Fridays at five")
        GroupUi.click("Buttons join")
        SignIn.await("me in the group") { HaloImServer.drain(); g.roles[me]?.takeIf { it == 3 } }
        // Joined: no Join any more; the group's chat opens, its members (Bob and me) counted under its name.
        ChatUi.awaitGone("Buttons join")
        ChatUi.await("2")
    }
}
