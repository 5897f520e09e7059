/*
 * Drives the Compose settings screen under Robolectric against HaloImServer, signed in through
 * PeopleHome as user ME. One test follows security's auto-delete row out to TimeSelectActivity,
 * picks one day there and hands that activity's result back to the home activity by hand. The
 * other opens three pages in turn, popping back after each so every check starts from the settings
 * list.
 */
package com.im.halochat.ui.compose.setting

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.fenrovio.chat.stubs.HaloImServer
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.navhost.HaloNavControllerHolder
import com.im.halochat.ui.compose.user.PeopleHome
import android.app.Activity
import android.app.Application
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import com.im.halochat.Screen
import com.im.halochat.ui.mine.TimeSelectActivity
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Settings opens its privacy, security, devices and language pages from its own list. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class SettingsTest {
    @get:Rule val rule = createEmptyComposeRule()

    /**
     * Clicks [item], settles, asserts a text only that page shows, then pops the back stack on the
     * UI thread and settles, so the next call finds the settings list on top.
     */
    private fun open(item: String, shows: String) {
        rule.onNodeWithText(item).performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText(shows).assertExists()
        rule.runOnUiThread { HaloNavControllerHolder.navController!!.popBackStack() }
        PeopleHome.settle(rule)
    }

    /** Security's auto-delete timer: its time page (TimeSelectActivity) returns the chosen time, shown and sent to the server. */
    @Test
    fun autoDeleteTimer() {
        // Resets the server and adds ME, the user id that PeopleHome.open stores as signed in.
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        val home = PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SettingScreen.route)
        rule.onNodeWithText("Settings security").performClick()
        PeopleHome.settle(rule)
        rule.onNodeWithText("Settings auto delete messages").performClick()
        PeopleHome.settle(rule)
        // The row starts a separate activity, which Robolectric records on the application shadow
        // instead of running, so the test launches that intent itself.
        val asked = shadowOf(Screen.context as Application).nextStartedActivity
        assertEquals(TimeSelectActivity::class.java.name, asked.component?.className)
        val day = "Chat settings auto delete messages day1"
        // Walks the view tree depth-first to the TextView showing [day], then climbs until the
        // view whose parent is the RecyclerView, so the click lands on the list row and not on the
        // label.
        val picked = ActivityScenario.launchActivityForResult<Activity>(asked).use { page ->
            page.onActivity { a -> fun find(v: View): View? = if (v is TextView && v.text.toString() == day) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
                var row = find(a.window.decorView)!!
                while ((row.parent as View) !is RecyclerView) row = row.parent as View
                row.performClick()
                a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            }
            page.result
        }
        // Delivers the picked result to the home activity as if the time page had returned to it.
        home.onActivity { shadowOf(it).receiveResult(asked, picked.resultCode, picked.resultData) }
        PeopleHome.settle(rule)
        rule.onNodeWithText(day).assertExists()
        // 86400000 ms is one day: 24 × 60 × 60 × 1000.
        assertEquals("86400000", HaloImServer.user(PeopleHome.ME).props["expire_duration"])
    }

    @Test
    fun settingsPages() {
        HaloImServer.reset()
        HaloImServer.addUser(PeopleHome.ME, "Ann", "Lee", "annlee")
        PeopleHome.open(rule)
        PeopleHome.go(rule, Destinations.SettingScreen.route)
        open("Settings privacy", "Settings search at global")
        open("Settings security", "Blocked users")
        open("Settings devices", "Auto logout if inactive")
    }
}
