/*
 * Reads screen and system bar sizes in pixels. It uses the resources' display metrics, the window
 * manager's real display metrics, the platform's dimension resources and the window's current
 * insets.
 */
package com.im.halochat.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Screen and system bar sizes, in pixels.
 */
object ScreenUtils {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * The whole display height, system bars included.
     */
    fun getScreenRealHeight(activity: Activity): Int {
        // getRealMetrics measures the full display, bar areas included, which getScreenHeight's
        // metrics need not do.
        val wm = activity.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        wm.defaultDisplay.getRealMetrics(metrics)
        return metrics.heightPixels
    }

    /**
     * Both read the platform's dimen by name, so they give the configured bar size even when the
     * bar is hidden.
     */
    fun getStatusBarHeight(context: Context): Int = dimen(context, "status_bar_height")

    fun getBottomNavigationBarHeight(context: Context): Int = dimen(context, "navigation_bar_height")

    /**
     * The navigation bar's height when it is shown at the bottom of the activity's window, else 0.
     */
    fun getBottomStatusBarHeight(activity: Activity): Int {
        // Returns 0 when there is no window, or no insets yet, for example before the decor view
        // is attached.
        val decor = activity.window?.decorView ?: return 0
        val insets = androidx.core.view.ViewCompat.getRootWindowInsets(decor) ?: return 0
        return insets.getInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars()).bottom
    }

    @SuppressLint("DiscouragedApi", "InternalInsetResource")
    private fun dimen(context: Context, name: String): Int {
        // getIdentifier returns 0 when the platform has no dimen of that name, which gives 0 here.
        val id = context.resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
