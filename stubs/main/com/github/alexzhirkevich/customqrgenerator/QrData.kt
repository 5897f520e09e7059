// Stand-in for custom-qr-generator's QrData (com.github.alexzhirkevich:custom-qr-generator): the text a code holds.
package com.github.alexzhirkevich.customqrgenerator

sealed interface QrData {
    fun encode(): String

    data class Url(val url: String) : QrData {
        override fun encode(): String = url
    }

    data class Text(val value: String) : QrData {
        override fun encode(): String = value
    }
}
