/*
 * Each test seeds one stub user, opens home, goes to Settings and a sub-page, and taps the row
 * that starts a picker for a result. The home activity's shadow hands back that request. The test
 * launches the picker with launchActivityForResult, taps a row found by its text, and presses
 * Back. It then feeds the picker's result back to home with receiveResult, which Robolectric does
 * not do by itself. The assertions read what was stored in LocalDataHelper under a key built from
 * the user id, and, for the timer, the label now shown.
 */
package com.im.halochat.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.R
import com.im.halochat.Screen
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.user.PeopleHome
import com.im.halochat.utils.LocalDataHelper
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The settings pages' pickers: auto-delete time (Security > TimeSelect) and who can message me (Privacy > WhiteListSelect). */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsPickersTest {
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun autoDeleteTimePicked() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        val home = PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SettingScreen.route)
        rule.onNodeWithText(Screen.context.getString(R.string.settings_security)).performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText(Screen.context.getString(R.string.settings_autoDeleteMessages)).performClick()
        // onActivity runs on the main thread; the activity is captured so its shadow can be used
        // outside the block.
        lateinit var home0: Activity
        home.onActivity { home0 = it }
        // The recorded request holds the picker's intent. receiveResult later finds the request
        // code by matching this same intent.
        val asked = shadowOf(home0).nextStartedActivityForResult
        assertEquals(TimeSelectActivity::class.java.name, asked.intent.component?.className)
        val hour = Screen.context.getString(R.string.chatSettings_autoDeleteMessagesHour1)
        ActivityScenario.launchActivityForResult<TimeSelectActivity>(asked.intent).use { picker ->
            Screen.idle(100)
            picker.onActivity { a ->
                val list = a.findViewById<RecyclerView>(R.id.rv_time)
                // Without a layout manager the RecyclerView lays out no children, so childCount
                // would be 0 and the search below would throw NoSuchElementException.
                if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(a) // as AppLockTest (layout asked of the resources part)
                Screen.idle(100)
                (0 until list.childCount).map { list.getChildAt(it) }.first { hour in Screen.texts(it) }.performClick()
                // Back goes straight to onKeyDown, and the picker is expected to finish with its
                // choice, as the next assertion checks.
                a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            }
            val result = picker.result
            assertEquals(Activity.RESULT_OK, result.resultCode)
            // The result is delivered to home as if it came from that request, which is what lets
            // the security page update.
            shadowOf(home0).receiveResult(asked.intent, result.resultCode, result.resultData)
        }
        PeopleHome.settle(rule)
        // 3_600_000 ms is 60 × 60 × 1000, one hour. The default 0 means nothing was stored under
        // the user's "_destroy" key.
        assertEquals(3_600_000L, LocalDataHelper.getInstance().getLong(PeopleHome.ME + "_destroy", 0L))
        // The picked label also shows on the security page once the result has been handled.
        rule.onNodeWithText(hour).assertExists()
    }

    @Test
    fun whoCanMessageMePicked() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        val home = PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SettingScreen.route)
        rule.onNodeWithText(Screen.context.getString(R.string.settings_privacy)).performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText(Screen.context.getString(R.string.buttons_messages)).performClick()
        lateinit var home0: Activity
        home.onActivity { home0 = it }
        val asked = shadowOf(home0).nextStartedActivityForResult
        val everybody = Screen.context.getString(R.string.filter_everybody)
        ActivityScenario.launchActivityForResult<WhiteListSelectActivity>(asked.intent).use { picker ->
            Screen.idle(100)
            picker.onActivity { a ->
                val list = a.findViewById<RecyclerView>(R.id.rv_white_list)
                // Same reason as in the timer test: with no layout manager, no rows would be laid
                // out to search.
                if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(a)
                Screen.idle(100)
                (0 until list.childCount).map { list.getChildAt(it) }.first { everybody in Screen.texts(it) }.performClick()
                a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            }
            // The result code is passed on as it came, without a check that it is RESULT_OK.
            shadowOf(home0).receiveResult(asked.intent, picker.result.resultCode, picker.result.resultData)
        }
        PeopleHome.settle(rule)
        // the choice comes back to the privacy page, which keeps it for the user
        assertEquals(everybody, LocalDataHelper.getInstance().getString(PeopleHome.ME + "_message_in", ""))
    }
}
