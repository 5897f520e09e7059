package com.im.halochat.utils

import android.os.Handler
import android.os.Looper
import java.security.SecureRandom

object CommonUtils {

    private const val NANO_ID_ALPHABET = "_-0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
    private val random = SecureRandom()

    /**
     * A function that runs action on the main thread with the last value it was given, once no
     * new value has come for waitMs.
     */
    fun <T> debounce(timeWindowMillis: Long, action: (T) -> Unit): (T) -> Unit {
        val handler = Handler(Looper.getMainLooper())
        var pending: Runnable? = null
        return { value: T ->
            pending?.let { handler.removeCallbacks(it) }
            val r = Runnable { action(value) }
            pending = r
            handler.postDelayed(r, timeWindowMillis)
        }
    }

    fun <T> debounce(timeWindowMillis: Int, action: (T) -> Unit): (T) -> Unit = debounce(timeWindowMillis.toLong(), action)

    /**
     * The same for an action without a value.
     */
    fun debounce(timeWindowMillis: Long, action: () -> Unit): () -> Unit {
        val run = debounce<Unit>(timeWindowMillis) { action() }
        return { run(Unit) }
    }

    fun debounce(timeWindowMillis: Int, action: () -> Unit): () -> Unit = debounce(timeWindowMillis.toLong(), action)

    /**
     * A random 21-character URL-safe id.
     */
    fun generateNanoId(size: Int = 21): String {
        val sb = StringBuilder(size)
        repeat(size) { sb.append(NANO_ID_ALPHABET[random.nextInt(NANO_ID_ALPHABET.length)]) }
        return sb.toString()
    }
}
