/*
 * Data class pairing a client id string with a success flag.
 */
package com.im.halochat.pic.bean

data class FileInfoBean(val clientId: String, val isSuccess: Boolean)
