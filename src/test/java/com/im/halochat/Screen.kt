package com.im.halochat

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The app as a person sees it under Robolectric: its launcher, the texts on the screen, a picture of it. */
object Screen {
    val context: Context get() = ApplicationProvider.getApplicationContext()

    /** The LAUNCHER intent of the manifest, as the phone's home screen sends it. */
    fun launcherIntent(): Intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!

    /** Lets the main looper run what is due, and what falls due within [millis]. */
    fun idle(millis: Long = 0) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /** Every text shown in the activity's window: TextViews and Compose text nodes, in layout order. */
    fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return emptyList()
        val out = mutableListOf<String>()
        if (view is RootForTest) {
            view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false).forEach { node ->
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
                node.config.getOrNull(SemanticsProperties.EditableText)?.let { out += it.text }
            }
        }
        if (view is TextView && !view.text.isNullOrBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) out += texts(view.getChildAt(i))
        return out.filter { it.isNotBlank() }
    }

    /** Draws the window into a PNG; needs native graphics, so callers only use it where the machine has them. */
    fun png(activity: Activity, file: File) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
