/*
 * Maps each message kind to an integer code: 0 to 6 are content kinds, 110 to 118 are call events,
 * and 1000 is ALL.
 */
package com.im.halochat.sdk

enum class MessagesType(var code: Int) {
    TEXT(0),
    ENCRYPTED_TEXT(1),
    PICTURE(2),
    VIDEO(3),
    AUDIO(4),
    OTHER(5),
    EK(6),
    //call
    CALL_VIDEO(110),
    CALL(111),
    HANGUP(112),
    CALL_TIMEOUT(113),
    CANCELLATION(114),
    REJECT(115),
    BUSY_LINE(116),
    INTERRUPTED(117),
    ACCEPT(118),
    ALL(1000),
}
