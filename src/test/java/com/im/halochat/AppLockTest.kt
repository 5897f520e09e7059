package com.im.halochat

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.ui.mine.SecurityActivity
import com.im.halochat.ui.mine.TimeSelectActivity
import com.im.halochat.utils.Constance
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowBiometricPrompt

/** The app lock: the timeout picked in the security settings, the home key cover, the lock after idle time, unlocked by biometrics. */
@RunWith(AndroidJUnit4::class)
class AppLockTest {

    private fun unlockShown(a: Activity) = a.findViewById<View?>(R.id.btn_unlock)?.isShown == true
    private fun coverShown(a: Activity) = (a.findViewById<View?>(R.id.btn_unlock)?.parent?.parent as View?)?.isShown == true
    private fun lockScreen(type: String) =
        ActivityScenario.launch<TimeSelectActivity>(Intent(Screen.context, TimeSelectActivity::class.java).putExtra("type", type))

    @Test
    fun lockFollowsThePickedTimeout() {
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { login ->
            Screen.idle(1000)
            // Away from the login screen for longer than the lock time: it comes back without a lock (and without a crash).
            login.moveToState(Lifecycle.State.CREATED)
            Screen.idle(61_000)
            login.moveToState(Lifecycle.State.RESUMED)

            // Security settings: pick "5 minutes" as the lock timeout and go back.
            lockScreen("lock").use { picker ->
                Screen.idle(100)
                picker.onActivity { a ->
                    val list = a.findViewById<RecyclerView>(R.id.rv_time)
                    // activity_time_select.xml does not name its layout manager yet (asked of the resources part).
                    if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(a)
                    Screen.idle(100)
                    (0 until list.childCount).map { list.getChildAt(it) }
                        .first { a.getString(R.string.a_5_minute) in Screen.texts(it) }.performClick()
                    a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
                }
            }
            // The security page shows the lock as on; the app then starts again (with the lock time of a new
            // process) and takes the picked 5 minutes from what was stored.
            ActivityScenario.launch(SecurityActivity::class.java).use { Screen.idle(100) }
            Constance::class.java.getDeclaredField("DEFAULT_SCREEN_LOCK").apply { isAccessible = true }.setLong(null, 60_000L)

            lockScreen("message").use { screen ->
                Screen.idle(100)
                lateinit var a: TimeSelectActivity
                screen.onActivity { a = it }
                run {
                    // Home key: the screen is covered, without the unlock button.
                    Screen.context.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
                    Screen.idle(100)
                    assertTrue(coverShown(a))
                    assertFalse(unlockShown(a))
                    a.onWindowFocusChanged(true)
                    assertFalse(coverShown(a))

                    // Idle time counts from the last touch; the lock comes after 5 minutes, not before.
                    val t = SystemClock.uptimeMillis()
                    a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
                    a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10f, 10f, 0))
                    Screen.idle(5 * 60_000L - 1000)
                    assertFalse(unlockShown(a))
                    Screen.idle(1000)
                    assertTrue(unlockShown(a))
                    // While locked, back does not leave the lock.
                    assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
                    // Unlock: the biometric prompt (this device has biometrics) takes the cover away and the lock timer starts again.
                    a.findViewById<View>(R.id.btn_unlock).performClick()
                    Screen.idle(500)
                    assertTrue(coverShown(a))
                    ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
                    Screen.idle(500)
                    assertFalse(coverShown(a))
                    Screen.idle(5 * 60_000L)
                    assertTrue(unlockShown(a))
                }
            }
        }
    }
}
