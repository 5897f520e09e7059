package com.im.halochat.sdk.im

import android.os.Looper
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import com.im.halochat.account.AccountHelper
import com.im.halochat.utils.HaloUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/** The IM engine as the app runs it after login, with the HaloImServer stand-in behind it. */
object Im {

    /** The signed-in user's id. */
    var me = ""
    private var home: SignIn.Home? = null

    /**
     * The app from its start: the launcher, the real login and home (SignIn), which starts the IM engine
     * (AccountHelper.init) as the app does; returns the signed-in user's AccountHelper once it is up.
     * Tests call SignIn.servers() in @Before; accounts they add to HaloImServer before this stay.
     */
    fun signedIn(): AccountHelper {
        home = SignIn.newUser()
        me = home!!.uid
        val helper = AccountHelper.getInstance(me)
        until({ "the IM start" }) { helper.isInit() }
        HaloImServer.drain()
        return helper
    }

    /** Closes home and signs the user out, as the app does: the next test of the JVM signs in afresh (the app caches its ids). */
    fun signOut() {
        home?.scenario?.close()
        home = null
        if (HaloUtils.getUserId().isNotEmpty()) HaloUtils.logOut()
    }

    /** Another account, on the server only, sends [text] to [to] in their single chat; returns the chat id. */
    fun sendFrom(uid: String, to: String, text: String): String {
        HaloImServer.addUser(uid, uid.replaceFirstChar { it.uppercase() }, "", uid)
        val chat = HaloImServer.singleChat(uid, to)
        HaloImServer.post { HaloImServer.send(uid, chat, text(text), 1, 1, "", emptyList(), "", "") }
        HaloImServer.drain()
        return chat.id
    }

    /** A text payload as the chat screen sends it. */
    fun text(s: String) = """{"content":"$s","entities":[]}"""

    /** Runs a suspend call of the app's managers off the main thread, keeping the main looper going. */
    fun <T> call(block: suspend () -> T): T {
        val out = AtomicReference<Result<T>?>()
        GlobalScope.launch(Dispatchers.IO) { out.set(runCatching { block() }) }
        until { out.get() != null }
        return out.get()!!.getOrThrow()
    }

    /** Idles the main looper and the engine until [done] holds (10 s at most). */
    fun until(what: () -> Any? = { "" }, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out ${what()}" }
            shadowOf(Looper.getMainLooper()).idle()
            HaloImServer.drain()
            Thread.sleep(5)
        }
    }
}
