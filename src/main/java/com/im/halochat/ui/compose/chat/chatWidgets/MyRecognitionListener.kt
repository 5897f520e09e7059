/*
 * Feeds speech recognition text into a Compose MutableState: it clears the text when speech
 * begins, overwrites it with the first hypothesis of each partial and final result, and only logs
 * errors. setResult must be called before recognition starts, because the lateinit state stays
 * unset until then.
 */
package com.im.halochat.ui.compose.chat.chatWidgets

import android.os.Bundle
import android.speech.RecognitionListener
import android.speech.SpeechRecognizer
import android.util.Log
import androidx.compose.runtime.MutableState

class MyRecognitionListener : RecognitionListener {
    private lateinit var result: MutableState<String>
    fun setResult(value: MutableState<String>) {
        result = value
    }

    override fun onReadyForSpeech(params: Bundle?) {}
    override fun onBeginningOfSpeech() {
        result.value = ""
    }
    override fun onRmsChanged(rmsdB: Float) {}
    override fun onBufferReceived(buffer: ByteArray?) {}
    override fun onEndOfSpeech() {}
    override fun onError(error: Int) {
        Log.e("Recognition", "$error")
    }

    override fun onResults(results: Bundle?) {
        val data = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        // An empty or missing result list leaves the previous text in place.
        data?.firstOrNull()?.let { result.value = it }
    }

    override fun onPartialResults(partialResults: Bundle?) {
        val data = partialResults?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)
        data?.firstOrNull()?.let { result.value = it }
    }

    override fun onEvent(eventType: Int, params: Bundle?) {}
}
