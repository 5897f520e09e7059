package com.im.halochat.ui.call.bean

/** One row of the participants lists. type: 1 being called, 2 in the call, 3 suggested. */
data class CallUserBean(var type: Int)
