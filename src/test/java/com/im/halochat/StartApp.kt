package com.im.halochat

import android.app.Activity
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start command (tools/start.sh): boots the Application from the manifest, launches the LAUNCHER
 * activity, prints the texts on its screen and, where `start.png` is set (machines with native graphics),
 * writes a PNG of it. Not a test: surefire only runs it when asked for by name.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class StartApp {
    @Test
    fun start() {
        ActivityScenario.launch<Activity>(Screen.launcherIntent()).use { scenario ->
            Screen.idle(3000)
            scenario.onActivity { activity ->
                println("== ${activity.javaClass.name}")
                Screen.texts(activity).forEach { println("   $it") }
                System.getProperty("start.png")?.takeIf { it.isNotEmpty() }?.let {
                    Screen.png(activity, File(it))
                    println("== screen: $it")
                }
            }
        }
    }
}
