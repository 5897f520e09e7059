package com.im.halochat.sdk.im

import android.os.Looper
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.account.AccountHelper
import com.im.halochat.account.UserConfigBean
import com.im.halochat.utils.Constance
import com.im.halochat.utils.LocalDataHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicReference

/** The IM engine as the app runs it after login, with the HaloImServer stand-in behind it. */
object Im {

    /** What the login leaves (LoginViewModel.saveLoginTokenBody), then AccountHelper.init as the app runs it. */
    fun signedIn(uid: String): AccountHelper {
        HaloImServer.addUser(uid, uid, "", uid)
        val kv = LocalDataHelper.getInstance(Constance.context)
        kv.putString("userId", uid)
        kv.putString("halo_token", "token-$uid")
        // the token's expiry the login saves: 30 days ahead, so the check after the IM start refreshes nothing
        kv.putString("token_expire_ts", (System.currentTimeMillis() + 30 * 86_400_000L).toString())
        val helper = AccountHelper.getInstance(uid)
        if (helper.isInit()) helper.release() // signed in by an earlier test of this sandbox: start afresh
        helper.userConfigManager.setUserConfig(UserConfigBean(uid, "token-$uid", ""))
        val ok = AtomicReference<Boolean?>()
        helper.init { ok.set(it) }
        until { ok.get() != null }
        check(ok.get() == true) { "AccountHelper.init failed" }
        HaloImServer.drain()
        return helper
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
