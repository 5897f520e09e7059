package com.fenrovio.chat.wallet.sdk

import com.im.halochat.Screen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async

/** Runs a wallet call off the main thread, as the screens do, letting the main looper run until it ends (60 s at most). */
@OptIn(ExperimentalCoroutinesApi::class)
fun <T> await(block: suspend () -> T): T {
    val job = GlobalScope.async(Dispatchers.IO) { block() }
    val end = System.currentTimeMillis() + 60_000
    while (!job.isCompleted) {
        check(System.currentTimeMillis() < end) { "wallet call did not end" }
        Screen.idle(10)
        Thread.sleep(5)
    }
    return job.getCompleted()
}
