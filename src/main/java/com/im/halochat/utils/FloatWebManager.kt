/*
 * Tracks web dapp sessions in a size-capped, insertion-ordered map keyed by the MD5 of the
 * starting URL, and drives the global floating button that lets the user return to the latest one.
 * Callers build a DappInfo with makeDappInfo, register it with enterDapp (which shows the button),
 * keep it current with the update methods, and end it with exitDapp or clearAllAndHide. Clicking
 * the button emits the newest session on restoreEvent for a collector to reopen.
 */
package com.im.halochat.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.navigation.NavController
import com.im.halochat.R
import com.im.halochat.extension.pushWithObject
import com.im.halochat.ui.compose.navhost.Destinations
import com.im.halochat.ui.compose.widget.floatbutton.GlobalFloatingButtonControl
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

// Dapp 会话状态管理
object FloatWebManager {

    private const val TAG = "FloatWebManager"
    private var maxCapacity: Int = 1
    /**
     * Insertion-ordered, so the last value is the newest session; after each put, the eldest entry
     * is dropped once size exceeds maxCapacity. Re-putting an existing id keeps its old position.
     */
    private val dapps = object : LinkedHashMap<String, DappInfo>(1) {
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, DappInfo>?): Boolean {
            return size > maxCapacity
        }
    }

    init {
        GlobalFloatingButtonControl.instance.setOnClickListener {
            getCurrentDapp()?.let {
                _restoreEvent.tryEmit(it)
            }
        }
    }

    /**
     * With no replay and one spare slot, tryEmit succeeds without suspending, and an event emitted
     * while nobody collects is lost.
     */
    private val _restoreEvent = MutableSharedFlow<DappInfo>(
        replay = 0,
        extraBufferCapacity = 1
    )
    val restoreEvent = _restoreEvent.asSharedFlow()

    fun jumpToWebScreen(navController: NavController, info: DappInfo) {
        navController.pushWithObject(Destinations.WebScreen.route, "dappInfo", info)
        GlobalFloatingButtonControl.instance.hide()
    }

    fun setMaxCapacity(capacity: Int) {
        // Clamps to 1..10, so 0 becomes 1 and 15 becomes 10. removeEldestEntry only runs on put,
        // so a lowered cap is enforced here by removing the oldest entries first.
        maxCapacity = capacity.coerceIn(1, 10)
        if (dapps.size > maxCapacity) {
            val iterator = dapps.entries.iterator()
            while (dapps.size > maxCapacity && iterator.hasNext()) {
                iterator.next()
                iterator.remove()
            }
        }
    }

    fun makeDappInfo(url: String, title:String = "", icon: Bitmap? = null) : DappInfo {
        val id = Tools.md5(url)
        // Returns the stored session for this URL when one exists, ignoring the title and icon
        // arguments; otherwise it returns a new DappInfo that is not yet stored.
        return dapps[id] ?: DappInfo(
            id = id,
            url = url,
            originalUrl = url,
            title = title,
            icon = if (icon == null) "" else toBase64(icon)
        )
    }

    fun enterDapp(info: DappInfo) : DappInfo {
        dapps[info.id] = info
        val icon = toBitmap(info.icon)

        // A missing or undecodable icon falls back to the default web drawable.
        if (icon == null) {
            GlobalFloatingButtonControl.instance.updateIcon(R.drawable.ic_web_default)
        } else {
            GlobalFloatingButtonControl.instance.updateIcon(icon)
        }

        GlobalFloatingButtonControl.instance.show()

        return info
    }

    fun exitDapp(info: DappInfo) {
        GlobalFloatingButtonControl.instance.hide()
        dapps.remove(info.id)
    }

    fun hideFloatView() {
        GlobalFloatingButtonControl.instance.hide()
    }

    fun clearAllAndHide() {
        dapps.clear()
        GlobalFloatingButtonControl.instance.hide()
    }

    fun getCurrentDapp(): DappInfo? {
        return dapps.values.lastOrNull()
    }

    fun updateUrl(id: String, url: String) {
        dapps[id]?.apply {
            this.url = url
        }
    }

    fun updateTitle(id: String, title: String) {
        dapps[id]?.apply {
            this.title = title
        }
    }

    fun updateIcon(id: String, icon: Bitmap) {
        dapps[id]?.apply {
            this.icon = toBase64(icon)
        }

        // The button icon changes even when no session has this id.
        GlobalFloatingButtonControl.instance.updateIcon(icon)
    }

    fun updateDapp(id: String, url: String? = null, title: String? = null, icon: Bitmap? = null) {
        dapps[id]?.apply {
            url?.let { this.url = it }
            title?.let { this.title = it }
            icon?.let { this.icon = toBase64(it) }
        }
    }

    fun getAllDapps(): List<DappInfo> {
        return dapps.values.toList().reversed()
    }

    fun toBase64(bitmap: Bitmap): String {
        return try {
            val outputStream = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            val byteArray = outputStream.toByteArray()
            Base64.encodeToString(byteArray, Base64.DEFAULT)
        } catch (e: Exception) {
            ""
        }
    }

    fun toBitmap(base64: String): Bitmap? {
        return try {
            val byteArray = Base64.decode(base64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(byteArray, 0, byteArray.size)
        } catch (e: Exception) {
            null
        }
    }
}
