// Stand-in for the device's microphone behind android.media.AudioRecord (Robolectric's hands out every sample
// asked for at once, so a recording outgrew the time it took): each record hears silence at its own rate, as many
// frames as the clock the app measures with (SystemClock) has moved on since its first read. Installed before
// every test's application is created (META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin).
package com.fenrovio.chat.stubs

import android.media.AudioRecord
import android.os.SystemClock
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowAudioRecord
import java.util.Collections
import java.util.WeakHashMap

class MicrophoneStandIn : TestEnvironmentLifecyclePlugin {

    override fun onSetupApplicationState() {
        val mics = Collections.synchronizedMap(WeakHashMap<AudioRecord, Mic>())
        ShadowAudioRecord.setSourceProvider { record -> mics.getOrPut(record) { Mic(record.sampleRate, record.channelCount) } }
    }

    /** 16-bit PCM, [channels] samples a frame, [rate] frames a second. */
    class Mic(private val rate: Int, private val channels: Int) : ShadowAudioRecord.AudioRecordSource {
        private var start = -1L
        private var heard = 0L

        /** Up to [max] frames that the clock has moved on by since the first read and no read has taken yet. */
        @Synchronized
        private fun take(max: Int, blocking: Boolean): Int {
            if (start < 0) start = SystemClock.uptimeMillis()
            val due = ((SystemClock.uptimeMillis() - start) * rate / 1000 - heard).coerceIn(0, max.toLong()).toInt()
            if (due == 0 && blocking) Thread.sleep(5) // nothing heard yet: wait a moment, as a blocking read does
            heard += due
            return due
        }

        override fun readInShortArray(audioData: ShortArray, offset: Int, size: Int, isBlocking: Boolean): Int =
            (take(size / channels, isBlocking) * channels).also { audioData.fill(0, offset, offset + it) }

        override fun readInByteArray(audioData: ByteArray, offset: Int, size: Int, isBlocking: Boolean): Int =
            (take(size / (2 * channels), isBlocking) * 2 * channels).also { audioData.fill(0, offset, offset + it) }
    }
}
