/*
 * Drives ConnectionsManager's contact and user calls against HaloImServer after a real sign-in
 * through Im.signedIn. Each call is wrapped in Im.call, so the suspend function runs on an IO
 * thread while the main looper keeps turning. Results come back as a code, 0 on success, plus data
 * that GsonTools parses into the app's beans. One test follows a contact from global search
 * through add, remark, block and delete while a ChatUserEvent listener records the engine's
 * pushes. The other fetches user cards and runs the profile screen's username check and save.
 * @Before starts the stub servers and @After signs out, so each test signs in a fresh user.
 */
package com.im.halochat.sdk.im

import androidx.compose.runtime.mutableStateOf
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.account.AccountHelper
import com.im.halochat.sdk.bean.UserInfo
import com.im.halochat.sdk.event.ChatUserEvent
import com.im.halochat.ui.compose.message.bean.SearchLocalBean
import com.im.halochat.ui.compose.user.profile.NickNameState
import com.im.halochat.ui.compose.user.profile.UserProfileItem
import com.im.halochat.ui.compose.user.profile.checkNickNameAvailable
import com.im.halochat.utils.GsonTools
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import java.util.concurrent.CopyOnWriteArrayList

/** Contacts (the local list, global search, add, remark, delete, block) and users (fetch, resolve, the own profile). */
@RunWith(AndroidJUnit4::class)
class ContactsTest {
    @Before
    fun setUp() = SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    /** The contacts list as ContactsViewModel reads it: contactsSearchByKeyInLocal(""). */
    private fun contacts(alice: AccountHelper): List<String> {
        val r = Im.call { alice.connectionsManager.contactsSearchByKeyInLocal("") }
        assertEquals(0, r.code)
        // Each contact becomes "id:remark", so the remark is part of what the asserts compare.
        return GsonTools.parseResponseBean2<SearchLocalBean<UserInfo>>(r.data)!!.users.map { "${it.user_id}:${it.remark_first_name}" }
    }

    @Test
    fun findAddRemarkBlockDelete() {
        HaloImServer.addUser("bob", "Bob", "", "bobby")
        val alice = Im.signedIn()
        val changed = CopyOnWriteArrayList<String>()
        alice.messageManager.setUserEvent(object : ChatUserEvent {
            // Pushes can come from other threads while the test reads, which is why the list is
            // copy-on-write.
            override fun userListNew(list: List<UserInfo>) { list.forEach { changed += "${it.user_id}:${it.remark_first_name}" } }
            override fun blockUserListUpdate(result: List<String>) { changed += "blocked $result" }
        })
        val cm = alice.connectionsManager

        val found = Im.call { cm.contactsSearchByKeyInGlobal("bobby") }
        assertEquals(listOf("bob"), GsonTools.parseResponseBean2<List<UserInfo>>(found.data)!!.map { it.user_id })
        assertEquals(0, Im.call { cm.contactsAdd("bob") }.code)
        assertEquals(0, Im.call { cm.contactsRemark("bob", "Robert", "") }.code)
        assertEquals(listOf("bob:Robert"), contacts(alice))
        assertEquals(0, Im.call { cm.blockUsers(listOf("bob")) }.code)
        // Pushes arrive on their own, so until waits for them and prints the list if it times out.
        // Adding pushes bob with an empty remark, the remark pushes him again as Robert, and then
        // the block list arrives.
        Im.until({ changed }) { changed == listOf("bob:", "bob:Robert", "blocked [bob]") }
        // Of the two ids only bob comes back, so single() also checks that the unknown id is
        // dropped. is_blocked is 1 because of the block above.
        assertEquals(1, Im.call { cm.resolveUsersInfo(listOf("bob", "nobody"), true) }.data!!.single().is_blocked)
        assertEquals(0, Im.call { cm.contactsDelete("bob") }.code)
        assertEquals(emptyList<String>(), contacts(alice))
        // A second delete of a contact no longer in the list fails with code 1.
        assertEquals(1, Im.call { cm.contactsDelete("bob") }.code)
    }

    @Test
    fun fetchUserAndEditProfile() {
        HaloImServer.addUser("bob", "Bob", "Stone", "bobby")
        val alice = Im.signedIn()
        val cm = alice.connectionsManager
        fun card(uid: String) = GsonTools.parseResponseBean2<UserInfo>(Im.call { cm.fetchUserInfo(uid, true) }.data)!!.run { "$username $first_name $last_name" }
        assertEquals("bobby Bob Stone", card("bob"))
        // An unknown user id gives code 1 instead of a card.
        assertEquals(1, Im.call { cm.fetchUserInfo("nobody", true) }.code)

        // the profile screen: the username check as typed, then the save ([{"cate":..,"data":{..}}])
        val state = mutableStateOf(NickNameState.Edit)
        // checkNickNameAvailable writes its verdict into the state. "BOBBY" counts as taken
        // because bob's username is "bobby".
        Im.call { checkNickNameAvailable("BOBBY", state, mutableStateOf("")) }
        assertEquals(NickNameState.UnAvailable, state.value)
        Im.call { checkNickNameAvailable("ally", state, mutableStateOf("")) }
        assertEquals(NickNameState.Available, state.value)
        fun save(vararg items: UserProfileItem) = Im.call { cm.uploadUserProfile(GsonTools.toJson(items.toList())) }.code
        // Saving a username that is already taken is rejected with -1002.
        assertEquals(-1002, save(UserProfileItem("username", mapOf("username" to "bobby"))))
        // One save can carry several categories: here the username and the base names go together.
        assertEquals(0, save(UserProfileItem("username", mapOf("username" to "ally")), UserProfileItem("base", mapOf("first_name" to "Al", "last_name" to "Ice"))))
        // Im.me is the signed-in user, so its card now reads back the saved username and names.
        assertEquals("ally Al Ice", card(Im.me))
    }
}
