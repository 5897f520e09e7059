/*
 * Holds an icon of any type, a display name and an AddressType.
 */
package com.im.halochat.ui.compose.common

data class Address(
    val icon: Any,
    val name: String,
    val addressType: AddressType
)
