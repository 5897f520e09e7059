/*
 * Holds a logo, name and address for one entry; the other three fields are optional.
 */
package com.im.halochat.ui.compose.walletnew.account

data class PrivateKeyInfo(
    val logo:Int,
    val name:String,
    val address:String,
    val key:String="",
    val tag:String="",
    val privateKey:String=""
)
