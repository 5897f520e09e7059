/*
 * Stores a draft for one chat through setSessionDraft and reads it back with getAllSessionDrafts.
 * That call returns a JSON map from chat id to the draft's own JSON string, so reading one draft
 * takes two parses. Bob first sends a message so the chat exists on the engine.
 */
package com.im.halochat.sdk.im

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.google.gson.reflect.TypeToken
import com.im.halochat.SignIn
import com.im.halochat.ui.chat.bean.DraftBean
import com.im.halochat.utils.GsonTools
import com.im.halochat.utils.JSONUtil
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Drafts kept by the engine, read back the way the chat list reads them (chat id -> draft JSON). */
@RunWith(AndroidJUnit4::class)
class DraftsTest {
    @Before
    fun setUp() = SignIn.servers()

    @After
    fun tearDown() = Im.signOut()

    @Test
    fun draftIsKeptPerChatUntilCleared() {
        val alice = Im.signedIn()
        val chatId = Im.sendFrom("bob", Im.me, "hi")
        val cm = alice.connectionsManager
        assertEquals(0, Im.call { cm.setSessionDraft(chatId, GsonTools.toJson(DraftBean(text = "see you", time = 5))) }.code)

        val all = Im.call { cm.getAllSessionDrafts() }
        val raw: Map<String, String> = JSONUtil.toBean(all.data, object : TypeToken<Map<String, String>>() {}.type)!!
        val draft: DraftBean = JSONUtil.toBean(raw[chatId]!!, object : TypeToken<DraftBean>() {}.type)!!
        assertEquals("see you" to 5L, draft.text to draft.time)

        // An empty draft removes the entry, which leaves an empty map.
        assertEquals(0, Im.call { cm.setSessionDraft(chatId, "") }.code)
        assertEquals("{}", Im.call { cm.getAllSessionDrafts() }.data)
        // A chat id with no matching chat is refused with code 1.
        assertEquals(1, Im.call { cm.setSessionDraft("P_x_y", "{}") }.code)
    }
}
