package com.im.halochat.sdk.im

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.SignIn
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith

/** Sticker sets loaded by StickerManager.init at the IM start, then looked up, searched and set. */
@RunWith(AndroidJUnit4::class)
class StickersTest {
    @Before
    fun setUp() {
        SignIn.servers()
        // The set's count is 0 here, yet getStickerSets later reports 2, so that count is taken
        // from the stickers loaded rather than this field.
        HaloImServer.stickerSets += mapOf(
            "set_id" to "cats", "set_type" to 2, "title" to "Cats", "short_name" to "cats", "logo" to "", "parent_set_id" to "",
            "remote_version" to "1", "version" to "1", "sub_set_type" to 0, "count" to 0
        )
        listOf("c1" to "happy cat", "c2" to "sleepy cat").forEach { (id, title) ->
            HaloImServer.stickers += mapOf("id" to id, "set_id" to "cats", "extra" to "", "emoji_id" to "", "category" to "sticker", "render_data" to "", "hover_title" to title,
                "direct_show" to 0, "direct_show_id" to "", "relate_sticker_items" to "", "copywriter" to "")
        }
    }

    @After
    fun tearDown() = Im.signOut()

    @Test
    fun setsLoadAtStartThenLookupSearchAndSet() {
        val alice = Im.signedIn()
        val stickers = alice.stickerManager
        // The load at start runs in the background, so the test polls until both stickers are in
        // the map.
        Im.until { stickers.stickerSetsMap["cats"]?.size == 2 }
        assertEquals(2, Im.call { stickers.getStickerSets(2) }!!.single().count)

        // "C2" in upper case still finds "c2", so this lookup matches ids regardless of case.
        assertEquals("sleepy cat", Im.call { stickers.getStickerData("C2", categoryInt = 2) }!!.hover_title)
        val found = Im.call { alice.messageManager.searchStickerItemsByKeywords(listOf("HAPPY")) }
        assertEquals(0, found.code)
        // Only the raw JSON text is checked: quoted "c1" must appear and quoted "c2" must not.
        assertEquals(true, found.data.contains("\"c1\"") && !found.data.contains("\"c2\""))

        assertEquals(1, Im.call { stickers.setSticker("c2", "d9") }.data!!.direct_show)
        // The setSticker result alone is not enough: the cached sticker in the map must also carry
        // the new id.
        Im.until { stickers.stickerSetsMap["cats"]!!.first { it.id == "c2" }.direct_show_id == "d9" }
    }
}
