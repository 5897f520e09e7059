/*
 * Immutable pair of a title and its details text, compared by value.
 */
package com.im.halochat.ui.compose.wallet.settings.backup

data class PhraseBean(val title: String, val details: String)
