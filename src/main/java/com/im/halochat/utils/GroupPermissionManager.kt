/*
 * Holds boolean flags by key in a Compose state map, so composables reading them recompose on
 * change, and calls every registered listener synchronously on each set; unknown keys read false.
 */
package com.im.halochat.utils

import androidx.compose.runtime.mutableStateMapOf

object GroupPermissionManager {
    private val _permissions = mutableStateMapOf<String, Boolean>()
    private val _listeners = mutableListOf<(String, Boolean) -> Unit>()

    fun getPermission(key: String): Boolean = _permissions[key] ?: false

    fun setPermission(key: String, enabled: Boolean) {
        _permissions[key] = enabled
        _listeners.forEach { it(key, enabled) }
    }

    fun addListener(listener: (String, Boolean) -> Unit) {
        _listeners.add(listener)
    }

    fun removeListener(listener: (String, Boolean) -> Unit) {
        _listeners.remove(listener)
    }
}
