/*
 * Immutable language entry whose three string fields all default to empty when omitted.
 */
package com.im.halochat.ui.login.bean

class LanguageBean(
        val version:String="",  //版本号
        val key:String="",      //key值唯一标识
        val value:String=""     //名称
)
