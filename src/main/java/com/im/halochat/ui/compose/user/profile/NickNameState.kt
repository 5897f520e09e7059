/*
 * Lists six named nickname states, and the enum itself carries no data or logic.
 */
package com.im.halochat.ui.compose.user.profile

enum class NickNameState {
    Edit,

    Available,

    UnAvailable,

    Already,

    Checking,

    NeedBuy
}
