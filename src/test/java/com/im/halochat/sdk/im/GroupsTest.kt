/*
 * Walks one group through ConnectionsManager's group calls against HaloImServer. Each step is
 * checked by its code, by parsed results, or by the server's own group record. Alice creates the
 * group with bob listed twice, promotes bob, and switches the group to join requests. She then
 * accepts dave's request, removes carol, and disbands the group after quitting is refused. A
 * ChatGroupEvent listener collects group status pushes for the last check.
 */
package com.im.halochat.sdk.im

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.sdk.event.ChatGroupEvent
import com.im.halochat.ui.compose.bean.CommonGroup
import com.im.halochat.ui.compose.bean.GroupStatusBean
import com.im.halochat.utils.GsonTools
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CopyOnWriteArrayList

/** A group's life through ConnectionsManager: create, info, members, roles, options, join requests, quit, disband. */
@RunWith(AndroidJUnit4::class)
class GroupsTest {
    @Before
    fun setUp() = SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    @Test
    fun groupLife() {
        listOf("bob", "carol", "dave").forEach { HaloImServer.addUser(it, it) }
        val alice = Im.signedIn()
        val statuses = CopyOnWriteArrayList<Int>()
        alice.messageManager.setGroupEvent(object : ChatGroupEvent {
            override fun groupStatus(bean: GroupStatusBean) { statuses += bean.status }
        })
        val cm = alice.connectionsManager

        val created = Im.call { cm.createGroup("Team", userIdList = listOf("bob", "carol", "bob"), groupGidList = emptyList(), isPublic = true) }
        // bob is listed twice but counted once, so two invites go out: bob and carol.
        assertEquals(0 to 2, created.code to created.data!!.invite_total_count)
        val gid = created.data!!.session.chat_id!!
        assertEquals("Team", GsonTools.parseResponseBean2<Map<String, Any?>>(Im.call { cm.fetchGroupInfo(gid, true) }.data)!!["group_name"])
        // Of alice's active groups, only the new one is listed.
        assertEquals(listOf(gid), GsonTools.parseResponseBean2<CommonGroup>(Im.call { cm.getMyGroupsActive() }.data)!!.groups!!.map { it.gid })

        assertEquals(0, Im.call { cm.updateGroupMemberRole(gid, """["bob"]""", 2) }.code)
        val roles = Im.call { cm.fetchGroupMembers(gid, true) }.data!!.associate { it.user_id to it.role }
        // The creator holds role 1, the updated bob now holds 2, and carol keeps 3.
        assertEquals(mapOf(Im.me to 1, "bob" to 2, "carol" to 3), roles)
        // a group the server doesn't know answers with no members, and the call returns
        assertEquals(null, Im.call { cm.fetchGroupMembers("G_unknown", true) }.data)

        assertEquals(0, Im.call { cm.setGroupOptions(gid, """{"join_mode":2}""") }.code)
        // dave asks to join through the server's own HTTP route, from device d1.
        HaloImServer.post { HaloImServer.http("dave", "d1", "/api/v1/group/join", "POST", """{"gid":"$gid"}""".toByteArray()) }
        // After the option above, dave's request waits in this list until it is accepted.
        assertEquals("""["dave"]""", Im.call { cm.getGroupJoins(gid) }.data)
        assertEquals(0, Im.call { cm.groupJoinsAccept(gid, """["dave"]""") }.code)
        assertEquals(0, Im.call { cm.removeGroupMembers(gid, listOf("carol")) }.code)
        // The server's role map shows dave added and carol removed.
        assertEquals(setOf(Im.me, "bob", "dave"), HaloImServer.groups[gid]!!.roles.keys)

        assertEquals(1, Im.call { cm.quitGroup(gid) }.code) // the owner hands the group over first
        assertEquals(0, Im.call { cm.disbandGroup(gid) }.code)
        // Disbanding pushes a single status of 2 to the group listener.
        Im.until({ statuses }) { statuses == listOf(2) }
    }
}
