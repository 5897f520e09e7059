/*
 * Immutable item holding an icon value, a name and a link, compared by value.
 */
package com.im.halochat.ui.compose.wallet.settings.backup

data class PrivateKeyBean(val icon: Int, val name: String, val link: String)
