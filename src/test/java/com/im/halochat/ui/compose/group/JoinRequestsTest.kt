/*
 * Turns membership approval on in the owner's group settings, then has two users ask to join
 * through the stub server's HTTP API, then accepts one and rejects the other from the join
 * requests list. Each UI step is followed by a wait that drains the server and checks the group's
 * own state (options, joins, roles), so a step only counts once the server has applied it.
 */
package com.im.halochat.ui.compose.group

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.ui.compose.ChatUi
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** The owner turns membership approval on; two people ask to join; one is approved, one rejected. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class JoinRequestsTest {
    @Before
    fun setUp() = SignIn.servers()

    @Test
    fun approvesAndRejects() {
        val g = GroupUi.openSettings()
        GroupUi.click("Chat settings group management title")
        ChatUi.await("Gs membership approval")
        // The switch shows no text, so it is reached as the nearest clickable to the right of its
        // label.
        GroupUi.clickBeside("Gs membership approval")
        SignIn.await("approval on") { HaloImServer.drain(); g.options["enter_audit"]?.takeIf { it == 1 } }
        // Back-presses until the group management page (with Join requests) is shown and the
        // approval row's page is left.
        GroupUi.back("Join requests", left = "Gs membership approval")
        listOf("dave" to "Dave", "erin" to "Erin").forEach { (uid, name) ->
            HaloImServer.addUser(uid, name, "J", uid)
            // Sent through post, as each applicant's own HTTP call, so it runs like any other
            // request the server handles.
            HaloImServer.post { HaloImServer.http(uid, "d1", "/api/v1/group/join", "POST", """{"gid":"${g.gid}"}""".toByteArray()) }
        }
        SignIn.await("two requests") { HaloImServer.drain(); g.joins.takeIf { it.size == 2 } }
        GroupUi.click("Join requests")
        ChatUi.await("Erin J")
        // Both rows have an Accept button; first picks Dave's, while the default would take the
        // last, Erin's.
        GroupUi.click("Buttons accept", first = true) // Dave's, the first
        SignIn.await("Dave in") { HaloImServer.drain(); g.roles["dave"]?.takeIf { it == 3 } }
        // Dave's row no longer has a Reject button, so the default last match is Erin's.
        GroupUi.click("Buttons reject") // Erin's: Dave's row now shows he was accepted
        SignIn.await("Erin turned away") { HaloImServer.drain(); g.joins.isEmpty().takeIf { it && "erin" !in g.roles } }
    }
}
