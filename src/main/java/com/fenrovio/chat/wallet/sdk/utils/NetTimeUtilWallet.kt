package com.fenrovio.chat.wallet.sdk.utils

import android.util.Log
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

/**
 * Time aligned with the server: initTime reads the Date header of host once and keeps the offset
 * to the device clock. Until then (or when it fails) the device clock is used.
 */
object NetTimeUtilWallet {

    private const val TAG = "NetTimeUtilWallet"

    @Volatile
    private var offset: Long = 0L

    fun initTime(host: String?) {
        if (host.isNullOrBlank()) return
        thread(name = "wallet-net-time") {
            try {
                val client = OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build()
                val sent = System.currentTimeMillis()
                client.newCall(Request.Builder().url(host).head().build()).execute().use { response ->
                    val date = response.headers.getDate("Date") ?: return@use
                    val received = System.currentTimeMillis()
                    offset = date.time - (sent + received) / 2
                }
            } catch (e: Exception) {
                Log.e(TAG, "initTime error: ${e.message}")
            }
        }
    }

    fun currentTimeMillis(): Long = System.currentTimeMillis() + offset
}
