/*
 * Mutable translation settings, with text translation off and both languages Language.Unknown by
 * default.
 */
package com.quick.voice.api

public data class TranslateOptions(
    var isTextTranslateEnable: Boolean = false,
    var voiceInputLanguage: Language = Language.Unknown,
    var translateOutputLanguage: Language = Language.Unknown,
)
