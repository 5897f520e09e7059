/*
 * Lists three address kinds; the constant names are lowercase, as written.
 */
package com.im.halochat.ui.compose.common

enum class AddressType {
    taproot, legacy, nested,
}
