/*
 * One selectable language: display name, detail text and language code.
 */
package com.im.halochat.ui.compose.user.language

data class LanguageData(
    val language: String = "",
    val details: String = "",
    //语言编码
    val languageId: String = "",
)
