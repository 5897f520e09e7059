/*
 * Groups a uid, a key and a hash_ref string into one immutable value.
 */
package com.im.halochat.ui.chat.bean

data class UseMlsKeyBean(val uid: String,val key: String,val hash_ref: String)
