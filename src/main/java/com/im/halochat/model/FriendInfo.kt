package com.im.halochat.model

/**
 * A friend picked as a forward target (the forward dialog's result list).
 */
class FriendInfo
