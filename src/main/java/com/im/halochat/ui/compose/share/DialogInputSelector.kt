package com.im.halochat.ui.compose.share

/** Режим ввода в dialog: пусто / emoji панель / клавиатура */
internal enum class DialogInputSelector {
    /**
     * Neither the emoji panel nor the keyboard is shown.
     */
    NONE,
    EMOJI,
    KEYBOARD,
}
