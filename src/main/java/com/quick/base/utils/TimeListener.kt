/*
 * Declares a single callback with no arguments, onTimeChange, for listeners to implement.
 */
package com.quick.base.utils

interface TimeListener {
    fun onTimeChange()
}
