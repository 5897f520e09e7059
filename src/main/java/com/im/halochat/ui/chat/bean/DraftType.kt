/*
 * Kinds of draft carried in DraftBean.type, where NORMAL is the default.
 */
package com.im.halochat.ui.chat.bean

enum class DraftType {
    NORMAL,
    REPLY,
    EDIT,
    FORWARD,
    VOICE
}
