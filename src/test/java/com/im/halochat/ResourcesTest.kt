/*
 * Checks that generated resource ids name the same resources in the packaged app, and that
 * LoadingDialog inflates its layout inside a bare AppCompatActivity.
 */
package com.im.halochat

import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.im.halochat.utils.LoadingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric

/**
 * The resources aapt packages: the committed ids name the same resources in the apk, and a view-binding
 * layout opens from the app's own code.
 */
@RunWith(AndroidJUnit4::class)
class ResourcesTest {
    @Test
    fun committedIdsNameTheirResources() {
        val res = Screen.context.resources
        // Pins the numeric id, so a change in id assignment fails here before the name and text
        // lookups.
        assertEquals(2131886080, R.string.a_1_hour)
        assertEquals("com.im.halochat:string/a_1_hour", res.getResourceName(R.string.a_1_hour))
        assertEquals("1 hour", res.getString(R.string.a_1_hour))
        assertEquals("com.im.halochat:id/tv_app_name", res.getResourceName(R.id.tv_app_name))
    }

    @Test
    fun loadingDialogShowsItsLayout() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = LoadingDialog(activity)
        dialog.show()
        // Runs what show() posted to the main looper before the dialog is checked.
        Screen.idle()
        assertTrue(dialog.isShowing)
        // R.id.pb is found only if the dialog's layout was inflated into it.
        assertNotNull(dialog.findViewById<ImageView>(R.id.pb))
    }
}
